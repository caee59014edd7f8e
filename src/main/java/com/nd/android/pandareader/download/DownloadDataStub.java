package com.nd.android.pandareader.download;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the "IDownloadData" binder interface. Each transaction code from 1 to 30 maps to
 * one getter or setter. DownloadDataProxy sends the same codes, so renumbering a case here without
 * changing the proxy makes every call reach the wrong method.
 */
public abstract class DownloadDataStub extends Binder implements IDownloadData
{
    /**
     * i is the transaction code, parcel holds the caller's arguments, and parcel1 receives the
     * reply. Returns true when the code was handled here. Unknown codes go to Binder, which
     * returns false for them.
     */
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        boolean flag = true;
        switch (i)
        {
        default:
            // Binder handles codes outside this switch. The 1598968902 code is caught below so
            // that callers asking for the interface get the descriptor string back.
            flag = super.onTransact(i, parcel, parcel1, j);
            break;
        // interface transaction: reply with the descriptor
        case 1598968902: 
            parcel1.writeString("com.nd.android.pandareader.download.IDownloadData");
            break;
        case 1:
            // enforceInterface throws SecurityException when the caller's token is not this
            // descriptor, before any argument is read. The descriptor must match the one the proxy
            // writes with writeInterfaceToken.
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int installFlag = getInstallFlag();
            // writeNoException must come before the return value, because the proxy calls
            // readException first and only then reads the int.
            parcel1.writeNoException();
            parcel1.writeInt(installFlag);
            break;
        case 2:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The argument is read straight from the request. There is no range check here, so any
            // int the caller sends reaches setProgress.
            setInstallFlag(parcel.readInt());
            parcel1.writeNoException();
            break;
        case 3:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int percent = getPercent();
            parcel1.writeNoException();
            parcel1.writeInt(percent);
            break;
        case 4:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setPercent(parcel.readInt());
            parcel1.writeNoException();
            break;
        case 5:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String downloadedSize = getDownloadedSize();
            parcel1.writeNoException();
            parcel1.writeString(downloadedSize);
            break;
        case 6:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Code 6 goes to setDownloadedSize and code 5 to getDownloadedSize. The proxy uses the same
            // pairing, so the two sides agree on which method each number means.
            setDownloadedSize(parcel.readString());
            parcel1.writeNoException();
            break;
        case 7:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int downloadState = getDownloadState();
            parcel1.writeNoException();
            parcel1.writeInt(downloadState);
            break;
        case 8:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setDownloadState(parcel.readInt());
            parcel1.writeNoException();
            break;
        case 9:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String filePath = getFilePath();
            parcel1.writeNoException();
            parcel1.writeString(filePath);
            break;
        case 10:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setFilePath(parcel.readString());
            parcel1.writeNoException();
            break;
        case 11:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String totalSize = getTotalSize();
            parcel1.writeNoException();
            parcel1.writeString(totalSize);
            break;
        case 12:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setTotalSize(parcel.readString());
            parcel1.writeNoException();
            break;
        case 13:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int downloadType = getDownloadType();
            parcel1.writeNoException();
            parcel1.writeInt(downloadType);
            break;
        case 14:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setDownloadType(parcel.readInt());
            parcel1.writeNoException();
            break;
        case 15:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String typeName = getTypeName();
            parcel1.writeNoException();
            parcel1.writeString(typeName);
            break;
        case 16:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // Strings may be null. Parcel.writeString and readString carry null across, so a
            // setter can receive null.
            setTypeName(parcel.readString());
            parcel1.writeNoException();
            break;
        case 17:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String bookId = getBookId();
            parcel1.writeNoException();
            parcel1.writeString(bookId);
            break;
        case 18:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setBookId(parcel.readString());
            parcel1.writeNoException();
            break;
        case 19:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int mode = getMode();
            parcel1.writeNoException();
            parcel1.writeInt(mode);
            break;
        case 20:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The mode is passed through as a raw int, and no bit in it is interpreted here.
            setMode(parcel.readInt());
            parcel1.writeNoException();
            break;
        case 21:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String id = getId();
            parcel1.writeNoException();
            parcel1.writeString(id);
            break;
        case 22:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setId(parcel.readString());
            parcel1.writeNoException();
            break;
        case 23:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String name = getName();
            parcel1.writeNoException();
            parcel1.writeString(name);
            break;
        case 24:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setName(parcel.readString());
            parcel1.writeNoException();
            break;
        case 25:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String sourceUrl = getSourceUrl();
            parcel1.writeNoException();
            parcel1.writeString(sourceUrl);
            break;
        case 26:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setSourceUrl(parcel.readString());
            parcel1.writeNoException();
            break;
        case 27:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            String errorMessage = getErrorMessage();
            parcel1.writeNoException();
            parcel1.writeString(errorMessage);
            break;
        case 28:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            setErrorMessage(parcel.readString());
            parcel1.writeNoException();
            break;
        case 29:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            int sessionId = getSessionId();
            parcel1.writeNoException();
            parcel1.writeInt(sessionId);
            break;
        case 30:
            parcel.enforceInterface("com.nd.android.pandareader.download.IDownloadData");
            // The last code used is 30. A new method needs a new code on both this side and the
            // proxy.
            setSessionId(parcel.readInt());
            parcel1.writeNoException();
            break;
        }
        return flag;
    }
}
