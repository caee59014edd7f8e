package com.elvedor.android.protocol.callback;

/**
 * Receives the reply to a token login or user id request.
 */
public interface UserInfoProtocolCallback {
	void onResult(Object result);
}
