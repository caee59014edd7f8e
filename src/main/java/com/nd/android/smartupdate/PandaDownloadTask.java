/*
 * Downloads the apk from url to apkPath in the background through HttpUtil. Back on the UI thread
 * it either reports onFail or prepares the install. On success it replaces UpdateHelper.tracker
 * with a new PackageAddedReceiver tied to the helper package and registers it. It then makes the
 * file accessible when needed, starts the install and reports onInstall.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.android.smartupdate.util.HttpUtil;

/**
 * Background task that downloads an APK to apkPath, then registers a
 * PackageAddedReceiver that waits for the 91 助手 to be installed.
 */
class PandaDownloadTask extends AsyncTask {
    private final Context context;
    private final String url;
    private final String apkPath;
    private final Handler handler;
    private final Handler handler1;
    private final String packageName;
    /**
     * callback becomes the receiver's pandaCallback, so it receives onInstall, onFail and the
     * onCancel sent on helper install. callback1 becomes packageCallback and is handed on to
     * scheduleUpdate.
     */
    private final IUpdateCallback callback;
    private final IUpdateCallback callback1;

    PandaDownloadTask(Context context, String url, String apkPath, Handler handler, Handler handler1, String packageName, IUpdateCallback callback, IUpdateCallback callback1) {
        this.context = context;
        this.url = url;
        this.apkPath = apkPath;
        this.handler = handler;
        this.handler1 = handler1;
        this.packageName = packageName;
        this.callback = callback;
        this.callback1 = callback1;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return HttpUtil.downloadFile(context, url, apkPath, handler, handler1);
    }

    @Override
    protected void onPostExecute(Object o) {
        // The raw AsyncTask returns Object, so downloadFile's result must be a non-null Boolean
        // for this unboxing to work.
        final boolean bResult = (Boolean) o;
        if (bResult) {
            if (UpdateHelper.tracker != null) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not currently registered. That case is ignored so the replacement still goes
                    // ahead.
                    context.unregisterReceiver(UpdateHelper.tracker);
                } catch (IllegalArgumentException e) {
                }
            }
            UpdateHelper.tracker = new PackageAddedReceiver(apkPath, "com.dragon.android.pandaspace", packageName, callback, callback1);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            // Registering before installApk means the PACKAGE_ADDED broadcast that follows the
            // install is not missed.
            context.registerReceiver(UpdateHelper.tracker, filter);
            // Files under the app's files directory are made accessible first, before installApk
            // is handed the path.
            if (UpdateHelper.isInFilesDir(context, apkPath)) {
                UpdateHelper.makeAccessible(context, apkPath);
            }
            UpdateHelper.installApk(context, apkPath);
            if (callback != null) {
                callback.onInstall();
            }
        } else if (callback != null) {
            callback.onFail();
        }
    }
}
