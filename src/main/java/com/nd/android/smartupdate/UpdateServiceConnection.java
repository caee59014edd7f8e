/*
 * Keeps the update service proxy in the shared static UpdateHelper.updateService. The proxy is set
 * on connect and cleared to null on disconnect, so readers must check for null.
 */
package com.nd.android.smartupdate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.smartupdate.aidl.IUpdateService;

class UpdateServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName className, IBinder serivce) {
    	UpdateHelper.updateService = IUpdateService.Stub.asInterface(serivce);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    	UpdateHelper.updateService = null;
    }
};
