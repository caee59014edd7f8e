/*
 * Server side of the download service's Binder interface: it decodes incoming transactions into
 * calls on the abstract IDownloadService methods that a subclass implements. The constructor
 * registers the object under the service descriptor string. Because of that, asInterface hands
 * callers in the same process the object itself and wraps any other binder in
 * DownloadServiceProxy. onTransact maps codes 1 to 7 to registerCallback, resumeTask, cancelTask,
 * addTask, pauseTask, registerDataCallback and isTaskRunning. Each handled code checks the
 * descriptor with enforceInterface, reads the arguments in a fixed order and writes a no-exception
 * reply.
 */
package com.nd.android.pandareader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractDownloadServiceStub extends Binder
    implements IDownloadService
{
    public AbstractDownloadServiceStub()
    {
        // Registering under this descriptor is what lets queryLocalInterface in asInterface return
        // this object, so no Parcel traffic is needed in the same process.
        attachInterface(this, "com.nd.android.pandareader.download.DownloadService");
    }

    public static IDownloadService asInterface(IBinder binder)
    {
        // A null binder gives a null interface rather than a proxy.
        if (binder == null)
            return null;
        IInterface localInterface = binder.queryLocalInterface("com.nd.android.pandareader.download.DownloadService");
        if ((localInterface != null) && ((localInterface instanceof IDownloadService)))
            return (IDownloadService)localInterface;
        return new DownloadServiceProxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // Unknown codes go to Binder's own handling. Codes 1 to 6 return inside the switch. Code 7
        // has an empty label, so control leaves the switch and runs the isTaskRunning handling
        // below it.
        switch (code)
        {
        default:
            return super.onTransact(code, data, reply, flags);
        // INTERFACE_TRANSACTION is the Binder query for the descriptor, answered without
        // enforceInterface.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.nd.android.pandareader.download.DownloadService");
            return true;
        case 1:
            data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            DownloadClient callback;
            // The client binder is turned into a DownloadClient the same way asInterface does it
            // for the service; a null binder registers null.
            IBinder callbackBinder = data.readStrongBinder();
            if (callbackBinder != null)
            {
                IInterface localInterface = callbackBinder.queryLocalInterface("com.nd.android.pandareader.download.DownloadClient");
                if ((localInterface != null) && ((localInterface instanceof DownloadClient)))
                    callback = (DownloadClient)localInterface;
                else
                    callback = new DownloadClientProxy(callbackBinder);
            }else
            {
                callback = null;
            }
            registerCallback(callback);
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            // Arguments are read as type int, then id string; the sender must write them in that
            // order.
            resumeTask(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            cancelTask(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 4:
            data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            int type = data.readInt();
            String id = data.readString();
            String name = data.readString();
            String url = data.readString();
            // The add request carries four values in the order type, id, name, url.
            addTask(type, id, name, url);
            reply.writeNoException();
            return true;
        case 5:
            data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            pauseTask(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 6:
            data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            IDownloadData dataCallback;
            IBinder binder = data.readStrongBinder();
            if (binder != null)
            {
                IInterface localInterface = binder.queryLocalInterface("com.nd.android.pandareader.download.IDownloadData");
                if ((localInterface != null) && ((localInterface instanceof IDownloadData)))
                    dataCallback = (IDownloadData)localInterface;
                else
                    dataCallback = new DownloadDataProxy(binder);
            }else
            {
                dataCallback = null;
            }
            registerDataCallback(dataCallback);
            reply.writeNoException();
            return true;
        case 7:
        }
        data.enforceInterface("com.nd.android.pandareader.download.DownloadService");
        String path = data.readString();
        boolean running = isTaskRunning(path);
        reply.writeNoException();
        // The boolean result travels as an int, 1 for true and 0 for false.
        reply.writeInt(running ? 1 : 0);
        return true;
    }
}
