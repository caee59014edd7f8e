package com.elvedor.android.protocol.listener;

/**
 * Receives the parsed reply to an order request: a ProtocolResponse, or an Integer error code.
 */
public interface ProtocolCallback {
	void onResponse(Object response);
}
