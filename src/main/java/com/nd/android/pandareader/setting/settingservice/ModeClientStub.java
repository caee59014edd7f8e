/*
 * Receiving side of ModeClient: onTransact answers descriptor queries, checks the interface token
 * on keepAlive calls and runs the subclass's keepAlive, passing other codes to Binder.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ModeClientStub extends Binder implements ModeClient {

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean res = true;
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.nd.android.pandareader.setting.settingservice.ModeClient");
			break;
		}

		case TRANSACTION_keepAlive: {
			data.enforceInterface("com.nd.android.pandareader.setting.settingservice.ModeClient");
			keepAlive();
			// Writes the no-exception header that the proxy's readException expects.
			reply.writeNoException();
			break;
		}
		default: {
			res =  super.onTransact(code, data, reply, flags);
		}
		}
		return res;
	}

	/**
	 * Must equal the code ModeClientProxy sends.
	 */
	static final int TRANSACTION_keepAlive = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
