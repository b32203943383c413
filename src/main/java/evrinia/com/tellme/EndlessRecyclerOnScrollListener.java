/*
 * Drives paged loading for a RecyclerView laid out by a LinearLayoutManager. On each scroll it
 * compares the adapter's item count with the count seen when the last load ended, and the loading
 * flag shared across calls blocks onLoadMore until that count grows. So a page that adds no rows
 * leaves the listener blocked for good.
 */
package evrinia.com.tellme;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the user scrolls down to the last loaded row, and again only after
 * more rows have arrived.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    /**
     * Starts true so the first scroll only records the initial count; with an empty adapter, 0 is
     * not above 0, so it stays true and no load ever fires.
     */
    private boolean loading = true;
    private int current_page = 0;
    private final LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // dy > 0 limits this to downward scrolls; e.g. with 8 rows it fires only when position 7
        // is the last one visible.
        if (!loading && dy > 0 && mLinearLayoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            loading = true;
            // Pre-increment, so the first request asks for page 1.
            onLoadMore(++current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
