/*
 * Scroll listener that asks a subclass for the next page when the end of the list comes within a
 * threshold. It tracks a page counter and a loading flag, so each growth in item count triggers at
 * most one request.
 */
package com.jalvivio.listener;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    private int startingTotalItemCount = 0;

    public EndlessScrollListener(int visibleThreshold, int startingPageIndex, int startingTotalItemCount) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startingPageIndex;
        this.currentPage = startingPageIndex;
        this.startingTotalItemCount = startingTotalItemCount;
    }



    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fixed leading items are left out of both counts.
        visibleItemCount -= startingTotalItemCount;
        totalItemCount -= startingTotalItemCount;
        // A shrinking list means the data was replaced, so paging restarts; an emptied list stays
        // in the loading state until the first page arrives.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // With threshold 5, 20 items, 10 visible and first visible 6: 10 <= 11 and 20 > 11, so the
        // next page loads.
        if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold) && totalItemCount > (firstVisibleItem + visibleThreshold)) {
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public abstract void onLoadMore(int page, int totalCount);
}
