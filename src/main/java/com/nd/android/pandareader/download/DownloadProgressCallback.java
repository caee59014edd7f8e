/*
 * Forwards integer progress from the download library to the registered client for the task found
 * by id in the shared map. It does nothing when no client is registered or the id is unknown.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadProgressListener;

final class DownloadProgressCallback implements DownloadProgressListener{
    final DownloadManagerService service;

    DownloadProgressCallback(DownloadManagerService service)
    {
        this.service = service;
    }

    @Override
    public final void onProgress(int taskId, int progress)
    {
        if (this.service.callback != null)
        {
            DownloadData task = DownloadManagerService.tasks.get(taskId);
            if (task != null)
                try
                {
                    // Values are capped at 1000, e.g. 1003 is sent as 1000, so a client that
                    // divides by ten never shows more than 100.0%.
                    if (progress > 1000)
                        progress = 1000;

                    this.service.callback.onProgressInt(task.getDownloadType(), task.getId(), progress);
                    return;
                }
            catch (Exception localException)
            {
                Logger.error(localException);
            }
        }
    }

}
