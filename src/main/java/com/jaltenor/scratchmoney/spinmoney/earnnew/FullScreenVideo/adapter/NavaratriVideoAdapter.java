/*
 * Ties the generic CatalogueAdapter to PunjabiVideoItem; binding, click handling and counting are
 * all inherited, and the constructor hands its list to the parent, which keeps that same list
 * rather than a copy.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter;

import android.app.Activity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CatalogueAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.PunjabiVideoItem;

import java.util.ArrayList;

/**
 * Grid cells of the Punjabi catalog: thumbnail and name. A tap opens Display with the item's
 * "Image", "Video" and "Title".
 */
public class NavaratriVideoAdapter extends CatalogueAdapter<PunjabiVideoItem> {

    public NavaratriVideoAdapter(ArrayList<PunjabiVideoItem> videos, Activity activity) {
        super(videos, activity);
    }
}
