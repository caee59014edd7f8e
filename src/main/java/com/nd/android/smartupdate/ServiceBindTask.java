/*
 * Runs on a Timer and tries to bind the update service through UpdateHelper.serviceConnection. If
 * UpdateHelper.updateService is already set, or bindService accepts the request, it cancels the
 * timer and calls scheduleServiceWatch. After repeated refusals or any exception, it cancels the
 * timer and falls back to openMarket.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.Intent;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodic task that keeps trying to bind the remote UpdateService until
 * it succeeds or the retry budget is exhausted.
 */
class ServiceBindTask extends TimerTask {
    private final Context context;
    private final Intent intent;
    private final Timer timer;
    private final String packageName;
    private final IUpdateCallback callback;
    private final ICallback serviceCallback;
    private int attempts = 0;

    ServiceBindTask(Context context, Intent intent, Timer timer, String packageName, IUpdateCallback callback, ICallback serviceCallback) {
        this.context = context;
        this.intent = intent;
        this.timer = timer;
        this.packageName = packageName;
        this.callback = callback;
        this.serviceCallback = serviceCallback;
    }

    @Override
    public void run() {
        try {
            // attempts is raised before any other work, so the exception log names the run that
            // failed. Refusals on runs 1 to 5 return and wait for the next tick. The sixth refusal
            // gives up, so there are at most six bindService calls.
            int count = this.attempts + 1;
            this.attempts = count;
            if (UpdateHelper.updateService == null) {
                // Binding through the application context ties the binding to the application
                // rather than to a shorter-lived component. A true return only means the request
                // was accepted; the connection arrives later, asynchronously.
                if (!context.getApplicationContext().bindService(intent, UpdateHelper.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    if (count <= 5) {
                        Logger.debug("第" + count + "次绑定91助手service失败");
                        return;
                    } else {
                        timer.cancel();
                        Logger.debug("绑定失败，进入有界面升级");
                        UpdateHelper.openMarket(context, packageName, callback);
                    }
                } else {
                    timer.cancel();
                    Logger.debug("第" + count + "次绑定91助手service成功");
                    UpdateHelper.scheduleServiceWatch(context, packageName, serviceCallback, callback);
                }
            } else {
                timer.cancel();
                Logger.debug("已经绑定91助手service");
                UpdateHelper.scheduleServiceWatch(context, packageName, serviceCallback, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            timer.cancel();
            Logger.debug("第" + attempts + "次绑定91助手service异常，进入有界面升级");
            UpdateHelper.openMarket(context, packageName, callback);
        }
    }
}
