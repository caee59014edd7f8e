/*
 * Opens the system wireless settings from the panel's context, then re-registers itself on the
 * wireless button and simulates a click on the open button.
 */
package com.iflytek.cloud.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WirelessSettingsListener implements View.OnClickListener {
	final RecognizerPanel panel;
	
	WirelessSettingsListener(RecognizerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets startActivity work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		panel.getContext().startActivity(intent);
		panel.wirelessButton.setOnClickListener(this);
		panel.openButton.performClick();
	}
}
