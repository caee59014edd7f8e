package com.elvedor.android.protocol.callback;

/**
 * Receives the pay server's init reply: its text, null, or an Integer error code.
 */
public interface InitProtocolCallback {
	void onResult(Object result);
}
