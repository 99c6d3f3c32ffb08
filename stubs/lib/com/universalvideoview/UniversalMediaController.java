/*
 * Stand-in for UniversalMediaController (com.universalvideoview), which is not served: the
 * controls laid over a UniversalVideoView, the video's title and a play/pause button. show()
 * brings them up for a few seconds; a tap on the controller brings them back.
 */
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {

    private static final long SHOW_TIME_MS = 3000;

    private final TextView titleView;
    private final ImageButton playButton;
    /**
     * Hides only the title and the play button, the only controls this stub has; the library's
     * controller also has a seek bar, times and a full-screen button.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            titleView.setVisibility(GONE);
            playButton.setVisibility(GONE);
        }
    };
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                }
                show();
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updatePlayButton();
        hide.run();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        updatePlayButton();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the controls, which hide again after a few seconds. */
    public void show() {
        titleView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_TIME_MS);
    }

    void updatePlayButton() {
        boolean playing = videoView != null && videoView.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
