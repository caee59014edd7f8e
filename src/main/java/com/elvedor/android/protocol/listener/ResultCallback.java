package com.elvedor.android.protocol.listener;

/**
 * Receives the reply to a verify-code check (a ProtocolResponse, or an Integer error code).
 */
public interface ResultCallback {
	void onResult(Object result);
}
