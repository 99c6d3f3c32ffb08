/*
 * Ties the generic CatalogueAdapter to EnglishVideoItem; binding, click handling and counting are
 * all inherited, and the constructor hands its list to the parent, which keeps that same list
 * rather than a copy.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.adapter;

import android.app.Activity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.CatalogueAdapter;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network.EnglishVideoItem;

import java.util.ArrayList;

/**
 * Grid cells of the English catalog: thumbnail and name. A tap opens Display with the item's
 * "Image", "Video" and "Title".
 */
public class EnglishVideoAdapter extends CatalogueAdapter<EnglishVideoItem> {

    public EnglishVideoAdapter(ArrayList<EnglishVideoItem> videos, Activity activity) {
        super(videos, activity);
    }
}
