/*
 * Asks a subclass to load another page once a RecyclerView laid out by a LinearLayoutManager is
 * scrolled to its end. Subclasses report loading and last-page state and do the load, and
 * onScrolled checks them on every scroll callback.
 */
package com.zenrovo.fancode;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    public static final int PAGE_START = 1;
    private int PAGE_SIZE = 20;
    private LinearLayoutManager layoutManager;

    public PaginationListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public PaginationListener(LinearLayoutManager layoutManager, int PAGE_SIZE) {
        this.layoutManager = layoutManager;
        this.PAGE_SIZE = PAGE_SIZE;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage()) {
            // With 5 attached children, first visible position 15 and 20 items, 5 + 15 = 20 >= 20,
            // so it fires. It also needs a real first position (not -1) and at least PAGE_SIZE
            // items.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
