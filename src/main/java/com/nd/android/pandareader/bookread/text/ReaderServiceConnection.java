/*
 * Binds the activity to a service that splits the book. On connection it wraps the binder as
 * bookWriter, registers pageCallback and starts identification. On disconnection it passes null to
 * unregister and clears bookWriter. Failures of these remote calls are only logged.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.log.Logger;

final class ReaderServiceConnection implements ServiceConnection {
    final TextViewerActivity activity;

    ReaderServiceConnection(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.bookWriter = SplitServiceStub.asInterface(iBinder);
        try {
            this.activity.bookWriter.registerClient(this.activity.pageCallback);
            this.activity.bookWriter.startIdentify();
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        try {
            this.activity.bookWriter.registerClient(null);
        } catch (Exception e) {
            Logger.debug(e);
        }
        // This runs after the try, so the reference is dropped even when unregistering throws.
        this.activity.bookWriter = null;
    }
}
