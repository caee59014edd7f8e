/*
 * Dialog button tied to an UploadHandler that can continue an upload at the next position.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareDialogClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Mode and position are fixed at construction; for example, position 4 in mode 0 makes a click
	 * call uploadFile(5, 0).
	 */
	ShareDialogClickListener(UploadHandler uploadhandler, int mode, int position) {
		host = uploadhandler;
		this.mode = mode;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// only mode 0 passes the next position back to the activity
		if (mode == 0)
			host.activity.uploadFile(position + 1, mode);
		// The dialog is dismissed in every mode, so any other mode just closes it.
		dialog.dismiss();
	}

	final UploadHandler host;
	private final int mode;
	private final int position;
}
