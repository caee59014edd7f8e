/*
 * Unchecked error that LzxDecoderBase throws, with a short tag, when Huffman data is invalid.
 */
package com.nd.android.pandareaderlib.parser.chm;

public final class DecodeException extends RuntimeException {

    DecodeException(final String cause) {
        super(cause);
    }

}
