/*
 * Stand-in for the callback AIDL of the app-store helper app (com.dragon.android.pandaspace), whose
 * UpdateService reports a delegated upgrade through it. Only the members the smart update uses.
 */
package com.nd.android.smartupdate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {
	void onStart() throws RemoteException;

	void onDownloadSize(long totalSize) throws RemoteException;

	void onProgress(long currentSize, long totalSize) throws RemoteException;

	void onFinish() throws RemoteException;

	void onError() throws RemoteException;

	/** The receiving side: the helper's calls (codes 1 to 5) come in here. */
	abstract class Stub extends Binder implements ICallback {
		static final String DESCRIPTOR = "com.nd.android.smartupdate.aidl.ICallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code < 1 || code > 5) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case 1:
				onStart();
				break;
			case 2:
				onDownloadSize(data.readLong());
				break;
			case 3:
				onProgress(data.readLong(), data.readLong());
				break;
			case 4:
				onFinish();
				break;
			default:
				onError();
				break;
			}
			reply.writeNoException();
			return true;
		}
	}
}
