package com.nd.android.pandareaderlib.parser.ndb;

/**
 * Index record of one NDB data block: where its bytes start in the file, how many there are and
 * the key they are encrypted with.
 */
final class BlockEntry {
	final long offset;
	final int length;
	final int key;

	BlockEntry(long offset, int length, int key) {
		this.offset = offset;
		this.length = length;
		this.key = key;
	}
}
