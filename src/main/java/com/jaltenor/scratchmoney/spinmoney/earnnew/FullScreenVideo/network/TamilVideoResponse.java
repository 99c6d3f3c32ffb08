/*
 * Gson wrapper for the Tamil reply. videos comes from the JSON key array and is null if the key is
 * missing.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TamilVideoResponse {

    @SerializedName("array")
    private List<TamilVideoItem> videos;

    public List<TamilVideoItem> getVideos() {
        return videos;
    }
}
