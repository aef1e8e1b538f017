package adapters;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list nears its end. The caller loads page 1 itself, so the
 * first request is for page 2. A load counts as finished when the list grows.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    /**
     * Returns true when a load was started, so no other page is asked for until the list grows.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A shorter list was refilled from its first page, or emptied.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            currentPage = totalItemCount == 0 ? 0 : 1;
            loading = totalItemCount == 0;
        }
        // The list grew while a load was pending, so that page arrived: count it and allow the
        // next request.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }
        // Near the end, e.g. 30 items, first visible 20, 6 visible: 20 + 6 + 5 = 31 >= 30, so page
        // currentPage + 1 is asked for.
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }
}
