package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.wscc.R;

import java.util.ArrayList;

/**
 * Receives the recommendation results for page 0.
 */
final class PageLoadCallback implements ResultCallback {
	final ReadPagerAdapter adapter;

	PageLoadCallback(ReadPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onEmpty() {
		this.adapter.textViewer.recommendPageView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		this.adapter.textViewer.recommendPageView.findViewById(R.id.pager_layout).setVisibility(View.INVISIBLE);
		this.adapter.textViewer.recommendPageView.findViewById(R.id.layout_none).setVisibility(View.GONE);
	}

	@Override
	public final void onLoaded(ArrayList<?> list) {
		// A null result keeps the previously loaded list.
		if (list != null)
			this.adapter.textViewer.recommendBooks = ((ArrayList<BookInfoItem>) list);
		this.adapter.textViewer.recommendPageView
				.findViewById(R.id.loading).setVisibility(View.GONE);
		// An empty or missing list shows the empty layout. Otherwise the pager is shown and
		// refreshed.
		if ((this.adapter.textViewer.recommendBooks == null)
				|| (this.adapter.textViewer.recommendBooks.size() <= 0)) {
			this.adapter.textViewer.recommendPageView.findViewById(R.id.layout_none).setVisibility(View.VISIBLE);
		} else {
			this.adapter.textViewer.recommendPageView.findViewById(R.id.pager_layout).setVisibility(View.VISIBLE);
			TextViewerActivity.setupBookCoverPager(this.adapter.textViewer);
		}
		this.adapter.textViewer.firstLoad = false;
	}
}
