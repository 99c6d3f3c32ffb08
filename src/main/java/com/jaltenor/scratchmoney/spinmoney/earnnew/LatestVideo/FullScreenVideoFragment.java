/*
 * Shows full-screen status videos in a two-column grid. It fetches them with a form-encoded POST
 * and repeats them without end as the user scrolls. onCreateView builds the views and calls
 * loadVideos, whose callback parses the "Full_Screen" array, shuffles it and appends it to the
 * videos list shared with the adapter. The EndlessScrollListener callback reshuffles and doubles
 * that list locally. A swipe refresh clears the list and reloads, and a failed load hides the grid
 * behind the no-network layout, whose image retries the load.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.DownloadHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoFileUtils;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe gesture reaches onRefresh.
 */
public class FullScreenVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LatestVideoNewAdapter adapter;
    private KProgressHUD progressHud;
    /**
     * Holds the last queued request so the next loadVideos can cancel it. It is set in the same
     * call as progressHud, so the HUD exists whenever this is non-null.
     */
    private com.android.volley.Request<String> pendingRequest;
    private FloatingActionButton fab;
    private DownloadHelper downloadManager;
    private FavoriteDbHelper favoriteDb;
    GridLayoutManager gridLayoutManager;
    private ImageView noNetworkImage;
    private LinearLayout noNetworkLayout;
    int fragmentCode = 34242435;
    /**
     * The adapter, the response callback, load-more and onRefresh all work on this single list.
     * Each mutation is followed by notifyDataSetChanged.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fralest, container, false);

        setHasOptionsMenu(true);
        downloadManager = new DownloadHelper(getActivity());
        favoriteDb = new FavoriteDbHelper(getActivity());
        fab = (FloatingActionButton) rootView.findViewById(R.id.mFloatingActionButton);
        fab.setVisibility(View.GONE);

        noNetworkImage = rootView.findViewById(R.id.imgInternetNetwork);
        noNetworkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A retry appends to the current list and does not clear it, unlike onRefresh.
                loadVideos();
            }
        });
        noNetworkLayout = rootView.findViewById(R.id.llInternetNetwork);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        // Runs once the view is attached, turning off any refresh indicator left on.
        swipeRefresh.post(new StopRefreshTask());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);

        adapter = new LatestVideoNewAdapter(getActivity(), videos);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 2 places two items per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore( int page) {
                // Shuffles the held list and appends it to itself, so each load-more doubles the
                // item count locally: 10 videos become 20, then 40.
                Collections.shuffle(videos, new Random(System.nanoTime()));

                videos.addAll(videos);
                adapter.notifyDataSetChanged();
            }
        });
        // Aligns the target item with the top edge. The button is hidden as a side effect of each
        // snap-preference lookup.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                fab.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly back to the first item.
                smoothScroller.setTargetPosition(0);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            }
        });
        recyclerView.setAdapter(adapter);

        loadVideos();
        return rootView;
    }

    public void loadVideos() {

        // A load still pending is dropped with its spinner, so its videos are not added twice.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            progressHud.dismiss();
        }
        // A fresh HUD is created per load. Being cancellable, the back key can hide it, but that
        // leaves the request running.
        progressHud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

                .setDimAmount(0.5f);
        progressHud.setCancellable(true);
        progressHud.show();

        // The URL comes from the "webservice.service.url" system property if it is set, else from
        // the default. Volley runs both callbacks on the main thread, so views can be updated
        // inside them.
        com.android.volley.Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, System.getProperty("webservice.service.url", "http://service.example/Webservice/generalize_data.php"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // Only a "success" value of "1" fills the list. Any other value, like a
                            // malformed body, ends the spinner and shows the no-network view.
                            if (res.optString("success").equals("1")) {

                                // Here the object has at least the "success" key, so next() always
                                // has an element to return.
                                Log.v("list key", res.keys().next());
                                JSONArray jsonArray = new JSONArray();
                                // A missing or non-array "Full_Screen" value makes getJSONArray
                                // throw, which sends control to the catch and its no-network view.
                                final ArrayList<VideoModel> categoryList = VideoFileUtils.parseVideos(res.getJSONArray("Full_Screen"));
                                // Seeding from nanoTime gives a different order each load.
                                Collections.shuffle(categoryList, new Random(System.nanoTime()));
                                videos.addAll(categoryList);
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                              noNetworkLayout.setVisibility(View.GONE);
                              progressHud.dismiss();


                            } else {
                                throw new JSONException("success " + res.optString("success"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressHud.dismiss();
                            noNetworkLayout.setVisibility(View.VISIBLE);
                            // Unlike a successful load, failure hides the grid so that only the
                            // no-network view and its retry image remain.
                            recyclerView.setVisibility(View.GONE);
                            noNetworkImage.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error) {
                progressHud.dismiss();
                noNetworkLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these pairs as the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("category_name","Full_Screen_Video_Status");
                params.put("string", "string");



                return params;
            }
        };
        // Sets a 60-second first timeout and one retry. With a multiplier of 1.0, the retry's
        // timeout grows to 60000 + 60000 = 120000 ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        pendingRequest = stringRequest;
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(stringRequest);

    }

    /**
     * The position goes into the argument Bundle, which survives re-creation by the fragment
     * manager.
     */
    public static FullScreenVideoFragment newInstance( int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        FullScreenVideoFragment fragment = new FullScreenVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Clearing before loadVideos makes the reload replace the items rather than append to
            // them.
            videos.clear();
            adapter.notifyDataSetChanged();
            loadVideos();
            swipeRefresh.setRefreshing(true);
        } else {
            videos.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            noNetworkLayout.setVisibility(View.VISIBLE);
            noNetworkImage.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();

        }
        // This executes on both paths, so the indicator set a moment earlier ends at once. The HUD
        // then shows load progress.
        swipeRefresh.setRefreshing(false);

    }

    /**
     * This must be called while attached, since getActivity() is dereferenced directly.
     */
    public boolean isNetworkAvailable() {
        // ConnectivityManager manages the state of all network connections.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns the details of the currently active default data network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // If network is present then networkInfo will not be null <br>
        // If network is absent then networkInfo will be null
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps setRefreshing(false) so it can be posted to the view's queue.
     */
    class StopRefreshTask implements Runnable {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    }
}
