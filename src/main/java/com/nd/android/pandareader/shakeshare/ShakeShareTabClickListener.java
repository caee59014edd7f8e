/*
 * Handles tab clicks by asking the activity to clear the tab selection, marking the clicked view
 * selected, then opening the page for tab_left or tab_right; any other view is only marked
 * selected.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

import com.nd.android.wscc.R;

final class ShakeShareTabClickListener implements View.OnClickListener {

	final ShakeShareActivity activity;
	
	ShakeShareTabClickListener(ShakeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.clearTabSelection();
		v.setSelected(true);
		int id = v.getId();
		switch (id) {
		case R.id.tab_left: {
				activity.showShakeOutPage();
			}
			break;
		case R.id.tab_right: {
				activity.showShareOutOtherPage();
			}
			break;
		default:
			break;
		}
	}

}
