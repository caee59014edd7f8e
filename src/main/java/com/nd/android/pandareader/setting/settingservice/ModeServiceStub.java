/*
 * Receiving side of ModeService and the factory for reaching it: asInterface gives callers either
 * the local object or a ModeServiceProxy, and onTransact decodes the proxy's parcels back into
 * calls to the abstract stop and register that ModeServiceBinder implements. Transaction codes and
 * the descriptor string must match those in ModeServiceProxy.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ModeServiceStub extends Binder implements ModeService {

	public ModeServiceStub() {
		// Registering under the descriptor lets queryLocalInterface find this object when the
		// caller is in the same process.
		attachInterface(this, "com.nd.android.pandareader.setting.settingservice.ModeService");
	}

	public static ModeService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iin = obj.queryLocalInterface("com.nd.android.pandareader.setting.settingservice.ModeService");
		if (((iin != null)) && ((iin instanceof ModeService)))
			return (ModeService) iin;

		// Only a binder from another process reaches here, so its calls go through parcels.
		return new ModeServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean res = true;
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.nd.android.pandareader.setting.settingservice.ModeService");
			break;
		}

		case TRANSACTION_stop: {
			data.enforceInterface("com.nd.android.pandareader.setting.settingservice.ModeService");
			stop();
			reply.writeNoException();
			break;
		}

		case TRANSACTION_register: {
			data.enforceInterface("com.nd.android.pandareader.setting.settingservice.ModeService");

			IBinder clientBinder = data.readStrongBinder();
			com.nd.android.pandareader.setting.settingservice.ModeClient _arg0;
			if (clientBinder == null) {
				_arg0 = null;
			} else {
				IInterface iin = clientBinder.queryLocalInterface("com.nd.android.pandareader.setting.settingservice.ModeClient");
				// A client in this process is used directly; otherwise its binder is wrapped so
				// keepAlive becomes a transaction.
				_arg0 = iin != null && iin instanceof ModeClient ? (ModeClient) iin : new ModeClientProxy(clientBinder);
			}
			register(_arg0);
			reply.writeNoException();
			break;
		}

		default: {
			res = super.onTransact(code, data, reply, flags);
			break;
		}

		}
		return res;
	}

	static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);

	static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);
	
}
