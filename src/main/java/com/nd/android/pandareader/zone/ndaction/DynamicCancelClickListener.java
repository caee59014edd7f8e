/*
 * Negative button of the dialog built by DynamicConfirmHandler. It only cancels the dialog and
 * never calls back into the handler or its action.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DynamicCancelClickListener implements OnClickListener
{
	DynamicCancelClickListener(DynamicConfirmHandler handler)
	{
		this.handler = handler;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	final DynamicConfirmHandler handler; 
}
