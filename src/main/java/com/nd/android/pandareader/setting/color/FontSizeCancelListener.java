/*
 * Cancel button handler for a list dialog; it calls cancel(), so any cancel listener set on the
 * dialog runs before the dialog is dismissed.
 */
package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

/**
 * Closes the dialog without a change.
 */
final class FontSizeCancelListener implements DialogInterface.OnClickListener {
	final ColorSetting setting;

	FontSizeCancelListener(ColorSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
