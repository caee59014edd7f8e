package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadProgressListener;

/**
 * Sends percentage progress of a running download to the registered client callback.
 */
final class DownloadProgressCallback implements DownloadProgressListener{
    final DownloadManagerService service;

    DownloadProgressCallback(DownloadManagerService paramDownloadManagerService)
    {
        this.service = paramDownloadManagerService;
    }

    @Override
    public final void onProgress(int paramInt1, int paramInt2)
    {
        if (this.service.callback != null)
        {
            DownloadData localDownloadData = (DownloadData)DownloadManagerService.tasks.get(paramInt1);
            if (localDownloadData != null)
                try
                {
                    // Progress is in tenths of a percent; it is capped at 1000, which is 100.0%.
                    if (paramInt2 > 1000)
                        paramInt2 = 1000;

                    this.service.callback.onProgressInt(localDownloadData.getPriority(), localDownloadData.getChannel(), paramInt2);
                    // Returns early only on success; an exception from the callback is just
                    // logged.
                    return;
                }
            catch (Exception localException)
            {
                Logger.error(localException);
            }
        }
    }

}
