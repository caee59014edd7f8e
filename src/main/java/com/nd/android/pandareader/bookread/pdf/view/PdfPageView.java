/*
 * Binds the abstract page view to a PdfParser: drawing and link lookup both forward the view's
 * current pageIndex to the parser.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareader.common.ScreenSize;

public class PdfPageView extends PageView {
	private final PdfParser pdfParser;

	public PdfPageView(Context context, PdfParser parser, ScreenSize size) {
		super(context, size);
		
		this.pdfParser = parser;
	}

	@Override
	protected final void drawPage(Bitmap pageBitmap, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
		// A missing or recycled bitmap is silently ignored, because setPage may have failed to
		// allocate one.
		if (pageBitmap == null || pageBitmap.isRecycled())
			return;
		
		pdfParser.drawPage(pageIndex, pageBitmap, pageWidth, pageHeight, patchX, patchY, patchWidth, patchHeight);
	}

	@Override
	protected final LinkInfo[] getPageLinks() {
		return pdfParser.getPageLinks(pageIndex);
	}
}
