/*
 * Fetches a category of online videos from a web service and shows them in a one-column grid with
 * pull-to-refresh. loadVideos posts a form request through Volley with a progress spinner. On
 * success it turns each data key of the JSON reply into a VideoModel in a static list that the
 * adapter reads. If the reply is not marked "1", cannot be parsed, or the request fails, the list
 * is hidden and the no-internet layout and retry icon are shown. Tapping the icon or pulling to
 * refresh calls loadVideos again; a pull with no network only clears the list and shows a toast.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.github.clans.fab.FloatingActionButton;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.DownloadHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVideoFragment extends androidx.fragment.app.Fragment implements SwipeRefreshLayout.OnRefreshListener {

    GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView internetIcon;
    private com.kaopiz.kprogresshud.KProgressHUD progressHud;
    private com.android.volley.Request<String> pendingRequest;
    private FloatingActionButton floatingButton;
    private FavoriteDbHelper favoriteDb;
    private DownloadHelper downloadManager;
    private LinearLayout noInternetLayout;
    private OnlineVideoAdapter adapter;
    /**
     * Static, so the list is shared by every instance of this fragment and keeps its contents
     * after the view is destroyed.
     */
    public static ArrayList<VideoModel> videoList = new ArrayList<>();


    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> ids = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fracate, container, false);

        setHasOptionsMenu(true);
        downloadManager = new DownloadHelper(getActivity());
        favoriteDb = new FavoriteDbHelper(getActivity());
        floatingButton = view.findViewById(R.id.mFloatingActionButton);
        floatingButton.setVisibility(View.GONE);

        internetIcon = view.findViewById(R.id.imgInternetNetwork);
        internetIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadVideos();
            }
        });
        noInternetLayout = view.findViewById(R.id.llInternetNetwork);
        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted so it runs after layout and clears any refresh indicator left from a restored
        // state.
        swipeRefresh.post(new StopRefreshTask());

        recyclerView = view.findViewById(R.id.mRecyclerView);
        // The adapter reads videoList itself, so every change below is followed by
        // notifyDataSetChanged.
        adapter = new OnlineVideoAdapter(getActivity(), videoList, titles, paths, ids);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        loadVideos();
        return view;
    }


    public void loadVideos() {

        // A load still pending is dropped with its spinner, so no spinner is left showing.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            progressHud.dismiss();
        }
        // The user can cancel the spinner; that only hides it, and the request keeps running.
        progressHud = com.kaopiz.kprogresshud.KProgressHUD.create(getContext()).setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
        progressHud.setCancellable(true);
        progressHud.show();
        // The server address comes from the webservice.server.url system property, with a built-in
        // default when the property is unset.
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, System.getProperty("webservice.server.url", "http://server.example/Webservice/generalize_data.php"),
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {

                        // The old rows are cleared before parsing, so a failed reply leaves the
                        // list empty, not stale.
                        videoList.clear();
                        adapter.notifyDataSetChanged();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.optString("success");

                            // Only the string "1" counts as success; any other value, or a missing
                            // field (an empty string), goes to the outer catch below.
                            if (success.equals("1")) {

                                JSONArray jsonArray;
                                try {
                                    Iterator<String> iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        Log.e(VolleyLog.TAG, "onResponse: " + key);

                                        // Every top-level key except "success" and "message" is
                                        // one video, and its array holds that video's fields.
                                        if (key.equals("success") || key.equals("message")) {
                                            continue;
                                        } else {
                                            Log.e(VolleyLog.TAG, "onResponse: success ");

                                            // If the key has no array, the empty one stays, and
                                            // reading index 0 throws a JSONException.
                                            jsonArray = new JSONArray();
                                            if (jsonObject.has(key)) {
                                                jsonArray = jsonObject.getJSONArray(key);
                                            }

                                            VideoModel modelVideo = new VideoModel();

                                            // The key stands in for id, title, thumbnail, path,
                                            // tags and likes, so the thumbnail and path shown are
                                            // the key text itself.
                                            modelVideo.setVideoId(key);
                                            modelVideo.setTitle(key);
                                            modelVideo.setThumbImage(key);

                                            // Each field is read from the "images" value of one
                                            // array element: description and source from element
                                            // 0, category from 1, language and channel from 2, URL
                                            // from 3, subtitle and thumb URL from 4. An array with
                                            // fewer than five objects throws, and that ends the
                                            // loop.
                                            modelVideo.setDescription(jsonArray.getJSONObject(0).getString("images"));
                                            modelVideo.setCategory(jsonArray.getJSONObject(1).getString("images"));
                                            modelVideo.setLanguage(jsonArray.getJSONObject(2).getString("images"));
                                            modelVideo.setUrl(jsonArray.getJSONObject(3).getString("images"));
                                            modelVideo.setSubtitle(jsonArray.getJSONObject(4).getString("images"));
                                            modelVideo.setChannel(jsonArray.getJSONObject(2).getString("images"));
                                            modelVideo.setSource(jsonArray.getJSONObject(0).getString("images"));
                                            modelVideo.setThumbUrl(jsonArray.getJSONObject(4).getString("images"));
                                            modelVideo.setVideoPath(key);
                                            modelVideo.setTags(key);


                                            modelVideo.setLikes(key);
                                            modelVideo.setDuration(0L);

                                            videoList.add(modelVideo);
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noInternetLayout.setVisibility(View.GONE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressHud.dismiss();
                            } else {
                                // Sends a non-"1" success value to the same error handling as a
                                // reply that can't be parsed.
                                throw new JSONException("success " + success);
                            }
                        } catch (Exception e) {
                            // Any parse or format failure is shown as the no-internet state with
                            // the retry icon, just as a network error would be.
                            progressHud.dismiss();
                            recyclerView.setVisibility(View.GONE);
                            internetIcon.setVisibility(View.VISIBLE);
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Volley calls this after the timeout and retry set below run out, or on an HTTP or
            // network error.
            public void onErrorResponse(VolleyError error) {
                progressHud.dismiss();
                noInternetLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                internetIcon.setVisibility(View.VISIBLE);
            }
        }) {

            // The form fields are sent as the POST body and pick the category the server returns.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category_name", "Full_Screen_Video_Status");
                params.put("string", "string");
                return params;
            }

        };

        // Waits 60 seconds per attempt, allows one retry, and uses a backoff multiplier of 1, so
        // the timeout stays the same.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        // Kept so the next call to loadVideos can cancel this request if it is still running.
        pendingRequest = request;
        // Each call builds a new Volley request queue for this one request.
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(request);
    }

    @Override
    public void onRefresh() {

        // A pull with a network reloads through loadVideos; without one it clears the list, shows
        // the no-internet layout and a toast.
        if (isNetworkAvailable()) {
            videoList.clear();
            adapter.notifyDataSetChanged();
            loadVideos();

            swipeRefresh.setRefreshing(true);
        } else {
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            noInternetLayout.setVisibility(View.VISIBLE);
            internetIcon.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so the swipe indicator is hidden at once and the progress spinner
        // from loadVideos is the only loading sign.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * True whenever the system reports an active network, whether or not it is connected yet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null;

    }

    /**
     * Stores the position under "pos" in the arguments; this class never reads it back.
     */
    public static OnlineVideoFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        OnlineVideoFragment fragment = new OnlineVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Hides the swipe refresh indicator; posted from onCreateView so it runs after the view is
     * laid out.
     */
    class StopRefreshTask implements Runnable {
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    }
}
