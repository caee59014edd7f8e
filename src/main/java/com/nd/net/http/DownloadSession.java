/*
 * Offers one typed setter per listener kind on top of Session; each setter only adds, so calling
 * the same setter twice keeps both listeners.
 */
package com.nd.net.http;

import android.os.Looper;

/**
 * A {@link Session} with one listener of each kind.
 */
public class DownloadSession extends Session {

	public DownloadSession(Looper looper) {
		super(looper);
	}

	public void setConnectListener(ConnectListener listener) {
		addListener(listener);
	}

	public void setStatusListener(HttpResultListener listener) {
		addListener(listener);
	}

	public void setDataListener(DataListener listener) {
		addListener(listener);
	}

	public void setFinishListener(FinishListener listener) {
		addListener(listener);
	}

	public void setErrorListener(ErrorListener listener) {
		addListener(listener);
	}

	public void setProgressListener(ProgressChangeListener listener) {
		addListener(listener);
	}
}
