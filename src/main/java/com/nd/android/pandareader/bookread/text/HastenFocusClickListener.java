/*
 * Takes focus off the input when this view is clicked. It hides the soft keyboard for the edit
 * text, moves focus to the image view and makes that view focusable in touch mode, then asks
 * mainView to lay out again.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 输入框的焦点失效监听器
 */
final class HastenFocusClickListener implements View.OnClickListener {
	final HastenActivity activity;
	private final EditText editText;
	private final ImageView imageView;

	HastenFocusClickListener(HastenActivity activity, EditText editText, ImageView imageView) {
		this.activity = activity;
		this.editText = editText;
		this.imageView = imageView;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.hideSoftInput(this.editText);
		this.imageView.requestFocus();
		this.imageView.setFocusableInTouchMode(true);
		this.activity.mainView.requestLayout();
	}
}
