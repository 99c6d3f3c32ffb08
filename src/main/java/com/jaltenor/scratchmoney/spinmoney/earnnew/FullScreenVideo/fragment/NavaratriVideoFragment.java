/*
 * Shows a two-column grid of PunjabiVideoItem entries fetched by getPunjabiVideos() and displayed
 * through NavaratriVideoAdapter, loaded once, when the view is created. onCreateView shows a
 * loading dialog and a banner through the static ad manager on First, then sends the request only
 * if NetworkChecker reports a connection. A successful response fills videoList and builds the
 * adapter, and each failure path calls showLoadError to close the dialog and show a toast. Pulling
 * to refresh never fetches again: onRefresh shuffles the loaded list when a network is present and
 * clears it otherwise. The callbacks and onRefresh share videoList, adapter, progressDialog and
 * swipeRefresh, so onCreateView must run first.
 */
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
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter.NavaratriVideoAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.ApiClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.NetworkChecker;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.PunjabiVideoItem;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.PunjabiVideoResponse;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.VideoService;

import retrofit2.Response;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;
import java.util.Collections;

public class NavaratriVideoFragment extends androidx.fragment.app.Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    /**
     * Never reassigned; filled by the response callback, then reordered or emptied by onRefresh.
     */
    private ArrayList<PunjabiVideoItem> videoList = new ArrayList<>();
    /**
     * Null until the first successful response, which is why onRefresh checks it.
     */
    NavaratriVideoAdapter adapter;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_navaratri_video, container, false);


        progressDialog = new ProgressDialog(getActivity());
        // Touching outside does not close the dialog. It is dismissed when the response or
        // failure callback runs, or when no request can be sent.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();

        LinearLayout ad_view = (LinearLayout) view.findViewById(R.id.ad_view);

        // Reuse the shared ad manager, creating it on first use
        if (First.adManager != null) {
            First.adManager.showBanner(getActivity(), ad_view);
        } else {

            First.adManager = new AdManager(getActivity());
            // loadInterstitial() runs once, before the first showBanner. The manager is static, so fragments
            // opened later skip both steps.
            First.adManager.loadInterstitial();
            First.adManager.showBanner(getActivity(), ad_view);
        }


        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        // The posted task runs after onCreateView returns, clearing any refresh indicator left
        // from setup.
        swipeRefresh.post(new RefreshResetTask());


        recyclerView = view.findViewById(R.id.navaratriR);

        // Two cells per row: 7 videos, for example, take 4 rows with one cell in the last.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // This check gates only the initial request; onRefresh relies on isNetworkAvailable below.
        NetworkChecker networkChecker = new NetworkChecker(getActivity());
        if (networkChecker.isNetworkAvailable()) {

            // The call is queued and returns at once, so the view is returned while the dialog is
            // still up; there is no retry.
            ApiClient.createRetrofit().create(VideoService.class).getPunjabiVideos().enqueue(new retrofit2.Callback<PunjabiVideoResponse>() {
                @Override
                public void onResponse(retrofit2.Call<PunjabiVideoResponse> call, Response<PunjabiVideoResponse> response) {

                    // Success means an HTTP status from 200 to 299; other codes go to
                    // showLoadError and leave the list as it was.
                    if (response.isSuccessful()) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Refills the field that onRefresh later shuffles or clears.
                        videoList.clear();
                        videoList.addAll(response.body().getVideos());
                        // Each successful load builds a fresh adapter instead of notifying an
                        // existing one.
                        adapter = new NavaratriVideoAdapter(videoList, getActivity());
                        recyclerView.setAdapter(adapter);


                    } else {
                        showLoadError("Failed to load videos");
                    }


                }

                @SuppressLint("LongLogTag")
                @Override
                public void onFailure(retrofit2.Call<PunjabiVideoResponse> call, Throwable t) {
                    // Reached when no HTTP response is obtained, such as a network error, or when
                    // the response cannot be processed.
                    showLoadError("Failed to load videos");
                }

            });


        } else {
            // Nothing is requested, so the grid stays empty until a later onCreateView.
            showLoadError("No Network Present!!");
        }

        return view;

    }

    @Override
    public void onRefresh() {
        // Refresh only reorders what is already loaded, for example four items in a new random
        // order; offline, it empties the grid instead.
        if (isNetworkAvailable()) {
            Collections.shuffle(videoList);
            if (adapter != null) {
                // Before the first response the adapter is null, so only the list is shuffled.
                adapter.notifyDataSetChanged();
            }
            swipeRefresh.setRefreshing(true);


        } else {
            // Once cleared, the list stays empty until the view is created again and loads anew.
            videoList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so onRefresh always ends with the indicator hidden, including
        // just after it was set to true above.
        swipeRefresh.setRefreshing(false);

    }


    /**
     * True whenever the connectivity service has an active network entry; getActivity() must be
     * non-null when it is called.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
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

    // Closes the loading dialog and says why the grid stays empty
    private void showLoadError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A callback can run after the fragment has left its activity, when getActivity() returns
        // null; the toast is then skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
