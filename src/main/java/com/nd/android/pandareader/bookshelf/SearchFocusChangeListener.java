/*
 * Toggles the sort options panel with the search box's focus: gaining focus hides it unless the
 * activity's isSearchClosing flag is set, and losing focus shows it again and refreshes the
 * current scroll view.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

final class SearchFocusChangeListener implements View.OnFocusChangeListener
{
    final BookShelfPagerAdapter adapter;
    private final View optionsView;

    SearchFocusChangeListener(final BookShelfPagerAdapter adapter, final View optionsView) {
        this.adapter = adapter;
        this.optionsView = optionsView;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus && !this.adapter.activity.isSearchClosing) {
            this.adapter.activity.hideSortPanel(this.optionsView);
        }
        else if (!hasFocus) {
            this.adapter.activity.showSortPanel(this.optionsView, true);
            this.adapter.activity.updateCurrentScrollView();
        }
    }
}
