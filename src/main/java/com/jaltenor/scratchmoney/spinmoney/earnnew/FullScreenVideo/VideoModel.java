/*
 * Holds the metadata of one video as a Serializable object, so it can be passed between
 * components: id, title, thumbnail, file path, duration and several descriptive text fields.
 * Values come in either through the setters or through the nested VideoModelBuilder, whose build
 * method copies its fields into a new instance. toString renders a subset of the fields for
 * logging.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoModel implements Serializable {

    private String likes;
    private String tags;
    private String thumbImage;
    private String title;
    private String videoId;
    private String videoPath;
    /**
     * Each instance gets its own three empty lists. Neither the builder nor toString touches them,
     * and because ArrayList is Serializable their contents travel with the object.
     */
    public ArrayList<String> recentVideos = new ArrayList<>();
    public ArrayList<String> featuredVideos = new ArrayList<>();
    public ArrayList<String> favoriteVideos = new ArrayList<>();
    /**
     * A model made without a duration reports 0, and isFav starts false; the builder also leaves
     * isFav at false.
     */
    private long duration = 0;
    private boolean isFav = false;

    /**
     * The no-argument constructor leaves every string null, duration at 0 and isFav false; fields
     * are then filled through setters or by the builder.
     */
    public VideoModel() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    /**
     * These descriptive fields have getters and setters but are left out of toString.
     */
    private String description;
    private String category;
    private String language;
    private String url;
    private String subtitle;
    private String channel;
    private String source;
    private String thumbUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * tags, likes and isFav have setters but no getters; toString is the only method in this class
     * that reads them.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    /**
     * Lists id, title, thumbnail, path, tags, likes and isFav under the label ModelVideo;
     * duration, the lists and the descriptive fields are left out. Unset strings print as null;
     * for example, a model with only the title "Clip" set gives ModelVideo{videoID='null',
     * title='Clip', ...}.
     */
    @Override
    public String toString() {
        return "ModelVideo{" +
                "videoID='" + videoId + '\'' +
                ", title='" + title + '\'' +
                ", thumbImage='" + thumbImage + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", tags='" + tags + '\'' +
                ", likes='" + likes + '\'' +
                ", isFav=" + isFav +
                '}';
    }

    /**
     * A fluent builder: each with method stores one value and returns the same builder, so calls
     * chain, and a repeated call keeps the last value. Fields never given stay null, or 0 for
     * duration.
     */
    public static class VideoModelBuilder {
        private String likes;
        private String tags;
        private String thumbImage;
        private String title;
        private String videoId;
        private String videoPath;
        private long duration;
        private String description;
        private String category;
        private String language;
        private String url;
        private String subtitle;
        private String channel;
        private String source;
        private String thumbUrl;

        public VideoModelBuilder withLikes(String likes) {
            this.likes = likes;
            return this;
        }

        public VideoModelBuilder withTags(String tags) {
            this.tags = tags;
            return this;
        }

        public VideoModelBuilder withThumbImage(String thumbImage) {
            this.thumbImage = thumbImage;
            return this;
        }

        public VideoModelBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public VideoModelBuilder withVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public VideoModelBuilder withVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public VideoModelBuilder withDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Each call creates a fresh VideoModel, so one builder can produce several independent
         * models. Each new model has isFav false and its own empty lists.
         */
        public VideoModel build() {
            VideoModel modelVideo = new VideoModel();
            modelVideo.likes = this.likes;
            modelVideo.tags = this.tags;
            modelVideo.thumbImage = this.thumbImage;
            modelVideo.title = this.title;
            modelVideo.videoId = this.videoId;
            modelVideo.videoPath = this.videoPath;
            modelVideo.description = this.description;
            modelVideo.category = category;
            modelVideo.language = language;
            modelVideo.url = url;
            modelVideo.subtitle = subtitle;
            modelVideo.channel = channel;
            modelVideo.source = source;
            modelVideo.thumbUrl = thumbUrl;
            modelVideo.duration = this.duration;

            return modelVideo;
        }
    }

}
