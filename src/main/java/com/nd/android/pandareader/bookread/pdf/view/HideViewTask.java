/*
 * Deferred callback that, when run, passes the target view to ReaderView.onPageHidden, and skips
 * the call when the view is null.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.view.View;

final class HideViewTask implements Runnable {
	private final View target;
	final ReaderView reader;

	HideViewTask(ReaderView reader, View target) {
		this.reader = reader;
		this.target = target;
	}

	public final void run() {
		if (this.target != null)
			this.reader.onPageHidden(this.target);
	}
}
