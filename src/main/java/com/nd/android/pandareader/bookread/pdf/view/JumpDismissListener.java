package com.nd.android.pandareader.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * The menu buttons lost their listeners when the jump dialog opened; closing it hands them back.
 */
final class JumpDismissListener implements DialogInterface.OnDismissListener {
	final PdfViewActivity activity;

	JumpDismissListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.menuVisible) {
			activity.showMenu();
		}
	}
}
