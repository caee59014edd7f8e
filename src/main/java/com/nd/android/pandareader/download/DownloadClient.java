package com.nd.android.pandareader.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface through which the download service reports progress and state changes
 * for a download type and id.
 */
public interface DownloadClient extends IInterface {
    void notifyFinished() throws RemoteException;

    void onCancelled(int type, String id) throws RemoteException;

    void onFailed(int type, String id) throws RemoteException;

    void onPaused(int type, String id) throws RemoteException;

    void onProgressInt(int type, String id, int progress) throws RemoteException;

    /**
     * Long progress variant, for values beyond int range.
     */
    void onProgressLong(int type, String id, long progress) throws RemoteException;

    /**
     * Carries both progress and total, so the client can compute a fraction.
     */
    void onProgressTotal(int type, String id, long progress, long total) throws RemoteException;

    void onResumed(int type, String id) throws RemoteException;

    void onStateChanged(int type, String id) throws RemoteException;
    
}
