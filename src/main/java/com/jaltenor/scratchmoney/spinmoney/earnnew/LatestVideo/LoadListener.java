/*
 * Callbacks for resetting paging and for loading a given page.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

public interface LoadListener {
    void onReset();

    void onLoadMore( int page);
}
