/*
 * Every subclass shares one static reference. onResume points it at the screen coming to the
 * front, and onPause clears it only if it still points at the pausing screen, so a screen already
 * resumed in its place keeps the reference.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the video screens. It remembers the one in front, so a download that completes later
 * can run its share option there.
 */
public class BaseVideoActivity extends AppCompatActivity {

    private static BaseVideoActivity resumedActivity;

    /**
     * The video screen in front, or null when none is.
     */
    static BaseVideoActivity getResumedActivity() {
        return resumedActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumedActivity == this) {
            resumedActivity = null;
        }
    }
}
