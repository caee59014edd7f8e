/*
 * Routes clicks from ContentActivity's title bar and tab labels: back goes to onBackClicked,
 * right_view opens the options menu, the three top labels go to showTopTab 0–2 and the two bottom
 * labels to showBottomTab 0–1, and any other id is ignored.
 */
package com.nd.android.pandareader.common.content;

import android.view.View;

import com.nd.android.wscc.R;

final class ContentClickListener implements View.OnClickListener {
final ContentActivity activity;

	ContentClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.onBackClicked();
			break;
		case R.id.right_view:
			activity.openOptionsMenu();
			break;
		case R.id.content_1:
			activity.showTopTab(0);
			break;
		case R.id.bookmark_1:
			activity.showTopTab(1);
			break;
		case R.id.booknote_1:
			activity.showTopTab(2);
			break;
		case R.id.content_2:
			activity.showBottomTab(0);
			break;
		case R.id.bookmark_2:
			activity.showBottomTab(1);
			break;
		}
	}
}
