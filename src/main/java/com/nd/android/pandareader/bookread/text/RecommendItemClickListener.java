package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.util.AppUtils;

/**
 * Opens a tapped recommended book.
 */
final class RecommendItemClickListener implements
		AdapterView.OnItemClickListener {
	final TextViewerActivity textViewer;

	RecommendItemClickListener(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		BookInfoItem bookInfoItemInfo = this.textViewer.recommendBooks
				.get(position);
		// A null entry skips the logging and navigation, but the timers below are still reset.
		if (bookInfoItemInfo != null) {
			AnalyticsHelper.logEvent(this.textViewer, 20023,
					"\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u5c3e\u9875\u63a8\u83501\uff08\u731c\u4f60\u559c\u6b22\uff09");
			if (this.textViewer.hasExtension(".ndz")) {
				NDZContents.finishIfActive();
			}

			String url = bookInfoItemInfo.url;
			// If the book has no URL, it is opened from its info. Otherwise the app navigates to
			// the URL.
			if (TextUtils.isEmpty(url))
				TextViewerActivity.openRecommendBook(this.textViewer,
						bookInfoItemInfo);
			else {
				AppUtils.navigateTo(this.textViewer, url);
			}
		}
		// This restarts the recommend page's 2-second timer and cancels the unread timer.
		if (this.textViewer.recommendHandler != null) {
			this.textViewer.recommendHandler.removeMessages(0);
			this.textViewer.recommendHandler.sendEmptyMessageDelayed(0, 2000L);
		}
		if (this.textViewer.unreadHandler != null)
			this.textViewer.unreadHandler.removeMessages(0);
	}
}
