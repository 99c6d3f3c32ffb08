/*
 * Plays one video full screen, using the URL, id and title passed in Intent extras, and pays 10
 * coins when a 15-second countdown finishes. The countdown starts when the player is prepared.
 * onCreate reads the extras, records the video as watched both locally and on the server, wires
 * the five action buttons and hands the media to the player; onPrepared then starts playback and
 * the coin timer, which onPause cancels and onResume restarts from zero. Each button waits about
 * 1.5 seconds. The download button then always downloads. The others share the saved file through
 * a FileProvider URI when the database holds a download record, and call downloadVideo when it
 * does not. downloadVideo saves the file under external storage with okdownload and, only on
 * success, writes the download record that the share paths read.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.First;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter.CategoryExpandableAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiService;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.RetrofitClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data.DatabaseHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.util.ProgressUtil;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CircleProgressBar;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.PreferenceHelper;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDisplay extends AppCompatActivity {

    private ImageView thumbnail;
    private TextView relativeText, messengerText, instagramText, shareText, downloadText, titleText;
    private TextView whatsappText, downloadStatusText;
    private RelativeLayout backLayout, downloadProgressLayout;
    private LinearLayout nativeAdContainer;
    private ArrayList<Integer> thumbnailIds = new ArrayList<>();
    private ArrayList<String> placeholderList = new ArrayList<>();
    private String videoTitle, viewCount;
    /**
     * Local store keyed by the video id as a string; its watched record gates the history insert,
     * and its downloaded record gates every share path.
     */
    private DatabaseHelper videoStore;
    FloatingActionButton whatsappFab,messengerFab, downloadFab, shareFab, instagramFab;

    int videoId;
    String videoUrl;
    VideoView videoView;
    CircleProgressBar pointProgress;
    private FloatingActionButton coinFab;
    /**
     * Null until the first onPrepared and again once a reward is paid; a timer cancelled before
     * finishing stays non-null, which is what onResume tests to decide on a restart.
     */
    CountDownTimer coinTimer;
    PreferenceHelper prefs;
    private String searchTag;
    ProgressBar loadingProgress, downloadProgressBar;
    KProgressHUD progressHud;
    private String imageUrl;
    private boolean loaded = false;
    private ExpandableListView expandableList;
    private List<String> expandableHeaders;
    private HashMap<String, List<String>> expandableData;
    /**
     * Ticks counted by the running coin timer; reset to 0 on each start and used to derive the
     * ring's percentage.
     */
    int tickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        prefs = new PreferenceHelper(this);


        // An existing manager shows its interstitial now; otherwise a manager is created and an
        // interstitial only loaded, so no ad is shown on this entry.
        if (First.adManager != null) {
            First.adManager.showInterstitial(this);

        } else {
            First.adManager = new AdManager(this);
            First.adManager.loadInterstitial();
        }



        loadingProgress = findViewById(R.id.progress_circular);
        videoStore = new DatabaseHelper(this);

        nativeAdContainer = findViewById(R.id.native_ad_container1);


        progressHud = new KProgressHUD(this);
        KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        thumbnail =  findViewById(R.id.Image_Thum);

        // createFromAsset throws if Roboto-Regular.ttf is absent from assets, so the font file
        // must ship with the app.
        Typeface type = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
        relativeText =  findViewById(R.id.txt_relative);
        titleText =  findViewById(R.id.txt_title);
        downloadText =  findViewById(R.id.txt_download);
        shareText =  findViewById(R.id.txt_share);
        instagramText =  findViewById(R.id.txt_instagram);
        messengerText =  findViewById(R.id.txt_messenger);
        whatsappText =  findViewById(R.id.txt_whatsapp);
        downloadText.setTypeface(type);
        shareText.setTypeface(type);
        instagramText.setTypeface(type);
        messengerText.setTypeface(type);
        whatsappText.setTypeface(type);
        relativeText.setTypeface(type);
        downloadFab = findViewById(R.id.fab1);
        messengerFab = findViewById(R.id.fab2);
        whatsappFab = findViewById(R.id.fab3);
        shareFab = findViewById(R.id.fab4);
        instagramFab = findViewById(R.id.fab5);
        pointProgress = findViewById(R.id.mPointProgreesbar);
        coinFab = findViewById(R.id.mFloatingActionButtonCoin);

        expandableList = findViewById(R.id.expendable_list);
        LinearLayout share_whatsapp_layout = findViewById(R.id.lout_share_videowith_whatsapp);
        LinearLayout share_messenger_layout = findViewById(R.id.lout_share_videowith_messenger);
        LinearLayout share_instagram_layout = findViewById(R.id.lout_share_videowith_imsatgram);
        LinearLayout share_more_layout = findViewById(R.id.lout_share_videowith_more);
        LinearLayout donwload_layout = findViewById(R.id.lout_video_donwload);


        // VideoUrl must be non-null, because Uri.parse throws on null when the player is given the
        // media; a missing VideoID reads as 0, which then names the saved file 0VID.mp4.
        videoUrl = getIntent().getStringExtra("VideoUrl");
        videoId = getIntent().getIntExtra("VideoID", 0);
        searchTag = getIntent().getStringExtra("SearchTag");
        imageUrl = getIntent().getStringExtra("ImageUrl");
        videoTitle = getIntent().getStringExtra("VideoTitle");
        viewCount = getIntent().getStringExtra("VideoView");

        titleText.setText(videoTitle);
        // The thumbnail covers the player area until onPrepared hides it.
        ImageLoader.getInstance().displayImage(imageUrl, thumbnail);


        // Must run after the extras are read, since the header and child come from videoTitle and
        // viewCount.
        initExpandableData();
        expandableList.setAdapter(new CategoryExpandableAdapter(VideoDisplay.this, expandableHeaders,
                expandableData));



        videoView = findViewById(R.id.video_view);
        // Playback does not begin here; the prepared listener starts it once the media is ready,
        // and the spinner shown next stays visible until then.
        videoView.setMedia(Uri.parse(videoUrl));
        loadingProgress.setVisibility(View.VISIBLE);

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                loadingProgress.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                videoView.start();
                // The reward countdown starts only after playback begins, so buffering before
                // preparation earns nothing.
                startCoinTimer();
            }
        });

        // The check keeps a single watched record per video id across repeated visits to this
        // screen.
        if (!videoStore.isWatched(String.valueOf(videoId))) {
            videoStore.insertWatchedVideo(String.valueOf(videoId), videoUrl, imageUrl, videoTitle);
        }

        placeholderList.add("");
        placeholderList.add("");
        placeholderList.add("");
        placeholderList.add("");
        placeholderList.add("");
        placeholderList.add("");
        placeholderList.add("");



        thumbnailIds.add(R.drawable.ads_thumb_romantic);
        thumbnailIds.add(R.drawable.ads_thumb_mp3cutter);
        thumbnailIds.add(R.drawable.ads_thumb_romantic);
        thumbnailIds.add(R.drawable.ads_thumb_callscreen);
        thumbnailIds.add(R.drawable.ads_thumb_romantic);
        thumbnailIds.add(R.drawable.ads_thumb_file_manager);
        thumbnailIds.add(R.drawable.ads_thumb_romantic);



        backLayout =  findViewById(R.id.rluout_back);
        // The on-screen back control takes the same path as the system back key, so the coin timer
        // is cancelled either way.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                thumbnail.setVisibility(View.GONE);
            }
        });



        // Each button delays its action with its own 1.5-second CountDownTimer whose ticks do
        // nothing; every tap starts a separate timer, so two quick taps run the action twice.
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long l) {


                    }

                    @Override
                    public void onFinish() {
                        // Both branches download, so this button fetches the video again even when
                        // a download record exists.
                        if (videoStore.isDownloaded(String.valueOf(videoId))) {
                            downloadVideo(1);
                            progressHud.dismiss();
                        } else {
                            downloadVideo(1);
                            progressHud.dismiss();
                        }

                    }
                }.start();

            }


        });

        messengerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        // Sharing reads only the database flag, not the file on disk, so the
                        // record alone decides between sharing and downloading.
                        if (videoStore.isDownloaded(String.valueOf(videoId))) {
                            if (isPackageInstalled("com.facebook.orca")) {


                                // The path must match downloadVideo's target: external storage
                                // root, then the folder name, then the id followed by VID.mp4; for
                                // example id 42 gives root/Full Screen Video Status/42VID.mp4.
                                String folderPath = String.valueOf(Environment.getExternalStorageDirectory());
                                String folderName = VideoConstants.folderName;
                                // The authority external_files must match a FileProvider the app
                                // declares, with paths covering this folder; otherwise
                                // getUriForFile throws IllegalArgumentException.
                                Uri uri = FileProvider.getUriForFile(VideoDisplay.this.getApplicationContext(),
                                        "external_files", new File(folderPath + "/" + folderName + "/" + videoId + "VID.mp4"));
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Lets the receiving app read the content URI without holding
                                // storage permission of its own.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The store link for this app travels as text alongside the video.
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                                        + getPackageName());
                                // Targeting the package skips the chooser; the installed check
                                // above keeps startActivity from throwing
                                // ActivityNotFoundException when the app is absent.
                                shareIntent.setPackage("com.facebook.orca");
                                startActivity(shareIntent);



                                progressHud.dismiss();

                            } else {


                                progressHud.dismiss();
                                Toast.makeText(getApplicationContext(), "Please Install Messenger", Toast.LENGTH_SHORT).show();

                            }
                        } else {

                            // A video without a download record is fetched instead; sharing needs
                            // another tap once the download ends, since taskEnd does not share.
                            downloadVideo(1);
                            progressHud.dismiss();


                        }
                    }
                }.start();

            }


        });

        whatsappFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long l) {


                    }

                    @Override
                    public void onFinish() {


                        if (videoStore.isDownloaded(String.valueOf(videoId))) {
                            // Same order as the Messenger button: the download record first, then
                            // the installed check, then the targeted send.
                            if (isPackageInstalled("com.whatsapp")) {

                                String folderPath = String.valueOf(Environment.getExternalStorageDirectory());
                                String folderName = VideoConstants.folderName;
                                Uri uri = FileProvider.getUriForFile(VideoDisplay.this.getApplicationContext(),
                                        "external_files", new File(folderPath + "/" + folderName + "/" + videoId + "VID.mp4"));
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                                        + getPackageName());
                                shareIntent.setPackage("com.whatsapp");
                                startActivity(shareIntent);

                                progressHud.dismiss();
                            } else {
                                progressHud.dismiss();
                                Toast.makeText(getApplicationContext(), "Please Install WhtasApp", Toast.LENGTH_SHORT).show();

                            }
                        } else {

                            downloadVideo(3);
                            progressHud.dismiss();


                        }


                    }
                }.start();


            }

        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long l) {



                    }

                    @Override
                    public void onFinish() {


                        // No package is targeted here, so no installed check is needed; the
                        // chooser lists apps that accept a video.
                        if (videoStore.isDownloaded(String.valueOf(videoId))) {


                            String folderPath = String.valueOf(Environment.getExternalStorageDirectory());
                            String folderName = VideoConstants.folderName;
                            Uri uri = FileProvider.getUriForFile(VideoDisplay.this.getApplicationContext(),
                                    "external_files", new File(folderPath + "/" + folderName + "/" + videoId + "VID.mp4"));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                                    + getPackageName());

                            // createChooser shows the picker on every share instead of going to a
                            // remembered default app.
                            startActivity(Intent.createChooser(shareIntent, "Share via"));

                            progressHud.dismiss();

                        } else {

                            downloadVideo(4);
                            progressHud.dismiss();


                        }


                    }
                }.start();


            }
        });

        instagramFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long l) {


                    }

                    @Override
                    public void onFinish() {

                        // Sharing happens only when both conditions hold. If the file exists but
                        // the package is absent, the user is asked to install it.
                        if (videoStore.isDownloaded(String.valueOf(videoId))
                                && isPackageInstalled("com.instagram.android")) {


                            String folderPath = String.valueOf(Environment.getExternalStorageDirectory());
                            String folderName = VideoConstants.folderName;
                            Uri uri = FileProvider.getUriForFile(VideoDisplay.this.getApplicationContext(),
                                    "external_files", new File(folderPath + "/" + folderName + "/" + videoId + "VID.mp4"));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                                    + getPackageName());
                            shareIntent.setPackage("com.instagram.android");
                            startActivity(shareIntent);


                            progressHud.dismiss();


                        } else if (videoStore.isDownloaded(String.valueOf(videoId))) {
                            progressHud.dismiss();
                            Toast.makeText(getApplicationContext(), "Please Install Instagram", Toast.LENGTH_SHORT).show();
                        } else {

                            // Only a missing download record reaches this branch, whether or not
                            // Instagram is installed.
                            downloadVideo(5);
                            progressHud.dismiss();

                        }
                    }
                }.start();


            }
        });




        // Reports the view to the server with the API secret key; both callbacks are empty, so
        // success or failure leaves the screen unchanged and nothing is retried.
        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Object> call = service.getWatchHistoryCount(ApiConstants.secretKey, videoId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });


    }


    /**
     * Runs from onPrepared, so a fresh timer starts each time the player reports it is prepared.
     * onResume runs it again when a pause cut the last one short.
     */
    private void startCoinTimer() {
        // Cancelling first keeps a single countdown running if the player reports prepared again.
        if (coinTimer != null) {
            coinTimer.cancel();
        }
        tickCount = 0;
        pointProgress.setProgress(0);
        // 15 seconds with 1-second ticks; progress is tickCount*100/15 in integer math, so tick 1
        // shows 6, tick 7 shows 46 and tick 14 shows 93.
        coinTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + tickCount + millisUntilFinished);
                tickCount++;
                pointProgress.setProgress(tickCount * 100 / 15);
            }

            @Override
            public void onFinish() {
                // Clearing the field marks this reward as paid, so onResume will not start another
                // countdown until the player prepares again.
                coinTimer = null;
                tickCount++;
                // Forces a full ring, since the last tick leaves the value below 100.
                pointProgress.setProgress(100);
                Log.e("VideoDisplay", "CoinAdded: ");
                coinFab.setImageResource(R.drawable.iconcoin_true);

                Toast.makeText(VideoDisplay.this, "You get 10 coins.", Toast.LENGTH_SHORT).show();

                // The reward lands in two stores: the local reward_coins preference and the
                // CommonPrefs coin total, each raised by 10.
                prefs.putInt("reward_coins", prefs.getInt("reward_coins", 0) + 10);
                CommonPrefs.addCoins(10);
                // videoCount is kept as a string; getVideoCount must return a decimal integer, or
                // parseInt throws NumberFormatException inside this callback after the coins were
                // already added.
                CommonPrefs.putString("videoCount",
                        String.valueOf(Integer.parseInt(CommonPrefs.getVideoCount()) + 1));



                // Same ad choice as onCreate: show from an existing manager, or create one and
                // only load an interstitial.
                if (First.adManager != null) {
                    First.adManager.showInterstitial(VideoDisplay.this);

                } else {
                    First.adManager = new AdManager(VideoDisplay.this);
                    First.adManager.loadInterstitial();

                }

            }
        };
        coinTimer.start();

    }

    private void downloadVideo(final int id) {


        // Runtime permission checks exist only from Android 6.0 (API 23); below that, the
        // install-time grant applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 comes back in onRequestPermissionsResult, which passes it on as
                // the id.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                // The download goes on in onRequestPermissionsResult once access is granted
                return;


            }
        }

        // The target folder is the external storage root plus VideoConstants.folderName; mkdirs
        // returns false when the folder already exists, and the code goes on either way.
        File folder = new File(Environment.getExternalStorageDirectory(), VideoConstants.folderName);
        folder.mkdirs();

        if (!folder.exists()) {
            folder.mkdirs();
        }



        // Views are looked up on each call; the progress layout stays visible until taskEnd hides
        // it, on success or failure.
        downloadProgressLayout =  findViewById(R.id.rlout_download_progress);
        downloadStatusText =  findViewById(R.id.txt_download_status);
        downloadProgressLayout.setVisibility(View.VISIBLE);

        downloadProgressBar =  findViewById(R.id.download_progressbar);


        String folderPath = String.valueOf(Environment.getExternalStorageDirectory());
        String folderName = VideoConstants.folderName;

        // okdownload writes videoUrl into this folder under the name id plus VID.mp4, the same
        // file the share buttons point to.
        DownloadTask.Builder builder = new DownloadTask.Builder(videoUrl, new File(folderPath + "/" + folderName));
        builder.setFilename(videoId + "VID.mp4");
        // Progress callbacks arrive at most about every 16 ms, roughly once per display frame.
        builder.setMinIntervalMillisCallbackProcess(16);


        // With false, an earlier completed file is downloaded again instead of being reported
        // finished at once.
        final DownloadTask task = builder.setPassIfAlreadyCompleted(false).build();

        task.enqueue(new DownloadListener4WithSpeed() {



            // Set in infoReady, which okdownload calls before any progress callback, so progress
            // can show the total size.
            private long totalBytes;
            private String totalSizeText;

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }

            // Records a finished video as downloaded, the flag the share buttons check. It also
            // reports the download to the server and hides the progress layout.
            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator info) {
                // A failed or cancelled download only hides the layout and says so
                if (cause != EndCause.COMPLETED) {
                    downloadProgressLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The record is written only on COMPLETED; from then on the share buttons use the
                // saved file instead of downloading.
                videoStore.insertDownloadedVideo(String.valueOf(videoId), videoUrl, imageUrl, videoTitle);

                // Reports the download to the server; both callbacks are empty, so the result is
                // ignored.
                ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
                Call<Object> call = service.downloadVideoCount(ApiConstants.secretKey, videoId);
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
                downloadProgressLayout.setVisibility(View.GONE);
            }

            @Override
            public void progress(DownloadTask task, long totalOffset, SpeedCalculator info) {
                // With si true, sizes are formatted in units of 1000; for example 1500000 bytes
                // becomes 1.5 MB, shown as done/total.
                String totalOffsetText = Util.humanReadableBytes(totalOffset, true);
                downloadStatusText.setText(totalOffsetText + "/" + totalSizeText);
                ProgressUtil.updateProgress(downloadProgressBar, totalOffset, totalBytes);
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode,
                                   Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentOffset, SpeedCalculator info) {
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                                  Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // When resuming from a breakpoint, getTotalOffset already counts bytes from an
                // earlier run, so the bar can start partway.
                totalBytes = info.getTotalLength();
                totalSizeText = Util.humanReadableBytes(totalBytes, true);
                ProgressUtil.updateProgress(downloadProgressBar, info.getTotalOffset(), totalBytes);

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, or a denial does nothing, and the
        // user must tap a button again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // requestCode is always 1 from the request, so this resumes with downloadVideo(1)
            // whichever button asked.
            downloadVideo(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling here stops a reward from being paid after the user leaves the screen.
        if (coinTimer != null) {
            coinTimer.cancel();
        }

        super.onBackPressed();
        videoView.pause();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the screen is hidden; onResume does not start it again.
        videoView.pause();

        // A pending reward stops while the screen is away and counts from 0 again on return
        if (coinTimer != null) {
            coinTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown cut short by onPause starts over; a paid one is null.
        if (coinTimer != null) {
            startCoinTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.pause();
    }




    /**
     * Returns true when the package manager knows the name and false when getPackageInfo throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String pkg) {
        try {
            getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    private void initExpandableData() {

        expandableHeaders = new ArrayList<>();
        expandableData = new HashMap<>();
        // The title is both the single header and the map key, so the adapter finds the view count
        // under it.
        expandableHeaders.add(videoTitle);


        List<String> data = new ArrayList<>();
        data.add(viewCount);

        expandableData.put(expandableHeaders.get(0), data);

    }

}
