/*
 * Download-service connection for the plugin detail screen: once the service is bound, it stores
 * the service in the activity and registers the activity's download listener, so that progress
 * events reach PlugInDownloadListener.
 */
package com.nd.android.pandareader.plugin;

import android.os.RemoteException;

import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class PlugInBindCallback extends BaseDownloadServiceConnection {
    final PlugInDetailActivity activity;

    PlugInBindCallback(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceBound() {
        super.onServiceBound();

        try {
            activity.downloadBinder = getService();
            activity.downloadBinder.registerCallback(activity.downloadListener);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
