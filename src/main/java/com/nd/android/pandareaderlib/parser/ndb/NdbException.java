/*
 * Unchecked exception type for errors in this parser package, with or without a message.
 */
package com.nd.android.pandareaderlib.parser.ndb;

public final class NdbException extends RuntimeException {

	public NdbException() {
		super();
	}

	public NdbException(String msg) {
		super(msg);
	}

}
