package com.nd.android.pandareader.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side proxy of a {@link DownloadClient} in another process: each call writes its
 * arguments in the order {@link DownloadClientStub} reads them, under the same codes 1 to 9.
 */
final class DownloadClientProxy implements DownloadClient {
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
		call(2, new Writer() {
			void write(Parcel data) {
			}
		});
	}

	@Override
	public void onCancelled(int downloadItemId, String url) throws RemoteException {
		call(9, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
			}
		});
	}

	@Override
	public void onFailed(int downloadItemId, String url) throws RemoteException {
		call(4, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
			}
		});
	}

	@Override
	public void onPaused(int downloadItemId, String url) throws RemoteException {
		call(5, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
			}
		});
	}

	@Override
	public void onProgressInt(int downloadItemId, String url, int progress) throws RemoteException {
		call(1, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
				data.writeInt(progress);
			}
		});
	}

	@Override
	public void onProgressLong(int downloadItemId, String url, long progress) throws RemoteException {
		call(7, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
				data.writeLong(progress);
			}
		});
	}

	@Override
	public void onProgressTotal(int downloadItemId, String url, long progress, long total) throws RemoteException {
		call(8, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
				data.writeLong(progress);
				data.writeLong(total);
			}
		});
	}

	@Override
	public void onResumed(int downloadItemId, String url) throws RemoteException {
		call(6, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
			}
		});
	}

	@Override
	public void onStateChanged(int downloadItemId, String url) throws RemoteException {
		call(3, new Writer() {
			void write(Parcel data) {
				data.writeInt(downloadItemId);
				data.writeString(url);
			}
		});
	}

	private void call(int code, Writer writer) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nd.android.pandareader.download.DownloadClient");
			writer.write(data);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private abstract static class Writer {
		abstract void write(Parcel data);
	}
}
