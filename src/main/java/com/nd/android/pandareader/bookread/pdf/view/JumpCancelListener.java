/*
 * Cancels rather than dismisses, so the dialog's cancel listener, such as
 * JumpCancelDialogListener, runs as well.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.DialogInterface;

final class JumpCancelListener implements DialogInterface.OnClickListener {
	final PdfViewActivity activity;

	JumpCancelListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
