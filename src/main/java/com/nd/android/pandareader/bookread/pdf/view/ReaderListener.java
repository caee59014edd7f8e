/*
 * Implements OnReaderListener.clear by emptying the activity's page navigator, skipping the call
 * when the navigator is null or already empty.
 */
package com.nd.android.pandareader.bookread.pdf.view;

final class ReaderListener implements OnReaderListener {
	final PdfViewActivity activity;

	ReaderListener(PdfViewActivity pdfViewActivity) {
		this.activity = pdfViewActivity;
	}

	public final void clear() {
		if ((this.activity.pageNavigator != null) && (!this.activity.pageNavigator.isEmpty()))
			this.activity.pageNavigator.clear();
	}
}
