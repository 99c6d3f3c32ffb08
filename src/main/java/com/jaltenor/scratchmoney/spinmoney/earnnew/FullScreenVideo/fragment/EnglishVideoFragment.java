/*
 * Fills a two-column grid with entries fetched from the English catalogue and puts a banner in the
 * ad_view layout. onCreateView opens a loading dialog and sets up the banner and swipe-to-refresh.
 * It then calls loadVideos, which checks connectivity with NetworkChecker and enqueues the
 * Retrofit request. A successful reply refills videoItems and builds a new adapter over it, and
 * every failure goes through showLoadError. Swiping never fetches again: onRefresh only shuffles
 * or clears the list already held.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.First;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.ApiClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.EnglishVideoItem;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.EnglishVideoResponse;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.NetworkChecker;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.VideoService;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter.EnglishVideoAdapter;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;

public class EnglishVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    /**
     * Changed only in place (clear, addAll, shuffle) and never reassigned, so the adapter built
     * over it keeps seeing the current contents.
     */
    private ArrayList<EnglishVideoItem> videoItems = new ArrayList<>();
    /**
     * Stays null until the first successful response, which is why onRefresh checks it before
     * calling refresh.
     */
    EnglishVideoAdapter adapter;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sad_video, container, false);

        // The dialog cannot be closed by touching outside it. It is dismissed only when a
        // load ends or cannot start.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();

        LinearLayout linearLayout = view.findViewById(R.id.ad_view);
        // First.adManager is a static field shared with other screens. When none exists yet, this
        // fragment creates it and calls loadInterstitial before handing ad_view to showBanner.
        if (First.adManager != null){
            First.adManager.showBanner(getActivity(), linearLayout);
        }else {
            First.adManager = new AdManager(getActivity());
            First.adManager.loadInterstitial();
            First.adManager.showBanner(getActivity(), linearLayout);
        }

        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        // post defers the stopper, so it runs later rather than inside onCreateView, and the
        // refresh indicator starts off.
        swipeRefresh.post(new EnglishRefreshStopper());

        recyclerView = view.findViewById(R.id.sadR);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Runs after recyclerView is found, because the response callback calls setAdapter on it.
        loadVideos();
        return view;

    }

    class EnglishRefreshStopper implements Runnable {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
         // isNetworkConnected accepts any active network whatever its type, while loadVideos
         // accepts only a connected Wi-Fi or mobile one.
         if (isNetworkConnected()) {
            // Reorders the entries already loaded instead of requesting them again. Before any
            // load the list is empty and the shuffle changes nothing.
            Collections.shuffle(videoItems);
            if (adapter != null) {
                adapter.refresh();
            }
            swipeRefresh.setRefreshing(true);
        } else {
            // Empties the shared list. Only onCreateView calls loadVideos, so the entries come
            // back only when the view is created again.
            videoItems.clear();
            if (adapter != null) {
                adapter.refresh();
            }
            swipeRefresh.setRefreshing(false);
           Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the indicator is off whichever branch ran.
        swipeRefresh.setRefreshing(false);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    private void loadVideos() {

        NetworkChecker networkChecker = new NetworkChecker(getActivity());
        if (networkChecker.isNetworkAvailable()) {
            VideoService service = ApiClient.createRetrofit().create(VideoService.class);
            // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
            // thread, so they can touch views directly.
            service.getEnglishVideos().enqueue(new Callback<EnglishVideoResponse>() {
                @Override
                public void onResponse(Call<EnglishVideoResponse> call, Response<EnglishVideoResponse> response) {

                    // isSuccessful is true only for HTTP status 200 to 299. A 404, for example,
                    // goes to showLoadError even though the server answered.
                    if (response.isSuccessful()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Refills videoItems. The adapter is given this same list object, so
                        // later shuffles and clears in onRefresh change the list it holds.
                        videoItems.clear();
                        videoItems.addAll(response.body().getVideos());

                        adapter = new EnglishVideoAdapter(videoItems, getActivity());
                        recyclerView.setAdapter(adapter);
                    } else {
                        showLoadError("Failed to load videos");
                    }
                }

                @SuppressLint("LongLogTag")
                @Override
                public void onFailure(Call<EnglishVideoResponse> call, Throwable t) {
                    // Called when the request cannot complete, for example on a connection error
                    // or a body the Gson converter cannot parse.
                    showLoadError("Failed to load videos");
                }
            });
        } else {
            showLoadError("No Network Present!!");
        }
   }

    // Closes the loading dialog and says why the grid stays empty
    private void showLoadError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // getActivity() returns null once the fragment is detached, which can happen before an
        // asynchronous callback arrives. The toast is then skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
