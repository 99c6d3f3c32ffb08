/*
 * Shows a two-column grid of trending videos fetched through Retrofit each time the view is
 * created, with a progress bar until the request ends. A successful response builds a
 * TrendingVideoAdapter whose click handler opens VideoDisplay with the tapped video's URL, id,
 * search tag, image, title and view count. When the adapter reports the flag as true, a
 * non-cancellable "Ads Show" HUD appears and the activity starts only after a 1.5 second timer;
 * otherwise it starts at once. onDestroyView cancels that timer and hides the HUD.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoDisplay;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.TrendingVideoAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.RetrofitClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiService;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.TrendingVideoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

public class TrendingVideoFragment extends Fragment
{

    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TrendingVideoAdapter adapter;
    GridLayoutManager layoutManager;
    KProgressHUD progressDialog;
    // The pending ad pause of the last tap, cancelled when the view goes
    CountDownTimer adTimer;


    @Override

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, which runs after the fragment is attached, so getActivity() is set
        // here. This context is reused for the layout manager, HUD, adapter, toasts and intents.
        context=getActivity();

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        final View view = inflater.inflate(R.layout.fragment__trending,container,false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recylerview_trending_video);
        progressBar=(ProgressBar)view.findViewById(R.id.progressbar_trending);

        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, which
        // lets it skip full relayouts.
        recyclerView.setHasFixedSize(true);
        layoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);


        // Built once per view. onDestroyView dismisses it, so it must exist before any click can
        // show it.
        progressDialog = new KProgressHUD(context);
        progressDialog
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);




        // The request is sent every time the view is created, for example on return from the back
        // stack. It passes ApiConstants.secretKey and the fixed argument "10".
        RetrofitClient.getRetrofit().create(ApiService.class).getTrendingVideos(ApiConstants.secretKey,"10")
                .enqueue(new Callback<TrendingVideoResponse>() {
                    @Override
                    public void onResponse(Call<TrendingVideoResponse> call, final Response<TrendingVideoResponse> response)
                    {

                        // Hidden on both success and failure, before anything else, so it never
                        // stays on screen.
                        progressBar.setVisibility(View.GONE);
                        // Retrofit gives a null body for a non-2xx response, so a server error
                        // shows the same "No Network Present!!" toast as a failed connection.
                        if (response.body() == null) {
                            Toast.makeText(context, "No Network Present!!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The handler reads every extra from response.body() at tap time. That
                        // same response backs the adapter's list, so the position indexes the
                        // videos the user saw.
                        adapter = new TrendingVideoAdapter(context, response.body().getVideos(), new TrendingVideoAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(final int position, boolean status) {

                                if (status) {

                                    // Shows the ad label briefly before opening the video
                                    progressDialog.setLabel("Ads Show").show();

                                    // CountDownTimer(1500, 1000) fires onFinish about 1.5 s after
                                    // start, and the 1 s tick is ignored. A second tap before then
                                    // replaces adTimer, so only the latest timer can be cancelled
                                    // later.
                                    adTimer = new CountDownTimer(1500, 1000) {

                                        public void onFinish() {

                                            Intent intent = new Intent(context, VideoDisplay.class);
                                            intent.putExtra("VideoUrl", response.body().getVideos().get(position).getVideoUrl());
                                            intent.putExtra("VideoID", response.body().getVideos().get(position).getVideoId());
                                            intent.putExtra("SearchTag", response.body().getVideos().get(position).getSearchTag());
                                            intent.putExtra("ImageUrl", response.body().getVideos().get(position).getImageUrl());
                                            intent.putExtra("VideoTitle", response.body().getVideos().get(position).getVideoTitle());
                                            intent.putExtra("VideoView", response.body().getVideos().get(position).getVideoView());
                                            TrendingVideoFragment.this.startActivity(intent);
                                            // The HUD is dismissed after startActivity is called,
                                            // which keeps it on screen up to the switch.
                                            progressDialog.dismiss();
                                        }

                                        public void onTick(long millisUntilFinished) {

                                        }
                                    }.start();


                                }
                                else
                                {
                                    // Sends the same extras as the timed branch, but without the
                                    // HUD or the delay.
                                    Intent intent = new Intent(context, VideoDisplay.class);
                                    intent.putExtra("VideoUrl", response.body().getVideos().get(position).getVideoUrl());
                                    intent.putExtra("VideoID", response.body().getVideos().get(position).getVideoId());
                                    intent.putExtra("SearchTag", response.body().getVideos().get(position).getSearchTag());
                                    intent.putExtra("ImageUrl", response.body().getVideos().get(position).getImageUrl());
                                    intent.putExtra("VideoTitle", response.body().getVideos().get(position).getVideoTitle());
                                    intent.putExtra("VideoView", response.body().getVideos().get(position).getVideoView());
                                    TrendingVideoFragment.this.startActivity(intent);

                                }
                            }
                        });

                        // Set only after a non-null body, so until then the RecyclerView has no
                        // adapter.
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(Call<TrendingVideoResponse> call, Throwable t)
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "No Network Present!!", Toast.LENGTH_SHORT).show();

                    }
                });



        return view;
    }

    // A pending ad pause must not open a video once the view is gone
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (adTimer != null) {
            adTimer.cancel();
        }
        // progressDialog is created in onCreateView, so it is non-null here whenever a view
        // existed.
        progressDialog.dismiss();
    }

}
