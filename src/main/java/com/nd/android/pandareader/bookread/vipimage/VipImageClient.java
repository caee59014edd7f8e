/*
 * Setters a service calls on a reading client; VipImageClientStub maps transaction codes 1 to 6
 * onto them.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.IInterface;
import android.os.RemoteException;

public interface VipImageClient extends IInterface{
	public void setScaleStep(int step) throws RemoteException;

	public void setPath(String path) throws RemoteException;
	public void setRotateStep(int step) throws RemoteException;

	public void setChapterIndex(int chapterIndex) throws RemoteException;

	public void setPageIndex(int PageIndex) throws RemoteException;

	public void setBookPath(String bookPath) throws RemoteException;		
}
