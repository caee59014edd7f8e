/*
 * Polls from a Timer thread until this app or the helper package is in the foreground, or until
 * the sixth run. It then cancels the timer and sends the handler a single message that picks the
 * upgrade path. Code 0 is sent after 2 s, and only when this app is in front and the update
 * service is available. Code 1 is sent after 5 s when the helper is in front, and immediately
 * otherwise.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that checks whether this app or the 91 helper is in the
 * foreground, then picks the upgrade path and signals the handler.
 */
class ForegroundPollTask extends TimerTask {
    private final Context context;

    private final Timer timer;
    private final Handler handler;

    /**
     * Counts completed polls. Because it runs 0 through 5, the check count >= 5 is met on the
     * sixth run at the latest.
     */
    private int count = 0;

    ForegroundPollTask(Context context, Timer timer, Handler handler) {
        this.context = context;
        this.timer = timer;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            final boolean bFrontOfTopApp = UpdateHelper.isAppForeground(context, context.getPackageName());
            final boolean bFrontOfPandaApp = UpdateHelper.isAppForeground(context, "com.dragon.android.pandaspace");
            Logger.debug("第" + (count + 1) + "次判断应用是否在前台:" + bFrontOfTopApp + ",91助手是否在前台:" + bFrontOfPandaApp);

            if (bFrontOfTopApp || bFrontOfPandaApp
                    || count >= 5) {
                timer.cancel();
                final boolean bForcedSilentUpdate = UpdateHelper.isServiceAvailable(context, "com.nd.android.smartupdate.aidl.UpdateService");
                Logger.debug("程序是否在前台：" + bFrontOfTopApp + ",是否在支持无界面升级：" + bForcedSilentUpdate);
                if (bForcedSilentUpdate && bFrontOfTopApp) {
                    Logger.debug("后台升级");
                    handler.sendEmptyMessageDelayed(0, 2000);
                } else if (bFrontOfPandaApp) {
                    Logger.debug("前台升级，延迟5秒");
                    handler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    Logger.debug("前台升级，直接进入");
                    handler.sendEmptyMessage(1);
                }
            }
            // An exception thrown before this line skips the increment, so that run does not count
            // toward the limit.
            count++;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
