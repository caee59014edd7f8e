/*
 * Deferred callback that passes the target view to ReaderView.onPageLaidOut when run. Unlike
 * HideViewTask, it makes the call even when the view is null.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.view.View;

final class ShowViewTask implements Runnable {
	private final View target;
	final ReaderView reader;

	ShowViewTask(ReaderView reader, View target) {
		this.reader = reader;
		this.target = target;
	}

	public final void run() {
		this.reader.onPageLaidOut(this.target);
	}
}
