package com.nd.android.pandareader.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface through which the download service reports progress and state changes
 * for a download item id and URL.
 */
public interface DownloadClient extends IInterface {
    void notifyFinished() throws RemoteException;

    void onCancelled(int downloadItemId, String url) throws RemoteException;

    void onFailed(int downloadItemId, String url) throws RemoteException;

    void onPaused(int downloadItemId, String url) throws RemoteException;

    void onProgressInt(int downloadItemId, String url, int progress) throws RemoteException;

    /**
     * Long progress variant, for values beyond int range.
     */
    void onProgressLong(int downloadItemId, String url, long progress) throws RemoteException;

    /**
     * Carries both progress and total, so the client can compute a fraction.
     */
    void onProgressTotal(int downloadItemId, String url, long progress, long total) throws RemoteException;

    void onResumed(int downloadItemId, String url) throws RemoteException;

    void onStateChanged(int downloadItemId, String url) throws RemoteException;
    
}
