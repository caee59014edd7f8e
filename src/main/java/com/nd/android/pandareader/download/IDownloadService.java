package com.nd.android.pandareader.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the download service. A task is named by a type code and a channel string;
 * the transaction codes are set in AbstractDownloadServiceStub.
 */
public abstract interface IDownloadService extends IInterface
{
    public abstract void addTask(int type, String id, String name, String url)
        throws RemoteException;

    public abstract void cancelTask(int type, String id)
        throws RemoteException;

    /**
     * The only call that returns a value; the stub sends it as an int, 1 for true.
     */
    public abstract boolean isTaskRunning(String path)
        throws RemoteException;

    public abstract void pauseTask(int type, String id)
        throws RemoteException;

    public abstract void registerCallback(DownloadClient client)
        throws RemoteException;

    public abstract void registerDataCallback(IDownloadData data)
        throws RemoteException;

    public abstract void resumeTask(int type, String id)
        throws RemoteException;
}
