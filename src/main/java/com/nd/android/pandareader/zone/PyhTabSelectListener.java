/*
 * Reselect listener for the PyhActivity tab group; reselecting the current tab does nothing
 * because the callback is empty.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabReselectListener;

final class PyhTabSelectListener implements TabReselectListener {
	final PyhActivity activity;
	
	PyhTabSelectListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabReselected(TabGroup tabGroup, int selectedIndex) {
	}
}
