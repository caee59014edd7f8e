/*
 * Handles messages for a scroll text view on the looper it was created with. Messages 2 and 3 call
 * the view's static arrow updates for content and for scroll, and message 1 restarts both arrow
 * button animations.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

final class ScrollTextHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;

		case 2:
			ScrollTextView.updateArrowsForContent(scrollView);
			return;

		case 3:
			ScrollTextView.updateArrowsForScroll(scrollView);
			return;

		case 1:
			((AnimationDrawable) scrollView.upButton.getDrawable()).stop();
			((AnimationDrawable) scrollView.downButton.getDrawable()).stop();
			((AnimationDrawable) scrollView.upButton.getDrawable()).start();
			((AnimationDrawable) scrollView.downButton.getDrawable()).start();
			return;
		}
	}

	private ScrollTextHandler(ScrollTextView scrolltextview) {
		scrollView = scrolltextview;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor delegates to the private one.
	 */
	ScrollTextHandler(ScrollTextView scrolltextview, byte byte0) {
		this(scrolltextview);
	}
	
	final ScrollTextView scrollView;
}
