/*
 * Stand-in for UniversalVideoView (com.universalvideoview), which is not served: a video view on
 * the platform MediaPlayer. start() before the video is prepared plays it once it is; the callback
 * hears about start, pause, buffering and (with auto rotation) the switch to full screen.
 */
package com.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Unlike the library's view, this stub has no seekTo, getDuration, getCurrentPosition,
 * setVideoURI, stopPlayback or setFullscreen, so only a path can be played.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface VideoViewCallback {
        /** With auto rotation: true when the video goes full screen (landscape), false back. */
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private static final String TAG = "UniversalVideoView";

    private MediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private boolean autoRotation;
    private VideoViewCallback callback;
    private UniversalMediaController mediaController;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /** When on, turning the device to landscape shows the video full screen. */
    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public void setVideoPath(String path) {
        this.path = path;
        open();
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
            if (callback != null) {
                callback.onStart(player);
            }
            if (mediaController != null) {
                mediaController.updatePlayButton();
            }
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            if (callback != null) {
                callback.onPause(player);
            }
            if (mediaController != null) {
                mediaController.updatePlayButton();
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Opens the video again when its player has been released (the view left the screen). */
    public void resume() {
        if (player == null && path != null) {
            open();
        }
    }

    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    private void open() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) {
                start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        player.setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferingStart(mp);
            } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferingEnd(mp);
            }
            return false;
        });
        // Here an error is only logged and nothing is shown in the controller, whereas the
        // library's view reports errors in its controller and to an error listener.
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "cannot play " + path + " (" + what + ", " + extra + ")");
            prepared = false;
            return true;
        });
        try {
            player.setDataSource(path);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + path, e);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferPercentage = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    /** With auto rotation, landscape hides the status bar and reports full screen. */
    private void applyOrientation(Configuration config) {
        // This stub only follows orientation changes that reach the view, through attachment or
        // onConfigurationChanged. The library itself watches the device's turning and changes the
        // activity's orientation.
        if (!autoRotation) {
            return;
        }
        boolean fullscreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (getContext() instanceof Activity) {
            if (fullscreen) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    /** Keeps the video's aspect ratio inside the space the layout gives. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
