/*
 * Dialog button handler that, whatever button was pressed, only dismisses the dialog.
 */
package com.nd.android.pandareader;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {


	DismissDialogListener(BaseActivity assigned) {
		activity = assigned;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final BaseActivity activity;
}
