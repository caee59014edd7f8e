/*
 * Dialog button handler that starts downloading its URL from the given activity, then dismisses
 * the dialog.
 */
package com.nd.android.pandareader.download;

import android.app.Activity;
import android.content.DialogInterface;

final class StartDownloadListener implements DialogInterface.OnClickListener
{
	StartDownloadListener( Activity activity, String url )
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// The download is requested before the dialog is closed.
		NetworkClients.startDownload( this.activity, this.url );
		
		dialog.dismiss();
	}
	
	private final Activity activity;
	private final String url;
}
