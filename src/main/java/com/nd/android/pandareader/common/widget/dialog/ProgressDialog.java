/*
 * A CustomDialog whose custom view is a horizontal row holding a spinner and a text label, built
 * in the constructor. setMessage is overridden to set that label instead of the controller's
 * message, and the extra setters only forward to setMessage and setIndeterminate.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带转圈进度与文字的等待对话框
 */
public class ProgressDialog extends CustomDialog {
	private final ProgressBar progressBar;
	private final TextView messageText;

	public ProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Ten density-independent pixels; at density 1.5 this gives 15 pixels, with any fraction
		// dropped by the int cast.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		messageText = new TextView(context);
		messageText.setPadding(padding, 0, 0, 0);
		layout.addView(messageText);
		setCustomView(layout);
	}

	@Override
	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}

	public void setMessageText(String message) {
		setMessage(message);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	public void setIndeterminateMode(boolean indeterminate) {
		setIndeterminate(indeterminate);
	}
}
