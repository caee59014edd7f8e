/*
 * Service connection that, once the download service is bound, stores the service on the activity
 * and registers the activity's download listener with it.
 */
package com.nd.android.pandareader.setting.color;

import android.os.RemoteException;

import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class DownloadCallback extends BaseDownloadServiceConnection
{
	final TypefaceActivity activity;
	DownloadCallback(TypefaceActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onServiceBound()
	{
		super.onServiceBound();
		// A RemoteException is only logged, so downloadService can already be set while no
		// listener got registered.
		try
		{
			activity.downloadService = getService();
			activity.downloadService.registerCallback(activity.downloadListener);
		} catch(RemoteException e)
		{
			Logger.error(e);
		}
	}
}
