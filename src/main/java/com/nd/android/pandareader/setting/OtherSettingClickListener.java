/*
 * Any click on a view using this listener opens the reset-to-defaults dialog of the held
 * other-settings screen, whatever the view id.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

/**
 * 其他设置单击事件监听器
 */
final class OtherSettingClickListener implements View.OnClickListener {
	final SettingOther settingOther;

	OtherSettingClickListener(SettingOther so) {
		settingOther = so;
	}

	@Override
	public final void onClick(View v) {
		SettingOther.showResetDefaultDialog(settingOther); // 重置默认设置
	}
}
