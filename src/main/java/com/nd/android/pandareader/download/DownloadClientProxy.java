/*
 * Turns each DownloadClient callback into a synchronous binder transaction on the remote IBinder.
 * Each method puts only its own argument writes in an anonymous Writer and hands it to call. call
 * does the steps they share: it obtains two parcels, writes the interface token, runs the writer,
 * transacts and checks the reply for an exception. The flags passed to transact are 0, so every
 * callback blocks the calling thread until the other process has handled it.
 */
package com.nd.android.pandareader.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side proxy of a {@link DownloadClient} in another process: each call writes its
 * arguments in the order {@link DownloadClientStub} reads them, under the same codes 1 to 9.
 */
final class DownloadClientProxy implements DownloadClient {
	/**
	 * The binder of the client object; asBinder returns it unchanged.
	 */
	private final IBinder remote;

	DownloadClientProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void notifyFinished() throws RemoteException {
		// Code 2 sends nothing after the interface token.
		call(2, new Writer() {
			void write(Parcel data) {
			}
		});
	}

	@Override
	public void onCancelled(int type, String id) throws RemoteException {
		call(9, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
			}
		});
	}

	@Override
	public void onFailed(int type, String id) throws RemoteException {
		call(4, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
			}
		});
	}

	@Override
	public void onPaused(int type, String id) throws RemoteException {
		call(5, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
			}
		});
	}

	@Override
	public void onProgressInt(int type, String id, int progress) throws RemoteException {
		// The three progress codes differ only in their payload: 1 writes an int, 7 a long, and 8
		// a long progress followed by a long total.
		call(1, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
				data.writeInt(progress);
			}
		});
	}

	@Override
	public void onProgressLong(int type, String id, long progress) throws RemoteException {
		call(7, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
				data.writeLong(progress);
			}
		});
	}

	@Override
	public void onProgressTotal(int type, String id, long progress, long total) throws RemoteException {
		call(8, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
				data.writeLong(progress);
				data.writeLong(total);
			}
		});
	}

	@Override
	public void onResumed(int type, String id) throws RemoteException {
		call(6, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
			}
		});
	}

	@Override
	public void onStateChanged(int type, String id) throws RemoteException {
		call(3, new Writer() {
			void write(Parcel data) {
				data.writeInt(type);
				data.writeString(id);
			}
		});
	}

	/**
	 * The parcels are recycled in the finally block, so a RemoteException from transact or
	 * readException does not leak them. readException rethrows any exception the remote handler
	 * wrote into the reply.
	 */
	private void call(int code, Writer writer) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// Written before the writer runs, so the arguments always follow the token in the
			// parcel.
			data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadClient");
			writer.write(data);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Lets each method supply only its argument writes while call keeps the transaction steps in
	 * one place.
	 */
	private abstract static class Writer {
		abstract void write(Parcel data);
	}
}
