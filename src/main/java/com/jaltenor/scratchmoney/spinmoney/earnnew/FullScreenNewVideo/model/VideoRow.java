/*
 * Takes one database row's columns as text through setters and gives them back under the names the
 * video screens read, turning the video id into an int on the way out.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

/**
 * One row of a DatabaseHelper video table (liked, watched, downloaded). The video id is stored as
 * text and read back as the number VideoDisplay takes in its "VideoID" extra.
 */
public class VideoRow {

    private String id;
    private String videoId;
    private String videoPath;
    private String imagePath;
    private String videoTitle;

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * Parsed on every call: a stored id of "42" returns 42, while null or text that is not a whole
     * number throws NumberFormatException.
     */
    public int getVideoId() {
        return Integer.parseInt(videoId);
    }

    public String getVideoUrl() {
        return videoPath;
    }

    public String getImageUrl() {
        return imagePath;
    }

    public String getTitle() {
        return videoTitle;
    }
}
