/*
 * Adds two things to the liked-table row: a view count, set only through setVideoView and null
 * until then, and a thumbnail getter that returns the inherited image path.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

/** One row of DatabaseHelper's tbl_liked_video table, with the video's view count. */
public class FavoriteVideo extends VideoRow {

    private String videoView;

    public String getThumbUrl() {
        return getImageUrl();
    }

    public void setVideoView(String videoView) {
        this.videoView = videoView;
    }

    public String getViews() {
        return videoView;
    }
}
