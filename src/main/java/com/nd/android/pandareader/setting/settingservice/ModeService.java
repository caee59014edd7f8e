/*
 * Binder interface with two calls: stop, and register, which hands over a ModeClient.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface ModeService extends IInterface {
	public void stop() throws RemoteException ;
	public void register(ModeClient mC) throws RemoteException ;
}
