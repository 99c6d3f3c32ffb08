/*
 * Activity that only places VideoPagerFragment in its container. It publishes itself through the
 * static instance while it exists, and the static showDownloads flag picks the page the fragment
 * opens on.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * The latest video screen: hosts VideoPagerFragment, which holds the four pages and the bottom
 * navigation.
 */
public class VideoStatus extends AppCompatActivity {

    /**
     * The screen while it exists; VideoPagerFragment's back button closes it through this.
     */
    public static VideoStatus instance;

    /**
     * When set, VideoPagerFragment opens on the downloads page instead of the first one.
     */
    public static boolean showDownloads = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status);
        // Set before the fragment runs, so VideoPagerFragment can reach this screen through
        // instance.
        instance = this;
        // A restored activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start. Adding it again after a restore would
            // stack a second pager over the restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.videoStatusContainer, new VideoPagerFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when instance still points here, so an old screen destroyed after a newer
        // one was created does not erase the newer reference.
        if (instance == this) {
            instance = null;
        }
    }
}
