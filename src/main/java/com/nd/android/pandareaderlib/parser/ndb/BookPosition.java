package com.nd.android.pandareaderlib.parser.ndb;

/**
 * A reading position in a book file: the chapter (or page) index, the offset inside it and the
 * percentage read.
 */
public final class BookPosition {
	private final String path;
	private final int index;
	private final long offset;
	private final int percent;

	public BookPosition(String path, int index, long offset, int percent) {
		this.path = path;
		this.index = index;
		this.offset = offset;
		this.percent = percent;
	}

	public final String getPath() {
		return path;
	}

	public final int getIndex() {
		return index;
	}

	public final long getOffset() {
		return offset;
	}

	public final int getPercent() {
		return percent;
	}
}
