/*
 * Gson wrapper whose videos list is read from the JSON key array. It stays null when that key is
 * absent.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnglishVideoResponse {
    @SerializedName("array")
    private List<EnglishVideoItem> videos;

    public List<EnglishVideoItem> getVideos() {
        return videos;
    }
}
