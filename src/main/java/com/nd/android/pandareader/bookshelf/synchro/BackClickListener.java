/*
 * Finishes the held sync activity on any click of the view this is set on.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private final SynchroShelfActivity activity;

	BackClickListener(SynchroShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
