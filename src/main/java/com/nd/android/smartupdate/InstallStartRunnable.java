package com.nd.android.smartupdate;

import android.content.Context;
import android.content.IntentFilter;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Runnable posted by {@link CallbackBridge} on install start; reports
 * onInstall and registers a PackageAddedReceiver that reports when the
 * package has been installed.
 */
class InstallStartRunnable implements Runnable {
    final CallbackBridge owner;
    private final IUpdateCallback callback;
    private final String packageName;
    private final Context context;

    InstallStartRunnable(CallbackBridge owner, IUpdateCallback callback, String packageName, Context context) {
        this.owner = owner;
        this.callback = callback;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.debug("升级安装开始");
        if (callback != null) {
            callback.onInstall();
        }
        // Unregisters any earlier tracker before replacing it in the static field; pandaCallback
        // and apkPath are null here, so a helper install drops the tracker and schedules the
        // app's update again.
        if (UpdateHelper.tracker != null) {
            try {
                context.unregisterReceiver(UpdateHelper.tracker);
            } catch (IllegalArgumentException e) {
                // earlier tracker was not registered (or already unregistered)
            }
        }
        UpdateHelper.tracker = new PackageAddedReceiver(null, packageName, packageName, null, callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED broadcasts carry a package: URI, and without the data scheme the filter
        // would not match them.
        filter.addDataScheme("package");
        context.registerReceiver(UpdateHelper.tracker, filter);
    }
}
