/*
 * Copies the search box text into the activity's searchText after each edit; createPanelView reads
 * that field to prefill the box on newly built pages. The two other callbacks do nothing.
 */
package com.nd.android.pandareader.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
    final BookShelfPagerAdapter adapter;

    SearchTextWatcher(final BookShelfPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        this.adapter.activity.searchText = editable.toString();
    }
}
