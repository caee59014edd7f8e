/*
 * Dialog button handler that asks the listen-mode manager to set up its player again, then
 * dismisses the dialog.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;

final class ClearClickListener implements DialogInterface.OnClickListener {

	final ListenModeManager manager;
	
	ClearClickListener(ListenModeManager mgr) {
		
		manager = mgr;
		
	}

	public final void onClick(DialogInterface dialog, int which) {
		
		manager.requestPlayerSetup();
		dialog.dismiss();
		
	}

}
