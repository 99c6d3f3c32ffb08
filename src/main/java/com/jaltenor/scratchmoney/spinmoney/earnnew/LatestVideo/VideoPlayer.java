/*
 * Plays one video fullscreen, pays the viewer coins after a fixed countdown, and lets them
 * download the clip and share it to a chosen target. onCreate reads the VideoModel from saved
 * state or the launching intent and wires the views. It then calls loadContent to fill the
 * thumbnail, download and share controls, and loadVideo to start playback, which in turn starts
 * the coin countdown. Every share and download button leads into startShare with an integer
 * option, which asks for storage permission and then either shares a local copy or starts a
 * download through DownloadTracker, whose progress bindDownloadProgress draws. Picking a related
 * video swaps currentVideo and reruns loadContent, while the lifecycle callbacks pause playback
 * and the countdown and restart the countdown on resume.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Picasso;
import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.First;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CircleProgressBar;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.DownloadHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.PreferenceHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoFileUtils;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayer extends BaseVideoActivity {


    private VideoView videoView;
    private RecyclerView relatedRecycler;
    private ImageView thumbnailView;
    private ImageView playIcon;
    private ImageView backButton;
    private ImageView whatsAppShareImage;
    private ImageView cancelDownloadButton;
    private View shareActionView;
    private View progressLayout;
    private FloatingActionButton downloadFab;
    private FloatingActionButton coinFab;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton hikeFab, facebookFab, instagramFab, whatsAppFab;
    private CircleProgressBar lineProgress;
    private CircleProgressBar pointProgress;
    private ProgressBar relatedProgressBar;
    private LinearLayout shareLayout;
    private View scrollContainer;

    /**
     * 1 after the last orientation reading fell in the portrait range, 0 otherwise; it starts at
     * 0, so the first portrait reading flips it and resets the requested orientation.
     */
    private int orientationState;
    /**
     * Seconds counted by the coin countdown; startCoinTimer resets it to 0 and scales it to a
     * 0–100 progress value.
     */
    int progressTicks = 0;

    /**
     * One debounce flag for every share and download button: the first tap sets it and
     * unlockClicksAfter clears it later, so taps on any of these buttons in between are dropped.
     */
    private boolean clickLocked = false;

    private VideoModel currentVideo;

    private ArrayList<VideoModel> relatedVideos = new ArrayList<>();
    private RelatedVideoAdapter relatedAdapter;

    private FavoriteDbHelper favoriteDb;
    private DownloadHelper downloadHelper;
    PreferenceHelper prefs;
    /**
     * Non-null while a countdown runs or after onPause or onBackPressed cut one short; onFinish
     * sets it to null, and that is how onResume tells a paid reward from one that must start over.
     */
    CountDownTimer coinTimer;
    private OrientationEventListener mOrientationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the first
        // layout pass already uses the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avd);

        // Shows an interstitial if the shared AdManager already exists; otherwise it creates one
        // and only loads an ad, so the first screen to reach this shows none. The same pattern
        // runs before each share and after each reward.
        if (First.adManager != null) {
            First.adManager.showInterstitial(this);
        } else {
            First.adManager = new AdManager(this);
            First.adManager.loadInterstitial();
        }

        prefs = new PreferenceHelper(this);
        pointProgress = findViewById(R.id.mPointProgreesbar);

        downloadFab = findViewById(R.id.imgDownloadVideoDetails1);
        coinFab = findViewById(R.id.mFloatingActionButtonCoin);
        hikeFab = findViewById(R.id.fab1);
        facebookFab = findViewById(R.id.fab2);
        instagramFab = findViewById(R.id.fab3);
        whatsAppFab = findViewById(R.id.fab4);
        fabMenu = findViewById(R.id.fab_menu);
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }
        });

        // Each button gets its own listener instance, but all of them read and set the one
        // clickLocked field.
        hikeFab.setOnClickListener(this.createShareClickListener());
        facebookFab.setOnClickListener(this.createShareClickListener());
        instagramFab.setOnClickListener(this.createShareClickListener());
        whatsAppFab.setOnClickListener(this.createShareClickListener());

        // Tapping the menu itself only closes it when it is open; opening is left to the menu's
        // own toggle.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }
            }
        });

        // Saved state wins over the intent, so after recreation the screen shows the video picked
        // last from the related list, not the one first launched.
        if (savedInstanceState != null) {
            currentVideo = (VideoModel) savedInstanceState.getSerializable("video_id");
        } else {
            currentVideo = (VideoModel) getIntent().getSerializableExtra("video_id");
        }
        Log.d("myVid", "" + currentVideo.toString());
        downloadHelper = new DownloadHelper(VideoPlayer.this);
        backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        favoriteDb = new FavoriteDbHelper(this);

        scrollContainer = findViewById(R.id.layoutScrollContainer);
        shareLayout = findViewById(R.id.layoutShare);

        relatedRecycler = findViewById(R.id.recyclerViewRelated);
        thumbnailView = findViewById(R.id.imageViewThumbDetails);
        videoView = findViewById(R.id.video_view);
        playIcon = findViewById(R.id.imgPlayIco);
        relatedProgressBar = findViewById(R.id.progressBarRelated);
        whatsAppShareImage = findViewById(R.id.imgShareWhatsapp);
        progressLayout = findViewById(R.id.layoutProgress);
        lineProgress = findViewById(R.id.line_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lineProgress.setProgressTextColor(getColor(R.color.colorAccent));
        }
        cancelDownloadButton = findViewById(R.id.imgCancelDownload);
        shareActionView = findViewById(R.id.imgShareAction);

        // The adapter wraps the same relatedVideos list that the related-click handler clears, so
        // both work on one list.
        relatedAdapter = new RelatedVideoAdapter(this, relatedVideos);
        relatedRecycler.setAdapter(relatedAdapter);

        relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // loadContent needs the adapter and all the views found above; loadVideo runs last and
        // hides the thumbnail that loadContent has just shown.
        loadContent();
        // Posted so the container's position on screen is known when the metrics are logged.
        scrollContainer.post(new MetricsLogRunnable());
        videoView.setOnErrorListener(new VideoErrorListener());
        videoView.setOnCompletionListener(new VideoCompletionListener());
        // Hands the orientation back to the user setting whenever the device crosses the portrait range
        mOrientationListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                boolean isPortrait = isPortraitAngle(rotation);
                if (!isPortrait && orientationState == 1) {
                    orientationState = 0;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (isPortrait && orientationState == 0) {
                    orientationState = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        };

        // On devices that cannot detect orientation the listener is never enabled, and
        // orientationState keeps its starting value.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        findViewById(R.id.imageViewThumbDetails).setOnClickListener(new ThumbnailClickListener());
        loadVideo();
    }

    /**
     * Builds a fresh listener on each call. The listener tells the four menu buttons apart by
     * identity and maps them to share options 4, 3, 2 and 1. It sends each tap through the
     * clickLocked debounce with a 2-second unlock, then closes the menu.
     */
    private View.OnClickListener createShareClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v == hikeFab) {
                        if (!clickLocked) {
                            clickLocked = true;
                            startShare(4);
                            unlockClicksAfter(2000);
                        }
                    } else if (v == facebookFab) {
                        if (!clickLocked) {
                            clickLocked = true;
                            startShare(3);
                            unlockClicksAfter(2000);
                        }
                    } else if (v == instagramFab) {
                        if (!clickLocked) {
                            clickLocked = true;
                            startShare(2);
                            unlockClicksAfter(2000);
                        }

                    } else if (v == whatsAppFab) {
                        if (!clickLocked) {
                            clickLocked = true;
                            startShare(1);
                            unlockClicksAfter(2000);
                        }

                    } else {
                        if (!clickLocked) {
                            clickLocked = true;
                            startShare(1);
                            unlockClicksAfter(2000);
                        }

                    }
                    fabMenu.close(true);
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Autoplay path: stops any current playback, swaps the thumbnail for the player, and plays the
     * local download if there is one, otherwise the remote path. The local file name is the part
     * of the path after the last '/', e.g. a path ending in /clips/abc.mp4 looks up abc.mp4. A
     * path with no '/' gives lastIndexOf -1, so the whole path is used.
     */
    private void loadVideo() {

        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Resetting before setMedia drops whatever the player held for the previous video.
        videoView.reset();
        thumbnailView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        final File file = VideoFileUtils.getVideoFile(currentVideo.getVideoPath().substring(currentVideo.getVideoPath().lastIndexOf('/') + 1));
        final Uri mUri;
        // A zero-length file counts as missing, so a download that created the file but wrote
        // nothing falls back to streaming.
        if (file != null && file.exists() && file.length() > 0) {
            mUri = Uri.fromFile(file);
        } else {
            mUri = Uri.parse(currentVideo.getVideoPath());
        }
        System.out.println("myVideoPathDecoded.................................." + mUri);
        videoView.setMedia(mUri);
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setOnPreparedListener(
                new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // Only this auto-start path starts the coin timer (onResume starts it
                        // again after a pause). Playback started from the thumbnail earns nothing.
                        videoView.start();
                        startCoinTimer();
                    }
                });

    }

    /**
     * Starts from zero on every call: 15 seconds with a tick about every second. Progress is
     * progressTicks * 100 / 15 in integer math, e.g. tick 3 gives 20 and tick 7 gives 700 / 15 =
     * 46. onFinish forces 100 whatever count the ticks reached.
     */
    private void startCoinTimer() {
        progressTicks = 0;
        pointProgress.setProgress(0);

        coinTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + progressTicks + millisUntilFinished);
                progressTicks++;
                pointProgress.setProgress(progressTicks * 100 / 15);

            }

            // Clearing coinTimer first marks the reward as paid, so a later onResume does not
            // start another countdown for this video.
            public void onFinish() {
                coinTimer = null;
                progressTicks++;
                pointProgress.setProgress(100);
                Log.e("VideoPlayer", "CoinAdded: ");
                coinFab.setImageResource(R.drawable.iconcoin_true);
                Toast.makeText(VideoPlayer.this, "You get 10 coins.", Toast.LENGTH_SHORT).show();
                // The reward goes to two stores: the local PreferenceHelper total under
                // reward_coins and the CommonPrefs balance. Then the watched-video counter, kept
                // as a string, is parsed, incremented and written back.
                prefs.putInt("reward_coins", prefs.getInt("reward_coins", 0) + 10);
                CommonPrefs.addCoins(10);
                CommonPrefs.putString("videoCount", String.valueOf(Integer.parseInt(CommonPrefs.getVideoCount()) + 1));
                if (First.adManager != null) {
                    First.adManager.showInterstitial(VideoPlayer.this);
                } else {
                    First.adManager = new AdManager(VideoPlayer.this);
                    First.adManager.loadInterstitial();
                }

            }
        }.start();
    }

    /**
     * Resets the screen to the idle state for currentVideo: player hidden, thumbnail and play icon
     * shown, download progress cleared. onCreate calls it, and so does every pick from the related
     * list, so each step here has to be safe to repeat.
     */
    private void loadContent() {
        videoView.setVisibility(View.INVISIBLE);
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        lineProgress.setProgress(0);
        relatedAdapter.refresh();

        loadThumbnail();
        updateDownloadState();
        bindShareActions();

        // Posted so the row is trimmed after this layout pass; a later run after a related click
        // starts from whatever children the first run left.
        shareLayout.post(new FitShareLayoutRunnable());
        // A download for this video that is still running, for example one started before
        // switching to another video and back, brings the progress view back.
        if (DownloadTracker.isDownloading(currentVideo.getVideoId()))
            progressLayout.setVisibility(View.VISIBLE);
        relatedAdapter.setListener(new RelatedVideoClickListener());

    }

    /**
     * Picasso loads the thumbnail image asynchronously into thumbnailView, so the old image can
     * stay on screen until the new one arrives.
     */
    private void loadThumbnail() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Picasso.get()
                .load(currentVideo.getThumbImage())
                .into(thumbnailView);
    }

    /**
     * Shows the download button while no local file exists and the share menu once one does;
     * unlike playback, a zero-length file already counts as downloaded here. It also rebinds the
     * WhatsApp share image, the cancel button and the tracker listeners. The onComplete callback
     * calls it again, which flips the buttons when a download ends.
     */
    private void updateDownloadState() {
        File file = VideoFileUtils.getVideoFile(currentVideo.getVideoPath().substring(currentVideo.getVideoPath().lastIndexOf('/') + 1));
        if (file == null || !file.exists()) {
            downloadFab.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.GONE);
        } else {
            downloadFab.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);

        }
        downloadFab.setOnClickListener(new DownloadClickListener());
        whatsAppShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickLocked) {
                    clickLocked = true;
                    startShare(1);
                    unlockClicksAfter(2000);
                }
            }
        });
        cancelDownloadButton.setBackgroundResource(VideoFileUtils.getCancelIcon(this));

        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while a download is running: it stops the download, clears the
                // progress, deletes the partial file and reruns updateDownloadState so the
                // download button comes back.
                if (DownloadTracker.isDownloading(currentVideo.getVideoId())) {
                    DownloadTracker.cancelDownload(currentVideo.getVideoId());

                    progressLayout.setVisibility(View.GONE);
                    lineProgress.setProgress(0);
                    File file = VideoFileUtils.getVideoFile(currentVideo.getVideoPath().substring(currentVideo.getVideoPath().lastIndexOf('/') + 1));
                    System.out.println("VideoDetail..................CAF..." + file);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    updateDownloadState();
                }
            }
        });

        // The listener is set on DownloadTracker itself and replaced each time this runs; its
        // started callback hooks progress for whatever currentVideo is at that moment.
        DownloadTracker.setDownloadListener(new DownloadTracker.DownloadListener() {
            @Override
            public void onDownloadStarted(VideoModel video) {
                bindDownloadProgress();
            }
        });

        // Also called directly, so a download that was already running when the screen opened
        // still gets its progress listener.
        bindDownloadProgress();
    }

    /**
     * Shared entry for all share and download buttons. shareOption goes unchanged to
     * VideoFileUtils and DownloadTracker and also serves as the permission request code. The order
     * is: ad first, then permission, then VideoFileUtils.canShare, then a guard against a second
     * download of the same id. A local file is shared at once; otherwise a download starts with
     * the same option.
     */
    private void startShare(int shareOption) {
        if (First.adManager != null) {
            First.adManager.showInterstitial(VideoPlayer.this);
        } else {
            First.adManager = new AdManager(VideoPlayer.this);
            First.adManager.loadInterstitial();
        }
        // False means a dialog or a permission request is pending; when permission is granted,
        // onRequestPermissionsResult calls back in here with the same option.
        if (!checkStoragePermission(this, shareOption))
            return;
        if (!VideoFileUtils.canShare(this, shareOption))
            return;

        // Returns silently while this video is already downloading, so repeated taps cannot start
        // a second download.
        if (DownloadTracker.isDownloading(currentVideo.getVideoId())) return;

        final String fileName = currentVideo.getVideoPath().substring(currentVideo.getVideoPath().lastIndexOf('/') + 1);
        File file = VideoFileUtils.getVideoFile(fileName);
        if (file != null && file.exists()) {
            VideoFileUtils.shareVideo(this, shareOption, fileName);
        } else {
            // Starting a download also shows the progress row at 0 right away, before any progress
            // callback arrives.
            VideoFileUtils.registerDownload(currentVideo.getVideoId(), downloadHelper.getDownloadFolder());
            VideoFileUtils.notifyDownloadStart(this);
            DownloadTracker.startDownload(currentVideo, shareOption, favoriteDb);
            progressLayout.setVisibility(View.VISIBLE);
            lineProgress.setProgress(0);
        }
    }

    /**
     * Returns true at once below Android M or when the write-storage permission is held. Otherwise
     * it returns false after one of three paths. It may show a rationale dialog whose Grant
     * requests the permission. It may show a dialog that opens this app's settings, when the
     * permission was asked for before and no rationale is due. Or it requests the permission
     * directly on the first ask. The flag saved at the end is what makes the settings path
     * reachable next time.
     */
    private boolean checkStoragePermission(final Activity context, final int shareCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Need Storage Permission");
                    alertDialogBuilder.setMessage("This app needs storage permission.");
                    alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // shareCode is the request code, so the result can pick up the same
                            // share again.
                            ActivityCompat.requestPermissions(context,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    shareCode);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();
                } else if (downloadHelper.wasPermissionRequested(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Need Storage Permission");
                    alertDialogBuilder.setMessage("This app needs storage permission.");
                    alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The settings screen sends no permission result back here, so this
                            // path does not resume the share; the user has to tap again.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();
                } else {
                    ActivityCompat.requestPermissions(context,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            shareCode);
                }
                downloadHelper.setPermissionRequested(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The request code is the share option from startShare, so a grant replays the share that
     * asked for it. The permission is read again instead of trusting grantResults, so any grant
     * counts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            startShare(requestCode);
        }
    }

    /**
     * Does nothing unless DownloadTracker holds a download for this video id. If it does, it sets
     * that download's progress listener. The listener restyles the download button and shows the
     * value on lineProgress; on completion it hides the progress views and reruns
     * updateDownloadState to swap the button for the share menu.
     */
    private void bindDownloadProgress() {
        if (DownloadTracker.getDownloads().containsKey(currentVideo.getVideoId())) {
            progressLayout.setVisibility(View.VISIBLE);

            DownloadTracker.getDownload(currentVideo.getVideoId()).setProgressListener(new DownloadTracker.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // The two steps sit in separate try blocks, so a failure while restyling the
                    // button still lets the progress value through.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            downloadFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#f204a7")));
                            downloadFab.setColorFilter(ContextCompat.getColor(VideoPlayer.this, R.color.fbColor), PorterDuff.Mode.SRC_IN);
                        } else {
                            downloadFab.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        System.out.println("" + e.toString());
                    }
                    try {
                        lineProgress.setProgress(progress);
                        lineProgress.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        System.out.println("" + e.toString());
                    }
                }

                @Override
                public void onComplete() {
                    lineProgress.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    updateDownloadState();
                }

            });
        }
    }

    /**
     * Binds the six icons of the action row to options 6, 1, 2, 3, 5 and 4, in that order, each
     * behind the same 2-second clickLocked debounce. If one of these views is absent from the
     * layout, binding stops there and the exception is printed.
     */
    private void bindShareActions() {
        try {
            shareActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        startShare(6);
                        unlockClicksAfter(2000);
                    }
                }
            });

            findViewById(R.id.imgWhtasAppAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        startShare(1);
                        unlockClicksAfter(2000);
                    }
                }
            });

            findViewById(R.id.imgInstragramAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        startShare(2);
                        unlockClicksAfter(2000);
                    }
                }
            });

            findViewById(R.id.imgFacebookAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        startShare(3);
                        unlockClicksAfter(2000);
                    }
                }
            });

            findViewById(R.id.imgMessengerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        startShare(5);
                        unlockClicksAfter(2000);
                    }
                }
            });

            findViewById(R.id.imgHikeAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickLocked) {
                        clickLocked = true;
                        startShare(4);
                        unlockClicksAfter(2000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Angles within 45 degrees of upright count as portrait, e.g. 30 and 340 do while 90 and 270
     * do not. The listener reports ORIENTATION_UNKNOWN (-1) when the device lies flat, which also
     * counts as portrait.
     */
    private boolean isPortraitAngle(int angle) {
        return angle < 45 || angle > 315;
    }

    /**
     * The Handler is bound to the calling thread's looper, here the main thread, so clickLocked is
     * only changed on that thread.
     */
    private void unlockClicksAfter(int millis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, millis);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The coin countdown is cancelled even when back only rotates the screen from landscape to
     * portrait. The reference is not cleared, so only a later onResume restarts the countdown,
     * from zero.
     */
    @Override
    public void onBackPressed() {

        if (coinTimer != null) {
            coinTimer.cancel();
        }
        // In landscape the first back press only forces portrait and keeps the screen; a second
        // press leaves.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        } else {

            super.onBackPressed();
        }
    }

    // Drops share buttons one by one until the row fits into the screen width
    private void trimShareButtons(int count) {
        // Screen width minus 16 dp of margin is compared with the width the row needs for count
        // buttons. At density 2 each button needs 40+16 dp = 112 px, so 7 buttons need 784 px. On
        // a 720 px screen the limit is 688 px, so one child goes, and 6 buttons need 672 px, which
        // fits.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x - VideoFileUtils.dpToPx(16, getApplicationContext());
        int layoutWidth = measureShareWidth(count);
        Log.d("width", "Screen : " + screenWidth + "   Layout : " + layoutWidth);
        if (layoutWidth > screenWidth) {
            // Removes the second-to-last child, keeping the last one in the row, and recurses with
            // count minus one instead of reading the child count again.
            shareLayout.removeViewAt(shareLayout.getChildCount() - 2);
            trimShareButtons(count - 1);

        } else {
            Log.d("width", "complete");
        }
    }

    /**
     * Each button is taken as 40 dp wide plus 16 dp of spacing; the sizes the views actually
     * measure are never read.
     */
    private int measureShareWidth(int childCount) {
        return (VideoFileUtils.dpToPx(40, getApplicationContext())) * childCount
                + (VideoFileUtils.dpToPx(16, getApplicationContext())) * childCount;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key onCreate reads, so recreation keeps the video that is
        // currently shown.
        outState.putSerializable("video_id", currentVideo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns back on the listener that onPause turned off.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        // A countdown cut short by onPause starts over; a finished one is null.
        if (coinTimer != null) {
            startCoinTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        mOrientationListener.disable();
        // The countdown is cancelled but its reference kept, which is the signal onResume uses to
        // start it over.
        if (coinTimer != null) {
            coinTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources once the activity is destroyed.
        videoView.release();
    }

/**
 * The helper classes from here on are inner, non-static classes, so they use the activity's fields
 * directly. This one trims the share row using its current child count.
 */
class FitShareLayoutRunnable implements Runnable {
    @Override
    public void run() {
        trimShareButtons(shareLayout.getChildCount());
    }
}

/**
 * Download button: the toast shows on every tap, even ones the debounce drops. It uses share
 * option 0 with a shorter 500 ms unlock.
 */
class DownloadClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Toast.makeText(VideoPlayer.this, "Downloading starting....", Toast.LENGTH_SHORT).show();
        if (!clickLocked) {
            clickLocked = true;
            startShare(0);
            unlockClicksAfter(500);
        }
    }
}

/**
 * Only logs the distance from the scroll container's top to the bottom of the screen, converted to
 * dp; nothing reads the value afterwards.
 */
class MetricsLogRunnable implements Runnable {
    @Override
    public void run() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int[] loc = new int[2];
        scrollContainer.getLocationOnScreen(loc);
        Log.d("myDp", "" + VideoFileUtils.pxToDp(displaymetrics.heightPixels - loc[1], getApplicationContext()));
    }
}

/**
 * Manual play from the thumbnail: it picks the media the same way loadVideo does, but its prepared
 * listener only starts playback, never the coin countdown.
 */
class ThumbnailClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.reset();
        thumbnailView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        final File file = VideoFileUtils.getVideoFile(currentVideo.getVideoPath().substring(currentVideo.getVideoPath().lastIndexOf('/') + 1));
        final Uri mUri;
        if (file != null && file.exists() && file.length() > 0) {
            mUri = Uri.fromFile(file);
        } else {
            String myVideoPath = currentVideo.getVideoPath();
            mUri = Uri.parse(myVideoPath);
            Log.d("myVideoPathDecoded", myVideoPath);
        }
        System.out.println("myVideoPathDecoded...............................1..." + mUri);
        videoView.setMedia(mUri);

        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setOnPreparedListener(new VideoPreparedListener());


    }

    class VideoPreparedListener implements OnPreparedListener {
        @Override
        public void onPrepared() {
            videoView.start();
        }
    }
}

/**
 * On a playback error it shows a toast and calls onBackPressed, which finishes the screen in
 * portrait but only rotates it in landscape. Then it restores the thumbnail, so a screen still
 * showing is left in the idle state.
 */
class VideoErrorListener implements OnErrorListener {
    @Override
    public boolean onError(Exception e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
        onBackPressed();
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        return false;
    }
}

/**
 * When playback ends the thumbnail and play icon come back, so tapping them replays the video
 * through ThumbnailClickListener.
 */
class VideoCompletionListener implements OnCompletionListener {
    @Override
    public void onCompletion() {
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
    }
}

/**
 * Handles taps in the related list; it also implements VideoAdapter.ItemActionListener, whose
 * delete callback is empty.
 */
class RelatedVideoClickListener implements RelatedVideoAdapter.RelatedVideoListener, VideoAdapter.ItemActionListener {

    @Override
    public void onItemClicked(int position) {
        try {
            VideoModel selectedVideo = relatedVideos.get(position);
            // Taps on the video already shown, or on an entry with no id, are ignored. Otherwise
            // playback stops, currentVideo is replaced and the list cleared before loadContent,
            // which shows the new thumbnail but does not start playback. A bad position is caught
            // and printed.
            if (selectedVideo != null && selectedVideo.getVideoId() != null && !selectedVideo.getVideoId().equals(currentVideo.getVideoId())) {
                if (videoView.isPlaying())
                    videoView.pause();
                videoView.reset();

                currentVideo = selectedVideo;
                relatedVideos.clear();
                loadContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleteClicked(int position, ImageView deleteButton) {

    }
}
}
