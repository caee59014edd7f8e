/*
 * Stand-in for the UpdateService AIDL of the app-store helper app (com.dragon.android.pandaspace),
 * which downloads and installs an app's upgrade for it. The helper is not installed here, so the
 * service is never bound; this is the calling side only.
 */
package com.nd.android.smartupdate.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateService extends IInterface {
	/** Asks the helper to upgrade packageName, reporting to callback. */
	void download(String packageName, ICallback callback) throws RemoteException;

	abstract class Stub {
		static final String DESCRIPTOR = "com.nd.android.smartupdate.aidl.IUpdateService";

		public static IUpdateService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IUpdateService) {
				return (IUpdateService) local;
			}
			return new Proxy(binder);
		}
	}

	final class Proxy implements IUpdateService {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		@Override
		public void download(String packageName, ICallback callback) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(Stub.DESCRIPTOR);
				data.writeString(packageName);
				data.writeStrongBinder(callback == null ? null : callback.asBinder());
				remote.transact(1, data, reply, 0);
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}
	}
}
