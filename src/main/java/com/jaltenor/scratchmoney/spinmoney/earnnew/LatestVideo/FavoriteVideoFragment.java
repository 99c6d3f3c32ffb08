/*
 * Shows the saved favourite videos in a vertical list and lets the user play, delete or refresh
 * them. onCreateView builds the database helper, the ad manager and the adapter, then calls
 * loadFavorites. That method empties the shared list and starts a background task that reads the
 * database and fills the list again. Deleting a row goes through a confirm dialog that removes the
 * database row, the list entry and the local video file. The adapter holds the same list object
 * that the task and the delete handler change, so each change is followed by notifyDataSetChanged.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.First;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.DownloadHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoFileUtils;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.util.ArrayList;

public class FavoriteVideoFragment extends androidx.fragment.app.Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private VideoAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Set on the first touch of the list and never reset, so scroll direction is only logged after
     * the user has touched it.
     */
    private boolean touched = false;
    /**
     * These two flags flip against each other, so each change of direction is logged once and not
     * on every scroll event.
     */
    private boolean scrolledUp = false;
    private boolean scrolledDown = false;
    /**
     * This exact list object is passed to the adapter, so loadFavorites and the delete handler
     * must change it in place and never replace it.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    private FavoriteDbHelper favoriteDb;
    private DownloadHelper downloadManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragvideo, container, false);
        favoriteDb = new FavoriteDbHelper(getActivity());
        // Reuses the shared ad manager if one exists and points it at this activity; otherwise it
        // creates one and starts loading an interstitial.
        if (First.adManager != null) {
            First.adManager.setContext(getActivity());
        } else {
            First.adManager = new AdManager(getActivity());
            First.adManager.loadInterstitial();
        }
        downloadManager = new DownloadHelper(getActivity());
        // This first read is discarded almost at once, because loadFavorites below clears the list
        // and reloads it on a background thread.
        videoList = favoriteDb.getFavorites();
        emptyView = view.findViewById(R.id.llInternetNetwork);
        swipeRefresh = view.findViewById(R.id.swipeToRefreshVideo);
        recyclerView = view.findViewById(R.id.recyclerViewVideo);
        adapter = new VideoAdapter(getActivity(), videoList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        bindAdapter();

        recyclerView.setOnTouchListener(new TouchListener());
        recyclerView.addOnScrollListener(new ScrollListener());
        swipeRefresh.setOnRefreshListener(new RefreshListener());

        adapter.setItemActionListener(new ItemClickListener());
        loadFavorites();


        return view;
    }

    /**
     * Hides the empty view and clears the list and the recycled views before the reload, so stale
     * rows never show while the task runs.
     */
    private void loadFavorites() {
        emptyView.setVisibility(View.GONE);
        videoList.clear();
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();

        // Whatever status the download helper reports, both branches show the swipe spinner and
        // start the same background load.
        if (downloadManager.getStatus() != 5 && downloadManager.getStatus() != 11) {
            swipeRefresh.setRefreshing(true);
            new LoadFavoritesTask().execute();
        } else {
            swipeRefresh.setRefreshing(true);
            new LoadFavoritesTask().execute();
        }
    }

    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            loadFavorites();
        }
    }

    class ItemClickListener implements VideoAdapter.ItemActionListener {

        @Override
        public void onItemClicked(int position) {
            // Looks up the model by the position the adapter captured at bind time and opens the
            // player with the whole model under the "video_id" extra.
            VideoModel modelVideo = videoList.get(position);



            Intent intent = new Intent(getActivity(), VideoPlayer.class);
            intent.putExtra("video_id", modelVideo);
            startActivity(intent);
        }

        /**
         * Asks before deleting; the dialog can't be dismissed by tapping outside it, so the user
         * has to pick Yes or No.
         */
        @Override
        public void onDeleteClicked(int position, ImageView handle) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete?");
            builder.setCancelable(false);
            builder.setNegativeButton("No", new CancelClickListener());
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Removes the favourite in this order: the database row by video id, then the
                    // list entry, then a full adapter refresh so every row rebinds with its new
                    // position.
                    VideoModel modelVideo = videoList.get(position);
                    favoriteDb.removeFavorite(modelVideo.getVideoId());
                    videoList.remove(position);

                    recyclerView.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                    if (videoList.isEmpty()) {
                        emptyView.setVisibility( View.VISIBLE);
                    }

                    // The local file is found by the last path segment of the video path, for
                    // example "/videos/clip.mp4" gives "clip.mp4", and it is deleted only if it
                    // exists.
                    File file = VideoFileUtils.getVideoFile(modelVideo.getVideoPath().substring(modelVideo.getVideoPath().lastIndexOf('/') + 1));
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Recolours the title and divider by looking up platform view ids; if a lookup finds
            // nothing, the null access throws, is caught, and the dialog keeps its default look.
            try {
                Resources resources = alertDialog.getContext().getResources();
                int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = alertDialog.getWindow().getDecorView().findViewById(alertTitleId);
                alertTitle.setTextColor(Color.MAGENTA);
                int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
                View titleDivider = alertDialog.getWindow().getDecorView().findViewById(titleDividerId);
                titleDivider.setBackgroundColor(Color.YELLOW);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The buttons exist only after show(), so they are recoloured after it.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }
    }

    /**
     * Stores the position under "pos" in the arguments; this class never reads it back.
     */
    public static FavoriteVideoFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        FavoriteVideoFragment fragment = new FavoriteVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
            // normally.
            touched = true;
            return false;
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            layoutManager.findLastVisibleItemPosition();

            // A positive dy is logged as "up" and anything else, zero included, as "down".
            if (dy > 0) {
                if (touched && !scrolledUp) {
                    scrolledUp = true;
                    scrolledDown = false;
                    Log.e("scroll", "up");

                }
            } else {
                if (touched && !scrolledDown) {
                    scrolledDown = true;
                    scrolledUp = false;
                    Log.e("scroll", "down");

                }
            }
        }
    }

    /**
     * Reads the favourites off the main thread and appends them to the shared list on the main
     * thread, so the adapter's list only changes on the UI thread.
     */
    class LoadFavoritesTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<VideoModel> favorites;

        @Override
        protected Void doInBackground(Void... params) {
            favorites = favoriteDb.getFavorites();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Appends to the list rather than replacing it; it relies on loadFavorites having
            // cleared it first, or rows would appear twice.
            videoList.addAll(favorites);

            swipeRefresh.setRefreshing(false);
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
            if (videoList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
