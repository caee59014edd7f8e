/*
 * The client side of the download-data binder interface. Each getter and setter packs a request
 * into a pooled Parcel, sends it over the held IBinder under a fixed transaction code, and unpacks
 * the reply. Getters use odd codes and read back one int or String. Each setter uses the next even
 * code and sends one int or String. Every request starts with the interface token so the stub's
 * enforceInterface accepts it, every reply is checked with readException before any value is read,
 * and both parcels are recycled in finally whether the call succeeds or throws.
 */
package com.nd.android.pandareader.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Package-private, so code outside this package reaches it only through the IDownloadData
 * interface.
 */
final class DownloadDataProxy
    implements IDownloadData
{
    /**
     * The binder of the object that holds the data, possibly in another process. Every call goes
     * through it, and it is only assigned in the constructor.
     */
    private IBinder remote;

    DownloadDataProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    /**
     * Returns the same binder given to the constructor, not a new wrapper.
     */
    public final IBinder asBinder()
    {
        return remote;
    }

    public final int getInstallFlag()
        throws RemoteException
    {
        // Parcels come from a pool through obtain, so each one must be recycled exactly once. The
        // finally block below does that for both, even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int i;
        try
        {
            // Must be written before any argument, because the stub's enforceInterface reads it
            // first and rejects a different string. This literal therefore has to match the one in
            // DownloadDataStub character for character.
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Flags 0 makes the call synchronous, so transact blocks until the stub has filled
            // reply. Code 1 must match case 1 in DownloadDataStub.onTransact.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception that the stub wrote into the reply. It must run before readInt
            // because the stub writes the no-exception marker ahead of the value, so skipping it
            // would shift every later read.
            reply.readException();
            // Read as an int because case 1 in the stub writes the flag with writeInt. Reading
            // another type here would misread the reply.
            i = reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        // The value was copied into i inside try, so it stays valid after both parcels are
        // recycled.
        return i;
    }

    public final void setInstallFlag(int i)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The argument follows the token, in the same order that case 2 in the stub reads it
            // with readInt.
            data.writeInt(i);
            // Code 2 is the setter paired with getter code 1. Renumbering one side without the
            // other would send the value to the wrong method.
            remote.transact(2, data, reply, 0);
            // No value comes back, but readException still runs so a failure on the remote side
            // reaches the caller.
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final int getPercent()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int i;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 3 pairs with setPercent's code 4, and both carry an int.
            remote.transact(3, data, reply, 0);
            reply.readException();
            i = reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return i;
    }

    public final void setPercent(int i)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The int is sent exactly as given, and this side checks no range.
            data.writeInt(i);
            remote.transact(4, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getDownloadedSize()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 5 maps to getDownloadedSize in the stub's case 5.
            remote.transact(5, data, reply, 0);
            reply.readException();
            // readString returns null when the stub wrote a null string, so callers can receive
            // null here.
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setDownloadedSize(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // writeString accepts null, and case 6 in the stub then receives null through
            // readString.
            data.writeString(s);
            remote.transact(6, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 7. The state code arrives as a 32-bit int, the same width the stub writes.
     */
    public final int getDownloadState()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int i;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 7 maps to case 7, which writes the state with writeInt.
            remote.transact(7, data, reply, 0);
            reply.readException();
            i = reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return i;
    }

    public final void setDownloadState(int i)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 8 carries the new state as one int, which case 8 reads back with readInt.
            data.writeInt(i);
            remote.transact(8, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 9. Returns the file path the remote side holds, which may be null.
     */
    public final String getFilePath()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 9 pairs with setFilePath's code 10.
            remote.transact(9, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setFilePath(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The path is sent as a String, which may be null, and case 10 reads it with
            // readString.
            data.writeString(s);
            remote.transact(10, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getTotalSize()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The total size travels as a String, not a number, so this layer does no parsing and
            // no overflow check. Case 11 in the stub writes it with writeString.
            remote.transact(11, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setTotalSize(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 12 pairs with getTotalSize's code 11, and both use string values.
            data.writeString(s);
            remote.transact(12, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 13. Together with getId, this value is what the listeners compare to match
     * progress and state events to this download.
     */
    public final int getDownloadType()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int i;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            remote.transact(13, data, reply, 0);
            reply.readException();
            i = reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return i;
    }

    public final void setDownloadType(int i)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The type code stored through code 14 is the value that getDownloadType later returns
            // for matching listener events by type.
            data.writeInt(i);
            remote.transact(14, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 15. Returns the type name string, which may be null.
     */
    public final String getTypeName()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            remote.transact(15, data, reply, 0);
            reply.readException();
            // The name is read as a String because case 15 writes it with writeString.
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    /**
     * Transaction 16. Sets the name that getTypeName (transaction 15) returns on the remote side.
     */
    public final void setTypeName(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            data.writeString(s);
            remote.transact(16, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getBookId()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 17 maps to getBookId in the stub, and code 18 is its setter.
            remote.transact(17, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    /**
     * Transaction 18. Sends the book id unchanged.
     */
    public final void setBookId(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            data.writeString(s);
            remote.transact(18, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 19. Returns the raw mode int.
     */
    public final int getMode()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int i;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 19 pairs with setMode's code 20.
            remote.transact(19, data, reply, 0);
            reply.readException();
            i = reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return i;
    }

    public final void setMode(int i)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The mode is written as a single int, matching readInt in case 20.
            data.writeInt(i);
            remote.transact(20, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getId()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The id returned here is compared with equals by the panel listener, and it may be
            // null. That listener tests for null before comparing.
            remote.transact(21, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setId(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 22 carries the id, and case 22 reads it with readString.
            data.writeString(s);
            remote.transact(22, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getName()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 23 pairs with setName's code 24.
            remote.transact(23, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setName(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The name is sent as a String, and null passes through to the stub as null.
            data.writeString(s);
            remote.transact(24, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getSourceUrl()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 25 maps to getSourceUrl in the stub, and code 26 is its setter.
            remote.transact(25, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setSourceUrl(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The URL string is sent as given, with no parsing or checking on this side.
            data.writeString(s);
            remote.transact(26, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    public final String getErrorMessage()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 27 pairs with setErrorMessage's code 28.
            remote.transact(27, data, reply, 0);
            reply.readException();
            s = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return s;
    }

    public final void setErrorMessage(String s)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // The message may be null, and case 28 in the stub reads it back with readString.
            data.writeString(s);
            remote.transact(28, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 29. Returns the session id int.
     */
    public final int getSessionId()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int i;
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            // Code 29 is the last getter. Case 29 writes the session id with writeInt.
            remote.transact(29, data, reply, 0);
            reply.readException();
            i = reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return i;
    }

    public final void setSessionId(int i)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.nd.android.pandareader.download.IDownloadData");
            data.writeInt(i);
            // Code 30 is the highest code this proxy uses and matches the last case in the stub's
            // switch.
            remote.transact(30, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
