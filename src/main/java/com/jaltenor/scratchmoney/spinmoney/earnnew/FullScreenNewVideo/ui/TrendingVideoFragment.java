package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.f.a.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoDisplay;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.VideoListAdapter3;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiInterface;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.VideoListResponse;

import e.b_2;
import e.d_2;
import e.l;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * Fragment that loads one batch of trending videos into a two-column grid. Tapping a tile opens
 * VideoDisplay with that video's fields as extras.
 */
public class TrendingVideoFragment extends c_2
{

    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VideoListAdapter3 adapter;
    GridLayoutManager layoutManager;
    KProgressHUD progressDialog;


    @Override

    public void f(Bundle savedInstanceState)
    {
        super.f(savedInstanceState);
        // The grid, the progress dialog and the click handlers all read this field, so it must be
        // set before the view is built.
        context=f();

    }

    @Override

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        final View view = inflater.inflate(R.layout.fragment__trending,container,false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recylerview_trending_video);
        progressBar=(ProgressBar)view.findViewById(R.id.progressbar_trending);

        // Tiles never change the RecyclerView's own size, so it can skip re-measuring itself when
        // the adapter content changes.
        recyclerView.setHasFixedSize(true);
        layoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);


        progressDialog = new KProgressHUD(context);
        progressDialog
                .create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .a(false)
                .a(2)
                .a(0.5f);




        // The adapter is created only in the response callback. Until then the grid stays empty
        // and the progress bar stays visible.
        ApiClient.getClient().a(ApiInterface.class).getTrendingVideos(ApiConstants.REQUEST_KEY,"10")
                .a(new d_2<VideoListResponse>() {
                    @Override
                    public void a(b_2<VideoListResponse> call, final l<VideoListResponse> response)
                    {

                        progressBar.setVisibility(View.GONE);

                        adapter = new VideoListAdapter3(context, response.b().getVideos(), new VideoListAdapter3.ItemClickListener() {
                            @Override
                            public void onItemClick(final int position, boolean status) {

                                // With status true, opening is delayed behind the dialog; with
                                // false, the video opens at once. Both branches must put the same
                                // six extras.
                                if (status) {

                                    // Shows the ad label briefly before opening the video
                                    progressDialog.b("Ads Show").a();

                                    // The total is 1500 ms and the interval 1000 ms, so onTick
                                    // fires at most once and onFinish runs after about 1.5 s. The
                                    // dialog is dismissed only after the launch.
                                    new CountDownTimer(1500, 1000) {

                                        public void onFinish() {

                                            // The video is looked up again from the response by
                                            // the captured position when the timer finishes, so
                                            // that list must not change in between.
                                            Intent intent = new Intent(context, VideoDisplay.class);
                                            intent.putExtra("VideoUrl", response.b().getVideos().get(position).getVideoUrl());
                                            intent.putExtra("VideoID", response.b().getVideos().get(position).getVideoId());
                                            intent.putExtra("SearchTag", (response.b().getVideos().get(position).getSearchTag()));
                                            intent.putExtra("ImageUrl", response.b().getVideos().get(position).getImageUrl());
                                            intent.putExtra("VideoTitle", response.b().getVideos().get(position).getVideoTitle());
                                            intent.putExtra("VideoView", response.b().getVideos().get(position).getVideoView());
                                            TrendingVideoFragment.this.a(intent);
                                            progressDialog.c();
                                        }

                                        public void onTick(long millisUntilFinished) {

                                        }
                                    }.start();


                                }
                                else
                                {
                                    // Keep these keys and values identical to the delayed branch
                                    // above.
                                    Intent intent = new Intent(context, VideoDisplay.class);
                                    intent.putExtra("VideoUrl", response.b().getVideos().get(position).getVideoUrl());
                                    intent.putExtra("VideoID", response.b().getVideos().get(position).getVideoId());
                                    intent.putExtra("SearchTag", (response.b().getVideos().get(position).getSearchTag()));
                                    intent.putExtra("ImageUrl", response.b().getVideos().get(position).getImageUrl());
                                    intent.putExtra("VideoTitle", response.b().getVideos().get(position).getVideoTitle());
                                    intent.putExtra("VideoView", response.b().getVideos().get(position).getVideoView());
                                    TrendingVideoFragment.this.a(intent);

                                }
                            }
                        });

                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void a(b_2<VideoListResponse> call, Throwable t)
                    {

                    }
                });



        return view;
    }

}
