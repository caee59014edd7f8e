/*
 * Handles clicks on the about screen by lazily creating the activity's update checker and asking
 * it to check, only when AppUtils.checkIntPair accepts the clicked view's hash code with 1500.
 */
package com.nd.android.pandareader;

import android.view.View;

import com.nd.android.pandareader.update.UpdateChecker;
import com.nd.android.pandareader.util.AppUtils;

final class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final int hash = v.hashCode();
		if (AppUtils.checkIntPair(hash, 1500)) {
			// The checker is kept on the activity so later clicks reuse it.
			if (activity.updater == null) {
				activity.updater = UpdateChecker.create(activity, true, false);
			}
			if (activity.updater != null) {
				activity.updater.check(true);
			}
		}
	}
}
