package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.view.View;

/**
 * The reader view of the PDF screen: a page coming into view updates the activity's page number,
 * bookmark icon and navigation buttons.
 */
final class PdfReaderView extends ReaderView {
	final PdfViewActivity activity;

	PdfReaderView(Context context, PdfViewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPageShown(View view) {
		activity.sectionIndex = getCurrentIndex();
		activity.onPageChanged(activity.sectionIndex);
	}
}
