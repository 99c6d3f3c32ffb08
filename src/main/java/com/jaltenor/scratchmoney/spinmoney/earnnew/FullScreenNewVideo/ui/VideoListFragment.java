/*
 * Shows a two-column grid of videos fetched over Retrofit, with a horizontal row of categories
 * above it, and opens VideoDisplay for a tapped video. onCreateView loads the first page, which is
 * the default list or a search for the query given to the constructor, and then calls
 * loadCategories. The category row's clicks reload the grid for the tapped category or, for the
 * leading "All" entry, the default list again. Every load puts in a new VideoListAdapter2 whose
 * tap handler copies six fields of the chosen video into Intent extras, either at once or after a
 * 1.5-second pause behind a modal spinner. The views, the spinner dialog and the context are
 * fields set in onCreate and onCreateView, so the callbacks and loadVideos depend on those having
 * run first.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoDisplay;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.CategoryAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.VideoListAdapter2;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiService;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.RetrofitClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.CategoryListResponse;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.VideoListResponse;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * The lint check is suppressed because one constructor takes a query argument.
 */
@SuppressLint("ValidFragment")
public class VideoListFragment extends androidx.fragment.app.Fragment {
    /**
     * The host activity, taken in onCreate; every adapter, Intent and toast here uses it, so
     * nothing that needs it may run before onCreate.
     */
    private Context context;
    private RecyclerView videoRecyclerView;
    /**
     * Replaced, never updated, by each load: onCreateView, both category-tap paths and loadVideos
     * each build a fresh adapter around their own reply's list and set it on the grid.
     */
    private VideoListAdapter2 videoAdapter;
    /**
     * The video spinner is hidden by a good reply or by showLoadError, and it stays showing when
     * the first reply's status is not 1.
     */
    private ProgressBar videoProgressBar,categoryProgressBar;
    private RecyclerView categoryRecyclerView;
    /**
     * Modal spinner shown during the pause before a video opens; it is built in onCreateView, so
     * taps and onDestroyView assume the view was created.
     */
    KProgressHUD progressDialog;
    /**
     * onCreateView sets one before the first reply and puts in a new two-column manager when that
     * reply arrives.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Labels for the category row: index 0 is "All" and index i+1 is the name of the reply's
     * category i, which is how a tap position maps back to a category.
     */
    ArrayList<String> categoryNames=new ArrayList<>();
    /**
     * Empty means the default list, and any other value is searched for; it must not be null,
     * since the constructor calls equalsIgnoreCase on it.
     */
    private String query;
    // The pending ad pause of the last tap, cancelled when the view goes
    CountDownTimer adTimer;

    /**
     * The constructor the system uses when it restores the fragment: no query.
     */
    public VideoListFragment() {
        // Delegating with an empty query means the constructor sends no request and onCreateView
        // loads the default list.
        this("");
    }

    /**
     * Stores the query and, when it is non-empty, sends one search at once. That reply only hides
     * the video spinner when its status is 1; it sets no adapter, and failures are ignored.
     */
    @SuppressLint("ValidFragment")
    public VideoListFragment(String query) {
        this.query=query;
        // Comparing with the empty string is an emptiness check; a null query throws
        // NullPointerException here.
        if (!query.equalsIgnoreCase("")){
            ApiService apiService= RetrofitClient.getRetrofit().create(ApiService.class);

            // onCreateView makes the same call with the same arguments for a non-empty query, so
            // this reply and that one can arrive in either order.
            apiService.searchVideo(ApiConstants.secretKey,query,"10").enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {

                    // Before the view exists there is no spinner to hide; onCreateView's own
                    // search for the query shows the videos
                    if (response.body() == null || videoProgressBar == null) {
                        // A null body, which Retrofit also gives for a non-2xx reply, is dropped
                        // silently here with no toast.
                        return;
                    }
                    // Any other status leaves the spinner as it is.
                    if (response.body().getStatus() == 1){
                        videoProgressBar.setVisibility(View.GONE);

                    }


                }

                // A failed early search changes nothing on screen.
                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {


                }
            });
        }

    }

    // Fragment creation: keeps the host context
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() returns the attached activity at this point, and the value is not
        // refreshed later, even inside late network callbacks.
        context = getActivity();

    }

    // Builds the view and loads the first page of videos
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the system adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment__home, container, false);
// Initialize Progress Dialog
        progressDialog = new KProgressHUD(context);
        // Not cancellable, so the back key does not close it; each tap path that shows it closes
        // it in onFinish, and onDestroyView closes it when onFinish never runs.
        progressDialog
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // All five views are looked up before any request is queued, so the callbacks below find
        // these fields set.
        categoryRecyclerView=view.findViewById(R.id.recyclervciew_main_category);
        videoRecyclerView = view.findViewById(R.id.recylerview_video);
        categoryRecyclerView.setNestedScrollingEnabled(true);
        videoProgressBar=view.findViewById(R.id.proressbar_videoview);
        categoryProgressBar=view.findViewById(R.id.progressbar_category);


        // Two columns per row; the reply handler later puts in another two-column manager.
        gridLayoutManager = new GridLayoutManager(context, 2);
        videoRecyclerView.setNestedScrollingEnabled(true);
        videoRecyclerView.setLayoutManager(gridLayoutManager);


        //        Load Video List
        ApiService apiService= RetrofitClient.getRetrofit().create(ApiService.class);
        // Every video request in this class passes the same "10" as its last argument.
        // A fragment made for a query starts with that query's search.
        (query.equals("") ? apiService.getSearchWithUser(ApiConstants.secretKey,"10") : apiService.searchVideo(ApiConstants.secretKey,query,"10")).enqueue(new Callback<VideoListResponse>() {
            // Retrofit delivers Android callbacks on the main thread, so this handler may touch
            // views directly.
            @Override
            public void onResponse(Call<VideoListResponse> call, final Response<VideoListResponse> response) {
                // A null body covers an unreadable reply and, in Retrofit, any non-2xx status;
                // both show the network toast.
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // Only a status of 1 hides the spinner here; the adapter below is set whatever the
                // status.
                if (response.body().getStatus()==1){
                    videoProgressBar.setVisibility(View.GONE);
                }
                // The listener captures this reply, and each tap reads the tapped video from its
                // list by position, so position is assumed to index getVideos().
                videoAdapter=new VideoListAdapter2(context, response.body().getVideos(), new VideoListAdapter2.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, boolean showAd) {
                        // showAd comes from the adapter: true delays the launch behind the
                        // spinner, false opens the video at once with the same extras.
                        if (showAd){
                            // show() is called before the wait and dismiss() after the launch, and both
                            // happen on every path through onFinish. Any early return added in
                            // between leaves them unpaired.
                            progressDialog.show();
                            // 1500 ms in total with a 1000 ms tick interval; onTick does nothing,
                            // so only the 1.5-second wait before onFinish matters. The field keeps
                            // only this newest timer.
                            adTimer = new CountDownTimer(1500, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // The six extras are read from the captured reply when
                                    // onFinish runs, about 1.5 s after the tap.
                                    Intent intent=new Intent(context, VideoDisplay.class);
                                    // The same six keys are written in all eight launch blocks of
                                    // this class, so a renamed key has to change in each of them.
                                    intent.putExtra("VideoUrl",response.body().getVideos().get(position).getVideoUrl());
                                    intent.putExtra("VideoID",response.body().getVideos().get(position).getVideoId());
                                    intent.putExtra("SearchTag",response.body().getVideos().get(position).getSearchTag());
                                    intent.putExtra("ImageUrl",response.body().getVideos().get(position).getImageUrl());
                                    intent.putExtra("VideoTitle",response.body().getVideos().get(position).getVideoTitle());
                                    intent.putExtra("VideoView",response.body().getVideos().get(position).getVideoView());

                                    // Fragment.startActivity throws IllegalStateException when the
                                    // fragment is not attached, which is one reason onDestroyView
                                    // cancels a pending timer.
                                    VideoListFragment.this.startActivity(intent);

                                    // Closed after the launch, so the spinner covers the screen
                                    // until the new activity has been requested.
                                    progressDialog.dismiss();
                                }
                            }.start();

                        }else{
                            // No pause: the same Intent is built and started immediately, with no
                            // spinner or timer.
                            Intent intent=new Intent(context, VideoDisplay.class);

                            intent.putExtra("VideoUrl",response.body().getVideos().get(position).getVideoUrl());
                            intent.putExtra("VideoID",response.body().getVideos().get(position).getVideoId());
                            intent.putExtra("SearchTag",response.body().getVideos().get(position).getSearchTag());
                            intent.putExtra("ImageUrl",response.body().getVideos().get(position).getImageUrl());
                            intent.putExtra("VideoTitle",response.body().getVideos().get(position).getVideoTitle());
                            intent.putExtra("VideoView",response.body().getVideos().get(position).getVideoView());
                            VideoListFragment.this.startActivity(intent);
                        }

                    }
                });
                // This reply arrives once per onCreateView, so the divider is added once per view;
                // later reloads only change the adapter and keep it.
                videoRecyclerView.addItemDecoration(new DividerItemDecoration(context,
                        LinearLayoutManager.VERTICAL));
                // Fixed size tells RecyclerView that changes to the adapter's content do not
                // resize the grid itself.
                videoRecyclerView.setHasFixedSize(true);

                // The manager set before the reply is dropped in favour of this one.
                gridLayoutManager = new GridLayoutManager(context,2);
                videoRecyclerView.setLayoutManager(gridLayoutManager);
                videoRecyclerView.setAdapter(videoAdapter);
            }

            // A failure hides the spinner and says so. No adapter is set.
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, land here.
                showLoadError();

            }
        });

        // Queued after the first video request but independent of it, so the two replies may
        // arrive in either order.
        loadCategories();

        return  view;
    }

    /**
     * Builds three parallel lists of resource ids, asks for the categories and, on a status-1
     * reply, fills the horizontal row whose clicks reload the grid. Taps capture categoryResponse,
     * so a position always maps to the categories of the reply that built the row.
     */
    private void loadCategories() {
        // Filled-card drawables; CategoryAdapter receives all three lists and decides how they are
        // used.
        final ArrayList<Integer> cardColors=new ArrayList<>();
        // Border drawables.
        final ArrayList<Integer> backgroundList=new ArrayList<>();
        // Color resource ids for the category labels.
        final ArrayList<Integer> textColors=new ArrayList<>();


//        Populating the lists with resources.


        backgroundList.add(R.drawable.cat_item_border1);
        // Each of the three lists gets eleven entries in matching order, so border, fill and text
        // colour number k all sit at index k-1.
        backgroundList.add(R.drawable.cat_item_border2);
        backgroundList.add(R.drawable.cat_item_border3);
        backgroundList.add(R.drawable.cat_item_border4);
        backgroundList.add(R.drawable.cat_item_border5);
        backgroundList.add(R.drawable.cat_item_border6);
        backgroundList.add(R.drawable.cat_item_border7);
        backgroundList.add(R.drawable.cat_item_border8);
        backgroundList.add(R.drawable.cat_item_border9);
        backgroundList.add(R.drawable.cat_item_border10);
        backgroundList.add(R.drawable.cat_item_border11);


        cardColors.add(R.drawable.cat_item_fill_rounded_layout1);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout2);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout3);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout4);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout5);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout6);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout7);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout8);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout9);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout10);
        cardColors.add(R.drawable.cat_item_fill_rounded_layout11);



        textColors.add(R.color.cat1);
        textColors.add(R.color.cat2);
        textColors.add(R.color.cat3);
        textColors.add(R.color.cat4);
        textColors.add(R.color.cat5);
        textColors.add(R.color.cat6);
        textColors.add(R.color.cat7);
        textColors.add(R.color.cat8);
        textColors.add(R.color.cat9);
        textColors.add(R.color.cat10);
        textColors.add(R.color.cat11);


//        Loading all the categories to recyclerview.
        ApiService apiService= RetrofitClient.getRetrofit().create(ApiService.class);
        // The row stays empty until this request succeeds.
        apiService.getSpecialCategory(ApiConstants.secretKey).enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, final Response<CategoryListResponse> categoryResponse) {
                // A bodiless reply hides the row's spinner with no toast and leaves the row empty.
                if (categoryResponse.body() == null) {
                    categoryProgressBar.setVisibility(View.GONE);
                    return;
                }
                // Any status other than 1 leaves the spinner showing and sets no adapter.
                if (categoryResponse.body().getStatus()==1){
                    categoryProgressBar.setVisibility(View.GONE);
                    categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                    // Prepending "All" shifts the names one place from getCategories(): with three
                    // categories the row has four labels, and tapping the third label (position 2)
                    // loads categories.get(1).
                    categoryNames.add("All");
                    for (int i=0;i<categoryResponse.body().getCategories().size();i++){
                        categoryNames.add(categoryResponse.body().getCategories().get(i).getName());
                    }
                    // The adapter gets both the raw categories and the shifted names; the listener
                    // below treats its position as an index into categoryNames.
                    categoryRecyclerView.setAdapter(new CategoryAdapter(textColors,backgroundList,cardColors,context, categoryResponse.body().getCategories(),categoryNames, new CategoryAdapter.OnCategoryClickListener() {
                        @Override
                        public void onItemClick(int position) {

                            // Positions above 0 name a category, and position 0 is "All", which
                            // reloads the default list.
                            if (position!=0){

                                // The list is hidden and the spinner shown until a reply arrives.
                                // They are restored when getVideos() is non-null or the call
                                // fails, so only a null list leaves the list hidden with the
                                // spinner still visible.
                                videoProgressBar.setVisibility(View.VISIBLE);
                                videoRecyclerView.setVisibility(View.GONE);


                                ApiService apiService= RetrofitClient.getRetrofit().create(ApiService.class);
                                // position-1 removes the "All" shift before the category id is
                                // turned into a string for the request.
                                apiService.getCategoryWiseVideo(ApiConstants.secretKey,String.valueOf(categoryResponse.body().getCategories().get(position-1).getId()),"10").enqueue(new Callback<VideoListResponse>() {
                                    @Override
                                    public void onResponse(Call<VideoListResponse> call, final Response<VideoListResponse> videoResponse) {
                                        // Retrofit's null body also covers error statuses, and
                                        // showLoadError brings back the list that was on screen
                                        // before.
                                        if (videoResponse.body() == null) {
                                            showLoadError();
                                            return;
                                        }
                                        // Unlike the first load, the status is not checked here;
                                        // any non-null list is shown.
                                        if (videoResponse.body().getVideos()!=null){
                                            videoProgressBar.setVisibility(View.GONE);
                                            videoRecyclerView.setVisibility(View.VISIBLE);
                                            // This listener captures videoResponse, so taps read
                                            // from the category reply's list and not from the
                                            // first load's.
                                            videoAdapter=new VideoListAdapter2(context, videoResponse.body().getVideos(), new VideoListAdapter2.ItemClickListener() {
                                                @Override
                                                public void onItemClick(int position, boolean showAd) {
                                                    if (showAd){

                                                        progressDialog.show();
                                                        // Same 1.5-second pause as the first load, stored in
                                                        // the same field, so onDestroyView cancels whichever
                                                        // timer was started last.
                                                        adTimer = new CountDownTimer(1500, 1000) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {

                                                            }
                                                            @Override
                                                            public void onFinish() {
                                                                Intent intent=new Intent(context, VideoDisplay.class);
                                                                intent.putExtra("VideoUrl",videoResponse.body().getVideos().get(position).getVideoUrl());
                                                                intent.putExtra("VideoID",videoResponse.body().getVideos().get(position).getVideoId());
                                                                intent.putExtra("SearchTag",videoResponse.body().getVideos().get(position).getSearchTag());
                                                                intent.putExtra("ImageUrl",videoResponse.body().getVideos().get(position).getImageUrl());
                                                                intent.putExtra("VideoTitle",videoResponse.body().getVideos().get(position).getVideoTitle());
                                                                intent.putExtra("VideoView",videoResponse.body().getVideos().get(position).getVideoView());

                                                                VideoListFragment.this.startActivity(intent);

                                                                progressDialog.dismiss();
                                                            }
                                                        }.start();

                                                    }else{
                                                        Intent intent=new Intent(context, VideoDisplay.class);

                                                        intent.putExtra("VideoUrl",videoResponse.body().getVideos().get(position).getVideoUrl());
                                                        intent.putExtra("VideoID",videoResponse.body().getVideos().get(position).getVideoId());
                                                        intent.putExtra("SearchTag",videoResponse.body().getVideos().get(position).getSearchTag());
                                                        intent.putExtra("ImageUrl",videoResponse.body().getVideos().get(position).getImageUrl());
                                                        intent.putExtra("VideoTitle",videoResponse.body().getVideos().get(position).getVideoTitle());
                                                        intent.putExtra("VideoView",videoResponse.body().getVideos().get(position).getVideoView());
                                                        VideoListFragment.this.startActivity(intent);

                                                    }
                                                }
                                            });
                                            // Only the adapter changes; the layout manager and
                                            // divider from onCreateView stay.
                                            videoRecyclerView.setAdapter(videoAdapter);
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                                        // The toast is shown and the hidden list comes back
                                        // unchanged.
                                        showLoadError();

                                    }
                                });
                            }else {

                                // The grid is hidden as for a category tap, then the request
                                // onCreateView uses for an empty query is sent; the fragment's
                                // query is not reused here.
                                videoProgressBar.setVisibility(View.VISIBLE);
                                videoRecyclerView.setVisibility(View.GONE);
                                ApiService apiService= RetrofitClient.getRetrofit().create(ApiService.class);
                                apiService.getSearchWithUser(ApiConstants.secretKey,"10").enqueue(new Callback<VideoListResponse>() {
                                    @Override
                                    public void onResponse(Call<VideoListResponse> call, final Response<VideoListResponse> videoResponse) {
                                        if (videoResponse.body() == null) {
                                            showLoadError();
                                            return;
                                        }
                                        // A null list leaves the grid hidden and the video spinner
                                        // showing, as in the category branch.
                                        if (videoResponse.body().getVideos()!=null){
                                            videoProgressBar.setVisibility(View.GONE);
                                            videoRecyclerView.setVisibility(View.VISIBLE);


                                            // Identical to the category branch apart from the
                                            // reply it captures.
                                            videoAdapter=new VideoListAdapter2(context, videoResponse.body().getVideos(), new VideoListAdapter2.ItemClickListener() {
                                                @Override
                                                public void onItemClick(int position, boolean showAd) {
                                                    if (showAd){

                                                        progressDialog.show();
                                                        adTimer = new CountDownTimer(1500, 1000) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {

                                                            }
                                                            @Override
                                                            public void onFinish() {
                                                                Intent intent=new Intent(context, VideoDisplay.class);
                                                                intent.putExtra("VideoUrl",videoResponse.body().getVideos().get(position).getVideoUrl());
                                                                intent.putExtra("VideoID",videoResponse.body().getVideos().get(position).getVideoId());
                                                                intent.putExtra("SearchTag",videoResponse.body().getVideos().get(position).getSearchTag());
                                                                intent.putExtra("ImageUrl",videoResponse.body().getVideos().get(position).getImageUrl());
                                                                intent.putExtra("VideoTitle",videoResponse.body().getVideos().get(position).getVideoTitle());
                                                                intent.putExtra("VideoView",videoResponse.body().getVideos().get(position).getVideoView());

                                                                VideoListFragment.this.startActivity(intent);

                                                                progressDialog.dismiss();
                                                            }
                                                        }.start();

                                                    }else{
                                                        Intent intent=new Intent(context, VideoDisplay.class);

                                                        intent.putExtra("VideoUrl",videoResponse.body().getVideos().get(position).getVideoUrl());
                                                        intent.putExtra("VideoID",videoResponse.body().getVideos().get(position).getVideoId());
                                                        intent.putExtra("SearchTag",videoResponse.body().getVideos().get(position).getSearchTag());
                                                        intent.putExtra("ImageUrl",videoResponse.body().getVideos().get(position).getImageUrl());
                                                        intent.putExtra("VideoTitle",videoResponse.body().getVideos().get(position).getVideoTitle());
                                                        intent.putExtra("VideoView",videoResponse.body().getVideos().get(position).getVideoView());
                                                        VideoListFragment.this.startActivity(intent);

                                                    }
                                                }
                                            });

                                            videoRecyclerView.setAdapter(videoAdapter);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                                        showLoadError();

                                    }
                                });
                            }

                        }
                    }));
                }
            }

            // A failed categories request does nothing, so the category spinner keeps showing.
            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Public entry point for a new search: replaces the grid's adapter with the results for query.
     * It must run after onCreateView, since it uses the grid and the spinner dialog, and it does
     * not update the query field, show the spinner or report errors.
     */
    public void loadVideos(String query){

        ApiService apiService= RetrofitClient.getRetrofit().create(ApiService.class);
        apiService.searchVideo(ApiConstants.secretKey,query,"10").enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, final Response<VideoListResponse> response) {
                // A bodiless reply is ignored, and the old list stays on screen.
                if (response.body() == null) {
                    return;
                }
                // A null list also leaves the old adapter in place.
                if (response.body().getVideos()!=null){
                    videoAdapter=new VideoListAdapter2(context, response.body().getVideos(), new VideoListAdapter2.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, boolean showAd) {
                            if (showAd){

                                progressDialog.show();
                                // Same pause as the other paths, and it also overwrites adTimer.
                                adTimer = new CountDownTimer(1500, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }
                                    @Override
                                    public void onFinish() {
                                        Intent intent=new Intent(context, VideoDisplay.class);

                                        intent.putExtra("VideoUrl",response.body().getVideos().get(position).getVideoUrl());
                                        intent.putExtra("VideoID",response.body().getVideos().get(position).getVideoId());
                                        intent.putExtra("SearchTag",response.body().getVideos().get(position).getSearchTag());
                                        intent.putExtra("ImageUrl",response.body().getVideos().get(position).getImageUrl());
                                        intent.putExtra("VideoTitle",response.body().getVideos().get(position).getVideoTitle());
                                        intent.putExtra("VideoView",response.body().getVideos().get(position).getVideoView());

                                        VideoListFragment.this.startActivity(intent);

                                        progressDialog.dismiss();
                                    }
                                }.start();

                            }else{
                                Intent intent=new Intent(context, VideoDisplay.class);

                                intent.putExtra("VideoUrl",response.body().getVideos().get(position).getVideoUrl());
                                intent.putExtra("VideoID",response.body().getVideos().get(position).getVideoId());
                                intent.putExtra("SearchTag",response.body().getVideos().get(position).getSearchTag());
                                intent.putExtra("ImageUrl",response.body().getVideos().get(position).getImageUrl());
                                intent.putExtra("VideoTitle",response.body().getVideos().get(position).getVideoTitle());
                                intent.putExtra("VideoView",response.body().getVideos().get(position).getVideoView());
                                VideoListFragment.this.startActivity(intent);

                            }
                        }
                    });

                    // Only the adapter changes; grid visibility, spinner, layout manager and
                    // divider are left as they are.
                    videoRecyclerView.setAdapter(videoAdapter);
                }
            }

            // Failures are silent, and the current list stays.
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {

            }
        });
    }

    // A pending ad pause must not open a video once the view is gone
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until the first tap that starts a pause, hence the check.
        if (adTimer != null) {
            // Cancelling stops onFinish from running, so the Intent for that tap is never started.
            adTimer.cancel();
        }
        // The cancelled timer was what would have closed the spinner; progressDialog is non-null
        // because onDestroyView only follows a view that onCreateView built.
        progressDialog.dismiss();
    }

    // A failed or error reply hides the spinner, shows the list as it was and says so
    private void showLoadError() {
        // Called from the first load and both category paths; the constructor's search and
        // loadVideos never call it.
        videoProgressBar.setVisibility(View.GONE);
        // Brings back a grid that a category tap hid; its adapter is still the one from before
        // that tap.
        videoRecyclerView.setVisibility(View.VISIBLE);
        // The same message is shown both for a transport failure and for a reply with no body.
        Toast.makeText(context, "No Network Present!!", Toast.LENGTH_SHORT).show();
    }
}
