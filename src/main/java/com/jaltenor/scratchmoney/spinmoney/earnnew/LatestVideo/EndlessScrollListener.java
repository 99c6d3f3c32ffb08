/*
 * Calls onLoadMore with a rising page number whenever scrolling brings the end of the list within
 * visibleThreshold items. It then waits until the item count grows before it can fire again. It
 * accepts any LinearLayoutManager, including GridLayoutManager.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 1;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    public abstract void onLoadMore( int page);

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // No child views means the list was emptied or is not laid out yet, so counting restarts
        // from zero.
        if (visibleItemCount == 0) {
            previousTotal = 0;
            this.loading = true;
        }

        // Loading clears once totalItemCount grows past previousTotal, even by one item.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Request the next page once the end of the list is within the threshold
        if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem + visibleThreshold) {
            ++currentPage;
            onLoadMore(currentPage);

            loading = true;
        }
    }
}
