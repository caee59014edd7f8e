/*
 * Long-click listener that always returns true, so every long click is consumed.
 */
package com.nd.android.pandareader.common.view;

import android.view.View;

final class WebGroupLongClickBlocker implements View.OnLongClickListener {
	WebGroupLongClickBlocker(WebGroup g) {
		webGroup = g;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}

	final WebGroup webGroup;

}
