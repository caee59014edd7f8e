/*
 * Client-side Binder proxy for the download service. Each method writes the service interface
 * token and its arguments into a pooled Parcel, makes a synchronous transaction with a fixed code,
 * and rethrows any exception the remote side wrote into the reply. Codes 1 to 7 map in turn to
 * registerCallback, resumeTask, cancelTask, addTask, pauseTask, registerDataCallback and
 * isTaskRunning. The receiving side must read the arguments in the same order they are written
 * here.
 */
package com.nd.android.pandareader.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DownloadServiceProxy implements IDownloadService
{
	private IBinder mRemote;
	DownloadServiceProxy(IBinder remote)
	{
		this.mRemote = remote;
	}
	
	@Override
	public IBinder asBinder()
	{
		return this.mRemote;
	}
	
	
	@Override
	public void registerCallback(DownloadClient callback) throws RemoteException
	{
		// Both parcels come from the pool and are recycled in the finally block, so they go back
		// to the pool even when transact throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			// A null callback is sent as a null binder rather than failing on asBinder.
			_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
			
			// Flag 0 makes this a two-way call that blocks until the service replies.
			this.mRemote.transact(1, _data, _reply, 0);
			// Rethrows any exception the remote side wrote into the reply, so remote failures
			// surface here as exceptions.
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}
	
	@Override
	public void resumeTask(int type, String id) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			_data.writeInt(type);
			// Arguments are written as type, then id; the reader must follow this order.
			_data.writeString(id);
			
			this.mRemote.transact(2, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}
	
	@Override
	public void cancelTask(int type, String id) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			_data.writeInt(type);
			_data.writeString(id);
			
			this.mRemote.transact(3, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}
	
	@Override
	public void addTask(int type, String id, String name, String url) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			_data.writeInt(type);
			_data.writeString(id);
			_data.writeString(name);
			// The url comes last, after type, id and name.
			_data.writeString(url);
			
			this.mRemote.transact(4, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}
	
	@Override
	public void pauseTask(int type, String id) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			_data.writeInt(type);
			_data.writeString(id);
			
			this.mRemote.transact(5, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void registerDataCallback(IDownloadData data) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			// As in registerCallback, a null data callback travels as a null binder.
			if (data != null) {
				_data.writeStrongBinder(data.asBinder());
			} else {
				_data.writeStrongBinder(null);
			}
			
			mRemote.transact(6, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	
	}
	
	@Override
	public boolean isTaskRunning(String bookId) throws RemoteException
	{
		boolean _result = false;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try
		{
			_data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadService");
			_data.writeString(bookId);
			
			this.mRemote.transact(7, _data, _reply, 0);
			_reply.readException();
			// A boolean travels as an int, and any nonzero value counts as true.
			_result = _reply.readInt() != 0;
			
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
		return _result;	
	}

}
