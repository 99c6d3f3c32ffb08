/*
 * One static helper that turns a byte count into a ProgressBar position.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.util;

import android.widget.ProgressBar;

/**
 * Shows a download's progress on a ProgressBar.
 */
public class ProgressUtil {

    /**
     * Sets the bar to the share of total that done covers, scaled to the bar's maximum. Nothing
     * changes while the total is still unknown (0).
     */
    public static void updateProgress(ProgressBar progressBar, long done, long total) {
        if (total <= 0) {
            return;
        }
        // Multiplied in long before the cast: done 512 of total 2048 on a bar with max 100 gives
        // 512*100/2048 = 25.
        progressBar.setProgress((int) (done * progressBar.getMax() / total));
    }
}
