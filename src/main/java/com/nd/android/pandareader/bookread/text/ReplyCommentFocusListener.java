/*
 * Hides the soft keyboard from a view on the reply screen as soon as it loses focus; gaining focus
 * does nothing.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class ReplyCommentFocusListener implements View.OnFocusChangeListener {
	final ReplyCommentActivity activity;

	ReplyCommentFocusListener(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			AppUtils.hideSoftInput(v);
		}
	}

}
