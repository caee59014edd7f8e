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
            String str1 = intent.getDataString();
            String str2 = str1.substring(8);
            if (str2.equals(service.packageName)) {
                Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(service.packageName);
                if (intent1 != null) {
                    service.startActivity(intent1);
                }
            }
        }
    }
}
