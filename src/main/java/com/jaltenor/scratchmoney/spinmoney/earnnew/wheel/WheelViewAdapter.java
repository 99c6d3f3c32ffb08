/*
 * Abstract supplier of a wheel's item count and of the view for each index, which can reuse a view
 * it returned earlier.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of a WheelView: how many there are and the view that shows each one.
 */
public abstract class WheelViewAdapter {

    /**
     * Indices passed to getItem are expected to run from 0 up to this count minus one.
     */
    public abstract int getItemsCount();

    /**
     * The view for the item at index. cachedView is a view this adapter returned before (for
     * reuse) or null.
     */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
