/*
 * Receiving side of SplitClient. It answers code 1598968902 with the descriptor string and hands
 * unknown codes to Binder.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SplitClientStub extends Binder implements SplitClient {
    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        boolean result = true;
        switch (code) {
        case 1598968902: {
            reply.writeString("com.nd.android.pandareader.bookread.text.SmartSplitChapterClient");
            return result;
        }
        case 1: {
            // enforceInterface rejects a parcel with a different descriptor, so a sender must
            // write this exact string before the int.
            data.enforceInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterClient");
            this.onProgress(data.readInt());
            reply.writeNoException();
            return result;
        }
        case 2: {
            data.enforceInterface("com.nd.android.pandareader.bookread.text.SmartSplitChapterClient");
            this.onFinished(data.readInt());
            reply.writeNoException();
            return result;
        }
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
