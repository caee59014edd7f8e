/*
 * Closes the dialog whose button was pressed and does nothing else; the button value and the
 * stored context are not read.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

final class InstallNoListener implements DialogInterface.OnClickListener {
	final Context context;

	InstallNoListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
