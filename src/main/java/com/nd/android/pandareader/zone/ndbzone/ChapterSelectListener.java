/*
 * Callback that receives a selected chapter position. It hides and clears a visible ad, sets
 * pageIndex to the chapter's first page from chapterPages (or 0 for position 0), sets the turn
 * direction to -1, reloads the page and moves the jump seek bar to match. Negative positions and
 * positions past chapterTitles are ignored.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class ChapterSelectListener extends Callback {
	final CartoonOnlineActivity activity;

	ChapterSelectListener(CartoonOnlineActivity activity) {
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
			this.activity.jumpSeekBar.setProgress(this.activity.pageIndex);
		} else if (pos == 0) {
			this.activity.pageIndex = 0;
			this.activity.pageTurnDirection = -1;
			this.activity.reloadCurrentPage();
			this.activity.jumpSeekBar.setProgress(this.activity.pageIndex);
		}
	}
}
