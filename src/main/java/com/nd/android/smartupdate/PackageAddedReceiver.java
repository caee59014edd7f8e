/*
 * Handles PACKAGE_ADDED broadcasts for two packages. When the helper package is installed, it
 * deletes the downloaded apk if there is one, calls onCancel on pandaCallback, unregisters the
 * receiver stored in UpdateHelper.tracker and calls scheduleUpdate for appPath with
 * packageCallback. When the package held in packageName is installed, it calls onCancel on
 * packageCallback and unregisters the same way. Any exception, such as a missing action or missing
 * data, is logged and ends the handling.
 */
package com.nd.android.smartupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

/**
 * Installed dynamically to listen for package installation completing, so
 * that it can forward install callbacks and schedule follow-up updates.
 */
class PackageAddedReceiver extends BroadcastReceiver {

    private IUpdateCallback packageCallback;
    private IUpdateCallback pandaCallback;
    private String apkPath;
    private String packageName;

    private String appPath;

    /**
     * The second parameter is stored in packageName. PandaDownloadTask passes the helper's own
     * name there, so for its receivers the helper branch always matches first and the second
     * branch never does.
     */
    public PackageAddedReceiver(String apkPath, String pandaPackageName, String appPath, IUpdateCallback pandaCallback, IUpdateCallback packageCallback) {
        this.apkPath = apkPath;
        this.packageName = pandaPackageName;
        this.appPath = appPath;
        this.packageCallback = packageCallback;
        this.pandaCallback = pandaCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String s = intent.getAction();
            if (s.equals("android.intent.action.PACKAGE_ADDED")) {
                // For a package: URI the scheme-specific part is the package name. The filter's
                // data scheme means only broadcasts that carry such data match.
                String sPackageName = intent.getData().getSchemeSpecificPart();
                if (sPackageName != null && sPackageName.equals("com.dragon.android.pandaspace")) {
                    Logger.debug("91助手安装成功");
                    // apkPath is null when registered by InstallStartRunnable, so there is
                    // then no apk file to delete.
                    if (apkPath != null) {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (pandaCallback != null) {
                        pandaCallback.onCancel();
                    }
                    if (UpdateHelper.tracker != null) {
                        // If the stored receiver is not registered, unregisterReceiver throws
                        // IllegalArgumentException. The outer catch logs it, and scheduleUpdate is
                        // then skipped.
                        context.unregisterReceiver(UpdateHelper.tracker);
                        UpdateHelper.tracker = null;
                    }

                    UpdateHelper.scheduleUpdate(context, appPath, packageCallback);
                } else if (sPackageName != null && sPackageName.equals(packageName)) {
                    //应用程序安装成功
                    Logger.debug(sPackageName + " 安装成功");

                    if (packageCallback != null) {
                        packageCallback.onCancel();
                    }
                    if (UpdateHelper.tracker != null) {
                        context.unregisterReceiver(UpdateHelper.tracker);
                        UpdateHelper.tracker = null;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
