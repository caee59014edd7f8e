/*
 * Service binder calls: register a VipImageClient, resend reading state to it, and record a book
 * and chapter.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.IInterface;
import android.os.RemoteException;

public interface VipImageService extends IInterface{
	public void registerClient(VipImageClient client) throws RemoteException;
	public void refresh() throws RemoteException;
	public void setParams(String bookName, String chapterName) throws RemoteException;
}
