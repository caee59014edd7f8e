/*
 * Empty click handler. Attaching any click listener makes a view clickable, so touches stop at
 * that view.
 */
package com.nd.android.pandareader.zone.search;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final SearchFragment owner;

	NoOpClickListener(final SearchFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(final View v) {
		// 该事件用来消除事件继续传递
		// nothing need to do
	}

}
