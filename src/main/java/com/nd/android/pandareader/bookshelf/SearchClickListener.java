/*
 * Sends the search box's current text to the activity's progressHandler as message code 7 when the
 * search button is clicked; nothing is sent while that handler is null.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.EditText;

final class SearchClickListener implements View.OnClickListener
{
    final BookShelfPagerAdapter adapter;
    private final EditText searchText;

    SearchClickListener(final BookShelfPagerAdapter adapter, final EditText searchText) {
        this.adapter = adapter;
        this.searchText = searchText;
    }

    @Override
    public final void onClick(final View view) {
        if (this.adapter.activity.progressHandler != null) {
            this.adapter.activity.progressHandler.sendMessage(this.adapter.activity.progressHandler.obtainMessage(7, this.searchText.getText().toString()));
        }
    }
}
