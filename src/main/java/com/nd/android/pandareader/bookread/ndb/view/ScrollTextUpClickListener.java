/*
 * On click, scrolls the text view's inner scroll view up one page, then asks the text view to
 * schedule an arrow update.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

final class ScrollTextUpClickListener implements android.view.View.OnClickListener {

	ScrollTextUpClickListener(ScrollTextView view) {
		scrollView = view;
	}

	@Override
	public final void onClick(View view) {
      scrollView.scrollView.pageScroll(android.view.View.FOCUS_UP);
      scrollView.scheduleArrowUpdate();
	}

	
	final ScrollTextView scrollView;
}
