package com.elvedor.android.protocol.base;

import android.os.Looper;

import com.elvedor.android.net.http.TransferHandler;

/**
 * The transfer listener that all pay requests report to, on the main thread.
 */
public class RequestConfig {
	private static RequestConfig instance = null;

	public static RequestConfig getInstance() {
		if (instance == null) {
			instance = new RequestConfig();
		}
		return instance;
	}

	private TransferHandler httpListener = null;

	public TransferHandler getHttpListener() {
		if (httpListener == null) {
			httpListener = new TransferHandler(Looper.getMainLooper());
			httpListener.setEndListener(ResponseCallbackManager.getInstance());
			httpListener.setErrorListener(ResponseCallbackManager.getInstance());
		}
		return httpListener;
	}
}
