/*
 * Toggles the selected state of a share item and its view together on each click, so both hold the
 * same value, then asks the activity to update its random button.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ShareItemSelectClickListener implements View.OnClickListener {

	private final View view;
	
	private final ShareItem item;
	
	final ShakeShareActivity activity;
	
	ShareItemSelectClickListener(ShakeShareActivity activity, View view, ShareItem item) {
		this.activity = activity;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (this.view != null && this.item != null) {
			boolean checked = false;
			if (!this.view.isSelected()) {
				checked = true;
			}
			this.view.setSelected(checked);
			this.item.setSelected(checked);
		}
		// Called even when view or item is null, in which case nothing is toggled.
		this.activity.updateRandomButton();
	}

}
