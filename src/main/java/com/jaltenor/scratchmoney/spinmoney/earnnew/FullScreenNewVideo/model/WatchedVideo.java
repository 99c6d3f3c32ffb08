/*
 * Adds only getThumbnail, which returns the same stored image path as getImageUrl.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

/** One row of DatabaseHelper's tbl_watch_video table. */
public class WatchedVideo extends VideoRow {

    public String getThumbnail() {
        return getImageUrl();
    }
}
