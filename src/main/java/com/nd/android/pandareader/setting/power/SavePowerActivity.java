/*
 * Power saving screen: one toggle stored in ReaderSettings and three rows that each build a fresh
 * dialog from PowerSettingDialogs on every click.
 */
package com.nd.android.pandareader.setting.power;

import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

/**
 * Power saving: the on/off check and the rows that open the day/night brightness, low-battery
 * brightness and wireless dialogs.
 */
public class SavePowerActivity extends BaseActivity implements View.OnClickListener {

	private PowerSettingDialogs dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_save_power);
		dialogs = new PowerSettingDialogs(this, this);
		// The toggle is a selectable view, not a real checkbox; it shows selected when the saved
		// save-power mode equals SavePower.ON.
		findViewById(R.id.checkbox_save_power).setSelected(
				ReaderSettings.getInstance().getSavePowerMode() == SavePower.ON);
		findViewById(R.id.checkbox_save_power).setOnClickListener(this);
		findViewById(R.id.panel_daynight).setOnClickListener(this);
		findViewById(R.id.panel_low_battery).setOnClickListener(this);
		findViewById(R.id.panel_wireless).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox_save_power:
			v.setSelected(!v.isSelected());
			// The view is flipped first, then ON or 0 is stored from its new state, then the
			// time-of-day brightness is applied to this window straight away.
			ReaderSettings.getInstance().setPowerMode(v.isSelected() ? SavePower.ON : 0);
			SavePower.getInstance().applyPowerMode(this);
			break;
		case R.id.panel_daynight:
			dialogs.createDayNightDialog().show();
			break;
		case R.id.panel_low_battery:
			dialogs.createLowBatteryDialog().show();
			break;
		case R.id.panel_wireless:
			dialogs.createWirelessDialog().show();
			break;
		}
	}
}
