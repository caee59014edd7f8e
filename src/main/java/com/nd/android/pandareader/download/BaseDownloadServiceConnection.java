/*
 * Binds to the download service. When the system connects, the raw binder is wrapped as an
 * IDownloadService and the onServiceBound hook runs, so subclasses override that hook and call
 * getService from it.
 */
package com.nd.android.pandareader.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.log.Logger;

public class BaseDownloadServiceConnection implements ServiceConnection
{
	private IDownloadService mService;
	
	public BaseDownloadServiceConnection()
	{
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Logger.infoLocation();
		// getService returns null until this assignment has run.
		mService = AbstractDownloadServiceStub.asInterface(service);
		onServiceBound();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Only logs; the stored service reference is left as it is.
		Logger.infoLocation();
	}

	public void onServiceBound()
	{
	}
	
	public final IDownloadService getService()
	{
		return mService;
	}
}
