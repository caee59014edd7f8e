package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.bookread.text.favorites.FavoriteFile;
import com.nd.android.wscc.R;

/**
 * Scans for unread files and switches page 1 between its loading, content and empty layouts.
 */
final class OnlineLoadTask extends BookScanTask {
	private View loadingView;
	private View contentView;
	private View emptyView;
	final ReadPagerAdapter adapter;

	OnlineLoadTask(ReadPagerAdapter adapter1, String key, String url,
			int bookType) {
		super(key, url, bookType);
		this.adapter = adapter1;
	}

	@Override
	protected final void onBatchFound(FavoriteFile... favoriteFiles) {
		// A null batch changes nothing. Any real batch hides loading and shows content.
		if (favoriteFiles != null) {
			hideLoading();
			publishBatch();
			TextViewerActivity.appendRecommendItems(this.adapter.textViewer,
					favoriteFiles);
		}
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		this.loadingView = this.adapter.textViewer.unreadPageView
				.findViewById(R.id.loading);
		this.loadingView.setVisibility(View.VISIBLE);
		this.contentView = this.adapter.textViewer.unreadPageView
				.findViewById(R.id.pager_layout);
		this.contentView.setVisibility(View.INVISIBLE);
		this.emptyView = this.adapter.textViewer.unreadPageView
				.findViewById(R.id.layout_none);
		this.emptyView.setVisibility(View.GONE);
		TextViewerActivity.setupRecommendPager(this.adapter.textViewer);
	}

	@Override
	protected final void onScanFinished() {
		hideLoading();
		// With no files, the empty layout is shown. On first load the activity is also notified
		// with 0.
		if ((this.adapter.textViewer.unreadFiles == null)
				|| (this.adapter.textViewer.unreadFiles.size() <= 0)) {
			if ((this.emptyView != null)
					&& (this.emptyView.getVisibility() != View.VISIBLE))
				this.emptyView.setVisibility(View.VISIBLE);
			if (this.adapter.textViewer.firstLoad) {
				this.adapter.textViewer.pagedView.scrollToPage(0);
			}
		} else {
			publishBatch();
			TextViewerActivity.refreshRecommendAdapter(this.adapter.textViewer);
		}
		// This is cleared after every scan, so the first-load branch runs at most once.
		this.adapter.textViewer.firstLoad = false;
	}

	private void publishBatch() {
		if ((this.contentView != null)
				&& (this.contentView.getVisibility() != View.VISIBLE))
			this.contentView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		if ((this.loadingView != null)
				&& (this.loadingView.getVisibility() != View.GONE))
			this.loadingView.setVisibility(View.GONE);
	}
}
