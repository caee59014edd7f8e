/*
 * Turns each SplitClient call into a Binder transaction on the remote object. It writes the client
 * descriptor and the int, then sends code 1 for onProgress or 2 for onFinished. It rethrows any
 * exception the other side wrote into the reply. Both parcels are recycled in finally, so they go
 * back to the pool even when the call fails. The codes must match those SplitClientStub decodes.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SplitClientProxy implements SplitClient {
    private IBinder remote;

    SplitClientProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onFinished(final int n) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.nd.android.pandareader.bookread.text.SmartSplitChapterClient");
            data.writeInt(n);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onProgress(final int n) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.nd.android.pandareader.bookread.text.SmartSplitChapterClient");
            data.writeInt(n);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
