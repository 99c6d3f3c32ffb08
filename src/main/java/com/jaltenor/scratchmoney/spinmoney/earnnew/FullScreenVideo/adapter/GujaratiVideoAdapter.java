/*
 * Ties the generic CatalogueAdapter to GujaratiVideoItem; binding, click handling and counting are
 * all inherited, and the constructor hands its list to the parent, which keeps that same list
 * rather than a copy.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter;

import android.app.Activity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CatalogueAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.GujaratiVideoItem;

import java.util.ArrayList;

/**
 * Grid cells of the Gujarati catalog: thumbnail and name. A tap opens Display with the item's
 * "Image", "Video" and "Title".
 */
public class GujaratiVideoAdapter extends CatalogueAdapter<GujaratiVideoItem> {

    public GujaratiVideoAdapter(ArrayList<GujaratiVideoItem> videos, Activity activity) {
        super(videos, activity);
    }
}
