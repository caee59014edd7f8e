package com.nd.android.pandareader.bookshelf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Hides the keyboard for editor action 0 or 6.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final BookShelfPagerAdapter adapter;

    SearchEditorActionListener(final BookShelfPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        if (n == 0 || n == 6) {
            AppUtils.hideSoftInput(textView);
        }
        // Always reports the action handled, so no default behavior runs for any action.
        return true;
    }
}
