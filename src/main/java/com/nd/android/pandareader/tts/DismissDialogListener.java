/*
 * Dialog button handler that only dismisses the dialog; it serves as the cancel button of the
 * network-error dialog.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final TtsPlayerListener listener;

	DismissDialogListener(TtsPlayerListener listen) {

		listener = listen;

	}

	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}

}
