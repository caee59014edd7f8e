/*
 * Scrolls the panel_scrollView inside the shelf view to the vertical offset stored in
 * scrollDistance, with the horizontal offset at zero.
 */
package com.nd.android.pandareader.bookshelf;

import android.widget.ScrollView;

import com.nd.android.wscc.R;

final class ScrollRestoreRunnable implements Runnable {
	final BookShelfScrollView view;

	ScrollRestoreRunnable(final BookShelfScrollView sv) {
		this.view = sv;
	}

	@Override
	public final void run() {
		final ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.panel_scrollView);
		scrollView.scrollTo(0, view.scrollDistance);
	}
}
