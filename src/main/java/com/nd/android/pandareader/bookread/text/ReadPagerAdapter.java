package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.util.AppUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.IndicatorStyle;
import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.wscc.R;

/**
 * A two-page end-of-book pager. Page 0 holds recommendations and page 1 holds unread files.
 */
final class ReadPagerAdapter extends
		com.nd.android.pandareader.common.widget.PagedView.PageAdapter {
	final TextViewerActivity textViewer;

	private ReadPagerAdapter(TextViewerActivity activity) {
		super();
		this.textViewer = activity;
	}

	ReadPagerAdapter(TextViewerActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final int getCount() {
		// The count is fixed at two, so positions other than 0 and 1 fall through to the passed
		// view.
		return 2;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View view,
			ViewGroup parent) {
		switch (position) {
		case 0:
			// Each page view is inflated once and cached on the activity. Later calls reuse it.
			if (textViewer.recommendPageView == null) {
				textViewer.recommendPageView = textViewer.getLayoutInflater().inflate(
						R.layout.text_endrecommend_pageview_item,
						parent, false);
				((TextView) textViewer.recommendPageView.findViewById(R.id.layout_none)
						.findViewById(R.id.tv_none))
						.setText(R.string.common_message_netConnectFail);
			}
			// While the list is empty, each getView call starts a new load.
			if ((textViewer.recommendBooks == null) || (textViewer.recommendBooks.size() == 0)) {
				BookListParseTask parseTask = new BookListParseTask(new PageLoadCallback(this));
				String param = "";
				String url = textViewer.getIntent().getStringExtra("key_primeval_url");
				if (!TextUtils.isEmpty(url)) {
					String lowerUrl = url.toLowerCase();
					// A request parameter is built only for URLs containing restype=5. Otherwise
					// an empty string is sent.
					if (lowerUrl.contains("restype=5")) {
						param = AppUtils.getBookIdFromUrl(lowerUrl);
					}
				}
				parseTask.execute(new String[] { param });
			} else {
				textViewer.recommendPageView.findViewById(R.id.loading).setVisibility(View.GONE);
				textViewer.recommendPageView.findViewById(R.id.layout_none).setVisibility(
						8);
				textViewer.recommendPageView.findViewById(R.id.pager_layout).setVisibility(
						0);
				TextViewerActivity.setupBookCoverPager(textViewer);
				// Once data has been shown, first-load handling is turned off.
				textViewer.firstLoad = false;
			}
			return textViewer.recommendPageView;

		case 1:
			if (textViewer.unreadPageView == null) {
				textViewer.unreadPageView = textViewer.getLayoutInflater().inflate(
						R.layout.text_endrecommend_pageview_item,
						parent, false);
				textViewer.leftPager = ((PagerLayout) textViewer.unreadPageView
						.findViewById(R.id.pager_layout));
				textViewer.leftPager.setStyleType(IndicatorStyle.ADVANCED);
				((TextView) textViewer.unreadPageView.findViewById(R.id.layout_none)
						.findViewById(R.id.tv_none))
						.setText(R.string.label_unfinish_none);
			}
			// Unread files are fetched while the list is empty.
			if ((textViewer.unreadFiles == null) || (textViewer.unreadFiles.size() == 0)) {
				String str = textViewer.getIntent().getStringExtra(
						"key_primeval_url");
				int cBarType;
				// The first matching action sets the type. When nothing matches the type is -1,
				// and when there is no URL the query is null as well.
				if (!TextUtils.isEmpty(str)) {
					String lowerUrl = str.toLowerCase();
					if ((lowerUrl.contains("ndaction:readonline"))
							|| (lowerUrl.contains("ndaction:listenonline")))
						cBarType = 0;
					else if (lowerUrl.contains("ndaction:readcomic"))
						cBarType = 1;
					else if ((lowerUrl.contains("ndaction:readbook"))
							|| (lowerUrl.contains("ndaction:listenbook")))
						cBarType = 2;
					else if (lowerUrl.contains("ndaction:readmag")) {
						cBarType = 3;
					} else {
						cBarType = -1;
					}
					str = AppUtils.getBookNameFromUrl(lowerUrl);
				} else {
					cBarType = -1;
					str = null;
				}
				new OnlineLoadTask(this, textViewer.absolutePath, str, cBarType).execute(new String[0]);
			} else {
				textViewer.unreadPageView.findViewById(R.id.loading).setVisibility(View.GONE);
				textViewer.unreadPageView.findViewById(R.id.layout_none).setVisibility(View.GONE);
				textViewer.unreadPageView.findViewById(R.id.pager_layout).setVisibility(
						0);
				TextViewerActivity.refreshRecommendAdapter(textViewer);
				textViewer.firstLoad = false;
			}
			return textViewer.unreadPageView;
		}
		return view;
	}
}
