/*
 * Turns split-service calls into binder transactions. Each method writes the interface token,
 * sends one transaction code and rethrows any exception the service wrote into the reply. Codes 2
 * to 4 carry no arguments and share one helper.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the split service's binder for a service in another process; transaction codes 1
 * to 4 must match the cases in SplitServiceStub.
 */
final class SplitServiceProxy implements SplitService {
    /**
     * Written first in every request parcel, and it must equal the descriptor the service side
     * expects.
     */
    private static final String DESCRIPTOR = "com.nd.android.pandareader.bookread.text.SmartSplitChapterService";

    private IBinder remote;

    SplitServiceProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void registerClient(final SplitClient splitClient) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null client is sent as a null binder; otherwise the client's binder goes across so
            // the service can hold a reference to it.
            data.writeStrongBinder(splitClient != null ? splitClient.asBinder() : null);
            // Flag 0 makes this a two-way call that waits for the service's reply.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void startIdentify() throws RemoteException {
        call(2);
    }

    @Override
    public final void cancelSplit() throws RemoteException {
        call(3);
    }

    @Override
    public final void exitSplit() throws RemoteException {
        call(4);
    }

    private void call(final int code) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
