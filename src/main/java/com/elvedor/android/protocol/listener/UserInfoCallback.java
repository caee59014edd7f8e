package com.elvedor.android.protocol.listener;

/**
 * Receives the reply to the reader account request (a session, or an Integer error code).
 */
public interface UserInfoCallback {
	void onResult(Object result);
}
