/*
 * Handles editor actions from the shelf search box.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Hides the keyboard for editor action IME_NULL or IME_ACTION_DONE.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final BookShelfPagerAdapter adapter;

    SearchEditorActionListener(final BookShelfPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideSoftInput(textView);
        }
        // Returning true for every action, including those that leave the keyboard open, stops the
        // default editor action handling from running.
        return true;
    }
}
