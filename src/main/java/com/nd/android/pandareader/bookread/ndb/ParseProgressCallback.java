package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

/**
 * The progress value is overloaded: 100 means done, values from 10000 up carry the index of a tapped link,
 * anything else is a menu item code.
 */
final class ParseProgressCallback extends Callback {

	final MagazineActivity activity;

	ParseProgressCallback(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final Object data) {
		final Integer progress = (Integer) data;
		if (progress == 100) {
			// The bottom bar state is only adjusted when no content panel was dismissed.
			if (!activity.dismissContentPanel()) {
				if (activity.currentState == 1) {
					activity.disableBottomBar();
				} else if (activity.currentState == 0) {
					activity.enableBottomBar();
				}
			}
		} else if (progress >= 10000) {
			// values from 10000 upwards carry the index of a tapped link of the page
			activity.book.reloadCurrent();
			// For example, 10003 shows what the page's fourth link leads to.
			activity.showLayerFor(activity.book.selectItem(activity.book.getPageItem(progress - 10000)));
		} else {
			activity.handleMenuItem(progress);
		}
	}
}
