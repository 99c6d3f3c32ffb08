package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.First;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter.TamilVideoAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.ApiClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.NetworkChecker;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.TamilVideoItem;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.TamilVideoResponse;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.VideoService;

import e.l;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Two-column video grid, loaded once when the view is built. A swipe refresh only reorders what
 * was loaded and sends no request.
 */
public class TamilVideoFragment extends androidx.f.a.c_2 implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView recyclerView;
    private ArrayList<TamilVideoItem> videoList = new ArrayList<>();
    TamilVideoAdapter adapter;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tamil_video, container, false);


        progressDialog = new ProgressDialog(f());
        // Touching outside does not close the dialog. Its only dismiss call is in the response
        // callback, when response.a() is true.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();

        LinearLayout ad_view = (LinearLayout) view.findViewById(R.id.ad_view);

        // Reuse the shared ad manager, creating it on first use
        if (First.adManager != null) {
            First.adManager.showAd(f(), ad_view);
        } else {

            First.adManager = new AdManager(f());
            // init() runs once, before the first showAd. The manager is static, so fragments
            // opened later skip both steps.
            First.adManager.init();
            First.adManager.showAd(f(), ad_view);
        }


        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted, so the reset runs from the view's queue after this method returns.
        swipeRefresh.post(new RefreshResetTask());


        recyclerView = view.findViewById(R.id.TamilR);

        recyclerView.setLayoutManager(new GridLayoutManager(d(), 2));

        NetworkChecker networkChecker = new NetworkChecker(f());
        // If this check fails, no request is sent and the grid stays empty.
        if (networkChecker.isNetworkAvailable()) {

            ApiClient.createRetrofit().a(VideoService.class).getTamilVideos().a(new e.d_2<TamilVideoResponse>() {
                @Override
                public void a(e.b_2<TamilVideoResponse> call, l<TamilVideoResponse> response) {

                    if (response.a()) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Appends to the field that onRefresh later shuffles or clears.
                        videoList.addAll(response.b().getVideos());
                        adapter = new TamilVideoAdapter(videoList, f());
                        recyclerView.setAdapter(adapter);


                    }


                }

                @SuppressLint("LongLogTag")
                @Override
                public void a(e.b_2<TamilVideoResponse> call, Throwable t) {

                }

            });


        }


        return view;


    }

    @Override
    public void onRefresh() {

        // Online, refresh reorders the loaded items. Offline, it empties the list and shows a
        // toast.
        if (isNetworkAvailable()) {
            Collections.shuffle(videoList);
            // The adapter exists only after a response, so an earlier refresh has nothing to
            // notify.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            swipeRefresh.setRefreshing(true);


        } else {
            videoList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            swipeRefresh.setRefreshing(false);
            Toast.makeText(f(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the indicator always ends hidden.
        swipeRefresh.setRefreshing(false);


    }


    /**
     * True whenever any active network is reported; whether it is connected is not checked.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) f().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    // Hides the refresh indicator once the layout has been posted
    class RefreshResetTask implements Runnable {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    }

}
