/*
 * Routes clicks on the favorites screen by view id: back finishes the activity, history and
 * bookmark select tabs 0 and 1, and the right view opens the options menu.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;

import com.nd.android.wscc.R;

final class FavoritesTabClickListener implements View.OnClickListener {
	private final FavoritesActivity activity;

	FavoritesTabClickListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				activity.finish();
				break;
			case R.id.history:
				activity.selectTab(0);
				break;
			case R.id.bookmark:
				activity.selectTab(1);
				break;
			case R.id.right_view:
				activity.openOptionsMenu();
				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}
}
