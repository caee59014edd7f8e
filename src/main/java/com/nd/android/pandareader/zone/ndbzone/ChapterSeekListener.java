/*
 * Callback that receives a chapter position. It hides and clears a visible ad, then sets pageIndex
 * to that chapter's first page from chapterPages, or to 0 for position 0, sets the turn direction
 * to -1 and reloads the page. Negative positions and positions past chapterTitles are ignored.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class ChapterSeekListener extends Callback {
	final CartoonOnlineActivity activity;

	ChapterSeekListener(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		Integer position = (Integer) result;
		if (this.activity.adView.getVisibility() == View.VISIBLE) {
			this.activity.adView.setVisibility(View.GONE);
			this.activity.adView.clearContent();
		}
		int pos = position;

		if ((pos > 0) && (pos < this.activity.chapterTitles.size())) {
			this.activity.pageIndex = Integer
					.parseInt(this.activity.chapterPages.get(pos));
			this.activity.pageTurnDirection = -1;
			this.activity.reloadCurrentPage();
		} else if (pos == 0) {
			this.activity.pageIndex = 0;
			this.activity.pageTurnDirection = -1;
			this.activity.reloadCurrentPage();
		}
	}
}
