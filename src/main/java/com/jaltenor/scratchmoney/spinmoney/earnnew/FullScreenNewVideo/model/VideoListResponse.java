/*
 * Gson builds the reply from the JSON keys in the annotations: a status and a list of VideoItem,
 * each read from capitalised keys such as "VideoID". The paired getters of VideoItem let screens
 * that ask for either name share one parsed object.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getSearchWithUser, categoryWiseVideo and searchVideoApi: status 1 with the videos found.
 */
public class VideoListResponse {

    /**
     * Reads 0 when the reply has no "status" key, the same as a status of 0 sent by the server.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("videos")
    private List<VideoItem> videos;

    public int getStatus() {
        return status;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * One video. The screens ask for some fields under two names (id / video id, title / video
     * title, thumbnail / image url, view count / video view); both read the same value.
     */
    public static class VideoItem {

        /**
         * Held as an int, so the JSON value must parse as a number, and a missing key leaves 0.
         */
        @SerializedName("VideoID")
        private int videoId;

        @SerializedName("VideoTitle")
        private String videoTitle;

        @SerializedName("VideoUrl")
        private String videoUrl;

        @SerializedName("ImageUrl")
        private String imageUrl;

        /**
         * The view count is kept as the text that was sent; no number is derived from it here.
         */
        @SerializedName("VideoView")
        private String videoView;

        @SerializedName("SearchTag")
        private String searchTag;

        public int getId() {
            return videoId;
        }

        public int getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return videoTitle;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getThumbnail() {
            return imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getViewCount() {
            return videoView;
        }

        public String getVideoView() {
            return videoView;
        }

        public String getSearchTag() {
            return searchTag;
        }
    }
}
