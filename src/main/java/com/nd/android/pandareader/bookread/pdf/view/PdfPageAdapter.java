/*
 * List adapter that provides one PdfPageView per PDF page, with the page count coming from the
 * parser. Page sizes are kept in a SparseArray keyed by page index. A cached size is applied at
 * once. Otherwise the view shows a loading state and a PageSizeTask fills the cache and applies
 * the size later. clearCache empties the cache so that sizes are fetched again.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareader.common.ScreenSize;

public final class PdfPageAdapter extends BaseAdapter {

	final PdfParser parser;
	private final Context context;
	/**
	 * Package-visible so that PageSizeTask can write results into it.
	 */
	final SparseArray<ScreenSize> cache = new SparseArray<ScreenSize>();

	public PdfPageAdapter(Context context, PdfParser parser) {
		this.context = context;
		this.parser = parser;
	}

	public final int getCount() {
		return this.parser.countPages();
	}

	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		PdfPageView pageView = null;
		if (view == null) {
			// A new view is sized to the parent's current dimensions. A recycled view is cast, so
			// convertView must be a PdfPageView.
			pageView = new PdfPageView(this.context, this.parser, new ScreenSize(viewgroup.getWidth(), viewgroup.getHeight()));
		} else {
			pageView = (PdfPageView) view;
		}
		ScreenSize screenSize = this.cache.get(i);
		if (screenSize != null) {
			pageView.setPage(i, screenSize);
		} else {
			// startLoading runs first, so the view shows the loading state before the size arrives
			// from the task or the fallback below.
			pageView.startLoading(i);
			PageSizeTask task = new PageSizeTask(this, i, pageView);
			try {
				task.execute();
			} catch (Exception e) {
				// If the task cannot be started, the size is read here on the UI thread. Negative
				// sizes are replaced by the current screen size. A null size is cached as is and
				// not applied.
				screenSize = this.parser.getPageSize(i);
				if ((screenSize != null) && ((screenSize.width < 0) || (screenSize.height < 0))) {
					screenSize = ScreenSize.getCurrent();
				}
				this.cache.put(i, screenSize);
				if (screenSize != null && pageView.getPageIndex() == i) {
					pageView.setPage(i, screenSize);
				}

			}
		}
		return pageView;
	}

	/**
	 * After clearing, each page's size is looked up again the next time its row is bound.
	 */
	public final void clearCache() {
		this.cache.clear();
	}
}
