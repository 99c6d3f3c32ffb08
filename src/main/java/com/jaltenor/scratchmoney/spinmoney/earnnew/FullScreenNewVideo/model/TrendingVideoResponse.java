/*
 * Gson fills videos from the "videos" key, and fills each item through the annotated fields it
 * inherits; unlike the other replies no status is read, and videos stays null if the key is
 * absent.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of trandingVideos: the most watched videos.
 */
public class TrendingVideoResponse {

    @SerializedName("videos")
    private List<VideoItem> videos;

    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * Same fields as a video of the list replies.
     */
    public static class VideoItem extends VideoListResponse.VideoItem {
    }
}
