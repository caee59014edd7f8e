/*
 * Base of the layer tree parsed from a book stream. Each block starts with a '$' byte, an int data
 * length, an int decode key and a type byte. createLayer turns the type byte into a subclass,
 * whose readHeader parses the rest of the block. With lazy reading a layer only records where its
 * payload lies, and loadData later loads it from the stored reader while keeping the caller's
 * stream position. readBitmap decodes encrypted image payloads and caches each decoded result as a
 * JPEG file beside the book or under a temp directory.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.io.ByteUtils;
import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ImageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class Layer {
	private int index;

	/**
	 * For layers built by readLayer, this is called with the reader just past the type byte. The
	 * lazy flag lets a subclass record offsets and skip its payload instead of decoding it.
	 */
	public abstract boolean readHeader(LittleEndianFileReader reader, int key, boolean lazy) throws IOException;

	/**
	 * The default loads the whole subtree through loadChildren; layers with their own payload
	 * override it.
	 */
	protected boolean loadContent(LittleEndianFileReader reader) throws IOException {
		return loadChildren(reader);
	}

	/**
	 * A null reader falls back to the one stored by readLayer. Whatever loadContent reads, the
	 * reader is put back at its starting position, even when an exception is thrown.
	 */
	public final boolean loadData(LittleEndianFileReader reader) throws IOException {
		if (reader == null)
			reader = this.reader;
		long origPos = reader.getPosition();
		long start = SystemClock.currentThreadTimeMillis();
		try {
			return loadContent(reader);
		} finally {
			reader.seek(origPos);
			Logger.debug("[loadData2]use " + (SystemClock.currentThreadTimeMillis() - start) + "ms load data of "
					+ toString());
		}
	}

	/**
	 * Recurses only when hasChildren() is true and the list is present. It stops and returns false
	 * at the first child whose content or subtree fails to load.
	 */
	private boolean loadChildren(LittleEndianFileReader reader) throws IOException {
		if ((hasChildren()) && (this.children != null)) {
			for (Layer child : this.children) {
				if ((!child.loadContent(reader)) || (!child.loadChildren(reader))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reads exactly length bytes, decrypts them with the block's key through ImageUtils, and
	 * converts them to a string.
	 */
	protected static String readString(LittleEndianFileReader reader, int length, int decodeKey) throws IOException {
		byte[] data = new byte[length];
		reader.readBytes(data);
		data = ImageUtils.decryptIfNeeded(data, decodeKey);
		return ByteUtils.bytesToString(data);
	}

	/**
	 * Implementations must leave the reader exactly at the next block's '$' byte, because
	 * readLayerOfType and GroupLayer.skipBody continue reading from there.
	 */
	public abstract void skipBody(LittleEndianFileReader reader) throws IOException;

	public void release() {
		if (this.children != null) {
			for (Layer child : this.children) {
				child.release();
			}
		}
		this.children = null;
		// children is already null at this point, so the base releaseData loop does nothing here
		// and only subclass overrides free their own data.
		releaseData();
	}

	public void releaseData() {
		if (this.children != null) {
			for (Layer child : this.children)
				child.releaseData();
		}
	}

	/**
	 * Any type code other than 1 to 7 throws NdbException with the code in its message.
	 */
	private static Layer createLayer(int type) {
		switch (type) {
		case 1:
			return new TextBlock();
		case 2:
			return new ImageBlock();
		case 3:
			return new RawBlock();
		case 6:
			return new GroupLayer();
		case 4:
			return new TableBlock();
		case 5:
			return new RootBlock();
		case 7:
			return new EmptyLayer();
		}
		throw new NdbException("layer type: " + type);
	}

	/**
	 * Plain read with no root block to reuse and no forced eager root.
	 */
	public static Layer readLayer(LittleEndianFileReader reader, boolean lazy) throws IOException {
		return readLayer(reader, lazy, null, false);
	}

	/**
	 * Reads one complete block starting at the reader's position. When root is non-null, a root
	 * block found in the stream is skipped and the given root is returned instead, so the caller
	 * keeps one shared root.
	 */
	public static Layer readLayer(LittleEndianFileReader reader, boolean lazy, RootBlock root, boolean eagerRead)
			throws IOException {
		// Captured before the marker, so position is the block's start offset.
		int pos = (int) reader.getPosition();
		char c = (char) reader.readRawByte();
		if (c != '$') {
			throw new NdbException();
		}
		int dataLength = reader.readInt();
		int decKey = reader.readInt();
		Layer instance = createLayer(reader.readByte());
		instance.position = pos;
		instance.dataLength = dataLength;
		instance.decodeKey = decKey;
		// When eagerRead is set, a root block read here is never lazy, even if the caller
		// asked for lazy reading.
		if (instance instanceof RootBlock) {
			// an existing root block is reused; the newly found one is skipped
			if (root != null) {
				instance.skipBody(reader);
				return root;
			}
			if (eagerRead)
				lazy = false;
		}
		// Stored so a later loadData(null) can reload this layer's content.
		instance.reader = reader;
		instance.readHeader(reader, decKey, lazy);
		return instance;
	}

	/**
	 * Scans at most maxBlocks blocks and returns the first whose class is requiredType or a
	 * subclass of it, with its header read lazily. Blocks that don't match are skipped and
	 * released. Returns null when none match within the limit, or at once if maxBlocks is 0 or
	 * less.
	 */
	public static <T extends Layer> T readLayerOfType(LittleEndianFileReader reader, Class<T> requiredType, int maxBlocks)
			throws IOException {
		while (maxBlocks > 0) {
			int pos = (int) reader.getPosition();
			char c = (char) reader.readRawByte();
			if (c != '$') {
				throw new NdbException();
			}
			int dataLength = reader.readInt();
			int decKey = reader.readInt();
			Layer layer = createLayer(reader.readByte());
			layer.position = pos;
			layer.dataLength = dataLength;
			layer.decodeKey = decKey;
			if (requiredType.isAssignableFrom(layer.getClass())) {
				layer.readHeader(reader, decKey, true);
				return (T) layer;
			}
			layer.skipBody(reader);
			layer.release();

			maxBlocks--;
		}
		return null;
	}

	/**
	 * Parses only the common header and then calls skipBody. The returned layer has its position,
	 * length and key set but none of its body read.
	 */
	public static Layer skipLayer(LittleEndianFileReader reader) throws IOException {
		int pos = (int) reader.getPosition();
		char c = (char) reader.readRawByte();
		if (c != '$') {
			throw new NdbException();
		}
		int dataLength = reader.readInt();
		int decKey = reader.readInt();
		Layer instance = createLayer(reader.readByte());
		instance.position = pos;
		instance.dataLength = dataLength;
		instance.decodeKey = decKey;
		instance.skipBody(reader);

		Logger.verbose("[skipInstance]" + instance.toString());

		return instance;
	}

	/**
	 * Stays -1 until readLayer or one of the skip and scan methods sets it to the block's start
	 * offset.
	 */
	protected int position = -1;
	protected int dataLength;
	protected int decodeKey;
	/**
	 * Stays -1 until a subclass records where its payload begins.
	 */
	protected int dataOffset = -1;
	protected LittleEndianFileReader reader;
	protected short width;
	protected short height;
	protected List<Layer> children;

	public final int getPosition() {
		return this.position;
	}

	public final int getDataLength() {
		return this.dataLength;
	}

	public final short getWidth() {
		return this.width;
	}

	public final short getHeight() {
		return this.height;
	}

	public final List<Layer> getChildren() {
		return this.children;
	}

	public boolean hasChildren() {
		return false;
	}

	public final void setIndex(int idx) {
		this.index = idx;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + this.index + "[width=" + this.width + ", height=" + this.height
				+ "]";
	}

	/**
	 * Returns null without reading when dataLen is negative or, for a file of known size, larger
	 * than the bytes left after the current position. For example, at position 9,000 in a
	 * 10,000-byte file, a length of 2,000 is rejected.
	 */
	public static Bitmap readBitmap(LittleEndianFileReader reader, int dataLen, int decKey, int width, int height)
			throws IOException {
		long originPos = reader.tellPosition();
		long fileLength = new File(reader.getPath()).length();
		if ((dataLen < 0) || ((fileLength > 0L) && (dataLen > fileLength - originPos))) {
			Logger.debug("invalid image length: " + dataLen);
			return null;
		}
		// A width of -1 forces the height to -1 too, so the cache key and the size fitting both
		// use the image's natural size.
		if (width == -1) {
			height = -1;
		}
		Bitmap bmp = null;
		String cacheFilePath = null;
		long startPos = reader.tellPosition();
		// decoded images are cached as JPEG files keyed by data position and requested size
		StringBuffer buffer = new StringBuffer("");
		// For a path such as /sd/book.ndb, with the data at position 1024 and size -1, the key is
		// "/temp/Mgz/" + "/book" + "/1024_-1_-1.jpg" before StorageUtils.resolvePath runs.
		if (reader.getPath().endsWith("ndb")) {
			cacheFilePath = buffer
					.append("/temp/Mgz/")
					.append(reader.getPath().substring(reader.getPath().lastIndexOf("/"),
							reader.getPath().lastIndexOf("."))).append("/").append(startPos).append("_").append(width)
					.append("_").append(height).append(".jpg").toString();
			cacheFilePath = StorageUtils.resolvePath(cacheFilePath);
		} else if (reader.getPath().endsWith("ndp")) {
			// For /sd/book.ndp, filterPath drops the 4-character ".ndp" suffix. The cache file
			// then sits in the book's own directory, as "/sd/" + "/book_1024_-1_-1.jpg".
			String filterPath = reader.getPath().substring(0, reader.getPath().length() - 4);
			String fileName = buffer.append(filterPath.substring(filterPath.lastIndexOf('/'), filterPath.length()))
					.append("_").append(startPos).append("_").append(width).append("_").append(height).append(".jpg")
					.toString();
			cacheFilePath = reader.getPath().substring(0, reader.getPath().lastIndexOf("/") + 1) + fileName;
			cacheFilePath = StorageUtils.resolvePath(cacheFilePath);
		}
		File f = new File(cacheFilePath);
		try {
			if (f.exists()) {
				// A zero-length cache file is deleted and the image is decoded from the stream
				// again.
				if (f.length() == 0L) {
					f.delete();
				} else {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = false;
					// Tries RGB_565 first and falls back to ARGB_4444 when that decode returns
					// null. A cache hit returns here, but the finally block still moves the reader
					// past the data.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					bmp = BitmapFactory.decodeFile(cacheFilePath, opts);
					if (bmp == null) {
						opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
						bmp = BitmapFactory.decodeFile(cacheFilePath, opts);
					}
					return bmp;
				}
			} else if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			// Both branches read the whole payload, decrypt it, read its bounds, fit the target
			// size and decode at that size.
			if (dataLen <= 65536) {
				byte[] bufData = new byte[dataLen];

				reader.readBytes(bufData);
				bufData = ImageUtils.decryptIfNeeded(bufData, decKey);
				BitmapFactory.Options bounds = ImageUtils.decodeBounds(bufData);
				// Bounds of -1 mean the bytes gave no image size, so null is returned.
				if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
					return null;
				}
				fitBitmapOptions(bounds, width, height);
				bmp = ImageUtils.decodeScaled(bufData, bounds, bounds.outWidth, bounds.outHeight);
				return bmp;
			}
			byte[] bufData = new byte[dataLen];
			reader.readBytes(bufData);
			bufData = ImageUtils.decryptIfNeeded(bufData, decKey);
			BitmapFactory.Options bounds = ImageUtils.decodeBounds(bufData);
			if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
				return null;
			}
			fitBitmapOptions(bounds, width, height);
			bmp = ImageUtils.decodeScaled(bufData, bounds, bounds.outWidth, bounds.outHeight);
		} catch (Throwable t) {
			Logger.error(t);
		} finally {
			// On every path inside the try, including cache hits and caught errors, the reader
			// ends up just past the payload at originPos + dataLen. A newly decoded bitmap is
			// written to the cache file only if that file does not exist yet.
			reader.setPosition(originPos + dataLen);
			if ((!f.exists()) && (bmp != null)) {
				saveBitmap(f, bmp);
			}
		}
		return bmp;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100. If the output stream can't be opened, it prints
	 * the error and returns.
	 */
	private static void saveBitmap(File f, Bitmap bmp) throws IOException {
		if ((f != null) && (!f.exists()) && (bmp != null)) {
			f.createNewFile();
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			try {
				fout.flush();
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the source bounds into a sample size and an output size. With no live pooled bitmap,
	 * the target is 320x480. A 640x480 source then gets inSampleSize max(640/320, 480/480) = 2,
	 * giving 320x240, which fits, so the output size is 320x240.
	 */
	private static void fitBitmapOptions(BitmapFactory.Options opts, int width, int height) {
		// When the pool reports a live bitmap, the target shrinks to 240x320 and the
		// aspect-preserving scale step below always runs.
		boolean useSmallSize = BitmapPool.getInstance().hasAliveBitmap();
		int fullWidth = useSmallSize ? 240 : 320;
		int fullHeight = useSmallSize ? 320 : 480;
		// the requested size only limits the sample size; the final fit uses the full bounds
		int limitWidth = fullWidth;
		int limitHeight = fullHeight;
		if (width > 0) {
			limitWidth = Math.min(width, fullWidth);
		}
		if (height > 0) {
			limitHeight = Math.min(height, fullHeight);
		}
		if ((opts.outWidth > limitWidth) || (opts.outHeight > limitHeight)) {
			// Integer division, so a source only slightly over the limit gets a sample size of 1
			// and is left to the scale step below.
			opts.inSampleSize = Math.max(opts.outWidth / limitWidth, opts.outHeight / limitHeight);
		}
		float sampledWidth = opts.outWidth * 1.0F / opts.inSampleSize;
		float sampledHeight = opts.outHeight * 1.0F / opts.inSampleSize;
		sampledWidth = (float) Math.floor(sampledWidth);
		sampledHeight = (float) Math.floor(sampledHeight);
		// Scales by the larger overshoot ratio so both sides fit the full target while keeping the
		// aspect ratio.
		if ((sampledWidth > fullWidth) || (sampledHeight > fullHeight) || (useSmallSize)) {
			float maxScale = Math.max(sampledWidth / fullWidth, sampledHeight / fullHeight);
			opts.outWidth = (int) Math.floor(sampledWidth / maxScale);
			opts.outHeight = (int) Math.floor(sampledHeight / maxScale);
		} else {
			opts.outWidth = (int) sampledWidth;
			opts.outHeight = (int) sampledHeight;
		}
		opts.inJustDecodeBounds = false;
	}

	/**
	 * Wraps the decoded bitmap using the application's resources. Returns null whenever readBitmap
	 * does.
	 */
	public static Drawable readDrawable(LittleEndianFileReader reader, int dataLen, int decKey, int width, int height)
			throws IOException {
		Bitmap bmp = readBitmap(reader, dataLen, decKey, width, height);
		if (bmp != null) {
			return new BitmapDrawable(ApplicationInit.appContext.getResources(), bmp);
		}
		return null;
	}
}
