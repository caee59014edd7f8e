/*
 * Once the download service is bound, stores the service in the panel and registers the panel's
 * listener and data object with it. A RemoteException is logged, not rethrown.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.log.Logger;

final class NewDownloadPanelConnection extends BaseDownloadServiceConnection
{

    final NewDownloadPanel panel;

    NewDownloadPanelConnection(NewDownloadPanel newdownloadpanel)
    {
        panel = newdownloadpanel;
    }

    public final void onServiceBound()
    {
        try
        {
            // Must come first, because both registrations go through panel.serviceManager.
            panel.serviceManager = getService();
            // If this throws, serviceManager stays set but the data callback is never registered.
            panel.serviceManager.registerCallback(panel.downloadListener);
            panel.serviceManager.registerDataCallback(panel.downloadData);
            return;
        }
        catch (RemoteException remoteexception)
        {
            Logger.error(remoteexception);
        }
    }
}
