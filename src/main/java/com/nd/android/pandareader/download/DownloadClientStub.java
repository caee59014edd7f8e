/*
 * Receives incoming Binder transactions for the DownloadClient interface and turns each one into a
 * call on the matching abstract callback, which a subclass implements. onTransact first checks the
 * interface token, then reads the arguments from the Parcel in the order the sender wrote them.
 * After the callback returns, it writes an empty no-exception reply.
 */
package com.nd.android.pandareader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadClientStub extends Binder implements DownloadClient {
    public DownloadClientStub() {
        // Registers this object as the local implementation for the descriptor, so
        // queryLocalInterface with the same string returns this object directly instead of a
        // proxy.
        attachInterface(this, "com.nd.android.pandareader.download.DownloadClient");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes map to callbacks as 1 onProgressInt, 2 notifyFinished, 3 onStateChanged, 4
        // onFailed, 5 onPaused, 6 onResumed, 7 onProgressLong, 8 onProgressTotal and 9
        // onCancelled; the sender must use the same numbers and argument order.
        switch (code) {
            case 1: {
                // enforceInterface throws SecurityException when the parcel's token differs from
                // this descriptor, so no argument is read for a mismatched caller.
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                int progress = data.readInt();
                onProgressInt(type, id, progress);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                notifyFinished();
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                onStateChanged(type, id);
                reply.writeNoException();
                return true;
            }
            // Descriptor queries are answered with the descriptor string and, unlike the numbered
            // codes, carry no token to check.
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString("com.nd.android.pandareader.download.DownloadClient");
                return true;
            }
            case 4: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                onFailed(type, id);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                onPaused(type, id);
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                onResumed(type, id);
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                long progress = data.readLong();
                onProgressLong(type, id, progress);
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                long progress = data.readLong();
                // Total is read after progress, matching the write order; for example, a parcel
                // holding the type, the id, long 512 and long 2048 yields onProgressTotal(type,
                // id, 512, 2048).
                long total = data.readLong();
                onProgressTotal(type, id, progress, total);
                reply.writeNoException();
                return true;
            }
            case 9: {
                data.enforceInterface("com.nd.android.pandareader.download.DownloadClient");
                int type = data.readInt();
                String id = data.readString();
                onCancelled(type, id);
                reply.writeNoException();
                return true;
            }
        }
        
        // Any other code goes to Binder's default handling, which covers the framework's own codes
        // and otherwise returns false.
        return super.onTransact(code, data, reply, flags);
    }
}
