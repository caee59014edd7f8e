/*
 * Forwards pull-to-refresh from the filter list to the activity, requesting with type 1 so the
 * callback replaces the list contents in place.
 */
package com.nd.android.pandareader.zone.search;

import com.nd.android.pandareader.common.view.ListLoadListener;

final class SearchFilterRefreshListener implements ListLoadListener {

    final SearchFilterActivity activity;

    SearchFilterRefreshListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged(int scrollState) {
    }

    @Override
    public final void onRefresh() {
        activity.loadFilters(1);
    }

}
