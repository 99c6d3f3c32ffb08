/*
 * Joins three sources of download state: the running count from DownloadTracker's map, the folder
 * path from VideoFileUtils, and per-permission flags in the private "download_helper" preferences.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo.DownloadTracker;

/**
 * Download state of the latest video screens: the download folder, the running downloads and
 * which permissions have been asked for already.
 */
public class DownloadHelper {

    private SharedPreferences prefs;

    public DownloadHelper(Context context) {
        prefs = context.getSharedPreferences("download_helper", Context.MODE_PRIVATE);
    }

    /**
     * The number of downloads running now.
     */
    public int getStatus() {
        // Counts the map's entries, which exist from the start of a download until it finishes or
        // is cancelled, so 0 means none is running.
        return DownloadTracker.getDownloads().size();
    }

    public String getDownloadFolder() {
        return VideoFileUtils.getDownloadDir().getPath();
    }

    public boolean wasPermissionRequested(String permission) {
        // The flag is stored under "requested_" followed by the permission name and reads false
        // for any permission never set.
        return prefs.getBoolean("requested_" + permission, false);
    }

    public void setPermissionRequested(String permission, boolean requested) {
        prefs.edit().putBoolean("requested_" + permission, requested).apply();
    }
}
