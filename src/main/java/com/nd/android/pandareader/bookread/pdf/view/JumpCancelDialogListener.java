/*
 * Fires on any cancel of the dialog it is set on, including the cancel() that JumpCancelListener's
 * button makes, so both paths hide the activity's menu.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * A cancelled jump dialog closes the menu too.
 */
final class JumpCancelDialogListener implements DialogInterface.OnCancelListener {
	final PdfViewActivity activity;

	JumpCancelDialogListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.hideMenu();
	}
}
