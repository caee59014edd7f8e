package com.elvedor.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog showing the given view: the note on recharging through the web site.
 */
public class PayWebsiteDialog extends Dialog {
	public PayWebsiteDialog(Context context, View layout) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
	}
}
