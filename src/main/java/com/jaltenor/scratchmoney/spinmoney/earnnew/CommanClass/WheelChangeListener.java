/*
 * Callback for current-item changes, given the wheel, the previous index and the new one.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass;

/**
 * Told each time the current item of a WheelView changes, also while it scrolls.
 */
public interface WheelChangeListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
