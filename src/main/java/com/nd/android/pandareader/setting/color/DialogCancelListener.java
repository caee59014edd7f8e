package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

/**
 * Drops the dialog when it is cancelled, like DialogDismissListener.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ColorSetting setting;
	final int id;

	DialogCancelListener(ColorSetting setting, int id) {
		this.setting = setting;
		this.id = id;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		setting.removeDialog(id);
	}
}
