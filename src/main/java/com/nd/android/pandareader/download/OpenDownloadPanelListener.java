/*
 * Dialog button handler that dismisses the dialog and opens DownloadPanel, passing the stored
 * download data as the "download_data" extra.
 */
package com.nd.android.pandareader.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

final class OpenDownloadPanelListener implements DialogInterface.OnClickListener
{
	OpenDownloadPanelListener( Activity activity, DownloadData data )
	{
		this.activity = activity;
		this.data = data;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
		
		Intent intent = new Intent( this.activity, DownloadPanel.class );
		
		// The cast throws ClassCastException at runtime unless the DownloadData object is
		// Parcelable.
		intent.putExtra( "download_data", (Parcelable) this.data );
		
		this.activity.startActivity( intent );			
	}
	
	private final Activity activity;
	private final DownloadData data;
}
