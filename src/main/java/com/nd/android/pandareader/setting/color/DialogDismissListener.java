package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

/**
 * Drops the dialog once it closes, so the next showing is built with the current value checked.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final ColorSetting setting;
	final int id;

	DialogDismissListener(ColorSetting setting, int id) {
		this.setting = setting;
		this.id = id;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		setting.removeDialog(id);
	}
}
