/*
 * Background lookup of one page's size for PdfPageAdapter. The size is read from the adapter's
 * parser off the UI thread and stored in the adapter's cache. It is applied to the PdfPageView
 * only if that view still shows the same page, because list views are recycled while tasks run.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.os.AsyncTask;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareaderlib.log.Logger;

final class PageSizeTask extends AsyncTask<Void, Void, ScreenSize> {
	final PdfPageAdapter adapter;
	private final int pageIndex;
	private final PdfPageView pageView;

	PageSizeTask(PdfPageAdapter adapter, int i, PdfPageView pageView) {
		this.adapter = adapter;
		this.pageIndex = i;
		this.pageView = pageView;
	}

	@Override
	protected final ScreenSize doInBackground(Void[] params) {
		ScreenSize size = this.adapter.parser.getPageSize(this.pageIndex);
		// A negative width or height is replaced by the current screen size, so the page always
		// gets usable dimensions.
		if ((size != null) && ((size.width < 0) || (size.height < 0))) {
			Logger.error("** revise pdf shape: " + this.pageIndex + " **");
			size = ScreenSize.getCurrent();
		}
		return size;
	}

	@Override
	protected final void onPostExecute(ScreenSize size) {
		super.onPostExecute(size);
		// A null size is neither cached nor applied, so a later getView for this page starts a new
		// lookup.
		if (size == null)
			return;
		this.adapter.cache.put(this.pageIndex, size);
		// The view may have been rebound to another page while the size loaded. In that case only
		// the cache is updated.
		if (this.pageView.getPageIndex() == this.pageIndex)
			this.pageView.setPage(this.pageIndex, size);
	}
}
