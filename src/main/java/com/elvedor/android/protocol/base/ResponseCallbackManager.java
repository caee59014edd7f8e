package com.elvedor.android.protocol.base;

import android.util.SparseArray;

import com.elvedor.android.net.http.HeaderRefreshListener;
import com.elvedor.android.net.http.StyleClickRunnable;
import com.elvedor.android.protocol.account.ResponseHandler;

/**
 * Keeps the sent requests by transfer id and hands each to the response handler when its transfer
 * ends or fails; an HTTP status of 400 or more counts as a failure with that status as the code.
 */
public class ResponseCallbackManager implements HeaderRefreshListener, StyleClickRunnable {
	private static ResponseCallbackManager instance = null;

	public static ResponseCallbackManager getInstance() {
		if (instance == null) {
			instance = new ResponseCallbackManager();
		}
		return instance;
	}

	private final SparseArray<ResponseResult> callbacks = new SparseArray<ResponseResult>();

	public synchronized void register(int requestId, ResponseResult callback) {
		callbacks.put(requestId, callback);
	}

	private synchronized ResponseResult take(int requestId) {
		ResponseResult callback = callbacks.get(requestId);
		callbacks.remove(requestId);
		return callback;
	}

	@Override
	public void onEnd(int requestId, int status) {
		ResponseResult callback = take(requestId);
		if (callback == null)
			return;
		if (status >= 400)
			callback.errorCode = status;
		ResponseHandler.getInstance().onResponse(callback);
	}

	@Override
	public void onError(int requestId, int code, Exception e) {
		ResponseResult callback = take(requestId);
		if (callback == null)
			return;
		callback.errorCode = code == 0 ? -1 : code;
		ResponseHandler.getInstance().onResponse(callback);
	}
}
