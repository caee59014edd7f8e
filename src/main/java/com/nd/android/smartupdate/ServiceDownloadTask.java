/*
 * Runs on a Timer and waits for UpdateHelper.updateService to be set, then asks it to download
 * packageName and report through serviceCallback. Runs 1 to 5 with no service simply return. The
 * sixth such run cancels the timer and opens the interactive market upgrade instead.
 */
package com.nd.android.smartupdate;

import android.content.Context;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodic task that waits for the remote service to become available and
 * then asks it to download the package; falls back to the interactive
 * upgrade after repeated failures.
 */
class ServiceDownloadTask extends TimerTask {
    private final Timer timer;
    private final Context context;
    private final String packageName;
    private final IUpdateCallback callback;
    private final ICallback serviceCallback;
    private int attempts = 0;

    ServiceDownloadTask(Timer timer, Context context, String packageName, IUpdateCallback callback, ICallback serviceCallback) {
        this.timer = timer;
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
        this.serviceCallback = serviceCallback;
    }

    @Override
    public void run() {
        try {
            // attempts is raised first, so the count logged in the catch is that of the failing
            // run.
            int count = this.attempts + 1;
            this.attempts = count;
            if (UpdateHelper.updateService == null) {
                if (count <= 5) {
                    Logger.debug("第" + count + "次下载,service为空");
                    return;
                } else {
                    this.timer.cancel();
                    Logger.debug("第" + count + "次下载,service为空失败，进入有界面升级");
                    UpdateHelper.openMarket(this.context, this.packageName, this.callback);
                }
            } else {
                // Cancelling before the remote call stops further runs even if download throws.
                // Such an exception, for example one from the AIDL call, reaches the catch and
                // also falls back to openMarket.
                this.timer.cancel();
                Logger.debug("第" + count + "次下载,service不为空");
                UpdateHelper.updateService.download(this.packageName, this.serviceCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.timer.cancel();
            Logger.debug("第" + this.attempts + "次下载,Exception");
            UpdateHelper.openMarket(this.context, this.packageName, this.callback);
        }
    }
}
