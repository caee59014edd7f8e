/*
 * Watches package installs for PushAppDownloadService and launches the newly installed app when
 * its name matches the package the service last received in onStart.
 */
package com.nd.android.pandareader.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAppDownloadService$PackageReceiver extends BroadcastReceiver {
    final PushAppDownloadService service;

    public PushAppDownloadService$PackageReceiver(PushAppDownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            String dataString = intent.getDataString();
            // The data string has the form "package:com.example.app", and "package:" is 8
            // characters long, so dropping the first 8 leaves the package name; this depends on
            // the "package" scheme the service's filter registers.
            String addedPackage = dataString.substring(8);
            // If no package name was passed, packageName is null, equals returns false, and
            // nothing is launched.
            if (addedPackage.equals(service.packageName)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(service.packageName);
                if (launchIntent != null) {
                    service.startActivity(launchIntent);
                }
            }
        }
    }
}
