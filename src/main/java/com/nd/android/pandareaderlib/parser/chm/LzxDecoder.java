/*
 * Decodes one LZX frame per decode call into the shared sliding window kept in the base class's
 * state. The first call after construction or reset reads the Intel header. After that, each block
 * header (verbatim, aligned or uncompressed) rebuilds the Huffman tables through the base helpers.
 * Literals and matches are written into the window until the frame's length is produced. The frame
 * is then copied out of the window, the window position and repeated offsets are saved back into
 * the state, and E8 call targets are turned from absolute back into relative.
 */
package com.nd.android.pandareaderlib.parser.chm;

/**
 * LZX decoder of the MSCompressed section of a CHM file: each call decodes one frame (its own
 * input bytes) into the sliding window and returns the frame's output bytes. The window and the
 * repeated offsets carry over between frames until {@link #reset()}.
 */
final class LzxDecoder extends LzxDecoderBase {

	/**
	 * Values of the 3-bit block type field read at the start of each block; any other value throws
	 * BLOCK_TYPE.
	 */
	private static final int BLOCKTYPE_VERBATIM = 1;
	private static final int BLOCKTYPE_ALIGNED = 2;
	private static final int BLOCKTYPE_UNCOMPRESSED = 3;
	private static final int NUM_CHARS = 256;
	/**
	 * Also used as a mask on the low 3 bits of a match symbol; the value 7 means an extra length
	 * symbol follows from the LENGTH tree.
	 */
	private static final int NUM_PRIMARY_LENGTHS = 7;
	private static final int NUM_SECONDARY_LENGTHS = 249;
	/**
	 * Added to every decoded match length: a length header of 4 gives a match of 6 bytes.
	 */
	private static final int MIN_MATCH = 2;

	/**
	 * Table ids passed to the base helpers getTableLengths, buildTable and decodeSymbol.
	 */
	private static final int PRETREE = 0;
	private static final int MAINTREE = 1;
	private static final int LENGTH = 2;
	private static final int ALIGNED = 3;

	/**
	 * The Intel header is read only by the first frame after construction or reset.
	 */
	private boolean headerRead;
	/**
	 * Set once a block could hold E8 bytes: a main tree with a nonzero length for symbol 0xE8, or
	 * any uncompressed block. Until then, frames only advance intelCurPos.
	 */
	private boolean intelStarted;
	/**
	 * 0 turns E8 translation off; intelCurPos is the output position of the next frame's first
	 * byte.
	 */
	private int intelFileSize;
	private int intelCurPos;

	LzxDecoder(int windowBits) {
		super(windowBits);
		// When the base constructor left state null, windowBits is refused.
		if (state == null) {
			throw new DecodeException("WINDOW_SIZE");
		}
	}

	/**
	 * Clearing frameCount lets E8 translation apply again to the next 32768 frames.
	 */
	void reset() {
		resetState();
		headerRead = false;
		intelStarted = false;
		intelCurPos = 0;
		state.frameCount = 0;
	}

	byte[] decode(byte[] input, int outLength) {
		// The bit reader may fetch a word or two past the frame's end.
		byte[] padded = new byte[input.length + 8];
		// The 8 extra bytes stay zero.
		System.arraycopy(input, 0, padded, 0, input.length);
		BitReader br = new BitReader(padded);
		LzxState s = state;
		byte[] window = s.window;
		int windowSize = s.windowSize;
		int windowPos = s.blockPos;
		// Position and repeated offsets are kept in locals and written back to s only after the
		// frame is done.
		int r0 = s.r0, r1 = s.r1, r2 = s.r2;

		if (!headerRead) {
			// A set flag bit is followed by a 32-bit file size, high half first: high 0x0001 and
			// low 0x0000 give 65536.
			int intel = readBits(br, 1);
			if (intel != 0) {
				int high = readBits(br, 16);
				int low = readBits(br, 16);
				intelFileSize = (high << 16) | low;
			} else {
				intelFileSize = 0;
			}
			headerRead = true;
		}

		int togo = outLength;
		while (togo > 0) {
			// s.remaining carries over between calls, so a block may span frames and a new header
			// is read only when the previous block is used up.
			if (s.remaining == 0) {
				if (s.blockType == BLOCKTYPE_UNCOMPRESSED) {
					// An uncompressed block of odd length is followed by a pad byte. Dropping the
					// buffered bits makes the next header start at br.pos.
					if ((s.mainLength & 1) != 0) {
						br.pos++;
					}
					br.bitBuffer = 0;
					br.bitCount = 0;
				}
				s.blockType = readBits(br, 3);
				int high = readBits(br, 16);
				int low = readBits(br, 8);
				// The block size is 24 bits, 16 high then 8 low: high 0x0080 and low 0x00 give
				// 32768.
				s.remaining = s.mainLength = (high << 8) | low;
				switch (s.blockType) {
				case BLOCKTYPE_ALIGNED:
					// An aligned block first carries eight 3-bit lengths for the ALIGNED tree,
					// then falls through to the verbatim header.
					byte[] alignedLengths = getTableLengths(ALIGNED);
					for (int i = 0; i < 8; i++) {
						alignedLengths[i] = (byte) readBits(br, 3);
					}
					buildTable(ALIGNED);
					// the rest of the header is the verbatim one
				case BLOCKTYPE_VERBATIM:
					// Main tree lengths come in two runs: the 256 literal symbols, then the match
					// symbols up to s.blockSize.
					readCodeLengths(br, MAINTREE, 0, NUM_CHARS);
					readCodeLengths(br, MAINTREE, NUM_CHARS, s.blockSize);
					buildTable(MAINTREE);
					if (getTableLengths(MAINTREE)[0xE8] != 0) {
						intelStarted = true;
					}
					readCodeLengths(br, LENGTH, 0, NUM_SECONDARY_LENGTHS);
					buildTable(LENGTH);
					break;
				case BLOCKTYPE_UNCOMPRESSED:
					intelStarted = true;
					// Aligns to 16 bits; when more than 16 bits are already buffered, two fetched
					// bytes are given back. The block then stores r0, r1 and r2 as three
					// little-endian ints.
					fillBits(br, 16);
					if (br.bitCount > 16) {
						br.pos -= 2;
					}
					br.bitBuffer = 0;
					br.bitCount = 0;
					r0 = readIntLE(br.input, br.pos);
					r1 = readIntLE(br.input, br.pos + 4);
					r2 = readIntLE(br.input, br.pos + 8);
					br.pos += 12;
					break;
				default:
					throw new DecodeException("BLOCK_TYPE");
				}
			}

			int run;
			// Each run is bounded by both the block's remaining bytes and the frame's togo.
			while ((run = s.remaining) > 0 && togo > 0) {
				if (run > togo) {
					run = togo;
				}
				togo -= run;
				s.remaining -= run;
				// The mask needs a power-of-two window; a run that would cross the window's end is
				// refused rather than wrapped.
				windowPos &= windowSize - 1;
				if (windowPos + run > windowSize) {
					throw new DecodeException("WINDOW_WRAP");
				}
				if (s.blockType == BLOCKTYPE_UNCOMPRESSED) {
					// Checked against the real input length, so the pad bytes are never copied.
					if (br.pos + run > input.length) {
						throw new DecodeException("INPUT_END");
					}
					System.arraycopy(br.input, br.pos, window, windowPos, run);
					br.pos += run;
					windowPos += run;
					continue;
				}
				while (run > 0) {
					int mainElement = decodeSymbol(br, MAINTREE);
					if (mainElement < NUM_CHARS) {
						window[windowPos++] = (byte) mainElement;
						run--;
						continue;
					}
					// A match symbol minus 256 packs the length header in bits 0-2 and the
					// position slot above. For example, 283 gives 27, so the length is 3+2=5 and
					// the slot is 3.
					mainElement -= NUM_CHARS;
					int matchLength = mainElement & NUM_PRIMARY_LENGTHS;
					if (matchLength == NUM_PRIMARY_LENGTHS) {
						matchLength += decodeSymbol(br, LENGTH);
					}
					matchLength += MIN_MATCH;
					int matchOffset = mainElement >>> 3;
					// Slots 0-2 reuse a repeated offset; higher slots build a new offset from
					// POS_BASE_TABLE plus PACK_LEN_TABLE extra bits.
					if (matchOffset > 2) {
						int extra = PACK_LEN_TABLE[matchOffset];
						if (s.blockType == BLOCKTYPE_VERBATIM) {
							if (matchOffset != 3) {
								matchOffset = POS_BASE_TABLE[matchOffset] - 2 + readBits(br, extra);
							} else {
								matchOffset = 1;
							}
						} else {
							// In aligned blocks with more than 3 extra bits, the upper bits are
							// read raw and shifted left 3, and the low 3 bits come from the
							// ALIGNED tree. Exactly 3 come wholly from the tree; fewer are read
							// raw; none gives offset 1.
							matchOffset = POS_BASE_TABLE[matchOffset] - 2;
							if (extra > 3) {
								matchOffset += readBits(br, extra - 3) << 3;
								matchOffset += decodeSymbol(br, ALIGNED);
							} else if (extra == 3) {
								matchOffset += decodeSymbol(br, ALIGNED);
							} else if (extra > 0) {
								matchOffset += readBits(br, extra);
							} else {
								matchOffset = 1;
							}
						}
						// A new offset pushes r0 to r1 and r1 to r2.
						r2 = r1;
						r1 = r0;
						r0 = matchOffset;
					} else if (matchOffset == 0) {
						// Slot 0 keeps r0; slot 1 swaps r0 and r1; slot 2 swaps r0 and r2.
						matchOffset = r0;
					} else if (matchOffset == 1) {
						matchOffset = r1;
						r1 = r0;
						r0 = matchOffset;
					} else {
						matchOffset = r2;
						r2 = r0;
						r0 = matchOffset;
					}
					run -= matchLength;
					// The source may wrap back to the window's end. Byte-by-byte copying lets an
					// overlapping match repeat bytes: offset 1 with length 5 writes the last byte
					// five times.
					int src = windowPos - matchOffset;
					if (src < 0) {
						src += windowSize;
					}
					for (int i = 0; i < matchLength; i++) {
						window[windowPos++] = window[src++];
						if (src == windowSize) {
							src = 0;
						}
					}
				}
			}
		}

		byte[] out = new byte[outLength];
		// The frame is the outLength bytes just before windowPos; a position of 0 is read as the
		// window's end.
		int end = windowPos == 0 ? windowSize : windowPos;
		System.arraycopy(window, end - outLength, out, 0, outLength);
		s.blockPos = windowPos;
		s.r0 = r0;
		s.r1 = r1;
		s.r2 = r2;

		// frameCount advances on every call, but translation happens only in the first 32768
		// frames and only when the header gave a file size.
		if (s.frameCount++ < 32768 && intelFileSize != 0) {
			if (outLength <= 6 || !intelStarted) {
				intelCurPos += outLength;
			} else {
				int curPos = intelCurPos;
				intelCurPos += outLength;
				int i = 0;
				// Stopping 10 bytes short keeps the 4 target bytes inside the frame. curPos is the
				// position of each E8 byte, and += 5 steps over it and its target.
				while (i < outLength - 10) {
					if ((out[i++] & 0xFF) != 0xE8) {
						curPos++;
						continue;
					}
					int absOffset = readIntLE(out, i);
					if (absOffset >= -curPos && absOffset < intelFileSize) {
						// A target in range is made relative. With curPos 1000, absolute 1500
						// becomes 500, while a negative target has intelFileSize added.
						int relOffset = absOffset >= 0 ? absOffset - curPos : absOffset + intelFileSize;
						out[i] = (byte) relOffset;
						out[i + 1] = (byte) (relOffset >>> 8);
						out[i + 2] = (byte) (relOffset >>> 16);
						out[i + 3] = (byte) (relOffset >>> 24);
					}
					i += 4;
					curPos += 5;
				}
			}
		}
		return out;
	}
}
