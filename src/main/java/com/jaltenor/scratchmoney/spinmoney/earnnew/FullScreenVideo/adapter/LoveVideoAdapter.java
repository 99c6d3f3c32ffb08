/*
 * Ties the generic CatalogueAdapter to HindiVideoItem; binding, click handling and counting are
 * all inherited, and the constructor hands its list to the parent, which keeps that same list, not
 * a copy.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter;

import android.app.Activity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CatalogueAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.HindiVideoItem;

import java.util.ArrayList;

/**
 * Grid cells of the Hindi catalog: thumbnail and name. A tap opens Display with the item's
 * "Image", "Video" and "Title".
 */
public class LoveVideoAdapter extends CatalogueAdapter<HindiVideoItem> {

    public LoveVideoAdapter(ArrayList<HindiVideoItem> videos, Activity activity) {
        super(videos, activity);
    }
}
