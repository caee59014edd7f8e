/*
 * Dialog button handler that dismisses the dialog and does nothing else, leaving playback state
 * unchanged.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {

	final ListenModeManager manager;
	
	CloseClickListener(ListenModeManager mgr) {
		
		manager = mgr;
		
	}

	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}

}
