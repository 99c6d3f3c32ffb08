/*
 * Gson wrapper for the Gujarati reply. Its videos list comes from the JSON key array and is null
 * if that key is missing.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GujaratiVideoResponse {

    @SerializedName("array")
    private List<GujaratiVideoItem> videos;

    public List<GujaratiVideoItem> getVideos() {
        return videos;
    }
}
