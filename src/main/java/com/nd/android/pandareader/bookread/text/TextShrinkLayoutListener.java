/*
 * Shrinks a label that wraps. Removing itself first makes it run only once, after the first
 * layout. If the text then spans more than one line, its size becomes 12 sp. When wrapMargin is
 * set, rightMargin is applied and the parent is laid out again, which requires the label to sit in
 * a LinearLayout for the cast.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TextShrinkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HastenActivity activity;
	private final TextView textView;
	private final boolean wrapMargin;
	private final int rightMargin;

	TextShrinkLayoutListener(HastenActivity activity, TextView textView, boolean wrapMargin, int rightMargin) {
		this.activity = activity;
		this.textView = textView;
		this.wrapMargin = wrapMargin;
		this.rightMargin = rightMargin;
	}

	@Override
	public final void onGlobalLayout() {
		this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (this.textView.getLineCount() > 1) {
			this.textView.setTextSize(2, 12F);
			if (this.wrapMargin) {
				((LinearLayout.LayoutParams) this.textView.getLayoutParams()).rightMargin = this.rightMargin;
				this.textView.getParent().requestLayout();
			}
		}
	}
}
