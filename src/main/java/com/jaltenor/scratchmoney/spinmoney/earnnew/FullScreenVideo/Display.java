/*
 * Plays a video full screen and turns watching it into a coin reward; the video's URL, title and
 * thumbnail arrive as intent extras. When the player reports that playback has started,
 * startCountdown runs a 15-second timer that fills a progress bar. When the timer finishes, it
 * credits 10 coins, raises a stored video count and shows an interstitial ad. Save hands the video
 * to the system DownloadManager, a background thread polls that download to update a progress HUD,
 * and DownloadReceiver reports the result. The share buttons send a text with a store link, plus
 * the saved file once it exists.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdsmdg.tastytoast.TastyToast;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.victor.loading.rotate.RotateLoading;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.First;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.NetworkChecker;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Display extends AppCompatActivity implements View.OnClickListener {


    ImageView Home, Save;
    Button share;

    Button whatsappShare;
    UniversalMediaController mediaController;
    RelativeLayout relativeLayout;
    private UniversalVideoView videoView;
    String videoUrl, title;
    private KProgressHUD progressHud;
    private RotateLoading rotateLoading;
    CountDownTimer timer;
    private CircleProgressBar progressBar;
    private FloatingActionButton imageButton;
    PreferenceHelper prefs;
    /**
     * Link appended after the heading line in the text of both share intents.
     */
    String shareUrl = "https://play.google.com/store/apps/details?id=com.divine.fullscreenvideo";
    Uri videoUri;
    private Uri fileUri;
    /**
     * Taken once, when the activity object is built, so the share path and the download file name
     * built from it agree for the whole life of this screen. A later instance built in a different
     * second gets another stamp, so it does not look for files saved by earlier ones.
     */
    @SuppressLint("SimpleDateFormat")
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    Button create;
    Typeface font;
    File file;
    DownloadManager dm;
    BroadcastReceiver onComplete = new DownloadReceiver();
    /**
     * False until downloadVideo has enqueued a download; after that, the share and WhatsApp
     * buttons enqueue the download again instead of sharing.
     */
    boolean downloadStarted = false;
    /**
     * Id of the most recent download enqueued from this screen, or -1 before any; DownloadReceiver
     * ignores broadcasts for any other id.
     */
    long downloadId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the layout is inflated, so the content is laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        prefs = new PreferenceHelper(this);
        // Reuses the app-wide AdManager held in First and points it at this activity. If there is
        // none, it creates one and starts loading an interstitial, so an ad can be ready when the
        // countdown ends.
        if (First.adManager != null) {
            First.adManager.setContext(this);
        } else {
            First.adManager = new AdManager(this);
            First.adManager.loadInterstitial();
        }
        // The launching intent must carry extras; otherwise getExtras returns null and the
        // following calls throw. "Image" is a thumbnail shown while the video loads, "Video" is
        // the address used for playback and download, and "Title" is the label.
        Bundle extras = getIntent().getExtras();
        final ImageView iv_preview = findViewById(R.id.Frame);

        ImageLoader.getInstance().displayImage(extras.getString("Image"), iv_preview);
        iv_preview.setVisibility(View.VISIBLE);
        relativeLayout = findViewById(R.id.relative);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        rotateLoading = (RotateLoading) findViewById(R.id.progressBar1);
        // The spinner and the preview image stay until the player's onStart or onBufferingStart
        // callback hides them.
        rotateLoading.start();
        progressHud = KProgressHUD.create(this);
        progressHud.setMaxProgress(100);
        progressHud.setCornerRadius(14.0F);
        // With auto-dismiss off, the HUD stays up even when its progress reaches the maximum; only
        // DownloadReceiver dismisses it.
        progressHud.setAutoDismiss(false);
        progressHud.setAnimationSpeed(2);
        progressHud.setCancellable(true);
        progressHud.setDimAmount(0.5f);

        videoUrl = extras.getString("Video");
        title = extras.getString("Title");
        // videoUrl feeds the player, while this parsed Uri is what downloadVideo requests.
        videoUri = Uri.parse(videoUrl);

        Home = findViewById(R.id.Home);
        Home.setOnClickListener(this);
        Save = findViewById(R.id.Save);
        progressBar = findViewById(R.id.mPointProgreesbar);
        imageButton = findViewById(R.id.mFloatingActionButtonCoin);
        share = findViewById(R.id.share);
        whatsappShare = findViewById(R.id.btn_whatsapp_share);

        create = findViewById(R.id.creaction);
        create.setOnClickListener(this);

        videoView = findViewById(R.id.Display);
        videoView.setMediaController(mediaController);
        mediaController.setTitle(title);
        mediaController.show();
        videoView.getBufferPercentage();
        videoView.isHardwareAccelerated();

        videoView.setAutoRotation(true);

        // Without a network, the path is never set and no callback is attached. The video does not
        // play, the preview and spinner remain, and no countdown (and so no reward) starts. The
        // Save and share buttons are still wired below.
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {
            videoView.setVideoPath(videoUrl);
            videoView.start();
            videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
                @Override
                public void onScaleChange(boolean b) {
                }

                @Override
                public void onPause(MediaPlayer mediaPlayer) {
                }

                @Override
                public void onStart(MediaPlayer mediaPlayer) {
                    // Each report that playback has started begins the 15-second countdown from
                    // zero, because startCountdown cancels any running timer first.
                    startCountdown();
                    mediaPlayer.start();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    rotateLoading.setVisibility(View.GONE);
                    iv_preview.setVisibility(View.GONE);

                }

                @Override
                public void onBufferingStart(MediaPlayer mediaPlayer) {
                    // Buffering start also calls start on the player and clears the loading
                    // visuals, so the spinner does not reappear during later buffering.
                    mediaPlayer.start();
                    iv_preview.setVisibility(View.GONE);
                    rotateLoading.setVisibility(View.GONE);
                }

                @Override
                public void onBufferingEnd(MediaPlayer mediaPlayer) {
                    rotateLoading.setVisibility(View.GONE);
                }
            });
        }

        Save.setOnClickListener(this);
        share.setOnClickListener(this);
        whatsappShare.setOnClickListener(this);

        font = Typeface.createFromAsset(getAssets(), "Cabin.ttf");
        Typeface.createFromAsset(getAssets(), "Cabin.ttf");

        // This listens for the system-wide completion broadcast, so it fires for any download that
        // finishes while the receiver is registered; DownloadReceiver acts only on this screen's.
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Counts onTick calls of the current countdown. startCountdown resets it.
     */
    int tickCount = 0;

    /**
     * Cancels any earlier timer, zeroes tickCount and the bar, then runs a 15,000 ms
     * CountDownTimer that ticks every 1,000 ms. The ticks fill the bar in fifteenths, and onFinish
     * sets it to 100 and pays the reward. Coins are earned only if the timer runs its full span
     * without being cancelled.
     */
    private void startCountdown() {
        if (timer != null)
            timer.cancel();
        tickCount = 0;
        progressBar.setProgress(0);
        timer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.v("Log_tag", "Tick of Progress" + tickCount + millisUntilFinished);
                tickCount++;
                // Integer division rounds down: tick 1 gives 6, tick 7 gives 46 and tick 14 gives
                // 93; onFinish then jumps the bar to 100.
                progressBar.setProgress(tickCount * 100 / 15);
            }

            // Credits 10 coins in two places: in the default preferences under "reward_coins", and
            // through CommonPrefs. It then adds one to the stored video count. That count is kept
            // as a string and parsed with Integer.parseInt, so it must hold a whole number or a
            // NumberFormatException is thrown here.
            public void onFinish() {
                tickCount++;
                progressBar.setProgress(100);
                Log.e("Display", "CoinAdded: ");
                imageButton.setImageResource(R.drawable.iconcoin_true);
                Toast.makeText(Display.this, "You get 10 coins.", Toast.LENGTH_SHORT).show();
                prefs.putInt("reward_coins", (prefs.getInt("reward_coins", 0)) + 10);
                CommonPrefs.addCoins(10);
                CommonPrefs.putString("videoCount", String.valueOf(Integer.parseInt(CommonPrefs.getVideoCount()) + 1));
                // An existing AdManager shows its interstitial now. If none exists, one is created
                // and starts loading, and no ad is shown for this reward.
                if (First.adManager != null) {
                    First.adManager.showInterstitial(Display.this);
                } else {
                    First.adManager = new AdManager(Display.this);
                    First.adManager.loadInterstitial();
                }
            }
        }.start();
    }


    @Override
    protected void onStart() {
        // Resumes playback each time the activity becomes visible again.
        videoView.start();
        super.onStart();

    }

    @Override
    protected void onPause() {
        // Cancelling the timer drops the partial countdown, and onResume does not restart it. A
        // fresh 15 seconds begin only when startCountdown runs again.
        videoView.pause();
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without this call the receiver registration
        // would outlive the activity.
        unregisterReceiver(onComplete);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Save downloads the video if write-storage permission is already
        // granted; otherwise it asks for the permission with request code 102, and a tap after the
        // grant starts the download.
        switch (view.getId()) {

            case R.id.Home:
                onHomeClicked();
                break;
            case R.id.Save:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    downloadVideo(videoUri);
                } else {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "Storage write permission is needed to save the Video.", 102);
                }
                break;
            case R.id.share:
                // Before any download from this screen, shares the heading text and store link,
                // and attaches the saved video when the file already exists. Once downloadStarted
                // is set, the button instead enqueues the download again, or asks for storage
                // permission.
                if (!downloadStarted) {
                    // Uses the same directory and name as downloadVideo's destination; for
                    // example, title "Sunset" gives Movies/Fullscreen Video/Sunset<timeStamp>.mp4.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/Fullscreen Video/" + title + timeStamp + ".mp4";
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, "Fullscreen Video\n" + shareUrl);
                    // The saved video goes along once it exists; until then only the text is shared.
                    if (new File(path).exists()) {
                        // The authority string must match a FileProvider declared for this app
                        // whose paths cover this folder; otherwise getUriForFile throws
                        // IllegalArgumentException.
                        fileUri = FileProvider.getUriForFile(this, "com.divine.fullscreenvideo.fileprovider", new File(path));
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    }
                    startActivity(Intent.createChooser(intent, "Share Sound File"));
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    downloadVideo(videoUri);
                }
                else {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "Storage write permission is needed to save the Video.", 102);
                }
                break;
            case R.id.btn_whatsapp_share:
                if (!downloadStarted) {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/Fullscreen Video/" + title + timeStamp + ".mp4";
                    // Follows the same path rule as the share button; the stream is attached only
                    // when the saved file exists.
                    Uri uri = new File(path).exists() ? FileProvider.getUriForFile(this, "com.divine.fullscreenvideo.fileprovider", new File(path)) : null;
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Fullscreen Video\n" + shareUrl);
                    if (uri != null) {
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    // Limiting the intent to WhatsApp's package skips the chooser; startActivity
                    // throws ActivityNotFoundException when that app is not installed.
                    whatsappIntent.setPackage("com.whatsapp");

                    startActivity(whatsappIntent);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    downloadVideo(videoUri);
                }
                else {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "Storage write permission is needed to save the Video.", 102);
                }
                break;
        }
    }

    /**
     * Asks the system for one permission under the given request code; the answer goes to
     * onRequestPermissionsResult, not to onActivityResult.
     */
    protected void requestPermission(String permission, String rationale, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Enqueues the video into "Fullscreen Video" in the public Movies folder as title + timeStamp + ".mp4".
     * Returns the DownloadManager id. timeStamp is fixed when the activity is created, so every
     * download from one Display instance uses the same file name.
     */
    @SuppressLint("WrongConstant")
    private long downloadVideo(Uri videoUri) {
        // The HUD bar stays at 90, while the label, updated by the polling thread, shows the real
        // percentage.
        progressHud.show();
        progressHud.setProgress(90);
        File f = new File(String.valueOf(Environment.getExternalStorageDirectory()));
        f = new File(f + "/Fullscreen Video");
        // Creates a "Fullscreen Video" folder at the storage root when it does not yet exist.
        if (!f.exists()) {
            f.mkdirs();
        }
        final File file = new File(f, timeStamp + ".mp4");
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(videoUri);

        // Allows mobile data and Wi-Fi but not roaming, shows a notification during and after the
        // download, and saves to Movies/Fullscreen Video/<title><timeStamp>.mp4. The media scanner
        // may then index the file.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false)
                .setTitle(title)
                .setDescription(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "Fullscreen Video/" + title + timeStamp + ".mp4")
                .allowScanningByMediaScanner();

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.allowScanningByMediaScanner();

        // enqueue this request
        final long downloadId = dm.enqueue(request);
        // Polls the download and shows its progress until it has succeeded or failed
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This loop ends when the status reads STATUS_SUCCESSFUL or STATUS_FAILED, or when
                // the download is gone. Each pass opens and closes its own cursor.
                boolean downloading = true;
                while (downloading) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    Cursor cursor = dm.query(query);
                    // No row means the download no longer exists, for example because it was
                    // removed from the system list, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                    }
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // Multiplying by 100L does the arithmetic in long, so large byte counts do not
                    // overflow int. Example: 3,000,000 of 12,000,000 bytes gives 25. While the total
                    // is still unknown (0 or -1), the progress reads 0.
                    final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;

                    // The HUD belongs to the UI thread, so the label change is posted there from
                    // this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHud.setLabel("DOWNLOADING: " + dl_progress + "%");
                        }
                    });
                    cursor.close();
                    try {
                        // Polls twice a second; an interrupt ends the thread quietly.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }

            }
        }).start();
        // Set as soon as the download is queued, before it finishes; from here on the share
        // buttons download again instead of sharing.
        downloadStarted = true;
        // Playback pauses during the download, but the countdown timer is not cancelled and keeps
        // running.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        this.file = file;
        // Storing the id lets DownloadReceiver pick out this download. A second download
        // overwrites it, so only the latest one's completion is reported.
        this.downloadId = downloadId;
        return downloadId;
    }

    /**
     * Public with a View parameter, so a layout can bind it as a click handler. Cancelling the
     * timer first stops onFinish from paying coins after the user has left.
     */
    public void Back(View v) {
        if (timer != null)
            timer.cancel();
        onBackPressed();


    }

    private void onHomeClicked() {


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1025:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    /**
     * Runs for each download-complete broadcast received. For this screen's latest download it
     * hides the progress HUD and shows a success or failure toast; other downloads are ignored.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a broadcast that carries no id.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (referenceId != downloadId) {
                return;
            }
            // A failed download ends with the same broadcast, so its status decides the message
            Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(referenceId));
            // False both when the download row is gone and when its status is anything other than
            // successful.
            boolean saved = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            if (!saved) {
                progressHud.dismiss();
                Toast.makeText(Display.this, title + " Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            progressHud.dismiss();
            TastyToast.makeText(Display.this, title + " Download Complete", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
        }
    }
}
