/*
 * Shows a SpeechBaseLayout panel in a titleless dialog with a transparent background. show wires
 * the dismiss callback and calls the panel's onPrepare, dismiss calls onFinish first, and Destory
 * releases the panel only while hidden. panel must be set before the dialog is created, shown or
 * dismissed.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * UI Dialog
 * @hide
 *
 */
public class PanelDialog extends Dialog {
	protected SpeechBaseLayout panel = null;
	private SpeechCallback dismissCallback = new DialogDismissCallback(this);

	public PanelDialog(Context context) {
		super(context);
	}

	public boolean Destory() {
		if (isShowing()) {
			return false;
		} else {
			boolean result = panel.clearListeners();
			panel = null;
			return result;
		}
	}
	
	@Override
	public void dismiss() {
		panel.onFinish();
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(panel);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	
	@Override
	public void show() {
		panel.setCallback(dismissCallback);
		panel.onPrepare();
		super.show();
	}
}
