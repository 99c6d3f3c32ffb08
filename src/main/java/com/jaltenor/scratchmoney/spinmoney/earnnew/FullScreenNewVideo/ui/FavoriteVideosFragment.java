/*
 * Shows the videos the user has liked, read from the local database, and opens the tapped one in
 * the VideoDisplay screen. onCreate keeps the host activity as the context for the later steps.
 * onCreateView builds the views and sets up the title font and the shared image loader. onResume
 * reloads the list into a two-column grid each time the fragment comes back, and showLinearLayout
 * does the same reload into a single column; in both, an empty list shows a no-data panel instead
 * of the list.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoDisplay;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.VideoListAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data.DatabaseHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.FavoriteVideo;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

public class FavoriteVideosFragment extends androidx.fragment.app.Fragment {
    private Context context;
    private RecyclerView videoList;
    private DatabaseHelper repository;
    /**
     * Replaced on every onResume and showLinearLayout call; the click listeners read this field at
     * tap time, so a position indexes the list the current adapter was built from.
     */
    private ArrayList<FavoriteVideo> videos;
    private TextView titleOne, titleTwo;
    private RelativeLayout noDataLayout;
    GridLayoutManager gridLayoutManager;
    private VideoListAdapter adapter;
    LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onCreate before onCreateView, so this context is set before
        // the database helper, the font and the image loader use it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__menu, container, false);
        repository = new DatabaseHelper(context);
        titleOne = (TextView) view.findViewById(R.id.txt_one);
        titleTwo = (TextView) view.findViewById(R.id.txt_two);
        // Loads the light Roboto face from the app's assets folder; both title views share this
        // one Typeface instance.
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(),
                "Roboto-Light.ttf");

        titleOne.setTypeface(typefaceLight);
        titleTwo.setTypeface(typefaceLight);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rlout_no_data_found);
        videoList = (RecyclerView) view.findViewById(R.id.recylerview__favirate_video);
        adContainer = (LinearLayout) view.findViewById(R.id.native_ad_container);
        // Initialise the image loader with default display options
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).delayBeforeLoading(1).build()).build());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the database here rather than in onCreateView means likes changed on another
        // screen show up when the user returns to this one.
        videos = repository.getLikedVideos();
        // Two items per row; showLinearLayout swaps this for a one-column list, and the next
        // resume puts the grid back.
        gridLayoutManager = new GridLayoutManager(context, 2);
        videoList.setLayoutManager(gridLayoutManager);
        videoList.setItemAnimator(new DefaultItemAnimator());

        if (videos.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
            // A new adapter is built on each resume from the freshly read list, and the fragment
            // itself is handed to it as well.
            adapter = new VideoListAdapter(context, videos, FavoriteVideosFragment.this, new VideoListAdapter.OnVideoItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    Intent i = new Intent(context, VideoDisplay.class);
                    // pos is the tapped row: with three liked videos, a tap on the third gives pos
                    // 2 and sends that video's URL, id and image URL under the keys VideoUrl,
                    // VideoID and ImageUrl.
                    i.putExtra("VideoUrl", videos.get(pos).getVideoUrl());
                    i.putExtra("VideoID", videos.get(pos).getVideoId());
                    i.putExtra("ImageUrl", videos.get(pos).getImageUrl());
                    startActivity(i);
                }
            });
            videoList.setAdapter(adapter);
        }
    }

    /**
     * Same reload and empty check as onResume, but with a vertical one-column layout and nested
     * scrolling turned off for the list.
     */
    public void showLinearLayout() {
        videos = repository.getLikedVideos();
        videoList.setLayoutManager(new LinearLayoutManager(context));
        videoList.setNestedScrollingEnabled(false);
        videoList.setItemAnimator(new DefaultItemAnimator());

        if (videos.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
            adapter = new VideoListAdapter(context, videos, FavoriteVideosFragment.this, new VideoListAdapter.OnVideoItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    Intent i = new Intent(context, VideoDisplay.class);
                    i.putExtra("VideoUrl", videos.get(pos).getVideoUrl());
                    i.putExtra("VideoID", videos.get(pos).getVideoId());
                    i.putExtra("ImageUrl", videos.get(pos).getImageUrl());
                    startActivity(i);
                }
            });
            videoList.setAdapter(adapter);
        }
    }


}
