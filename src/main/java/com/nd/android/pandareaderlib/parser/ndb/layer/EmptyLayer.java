/*
 * Layer for block type code 7, which has no body to parse. Its header read consumes no bytes and
 * returns false, and skipping it reads nothing.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;

public final class EmptyLayer extends Layer {
	@Override
	public final boolean readHeader(LittleEndianFileReader reader, int decKey, boolean lazy) {
		return false;
	}

	@Override
	public final void skipBody(LittleEndianFileReader reader) {
	}
}
