/*
 * On binding, stores the service in the panel and registers the panel's listener and its download
 * data as callbacks. A remote failure is logged.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.log.Logger;

final class DownloadServiceConnection extends BaseDownloadServiceConnection
{


    DownloadServiceConnection(DownloadPanel paramDownloadPanel)
    {
        panel = paramDownloadPanel;
    }

    @Override
    public final void onServiceBound()
    {
        try
        {
            // serviceManager is assigned before the registrations, so the panel keeps the service
            // even if a registration call throws.
            this.panel.serviceManager = getService();
            this.panel.serviceManager.registerCallback(this.panel.downloadListener);
            this.panel.serviceManager.registerDataCallback(this.panel.downloadData);
            return;
        }
        catch (RemoteException localRemoteException)
        {
             Logger.error(localRemoteException);
        }
    }

    final DownloadPanel panel;
}
