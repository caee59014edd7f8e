package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.common.view.LabeledValue;
import com.nd.android.pandareader.common.view.ScaleBar;
import com.nd.android.pandareader.common.view.ScaleBarListener;

/**
 * Auto sync interval scale: saves the chosen gear as the sync time and restarts the countdown.
 */
final class ShelfScaleListener implements ScaleBarListener {
	private final SynchroShelfActivity activity;

	ShelfScaleListener(SynchroShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIndexChanged(int index) {
	}

	@Override
	public final void onItemChanged(ScaleBar scaleBar, LabeledValue item) {
		if (activity.settings != null && item != null) {
			activity.settings.setSyncTime((Integer) item.value);
			SynchroManager.saveSettings(activity.settings);
			SynchroManager.resetAndRefresh();
		}
	}
}
