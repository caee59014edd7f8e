/*
 * Parses a GIF stream into full-canvas ARGB_4444 bitmaps, each stored with its delay in
 * milliseconds. read resets state and calls readHeader, then readContents, which hands each image
 * to readImage. readImage calls decodeImageData for the palette indices and composes them over the
 * previous frame according to its disposal method. All readers share status, so once it holds an
 * error the loops stop and read returns it. getFrame serves frames only after read has run.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * 此类解析Gif图片
 * Decodes a GIF file into one or more frames.
 */

public final class FrameProvider {

	/**
	 * File read status: No errors.
	 */
	protected static final int STATUS_OK = 0;

	/**
	 * File read status: Error decoding file (may be partially decoded)
	 */
	protected static final int STATUS_FORMAT_ERROR = 1;

	/**
	 * File read status: Unable to open source.
	 */
	protected static final int STATUS_OPEN_ERROR = 2; 

	protected InputStream input; 

	protected int status; 

	protected int width;

	protected int height;

	protected boolean hasGlobalColorTable;

	protected int globalColorTableSize; 

	protected int[] globalColorTable; 

	protected int[] localColorTable; 

	protected int[] activeColorTable;

	protected int backgroundIndex;

	protected int backgroundColor; 

	protected int pixelAspect; 

	protected boolean hasLocalColorTable; 

	protected boolean interlaced; 

	protected int localColorTableSize; 

	protected int frameLeft;

	protected int frameTop;

	protected int frameWidth;

	protected int frameHeight;

	protected int frameCount; 

	protected Bitmap currentFrame;

	protected boolean transparencyFlag = false; 

	protected int loopCount = 1; 

	protected Vector<GifFrame> frames; 

	protected int frameDelay = 0;

	protected byte[] pixels;

	protected byte[] blockBuffer = new byte[256]; 
	protected int blockSize = 0; 
	protected int disposalMethod = 0;
	protected int lastDisposal = 0; 
	protected int transparentIndex;

	protected short[] prefix;
	protected byte[] suffix;
	protected byte[] pixelStack;

	protected Bitmap lastFrame;
	protected int previousColor;
	protected int prevLeft;
	protected int prevTop;
	protected int prevWidth;
	protected int prevHeight;

	/**
	 * Wraps n by frameCount, so n = 5 with 3 frames returns frame 2; returns null when nothing was
	 * decoded.
	 */
	public final Bitmap getFrame(int n) {
		Bitmap im = null;
		if (frameCount <= 0) {
			return null;
		}
		n = n % frameCount;
		im = ((GifFrame) frames.elementAt(n)).image;
		return im;
	}

	/**
	 * Resets per-stream state, parses the whole stream, closes it while ignoring any exception,
	 * and returns the final status.
	 */
	public final int read(InputStream is) {
		int state = STATUS_OK;
	    status = STATUS_OK;
	    frameCount = 0;
	    frames = new Vector<GifFrame>();
	    globalColorTable = null;
	    localColorTable = null;
	    
		if (is != null) {
			input = is;
			readHeader();
			if (!isError()) {
				readContents();
				if (frameCount < 0) {
					status = STATUS_FORMAT_ERROR;
				}
			}
		} else {
			status = STATUS_OPEN_ERROR;
		}
		try {
			is.close();
		} catch (Exception e) {
		}
		state = status;
		return state;
	}

	private boolean isError() {
		return status != STATUS_OK;
	}
	/**
	 * Returns the next byte as 0–255, or -1 at end of stream; only a thrown exception sets a
	 * format error.
	 */
	private int readByte() {
		int ret = 0;
	    try {
	    	ret = input.read();
	    } catch (Exception e) {
	    	status = STATUS_FORMAT_ERROR;
	    }
	    
		return ret;
	}

	/**
	 * Reads one sub-block into blockBuffer and returns its length; a zero-length terminator or end
	 * of stream returns 0, and a short read sets a format error.
	 */
	private int readBlock() {
		int n = 0;
		blockSize = readByte();
		if (blockSize > 0) {
			int count = 0;

			try {
				while (n < blockSize) {
					count = input.read(blockBuffer, n, blockSize - n);
					if (count == -1) break;
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	/**
	 * Packs ncolors RGB triples into opaque ARGB ints. The table always has 256 slots, so any byte
	 * index is in range; slots past ncolors stay 0 and are never drawn. A short read returns null.
	 */
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = input.read(c, n, nbytes - n);
				if (count == -1) break;
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
	    status = STATUS_FORMAT_ERROR;
		} else {
			tab = new int[256];
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}

	/**
	 * Dispatches on block introducers until the trailer: images, graphic control and NETSCAPE
	 * extensions are parsed and others are skipped. End of stream reads -1, which falls to the
	 * default format error.
	 */
	private void readContents() {
		boolean done = false;
		while (!(done || isError())) {
			int code = readByte();
			switch (code) {

			case 0x2C:
				readImage();
				break;

			case 0x21:
				code = readByte();
				switch (code) {

				case 0xf9:
					readGraphicControlExt();
					break;

				case 0xff:
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) blockBuffer[i];
					}
					if (app.equals("NETSCAPE2.0")) {
						readNetscapeExt();
					} else
						skipBlocks();
					break;

				default:
					skipBlocks();
				}
				break;

			case 0x3b:
				done = true;
				break;

			default:
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	/**
	 * Takes the disposal method from bits 2–4 (0 becomes 1), transparency from bit 0, the delay in
	 * hundredths of a second turned into milliseconds (5 becomes 50) and the transparent index,
	 * skipping the size and terminator bytes.
	 */
	private void readGraphicControlExt() {
		readByte();
		int packed = readByte();
		disposalMethod = (packed & 0x1c) >> 2;
		if (disposalMethod == 0) {
			disposalMethod = 1;
		}
		transparencyFlag = (packed & 1) != 0;
		frameDelay = readShort() * 10;
		transparentIndex = readByte();
		readByte();
	}

	/**
	 * Only the GIF prefix of the six-byte signature is checked. The canvas pixel count must fit an
	 * int because readImage allocates width * height arrays.
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		readLSD();
		if (width <= 0 || height <= 0
				|| (long) width * height > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		if (hasGlobalColorTable && !isError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null && backgroundIndex >= 0
					&& backgroundIndex < globalColorTable.length) {
				backgroundColor = globalColorTable[backgroundIndex];
			}
		}
	}

	private void readImage() {
		frameLeft = readShort();
		frameTop = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		int packed = readByte();
		if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		hasLocalColorTable = (packed & 0x80) != 0; 
		interlaced = (packed & 0x40) != 0; 
		// The table size is 2 to the power (low bits + 1), so bits 2 give 8 colours.
		localColorTableSize = 2 << (packed & 7); 
		if (hasLocalColorTable) {
			localColorTable = readColorTable(localColorTableSize); 
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable; 
			if (backgroundIndex == transparentIndex) {
				backgroundColor = 0;
			}
		}
		int save = 0;
		if (activeColorTable == null) {
			status = STATUS_FORMAT_ERROR; 
		}
		if (isError()) {
			return;
		}
		if (transparencyFlag && (transparentIndex < 0
				|| transparentIndex >= activeColorTable.length)) {
			transparencyFlag = false;
		}
		// Zeroing the transparent entry makes its pixels skip drawing. The saved colour is
		// restored after composing because activeColorTable may be the shared global table.
		if (transparencyFlag) {
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0; 
		}
		decodeImageData(); 
		skipBlocks();

		if (isError()) {
			return;
		}

		frameCount++;
		currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		int[] dest = new int[width * height];
		if (lastDisposal > 0) {
			// Disposal 3 goes back to the frame before the previous one. Decoding the fourth frame
			// gives n = 2 and getFrame(1); for the second frame n is 0 and the canvas starts
			// empty.
			if (lastDisposal == 3) {
				int n = frameCount - 2;
				if (n > 0) {
					lastFrame = getFrame(n - 1);
				} else {
					lastFrame = null;
				}
			}
			if (lastFrame != null) {
				lastFrame.getPixels(dest, 0, width, 0, 0, width, height);
				// Disposal 2 fills the previous frame's rectangle with the background colour, or
				// with 0 when this frame is transparent, clipped at the canvas's right and bottom
				// edges.
				if (lastDisposal == 2) {
					int c = 0;
					if (!transparencyFlag) {
						c = previousColor;
					}
					for (int i = 0; i < prevHeight; i++) {
						int row = prevTop + i;
						if (row >= height || prevLeft >= width) {
							break;
						}
						int n1 = row * width + prevLeft;
						int n2 = n1 + Math.min(prevWidth, width - prevLeft);
						for (int k = n1; k < n2; k++) {
							dest[k] = c;
						}
					}
				}
			}
		}
		// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, and every 2nd from 1. A 10-row frame draws rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlaced) {
				if (iline >= frameHeight) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameTop;
			if (line < height) {
				int k = line * width;

				int dx = k + frameLeft;

				int dlim = dx + frameWidth;

				if ((k + width) < dlim) {
					dlim = k + width;
				}

				int sx = i * frameWidth;
				while (dx < dlim) {

					int index = ((int) pixels[sx++]) & 0xff;

					int c = activeColorTable[index];
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}
		currentFrame = Bitmap.createBitmap(dest, width, height,
				Bitmap.Config.ARGB_4444);
		frames.addElement(new GifFrame(currentFrame, frameDelay));
		if (transparencyFlag) {
			activeColorTable[transparentIndex] = save;
		}
		// Keeps this frame's disposal, rectangle, image and background for the next frame. The
		// graphic control values are cleared so that a frame without its own extension gets no
		// delay, no transparency and no disposal.
		lastDisposal = disposalMethod;
		prevLeft = frameLeft;
		prevTop = frameTop;
		prevWidth = frameWidth;
		prevHeight = frameHeight;
		lastFrame = currentFrame;
		previousColor = backgroundColor;
		disposalMethod = 0;
		transparencyFlag = false;
		frameDelay = 0;
		localColorTable = null;
	}

	private void readLSD() {
		width = readShort();
		height = readShort();
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0;
		globalColorTableSize = 2 << (packed & 7);
		backgroundIndex = readByte();
		pixelAspect = readByte();
	}

	/**
	 * A sub-block starting with 1 holds the loop count as a little-endian 16-bit value.
	 */
	private void readNetscapeExt() {
		do {
			readBlock();
			if (blockBuffer[0] == 1) {
				int b1 = ((int) blockBuffer[1]) & 0xff;
				int b2 = ((int) blockBuffer[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !isError());
	}

	/**
	 * Reads little-endian, so bytes 0x40 then 0x01 give 320.
	 */
	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private void skipBlocks() {
		do {
			readBlock();
		} while ((blockSize > 0) && !isError());
	}

	/**
	 * LZW-decodes the frame into pixels, one palette index per pixel. prefix and suffix hold each
	 * code's parent code and last byte. A code is expanded by walking its prefix links onto
	 * pixelStack in reverse, and the stack is then popped one pixel at a time.
	 */
	private void decodeImageData() {
		int nullCode = -1;
		int npix = frameWidth * frameHeight;
		int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

		if ((pixels == null) || (pixels.length < npix)) {
			pixels = new byte[npix]; 
		}
		if (prefix == null)
			prefix = new short[MAX_STACK_SIZE];
		if (suffix == null)
			suffix = new byte[MAX_STACK_SIZE];
		if (pixelStack == null)
			pixelStack = new byte[MAX_STACK_SIZE + 1];

		// For a minimum code size of 8, clear is 256, end of information is 257, the first free
		// code is 258, and codes start 9 bits wide.
		data_size = readByte();
		if (data_size < 0 || data_size > 11) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = nullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		for (code = 0; code < clear; code++) {
			prefix[code] = 0; 
			suffix[code] = (byte) code;
		}

		datum = bits = count = first = top = pi = bi = 0;

		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (((int) blockBuffer[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;
				if ((code > available) || (code == end_of_information)) {
					break;
				}
				if (code == clear) {
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = nullCode;
					continue;
				}
				if (old_code == nullCode) {
					pixelStack[top++] = suffix[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				// A code not yet in the table stands for the previous string followed by that
				// string's first byte.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = ((int) suffix[code]) & 0xff;
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) old_code;
				suffix[available] = (byte) first;
				available++;
				// Codes widen when available reaches a power of two: 512 with mask 511 gives
				// 10-bit codes and mask 1023.
				if (((available & code_mask) == 0)
						&& (available < MAX_STACK_SIZE)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		// Pixels the data did not reach get index 0.
		for (; i < npix; i++)
			pixels[i] = 0; 
	}

	/*
	 * Maximum number of entries in the LZW code table
	 **/
	protected final static int MAX_STACK_SIZE = 4096;

}
