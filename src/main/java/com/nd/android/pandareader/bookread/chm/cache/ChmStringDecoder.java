/*
 * Returns the name of the charset detected in the bytes rather than decoded text.
 */
package com.nd.android.pandareader.bookread.chm.cache;

import com.nd.android.pandareaderlib.io.CharsetTextReader;

final class ChmStringDecoder implements ByteDecoder {

	@Override
	public final String decode(byte[] source) {
		return CharsetTextReader.charsetName(CharsetTextReader.detectCharset(source));
	}

}
