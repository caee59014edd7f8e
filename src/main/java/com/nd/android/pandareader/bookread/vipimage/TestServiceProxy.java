/*
 * Client-side binder proxy: each call writes the service token and its arguments into a Parcel,
 * sends it with a fixed transaction code, and rethrows any exception the remote side wrote into
 * the reply.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class TestServiceProxy implements VipImageService {
	
	private IBinder remote;
	
	TestServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void registerClient(VipImageClient client)
			throws RemoteException {
		// Both parcels come from the pool and are recycled in finally, even when the transaction
		// throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token must equal the string the stub checks with enforceInterface, or the call
			// is rejected.
			data.writeInterfaceToken("com.nd.android.pandareader.bookread.vipimage.TestService");
			if (client != null) {
				data.writeStrongBinder(client.asBinder());
			} else {
				// A null client is sent as a null binder, which the stub turns back into null.
				data.writeStrongBinder(null);
			}
			// Codes 1, 2 and 3 select registerClient, refresh and setParams in the stub's switch;
			// flags 0 makes the call wait for the reply.
			this.remote.transact(1,
					data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void refresh() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nd.android.pandareader.bookread.vipimage.TestService");
			this.remote.transact(2, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setParams(String bookName, String chapterName)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nd.android.pandareader.bookread.vipimage.TestService");
			// The two strings are written in the order the stub reads them back.
			data.writeString(bookName);
			data.writeString(chapterName);
			this.remote.transact(3, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
