/*
 * Abstract Binder that decodes incoming transactions and calls the matching setter, which a
 * subclass implements. Codes are 1 scale, 2 path, 3 rotate, 4 chapter, 5 page and 6 book path.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 实现Service与Clien间的绑定
 *
 */
public abstract class VipImageClientStub extends Binder implements VipImageClient{
	public VipImageClientStub(){
		// Registering under the descriptor lets queryLocalInterface return this object to callers
		// in the same process.
		this.attachInterface(this, "com.nd.android.pandareader.bookread.vipimage.Client");
	}
	@Override
	public IBinder asBinder(){
		return this;
	}
	@Override
	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) throws RemoteException {
		switch(code)
		{		
		// Replies with the descriptor when a caller asks for the interface.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.nd.android.pandareader.bookread.vipimage.Client");
			return true;
		}
		case 1:{
			// enforceInterface throws SecurityException when the parcel's token does not match the
			// descriptor.
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.Client");
			int step= data.readInt();
			this.setScaleStep(step);
			reply.writeNoException();
			return true;
		}
		case 3:{
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.Client");
			int step= data.readInt();
			this.setRotateStep(step);
			reply.writeNoException();
			return true;
		}
		case 2:{
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.Client");
			String path = data.readString();
			this.setPath(path);
			reply.writeNoException();
			return true;
		}
		case 4:{
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.Client");
			int index= data.readInt();
			this.setChapterIndex(index);
			reply.writeNoException();
			return true;
		}
		case 5:{
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.Client");
			int index= data.readInt();
			this.setPageIndex(index);
			reply.writeNoException();
			return true;
		}
		case 6:{
			data.enforceInterface("com.nd.android.pandareader.bookread.vipimage.Client");
			String path= data.readString();
			this.setBookPath(path);
			reply.writeNoException();
			return true;
		}
		}//switch
		// Other codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
