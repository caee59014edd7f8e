/*
 * Receiving side of SplitService. The constructor registers this object under the service
 * descriptor. As a result, asInterface given a binder from the same process returns the object
 * itself, and otherwise wraps the binder in SplitServiceProxy. onTransact checks the descriptor
 * and maps codes 1 to 4 onto registerClient, startIdentify, cancelSplit and exitSplit. It writes
 * an empty exception header into the reply after each call.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SplitServiceStub extends Binder implements SplitService {
    public SplitServiceStub() {
        this.attachInterface(this, "com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
    }

    /**
     * A null binder gives null, so callers must check the result before use.
     */
    public static SplitService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
        if (queryLocalInterface != null && queryLocalInterface instanceof SplitService) {
            return (SplitService) queryLocalInterface;
        }
        return new SplitServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        switch (code) {
        // This code is answered with the descriptor string alone, without checking the incoming
        // parcel.
        case 1598968902: {
            reply.writeString("com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
            return true;
        }
        case 1: {
            data.enforceInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
            // A client binder from this process is used as it is. A remote one is wrapped in
            // SplitClientProxy so callbacks travel back over Binder. A null binder registers a
            // null client.
            final IBinder binder = data.readStrongBinder();
            SplitClient client;
            if (binder == null) {
                client = null;
            } else {
                final IInterface localInterface = binder.queryLocalInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterClient");
                client = localInterface != null && localInterface instanceof SplitClient ? (SplitClient) localInterface : new SplitClientProxy(binder);
            }
            this.registerClient(client);
            reply.writeNoException();
            return true;
        }
        case 2: {
            data.enforceInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
            this.startIdentify();
            reply.writeNoException();
            return true;
        }
        case 3: {
            data.enforceInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
            this.cancelSplit();
            reply.writeNoException();
            return true;
        }
        case 4: {
            data.enforceInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterService");
            this.exitSplit();
            reply.writeNoException();
            return true;
        }
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
