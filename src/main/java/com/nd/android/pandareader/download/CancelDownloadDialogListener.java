/*
 * Dialog button handler that cancels its dialog when the button is clicked.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class CancelDownloadDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		dialog.cancel();
	}
}
