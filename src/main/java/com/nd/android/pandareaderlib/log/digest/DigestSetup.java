package com.nd.android.pandareaderlib.log.digest;

import com.nd.android.pandareaderlib.util.codec.FileDigester;

/**
 * Called once at start-up, before the first request is signed: builds the digest that signs the
 * requests ({@link FileDigester}), so a missing algorithm is logged at start rather than on the
 * first signed request.
 */
public final class DigestSetup {
	private DigestSetup() {
	}

	public static void init() {
		new FileDigester();
	}
}
