package com.elvedor.android.protocol.callback;

/**
 * Receives the reply to a password login.
 */
public interface LoginProtocolCallback {
	void onResult(Object result);
}
