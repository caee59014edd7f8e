/*
 * Forwards a panel's dismiss request to the dialog that owns it.
 */
package com.iflytek.cloud.ui;

class DialogDismissCallback implements SpeechCallback {
	final PanelDialog dialog;
	
	DialogDismissCallback(PanelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}
}
