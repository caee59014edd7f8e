/*
 * Binder interface for registering a progress client, and for starting, cancelling or exiting a
 * chapter split.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface SplitService extends IInterface {
    void registerClient(SplitClient splitClient) throws RemoteException;

    void cancelSplit() throws RemoteException;

    void startIdentify() throws RemoteException;

    void exitSplit() throws RemoteException;
}
