/*
 * Unchecked wrapper that BitReader uses to rethrow an IOException from its stream.
 */
package com.nd.android.pandareaderlib.parser.chm;

public final class ChmRuntimeException extends RuntimeException {

	ChmRuntimeException(Throwable cause) {
		super(cause);
	}
}
