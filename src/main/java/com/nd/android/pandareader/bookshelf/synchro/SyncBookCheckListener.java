/*
 * Flips the clicked view's selected state, copies it into the SynchroSettings by view id and saves
 * all settings at once; with null settings only the view changes.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.view.View;

final class SyncBookCheckListener implements View.OnClickListener {
	
	private final SynchroSettings settings;
	
	SyncBookCheckListener(SynchroSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(View v) {
		boolean select = !v.isSelected();
		v.setSelected(select);
		if (settings != null) {
			settings.setOption(v.getId(), select);
			SynchroManager.saveSettings(settings);
		}
	}
}
