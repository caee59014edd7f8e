/*
 * On click, scrolls the text view's inner scroll view down one page, then asks the text view to
 * schedule an arrow update.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

final class ScrollTextDownClickListener implements View.OnClickListener {

	ScrollTextDownClickListener(ScrollTextView view) {
		scrollView = view;
	}

	@Override
	public final void onClick(View view) {
      scrollView.scrollView.pageScroll(android.view.View.FOCUS_DOWN);
      scrollView.scheduleArrowUpdate();
	}

	final ScrollTextView scrollView;
}
