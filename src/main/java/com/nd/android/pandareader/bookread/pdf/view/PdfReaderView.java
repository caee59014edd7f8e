package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The reader view of the PDF screen: a page coming into view updates the activity's page number,
 * bookmark icon and navigation buttons; a tap on the page's left or right fifth turns back or on,
 * elsewhere it shows or hides the menu (one request at a time, through the activity's handler).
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

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (activity.pendingPage == 0) {
			int width = getWidth();
			activity.pendingPage = e.getX() < width / 5 ? 3121 : e.getX() > width * 4 / 5 ? 3122 : activity.menuVisible ? 3124 : 3120;
			activity.handler.sendEmptyMessage(activity.pendingPage);
		}
		return true;
	}
}
