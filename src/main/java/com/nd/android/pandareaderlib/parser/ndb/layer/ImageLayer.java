/*
 * Layer holding one encoded image. readHeader reads its own marker, data length and key, then
 * records where the image bytes start. loadContent seeks back to that offset to decode a drawable,
 * which is held only through a weak reference. Once the collector has dropped the drawable,
 * getCachedDrawable decodes it again from the book's file stream.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ImageLayer extends Layer {
	private WeakReference<Drawable> cachedDrawable;

	@Override
	public final boolean readHeader(LittleEndianFileReader reader, int decKey, boolean lazy) throws IOException {
		char c = (char) reader.readRawByte();
		// This layer reads the '$' marker itself and returns false, without throwing, when the
		// marker is missing.
		if (c != '$') {
			Logger.debug("invalid format");
			return false;
		}
		this.dataLength = reader.readInt();
		this.decodeKey = reader.readInt();
		// Records the offset just after the key, where the image bytes begin, so loadContent can
		// seek back to them later.
		this.dataOffset = ((int) reader.getPosition());
		if (lazy) {
			// Steps over the image data and the 4 bytes that follow it, leaving the reader at the
			// next block.
			reader.skipBytes(this.dataLength + 4);
			return true;
		}
		boolean ok = loadContent(reader);
		// After loadContent, readBitmap has already moved the reader to the end of the image data,
		// so only the 4 trailing bytes remain to skip.
		reader.skipBytes(4);
		return ok;
	}

	@Override
	public final boolean loadContent(LittleEndianFileReader reader) {
		boolean ok = true;
		// A drawable that is still reachable is reused. Otherwise the image is decoded at natural
		// size (-1, -1), and any error is logged and reported as false.
		if ((this.cachedDrawable == null) || (this.cachedDrawable.get() == null)) {
			try {
				reader.seek(this.dataOffset);
				this.cachedDrawable = new WeakReference<>(readDrawable(reader, this.dataLength, this.decodeKey, -1, -1));
			} catch (Throwable t) {
				Logger.error(t);
				ok = false;
			}
		}
		return ok;
	}

	@Override
	public final void skipBody(LittleEndianFileReader reader) throws IOException {
		// Skips the 1-byte marker, reads the length, then skips length + 8 bytes: the 4-byte key,
		// the data and the 4 trailing bytes.
		reader.skipBytes(1);
		this.dataLength = reader.readInt();
		reader.skipBytes(this.dataLength + 8);
	}

	@Override
	public final void releaseData() {
		super.releaseData();
		this.cachedDrawable = null;
	}

	/**
	 * Reloads through loadData, which restores the stream position afterwards. It returns null if
	 * decoding fails or the drawable is collected again before it is read.
	 */
	public final Drawable getCachedDrawable() {
		if ((this.cachedDrawable == null) || (this.cachedDrawable.get() == null)) {
			try {
				loadData(NdbBook.getInstance().getFileStream());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return this.cachedDrawable == null ? null : this.cachedDrawable.get();
	}
}
