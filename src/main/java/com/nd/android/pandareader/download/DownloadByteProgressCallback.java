package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadByteProgressListener;

/**
 * Saves downloaded and total byte counts on the task and forwards them to the client.
 */
final class DownloadByteProgressCallback
    implements DownloadByteProgressListener
{


    DownloadByteProgressCallback(DownloadManagerService paramDownloadManagerService)
    {
        this.service = paramDownloadManagerService;
    }

    @Override
    public final void onByteProgress(int paramInt, long paramLong1, long paramLong2)
    {
        DownloadData localDownloadData = (DownloadData)DownloadManagerService.tasks.get(paramInt);
        if (localDownloadData != null)
        {
            // The counts are stored as decimal strings in the title and cover URL fields.
            localDownloadData.setTitle(Long.toString(paramLong1));
            // A callback exception is logged and does not undo the stored counts.
            localDownloadData.setCoverUrl(Long.toString(paramLong2));
            if (this.service.callback != null)
                try
                {
                    this.service.callback.onProgressTotal(localDownloadData.getPriority(), localDownloadData.getChannel(), paramLong1, paramLong2);
                    return;
                }
                catch (Exception localException)
                {
                    Logger.error(localException);
                }
        }
    }

    final DownloadManagerService service;
}
