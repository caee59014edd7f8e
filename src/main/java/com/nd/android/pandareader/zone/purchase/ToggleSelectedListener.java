/*
 * Click handler that only flips the clicked view's selected state.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.View;

final class ToggleSelectedListener implements View.OnClickListener {
	public void onClick(View v) {
		v.setSelected(false == v.isSelected());
	}
}
