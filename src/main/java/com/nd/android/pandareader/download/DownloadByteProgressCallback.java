/*
 * Receives byte counts from the download library and looks up the task by id in the service's
 * shared task map. It then stores the counts on the task and forwards them to the registered
 * client through onProgressTotal. Ids not in the map are ignored.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadByteProgressListener;

final class DownloadByteProgressCallback
    implements DownloadByteProgressListener
{


    DownloadByteProgressCallback(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onByteProgress(int taskId, long downloaded, long total)
    {
        DownloadData task = DownloadManagerService.tasks.get(taskId);
        if (task != null)
        {
            // The counts are stored as decimal strings in the downloaded and total size fields.
            task.setDownloadedSize(Long.toString(downloaded));
            task.setTotalSize(Long.toString(total));
            // The client is told only when one is registered; an exception from it is logged and
            // not passed back to the library.
            if (this.service.callback != null)
                try
                {
                    this.service.callback.onProgressTotal(task.getDownloadType(), task.getId(), downloaded, total);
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
