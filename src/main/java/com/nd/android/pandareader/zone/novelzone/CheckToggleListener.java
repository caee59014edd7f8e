/*
 * Flips a view's selected state on each tap, so a plain view can act as the check box in the
 * batch-download dialog.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {
	final ChapterMessageHandler handler;

	CheckToggleListener(ChapterMessageHandler handler) {
		this.handler = handler;
	}

	public final void onClick(View view) {
		view.setSelected(!view.isSelected());
	}
}
