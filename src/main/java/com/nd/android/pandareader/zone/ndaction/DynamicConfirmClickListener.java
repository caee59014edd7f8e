package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Opens the action's pending action first and only then closes the dialog.
 */
final class DynamicConfirmClickListener implements OnClickListener
{
	DynamicConfirmClickListener(DynamicConfirmHandler handler)
	{
		this.handler = handler;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		handler.action.openAction(handler.action.webView);
		dialog.dismiss();
	}
	final DynamicConfirmHandler handler;
}
