/*
 * Action validator that rebuilds the tabs of PyhActivity whenever it is given an action URL. It
 * accepts every action, null ones included, because it always returns true.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;

final class PyhActionListener implements ActionValidator {
	final PyhActivity activity;
	
	PyhActionListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(int actionId, NdActionUrl ndActionUrl) {
		if (ndActionUrl != null) {
			ndActionUrl.getUrl();
			ndActionUrl.toContentValues();
			activity.buildTabs();
		}
		return true;
	}
}
