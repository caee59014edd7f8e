/*
 * Service connection that, once bound, registers its download data as a callback with the download
 * service.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;
import com.nd.android.pandareaderlib.log.Logger;

final class RemoteDownloadTask extends BaseDownloadServiceConnection
{
	RemoteDownloadTask( DownloadData data )
	{
		this.data = data;
	}
	
	@Override
	public final void onServiceBound()
	{
		try
		{
			final IDownloadService service = this.getService();
			service.registerDataCallback( this.data );
		} catch ( RemoteException e )
		{
			// A failed remote registration is logged and not retried here.
			Logger.error( e );
		}
	}
	
	private final DownloadData data;
}
