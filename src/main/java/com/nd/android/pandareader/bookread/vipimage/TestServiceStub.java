/*
 * Server-side base for the service: subclasses supply registerClient, refresh and setParams, and
 * onTransact unpacks each incoming Parcel and calls the matching method. Callers go through
 * asInterface, which returns the stub itself within the same process and a TestServiceProxy across
 * processes.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TestServiceStub extends Binder implements
		VipImageService {

	public TestServiceStub() {
		// Attaching the descriptor lets queryLocalInterface return this object to callers in the
		// same process.
		this.attachInterface(this, "com.nd.android.pandareader.bookread.vipimage.TestService");
	}

	public static VipImageService asInterface(IBinder obj) {
		// A null binder yields null rather than a proxy.
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.nd.android.pandareader.bookread.vipimage.TestService");
		if ((iin != null) && (iin instanceof VipImageService)) {
			return (VipImageService) iin;
		}
		return new TestServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result;
		switch (code) {
		// The framework's interface query is answered with the descriptor string.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.nd.android.pandareader.bookread.vipimage.TestService");
			result = true;
			break;
		case 1:
			// Each call first checks the token the proxy wrote; enforceInterface throws on a
			// mismatch.
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.TestService");
			IBinder binder = data.readStrongBinder();
			VipImageClient localVipImageClient;
			if (binder == null) {
				localVipImageClient = null;
			} else {
				// A client binder from the same process is used directly; a remote one is wrapped
				// in VipImageClientProxy.
				IInterface iin = binder.queryLocalInterface("com.nd.android.pandareader.bookread.vipimage.Client");
				localVipImageClient = (iin != null) && (iin instanceof VipImageClient) ? (VipImageClient) iin
						: new VipImageClientProxy(binder);
			}
			registerClient(localVipImageClient);
			reply.writeNoException();
			result = true;
			break;
		case 2:
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.TestService");
			refresh();
			reply.writeNoException();
			result = true;
			break;
		case 3:
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.TestService");
			// Reads must follow the proxy's write order: book name first, then chapter name.
			String bookName = data.readString();
			String chapterName = data.readString();
			setParams(bookName, chapterName);
			reply.writeNoException();
			result = true;
			break;
		default:
			// Unknown codes go to Binder's default handling.
			result = super.onTransact(code, data, reply, flags);
			break;
		}
		return result;
	}
}
