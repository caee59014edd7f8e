/*
 * Binder callback interface carrying one int for progress and one for finishing. SplitServiceImpl
 * stores the registered client as the chapter's progress callback.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface SplitClient extends IInterface {
    void onProgress(int n) throws RemoteException;

    void onFinished(int n) throws RemoteException;
}
