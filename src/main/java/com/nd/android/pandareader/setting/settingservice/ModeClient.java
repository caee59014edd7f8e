/*
 * Binder interface whose single call, keepAlive, may throw RemoteException.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface ModeClient extends IInterface {
	public void keepAlive()
		throws RemoteException;
}
