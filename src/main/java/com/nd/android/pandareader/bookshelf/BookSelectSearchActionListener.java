package com.nd.android.pandareader.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * The editor action ids IME_NULL and IME_ACTION_DONE both hide the keyboard and start a search.
 * The action is always reported as handled.
 */
final class BookSelectSearchActionListener implements TextView.OnEditorActionListener {
    final ShelfPagerAdapter adapter;

    BookSelectSearchActionListener(ShelfPagerAdapter shelfPagerAdapter) {
        this.adapter = shelfPagerAdapter;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideSoftInput(textView);
            this.adapter.activity.performSearch();
        }

        return true;
    }


}
