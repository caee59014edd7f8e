/*
 * Client-side ModeService: register and stop each write the ModeService interface token, send the
 * matching ModeServiceStub code through the wrapped IBinder, then rethrow any exception from the
 * reply.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ModeServiceProxy implements ModeService {
	private IBinder remote;

	ModeServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void register(
			com.nd.android.pandareader.setting.settingservice.ModeClient mC)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.nd.android.pandareader.setting.settingservice.ModeService");
			// The client travels as its binder; a null client is sent as a null binder, which the
			// stub turns back into null.
			_data.writeStrongBinder((mC != null) ? mC.asBinder() : null);
			remote.transact(ModeServiceStub.TRANSACTION_register, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void stop() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.nd.android.pandareader.setting.settingservice.ModeService");
			// The code must match TRANSACTION_stop in ModeServiceStub, or the call falls through
			// to Binder's default handling.
			remote.transact(ModeServiceStub.TRANSACTION_stop, _data, _reply,0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
