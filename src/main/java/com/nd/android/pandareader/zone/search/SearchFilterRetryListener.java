/*
 * Handles retry on the activity's overlay: it puts the dispatcher back into its loading state and
 * repeats the initial load with type 0, as onCreate does.
 */
package com.nd.android.pandareader.zone.search;

import android.view.View;

import com.nd.android.pandareader.common.view.OnReloadListener;

final class SearchFilterRetryListener implements OnReloadListener {

    final SearchFilterActivity activity;

    SearchFilterRetryListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReload() {
        if (activity.dispatcher != null) {
            activity.dispatcher.showLoading(false);
            activity.dispatcher.setVisibility(View.VISIBLE);
        }
        activity.loadFilters(0);
    }

}
