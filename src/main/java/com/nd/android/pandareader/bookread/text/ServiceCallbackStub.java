/*
 * SplitClient callback for the split service. Progress is ignored and asBinder returns null. On
 * finish it unbinds the activity's service connection, tells bookWriter to exit splitting, then
 * clears bookWriter.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

final class ServiceCallbackStub implements SplitClient{
    final TextViewerActivity activity;
    
    ServiceCallbackStub(TextViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public IBinder asBinder() {
        return null;
    }
    @Override
    public void onProgress(int percent) {
    }
    @Override
    public void onFinished(int state) throws RemoteException {
        this.activity.unbindService(this.activity.serviceConnection);
        this.activity.bookWriter.exitSplit();
        this.activity.bookWriter = null;
    }

}
