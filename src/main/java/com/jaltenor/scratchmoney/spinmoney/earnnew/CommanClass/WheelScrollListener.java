/*
 * Callback pair around each scroll() animation; finished also fires when a newer scroll cancels a
 * running one.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass;

/**
 * Told when a WheelView starts scrolling and when it has stopped on its new current item.
 */
public interface WheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
