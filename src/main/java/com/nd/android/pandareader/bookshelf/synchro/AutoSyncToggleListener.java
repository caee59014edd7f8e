package com.nd.android.pandareader.bookshelf.synchro;

import android.view.View;

import com.nd.android.wscc.R;

/**
 * Auto sync, Wi-Fi only and sync book files switches: flips the switch, saves the setting and,
 * for auto sync, shows or hides the interval panel and restarts the countdown.
 */
final class AutoSyncToggleListener implements View.OnClickListener {
	private final SynchroShelfActivity activity;

	AutoSyncToggleListener(SynchroShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean select = !v.isSelected();
		v.setSelected(select);
		if (activity.settings != null) {
			activity.settings.setOption(v.getId(), select);
			SynchroManager.saveSettings(activity.settings);
		}
		if (v.getId() == R.id.chk_syn_auto) {
			if (activity.autoPanel != null) {
				activity.autoPanel.setVisibility(select ? View.VISIBLE : View.GONE);
			}
			SynchroManager.resetAndRefresh();
		}
	}
}
