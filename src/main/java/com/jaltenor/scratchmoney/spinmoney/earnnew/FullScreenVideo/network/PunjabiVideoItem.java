/*
 * Gson model for one Punjabi catalogue entry, filled from the JSON keys Image, Video and Name. A
 * key absent from the JSON leaves its field null.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import com.google.gson.annotations.SerializedName;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CatalogueAdapter;

public class PunjabiVideoItem implements CatalogueAdapter.Item {

    @SerializedName("Image")
    public String image;

    @SerializedName("Video")
    public String video;

    @SerializedName("Name")
    public String name;

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getName() {
        return name;
    }
}
