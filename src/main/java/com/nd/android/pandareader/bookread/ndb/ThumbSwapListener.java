/*
 * Effect callback that passes completion to the activity. On progress codes 2000 and 2001 it
 * shifts the previous, current and next thumbs and refreshes them; other codes are ignored.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareader.bookread.ndb.effect.EffectCallback;
import com.nd.android.pandareader.bookread.ndb.view.ThumbImageView;

final class ThumbSwapListener implements EffectCallback {

	final MagazineActivity activity;

	ThumbSwapListener(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		activity.onEffectFinished();
	}

	@Override
	public final void onProgress(final int progress) {
		// 2000 and 2001 rotate the thumbs in opposite directions
		if (progress == 2000) {
			activity.shiftThumbs(new ThumbImageView[] { activity.previousThumb, activity.currentThumb, activity.nextThumb });
			activity.refreshThumbs();
		} else if (progress == 2001) {
			// Same three thumbs in reverse array order, so shiftThumbs moves them the other way.
			activity.shiftThumbs(new ThumbImageView[] { activity.nextThumb, activity.currentThumb, activity.previousThumb });
			activity.refreshThumbs();
		}
	}
}
