/*
 * Describes a download entry as separate getter and setter calls, one pair per property, so each
 * value is read or changed in its own transaction. Downloaded and total sizes travel as strings.
 * Percent, state, download type, install flag, session id and mode travel as ints. Names, paths,
 * the URL and the error message are strings. No call here sets several properties together, so a
 * reader between two setter calls can see a mix of old and new values.
 */
package com.nd.android.pandareader.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for one download entry; every accessor crosses process boundaries and may throw
 * RemoteException when the service is gone.
 */
public abstract interface IDownloadData extends IInterface
{
  /**
   * A string, not a number, so callers must parse it before doing any arithmetic with the total
   * size.
   */
  public abstract void setDownloadedSize(String downloadedSize)
    throws RemoteException;

  public abstract int getInstallFlag()
    throws RemoteException;

  public abstract void setFilePath(String filePath)
    throws RemoteException;

  public abstract void setInstallFlag(int installFlag)
    throws RemoteException;

  /**
   * Percent is stored on its own; nothing in this interface derives it from the two size strings.
   */
  public abstract int getPercent()
    throws RemoteException;

  public abstract void setTotalSize(String totalSize)
    throws RemoteException;

  public abstract void setPercent(int percent)
    throws RemoteException;

  public abstract String getDownloadedSize()
    throws RemoteException;

  public abstract void setTypeName(String typeName)
    throws RemoteException;

  /**
   * RetryDownloadClickListener sets -1 before queuing a retry.
   */
  public abstract void setDownloadState(int downloadState)
    throws RemoteException;

  /**
   * Apart from the -1 noted on the setter, this interface does not define the state values.
   */
  public abstract int getDownloadState()
    throws RemoteException;

  public abstract void setId(String id)
    throws RemoteException;

  public abstract void setDownloadType(int downloadType)
    throws RemoteException;

  public abstract String getFilePath()
    throws RemoteException;

  public abstract void setName(String name)
    throws RemoteException;

  public abstract void setSessionId(int sessionId)
    throws RemoteException;

  public abstract String getTotalSize()
    throws RemoteException;

  public abstract void setSourceUrl(String sourceUrl)
    throws RemoteException;

  public abstract void setMode(int mode)
    throws RemoteException;

  public abstract int getDownloadType()
    throws RemoteException;

  public abstract void setErrorMessage(String errorMessage)
    throws RemoteException;

  public abstract String getTypeName()
    throws RemoteException;

  public abstract void setBookId(String bookId)
    throws RemoteException;

  public abstract String getId()
    throws RemoteException;

  public abstract String getName()
    throws RemoteException;

  public abstract String getSourceUrl()
    throws RemoteException;

  public abstract String getErrorMessage()
    throws RemoteException;

  public abstract int getSessionId()
    throws RemoteException;

  public abstract String getBookId()
    throws RemoteException;

  public abstract int getMode()
    throws RemoteException;
}
