/*
 * Client-side ModeClient that turns keepAlive into a binder transaction on the wrapped IBinder,
 * using the descriptor and code that ModeClientStub checks.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ModeClientProxy implements com.nd.android.pandareader.setting.settingservice.ModeClient {
	private IBinder remote;

	ModeClientProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void keepAlive() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.nd.android.pandareader.setting.settingservice.ModeClient");
			remote.transact(ModeClientStub.TRANSACTION_keepAlive, _data, _reply, 0);
			// Rethrows any exception the receiving stub wrote into the reply; both parcels are
			// recycled even when it throws.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
