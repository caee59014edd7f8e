/*
 * The server side of the download-data binder interface. onTransact maps each incoming code from 1
 * to 30 onto the matching abstract getter or setter of IDownloadData, whose bodies a subclass
 * supplies. Odd codes are getters that write the no-exception marker and then the value. Even
 * codes are setters that read one argument and write only the marker. Each case first checks the
 * interface token that the proxy writes at the start of every request, so a parcel with another
 * token is rejected before any method runs. Codes and value types must stay in step with
 * DownloadDataProxy.
 */
package com.nd.android.pandareader.download;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extends Binder so that calls from other processes arrive in onTransact. Subclasses supply the
 * IDownloadData method bodies that the switch calls.
 */
public abstract class DownloadDataStub extends Binder implements IDownloadData
{
    /**
     * code is the transaction code, data holds the caller's arguments, and reply receives the
     * reply. Returns true when the code was handled here. Unknown codes go to Binder, which
     * returns false for them.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // Starts true so every explicit case reports the transaction as handled. Only the default
        // branch replaces it with Binder's own answer.
        boolean handled = true;
        switch (code)
        {
        default:
            // Binder handles codes outside this switch. The INTERFACE_TRANSACTION code is caught below so
            // that callers asking for the interface get the descriptor string back.
            handled = super.onTransact(code, data, reply, flags);
            break;
        // interface transaction: reply with the descriptor
        case INTERFACE_TRANSACTION: 
            // Nothing is read from data here, because the descriptor string is the whole reply.
            reply.writeString("com.nd.android.pandareader.download.IDownloadData");
            break;
        case 1:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The getter runs before writeNoException. If it throws, the marker and value are
            // never written.
            int installFlag = getInstallFlag();
            reply.writeNoException();
            // The marker is written before the value, matching the proxy's readException followed
            // by readInt. Reversing them would make the proxy misread the reply.
            reply.writeInt(installFlag);
            break;
        case 2:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Reads exactly one int, the only value that the proxy writes after the token for code
            // 2.
            setInstallFlag(data.readInt());
            reply.writeNoException();
            break;
        case 3:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int percent = getPercent();
            reply.writeNoException();
            reply.writeInt(percent);
            break;
        case 4:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setPercent(data.readInt());
            reply.writeNoException();
            break;
        case 5:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String downloadedSize = getDownloadedSize();
            reply.writeNoException();
            // A null string is written as null, so the proxy's getDownloadedSize can return null.
            reply.writeString(downloadedSize);
            break;
        case 6:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Code 6 goes to setDownloadedSize and code 5 to getDownloadedSize. The proxy uses the same
            // pairing, so the two sides agree on which method each number means.
            setDownloadedSize(data.readString());
            reply.writeNoException();
            break;
        case 7:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Written with writeInt because the proxy reads transaction 7 as an int.
            int downloadState = getDownloadState();
            reply.writeNoException();
            reply.writeInt(downloadState);
            break;
        case 8:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setDownloadState(data.readInt());
            reply.writeNoException();
            break;
        case 9:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String filePath = getFilePath();
            reply.writeNoException();
            reply.writeString(filePath);
            break;
        case 10:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // readString yields null if the proxy sent null, and that null is passed to
            // setFilePath unchanged.
            setFilePath(data.readString());
            reply.writeNoException();
            break;
        case 11:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The size stays a String on both sides, so this code does no numeric conversion.
            String totalSize = getTotalSize();
            reply.writeNoException();
            reply.writeString(totalSize);
            break;
        case 12:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setTotalSize(data.readString());
            reply.writeNoException();
            break;
        case 13:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // This type code is what the panel's listener compares with each event's type.
            int downloadType = getDownloadType();
            reply.writeNoException();
            reply.writeInt(downloadType);
            break;
        case 14:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setDownloadType(data.readInt());
            reply.writeNoException();
            break;
        case 15:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String typeName = getTypeName();
            reply.writeNoException();
            reply.writeString(typeName);
            break;
        case 16:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setTypeName(data.readString());
            reply.writeNoException();
            break;
        case 17:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Code 17 writes the book id as a String, matching the proxy's readString.
            String bookId = getBookId();
            reply.writeNoException();
            reply.writeString(bookId);
            break;
        case 18:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setBookId(data.readString());
            reply.writeNoException();
            break;
        case 19:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int mode = getMode();
            reply.writeNoException();
            reply.writeInt(mode);
            break;
        case 20:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The mode is passed through as a raw int, and no bit in it is interpreted here.
            setMode(data.readInt());
            reply.writeNoException();
            break;
        case 21:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The id may be null, and it is written and read back as null.
            String id = getId();
            reply.writeNoException();
            reply.writeString(id);
            break;
        case 22:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setId(data.readString());
            reply.writeNoException();
            break;
        case 23:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String name = getName();
            reply.writeNoException();
            reply.writeString(name);
            break;
        case 24:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setName(data.readString());
            reply.writeNoException();
            break;
        case 25:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Code 25 returns the source URL string unchanged.
            String sourceUrl = getSourceUrl();
            reply.writeNoException();
            reply.writeString(sourceUrl);
            break;
        case 26:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setSourceUrl(data.readString());
            reply.writeNoException();
            break;
        case 27:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Code 27 writes the error message as a String, which may be null.
            String errorMessage = getErrorMessage();
            reply.writeNoException();
            reply.writeString(errorMessage);
            break;
        case 28:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setErrorMessage(data.readString());
            reply.writeNoException();
            break;
        case 29:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int sessionId = getSessionId();
            reply.writeNoException();
            reply.writeInt(sessionId);
            break;
        case 30:
            data.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Code 30 reads the session id as an int, matching the proxy's writeInt.
            setSessionId(data.readInt());
            reply.writeNoException();
            break;
        }
        // Is false only when a code outside the explicit cases reaches Binder and Binder does not
        // handle it.
        return handled;
    }
}
