package com.nd.android.pandareader.bookread.pdf.view;

import android.view.View;

/**
 * Shows a page's loading bar once the delay has passed.
 */
final class ShowLoadingRunnable implements Runnable {
	final PageLinksTask task;

	ShowLoadingRunnable(PageLinksTask task) {
		this.task = task;
	}

	public final void run() {
		// The bar is null if loading finished before the delay.
		if (this.task.page.progressBar != null)
			this.task.page.progressBar.setVisibility(View.VISIBLE);
	}
}
