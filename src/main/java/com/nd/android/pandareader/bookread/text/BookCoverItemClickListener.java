package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Opens a tapped cover of the end-of-book cover pager: a book with a link goes to that link,
 * any other is opened from its own information.
 */
final class BookCoverItemClickListener implements AdapterView.OnItemClickListener {
	final TextViewerActivity activity;

	BookCoverItemClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.activity.pageList == null || position < 0 || position >= this.activity.pageList.size()) {
			return;
		}
		BookInfoItem item = this.activity.pageList.get(position);
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(item.url)) {
			TextViewerActivity.openRecommendBook(this.activity, item);
		} else {
			AppUtils.navigateTo(this.activity, item.url);
		}
	}
}
