package com.nd.android.pandareader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of IDownloadService: turns incoming transactions into calls on the service. Codes 1
 * to 7 map to registerCallback, resumeTask, cancelTask, addTask, pauseTask, registerDataCallback
 * and isTaskRunning.
 */
public abstract class AbstractDownloadServiceStub extends Binder
    implements IDownloadService
{
    public AbstractDownloadServiceStub()
    {
        attachInterface(this, "com.nd.android.pandareader.download.DownloadService");
    }

    public static IDownloadService asInterface(IBinder paramIBinder)
    {
        if (paramIBinder == null)
            return null;
        // Inside the same process the local object is returned directly; otherwise calls go
        // through a proxy.
        IInterface iIInterface = paramIBinder.queryLocalInterface("com.nd.android.pandareader.download.DownloadService");
        if ((iIInterface != null) && ((iIInterface instanceof IDownloadService)))
            return (IDownloadService)iIInterface;
        return new DownloadServiceProxy(paramIBinder);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
        throws RemoteException
    {
        switch (paramInt1)
        {
        default:
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        // INTERFACE_TRANSACTION, the Binder code that asks for the interface descriptor.
        case 1598968902:
            paramParcel2.writeString("com.nd.android.pandareader.download.DownloadService");
            return true;
        case 1:
            // enforceInterface rejects a parcel written for another descriptor, so each read must
            // match the proxy's write order.
            paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            DownloadClient callback;
            IBinder iBinder1 = paramParcel1.readStrongBinder();
            // A null binder registers a null callback and does not throw.
            if (iBinder1 != null)
            {
                IInterface iIInterface1 = iBinder1.queryLocalInterface("com.nd.android.pandareader.download.DownloadClient");
                if ((iIInterface1 != null) && ((iIInterface1 instanceof DownloadClient)))
                    callback = (DownloadClient)iIInterface1;
                else
                    callback = new DownloadClientProxy(iBinder1);
            }else
            {
                callback = null;
            }
            registerCallback(callback);
            paramParcel2.writeNoException();
            return true;
        case 2:
            paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            resumeTask(paramParcel1.readInt(), paramParcel1.readString());
            paramParcel2.writeNoException();
            return true;
        case 3:
            paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            cancelTask(paramParcel1.readInt(), paramParcel1.readString());
            paramParcel2.writeNoException();
            return true;
        case 4:
            paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            // The three strings are read in the order the proxy wrote them.
            int i = paramParcel1.readInt();
            String str1 = paramParcel1.readString();
            String str2 = paramParcel1.readString();
            String str3 = paramParcel1.readString();
            addTask(i, str1, str2, str3);
            paramParcel2.writeNoException();
            return true;
        case 5:
            paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            pauseTask(paramParcel1.readInt(), paramParcel1.readString());
            paramParcel2.writeNoException();
            return true;
        case 6:
            paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
            IDownloadData dataCallback;
            IBinder iBinder2 = paramParcel1.readStrongBinder();
            if (iBinder2 != null)
            {
                IInterface iIInterface2 = iBinder2.queryLocalInterface("com.nd.android.pandareader.download.IDownloadData");
                if ((iIInterface2 != null) && ((iIInterface2 instanceof IDownloadData)))
                    dataCallback = (IDownloadData)iIInterface2;
                else
                    dataCallback = new DownloadDataProxy(iBinder2);
            }else
            {
                dataCallback = null;
            }
            registerDataCallback(dataCallback);
            paramParcel2.writeNoException();
            return true;
        // Case 7 falls through to the code below the switch, which serves isTaskRunning.
        case 7:
        }
        paramParcel1.enforceInterface("com.nd.android.pandareader.download.DownloadService");
        String str4 = paramParcel1.readString();
        boolean bool = isTaskRunning(str4);
        paramParcel2.writeNoException();
        // Booleans cross the parcel as int 1 or 0.
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
    }
}
