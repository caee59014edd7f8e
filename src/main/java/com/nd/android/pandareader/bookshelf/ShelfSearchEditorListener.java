/*
 * Hides the soft keyboard when the search field's editor action is Done or IME_NULL. It returns
 * true for every action, which marks the action as handled.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

final class ShelfSearchEditorListener implements TextView.OnEditorActionListener {
	ShelfSearchEditorListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final boolean onEditorAction(TextView ctrl, int action, KeyEvent event) {
		if (action == EditorInfo.IME_NULL || action == EditorInfo.IME_ACTION_DONE) {
			AppUtils.hideSoftInput(ctrl);
		}
		return true;
	}
}
