/*
 * Forwards the picture reader's settings over Binder to a client object that lives in another
 * process. Each setter passes its value to sendInt or sendString. These write the interface token
 * and that one value into a fresh parcel, call transact with a fixed code from 1 to 6, and rethrow
 * any exception the other side wrote into the reply. Both parcels are recycled in finally, so they
 * go back to the pool even when transact throws.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side stub of a picture reader client in another process: each call goes through the
 * client's binder with the transaction code VipImageClientStub maps back to it.
 */
final class VipImageClientProxy implements VipImageClient {

	/**
	 * Written first into every request so the receiving side can check that the call is meant for
	 * this interface.
	 */
	private static final String DESCRIPTOR = "com.nd.android.pandareader.bookread.vipimage.Client";

	private final IBinder remote;

	VipImageClientProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	private void sendInt(int code, int value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(value);
			// Flags 0 make the call synchronous: it returns only after the other process has
			// handled it and filled the reply.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private void sendString(int code, String value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(value);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setScaleStep(int step) throws RemoteException {
		sendInt(1, step);
	}

	@Override
	public final void setPath(String path) throws RemoteException {
		sendString(2, path);
	}

	@Override
	public final void setRotateStep(int step) throws RemoteException {
		sendInt(3, step);
	}

	@Override
	public final void setChapterIndex(int chapterIndex) throws RemoteException {
		sendInt(4, chapterIndex);
	}

	@Override
	public final void setPageIndex(int pageIndex) throws RemoteException {
		sendInt(5, pageIndex);
	}

	@Override
	public final void setBookPath(String bookPath) throws RemoteException {
		sendString(6, bookPath);
	}
}
