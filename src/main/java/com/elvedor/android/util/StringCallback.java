package com.elvedor.android.util;

/**
 * Receives a value read as text, such as an incoming message body.
 */
public interface StringCallback {
	void onValue(Object value);
}
