/*
 * Click listener for the guide's start button; it finishes ShelfGuideActivity, which closes with
 * no transition animation.
 */
package com.nd.android.pandareader.common.guide;

import android.view.View;

final class ShelfGuideCloseListener implements View.OnClickListener {
	final ShelfGuideActivity activity;
	
	ShelfGuideCloseListener(ShelfGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
