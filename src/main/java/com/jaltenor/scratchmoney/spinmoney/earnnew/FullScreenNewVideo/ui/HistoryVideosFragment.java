/*
 * Shows two lists from the local database, videos the user downloaded and videos the user watched,
 * and opens the tapped one in the VideoDisplay screen. onCreate makes the database helper,
 * onCreateView loads both lists into two-column grids and wires their click handlers, and
 * showLinearLayout reloads both into horizontal rows. Each handler receives a flag from its
 * adapter saying whether an ad pause comes first; if so, a spinner is shown and a 1.5-second timer
 * opens the video when it ends. The shared adTimer and progressHud fields let onDestroyView stop a
 * pending pause and hide the spinner.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoDisplay;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.SmallVideoAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.WatchedVideoAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data.DatabaseHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.DownloadedVideo;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.WatchedVideo;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

public class HistoryVideosFragment extends androidx.fragment.app.Fragment {
    private Context context;
    /**
     * Both lists start empty and are replaced by the database reads in onCreateView and
     * showLinearLayout; the click handlers read these fields when a tap or timer fires.
     */
    private ArrayList<DownloadedVideo> downloadedVideos = new ArrayList<>();
    private ArrayList<WatchedVideo> watchedVideos = new ArrayList<>();
    private RecyclerView downloadedList;
    private RecyclerView watchedList;
    private SmallVideoAdapter downloadedAdapter;
    private WatchedVideoAdapter watchedAdapter;
    private RelativeLayout noDataLayout;
    private LinearLayout dataLayout, adContainer;

    /**
     * Reused for each list in turn, with a new instance made for the second list because a
     * RecyclerView layout manager can be attached to only one RecyclerView.
     */
    GridLayoutManager gridLayoutManager;
    KProgressHUD progressHud;
    // The pending ad pause of the last tap, cancelled when the view goes
    CountDownTimer adTimer;
    private DatabaseHelper repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Created here so the helper exists before onCreateView reads both lists from it; context
        // is the host activity set just above.
        repository = new DatabaseHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__history, container, false);

        // Progress dialog shown while an ad is pending before playback
        progressHud = KProgressHUD.create(context);
        // With setCancellable(false) the user cannot close the spinner; in this code it is
        // dismissed only by a timer's onFinish or by onDestroyView. A dim amount of 0.5
        // half-darkens the screen behind it.
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        adContainer = (LinearLayout) view.findViewById(R.id.native_ad_container02);


        downloadedList =
                (RecyclerView) view.findViewById(R.id.recyclerview_download_video);
        watchedList = (RecyclerView) view.findViewById(R.id.recyclerview_watched_video);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rlout_no_data_found);
        dataLayout = (LinearLayout) view.findViewById(R.id.rlout_data);
        downloadedList.setNestedScrollingEnabled(false);
        watchedList.setNestedScrollingEnabled(false);
        downloadedVideos = repository.getDownloadedVideos();
        watchedVideos = repository.getWatchedVideos();
        // The no-data panel appears only when both lists are empty; if just one is empty, the data
        // layout still shows and that list draws no items.
        if (downloadedVideos.size() == 0 && watchedVideos.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        gridLayoutManager = new GridLayoutManager(context, 2);
        downloadedList.setLayoutManager(gridLayoutManager);
        // The adapter supplies showAd with each tap; the watched handler sends the video URL, id
        // and image URL under the keys VideoUrl, VideoID and ImageUrl.
        watchedAdapter = new WatchedVideoAdapter(context, watchedVideos, new WatchedVideoAdapter.SmallVideoClickListener() {
            @Override
            public void onItemClick(int pos, boolean showAd) {
                if (showAd) {
                    progressHud.setLabel("Ads Show").show();
                    // 1500 ms in total with a 1000 ms interval. Since onTick does nothing, the
                    // only effect is onFinish about 1.5 seconds after the tap, which starts the
                    // video and then hides the spinner.
                    adTimer = new CountDownTimer(1500, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            Intent i = new Intent(context, VideoDisplay.class);
                            i.putExtra("VideoUrl", watchedVideos.get(pos).getVideoUrl());
                            i.putExtra("VideoID", watchedVideos.get(pos).getVideoId());
                            i.putExtra("ImageUrl", watchedVideos.get(pos).getImageUrl());
                            startActivity(i);
                            progressHud.dismiss();
                        }
                    }.start();
                } else {
                    // No ad pause: the video opens at once with the same three extras.
                    Intent i = new Intent(context, VideoDisplay.class);
                    i.putExtra("VideoUrl", watchedVideos.get(pos).getVideoUrl());
                    i.putExtra("VideoID", watchedVideos.get(pos).getVideoId());
                    i.putExtra("ImageUrl", watchedVideos.get(pos).getImageUrl());
                    startActivity(i);
                }
            }
        });
        watchedList.setAdapter(watchedAdapter);

        // Second two-column grid, for the watched list; the field now refers to this instance.
        gridLayoutManager = new GridLayoutManager(context, 2);
        watchedList.setLayoutManager(gridLayoutManager);


        // Downloaded taps here pass only the video URL and id, on both the ad path and the
        // immediate path.
        downloadedAdapter = new SmallVideoAdapter(context, downloadedVideos, new SmallVideoAdapter.OnSmallVideoClickListener() {
            @Override
            public void onItemClick(int pos, boolean showAd) {
                if (showAd) {
                    progressHud.setLabel("Ads Show").show();
                    adTimer = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            Intent i = new Intent(context, VideoDisplay.class);
                            i.putExtra("VideoUrl", downloadedVideos.get(pos).getVideoUrl());
                            i.putExtra("VideoID", downloadedVideos.get(pos).getVideoId());
                            startActivity(i);
                            progressHud.dismiss();
                        }
                    }.start();
                } else {
                    Intent i = new Intent(context, VideoDisplay.class);
                    i.putExtra("VideoUrl", downloadedVideos.get(pos).getVideoUrl());
                    i.putExtra("VideoID", downloadedVideos.get(pos).getVideoId());
                    startActivity(i);
                }
            }
        });
        downloadedList.setAdapter(downloadedAdapter);

        return view;
    }

    // A pending ad pause must not open a video once the view is gone
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adTimer stays null until the first tap that asks for an ad, hence the check.
        if (adTimer != null) {
            adTimer.cancel();
        }
        // The spinner is hidden here as well, because a cancelled timer never reaches the onFinish
        // that would otherwise dismiss it.
        progressHud.dismiss();
    }


    /**
     * Reloads both lists from the database and rebuilds both adapters over the fresh data, laying
     * each list out as one horizontal row. Clicks are handled as in onCreateView, with the same
     * 1.5-second ad pause when the adapter asks for it.
     */
    public void showLinearLayout() {
        downloadedVideos = repository.getDownloadedVideos();
        watchedVideos = repository.getWatchedVideos();
        // A fresh horizontal layout manager, not reversed, replaces the watched grid; the
        // downloaded list gets its own further down.
        watchedList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        watchedAdapter = new WatchedVideoAdapter(context, watchedVideos, new WatchedVideoAdapter.SmallVideoClickListener() {
            @Override
            public void onItemClick(int pos, boolean showAd) {
                if (showAd) {
                    progressHud.setLabel("Ads Show").show();
                    adTimer = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            Intent i = new Intent(context, VideoDisplay.class);
                            i.putExtra("VideoUrl", watchedVideos.get(pos).getVideoUrl());
                            i.putExtra("VideoID", watchedVideos.get(pos).getVideoId());
                            i.putExtra("ImageUrl", watchedVideos.get(pos).getImageUrl());
                            startActivity(i);
                            progressHud.dismiss();
                        }
                    }.start();
                } else {
                    Intent i = new Intent(context, VideoDisplay.class);
                    i.putExtra("VideoUrl", watchedVideos.get(pos).getVideoUrl());
                    i.putExtra("VideoID", watchedVideos.get(pos).getVideoId());
                    i.putExtra("ImageUrl", watchedVideos.get(pos).getImageUrl());
                    startActivity(i);
                }
            }
        });
        watchedList.setAdapter(watchedAdapter);


        downloadedList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Here the immediate path for a downloaded video also sends ImageUrl, while the ad path
        // sends the URL and id.
        downloadedAdapter = new SmallVideoAdapter(context, downloadedVideos, new SmallVideoAdapter.OnSmallVideoClickListener() {
            @Override
            public void onItemClick(int pos, boolean showAd) {
                if (showAd) {
                    progressHud.setLabel("Ads Show").show();
                    adTimer = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            Intent i = new Intent(context, VideoDisplay.class);
                            i.putExtra("VideoUrl", downloadedVideos.get(pos).getVideoUrl());
                            i.putExtra("VideoID", downloadedVideos.get(pos).getVideoId());
                            startActivity(i);
                            progressHud.dismiss();
                        }
                    }.start();
                } else {
                    Intent i = new Intent(context, VideoDisplay.class);
                    i.putExtra("VideoUrl", downloadedVideos.get(pos).getVideoUrl());
                    i.putExtra("VideoID", downloadedVideos.get(pos).getVideoId());
                    i.putExtra("ImageUrl", downloadedVideos.get(pos).getImageUrl());
                    startActivity(i);
                }
            }
        });
        downloadedList.setAdapter(downloadedAdapter);


    }
}
