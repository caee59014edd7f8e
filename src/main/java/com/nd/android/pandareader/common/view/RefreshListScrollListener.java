/*
 * Scroll listener for a RefreshListLayout that forwards both callbacks to the layout's external
 * scroll listener when one is set, then checks whether the end of the list is showing.
 */
package com.nd.android.pandareader.common.view;

import android.widget.AbsListView;

final class RefreshListScrollListener implements AbsListView.OnScrollListener {
    final RefreshListLayout layout;

    RefreshListScrollListener(RefreshListLayout paramRefreshListLayout) {
        layout = paramRefreshListLayout;
    }

    public final void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
        if (this.layout.externalScrollListener != null)
            this.layout.externalScrollListener.onScrollStateChanged(paramAbsListView, scrollState);
    }

    public final void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.layout.externalScrollListener != null) {
            this.layout.externalScrollListener.onScroll(paramAbsListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // End of list: with first 10, visible 5 and total 15, 10 + 5 >= 15 holds; visibleItemCount
        // > 0 keeps an empty list, where 0 + 0 >= 0, from counting, and a footer must be attached.
        if (this.layout.hasFooterAttached() && (visibleItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount) && (this.layout.refreshListener != null)) {
            // end of list reached; the load listener is only read here, not notified
            ListLoadListener listener = this.layout.refreshListener;
        }
    }
}
