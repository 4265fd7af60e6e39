/*
 * Drives paged loading from scroll callbacks. onScroll keeps the page number, whether a load is in
 * flight, and the item count at the last request.
 */
package com.app.nmot.util;

import android.widget.AbsListView;

/**
 * Asks for the next page once each time the list nears its end. The first page is taken as
 * already loaded, so the first call asks for page 2.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    // Items left below the visible ones when the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 5;
    private int currentPage = 1;
    // Item count when the last page was asked for; no new request until the count changes.
    private int requestedAt = 0;
    private boolean loading = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load counts as finished once the item count grows past the request point, and only
        // then does currentPage advance. If page 2 was asked for at 20 items and the count reaches
        // 40, currentPage becomes 2 and the next request asks for page 3.
        if (loading && totalItemCount > requestedAt) {
            loading = false;
            currentPage++;
        }
        // An empty list never triggers a request, because 0 equals the initial requestedAt. With
        // 20 items and 10 visible starting at item 6: 6 + 10 + 5 = 21 ≥ 20, so page 2 is asked
        // for.
        if (!loading && totalItemCount != requestedAt
                && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            requestedAt = totalItemCount;
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the given page. Returns false when no more data is coming.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
