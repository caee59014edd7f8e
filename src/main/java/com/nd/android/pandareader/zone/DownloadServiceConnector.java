/*
 * Handles the DownloadManagerService connection that DownloadActionCallback opens. Once bound, it
 * registers the pending download data with the service. If a bind is pending it then unbinds at
 * once, so the connection lasts only for that registration.
 */
package com.nd.android.pandareader.zone;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class DownloadServiceConnector extends BaseDownloadServiceConnection
{

    @Override
    public final void onServiceBound()
    {
        try
        {
            // With no download data there is nothing to register, but the unbind below still runs.
            if(owner.downloadData != null)
                getService().registerDataCallback(owner.downloadData);
        }
        catch(RemoteException remoteexception)
        {
            // A failed remote call is only logged; the finally block still unbinds.
            Logger.error(remoteexception);
        }
        finally
        {
            boolean flag = false;
            if(owner.pendingBind)
            {
                ServiceController servicecontroller = ServiceController.getInstance();
                Application application = owner.activity.getApplication();
                ServiceConnection serviceconnection = owner.serviceConnection;
                // The last argument is true only when EzineDatabase reports no pending downloads,
                // so an empty queue gives true and a queued download gives false.
                boolean flag1 = !EzineDatabase.hasPendingDownloads() ? true : flag;
                servicecontroller.unbindService(application, DownloadManagerService.class, serviceconnection, flag1);
                // Cleared after the unbind call, whether or not the remote call succeeded.
                owner.pendingBind = false;
            }
        }
    }

    DownloadServiceConnector(DownloadAnimHelper downloadanimhelper)
    {
        super();
        owner = downloadanimhelper;
    }

    final DownloadAnimHelper owner;
}
