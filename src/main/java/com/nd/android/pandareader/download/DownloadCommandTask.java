/*
 * Service connection that, once bound to the download service, registers its DownloadData through
 * registerDataCallback; a RemoteException from that call is logged and not rethrown.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.log.Logger;

final class DownloadCommandTask extends BaseDownloadServiceConnection {
    final RetryDownloadClickListener parent;
    private final DownloadData data;

    DownloadCommandTask(RetryDownloadClickListener parent, DownloadData data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public final void onServiceBound() {
        try {
            getService().registerDataCallback(data);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
