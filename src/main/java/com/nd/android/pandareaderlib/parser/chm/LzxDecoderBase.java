/*
 * Provides the shared parts of an LZX decompressor. It sets up the window and reads bits
 * most-significant first from a 32-bit buffer that is refilled with 16-bit words. It builds
 * canonical Huffman tables as a direct lookup plus a binary tree for long codes, decodes symbols,
 * and reads delta-coded code lengths through the pretree. Everything works on the LzxState in
 * state, whose HuffmanTable slots are selected by index. A table's lengths must be filled, for
 * example by readCodeLengths, and buildTable run before decodeSymbol uses that table.
 */
package com.nd.android.pandareaderlib.parser.chm;

public abstract class LzxDecoderBase {

    /**
     * Symbol counts that match the sizes LzxState gives tables 0 to 2.
     */
    private static final int PRETREE_NUM_ELEMENTS = 20; 

    private static final int MAINTREE_NUM_ELEMENTS = 656;

    private static final int LENGTHTREE_NUM_ELEMENTS = 250;

    protected LzxState state;

    /**
     * window is the base-2 logarithm of the window size. Values outside 15 to 21 leave state null.
     */
    public LzxDecoderBase(int window) {
        initWindow(window);
    }

    private boolean initWindow(final int window) {

        state = null;
        int wndsize = 1 << window;
        if (window >= 15 && window <= 21) {

            state = new LzxState();
            state.window = new byte[wndsize];
            state.windowSize = wndsize;
            state.windowLimit = wndsize;

            // Slot count is window*2 below 20, 42 for 20 and 50 for 21. For window 16 that gives
            // 32 slots and blockSize 32*8+256 = 512. At window 21, 256+50*8 = 656, which is the
            // main tree's symbol count.
            int posnSlots = (window == 20) ? 42 : (window == 21) ? 50
                    : window << 1;
            state.r0 = state.r1 = state.r2 = 1;
            state.blockSize = posnSlots * 8 + 256;
            state.blockPos = 0;

            state.matchLength = 0;
            state.lastPos = 0;

            state.intelSize = 0;
            state.remaining = 0;
            state.offset = 0;
            state.blockType = 0;

            int i;
            for (i = 0; i < MAINTREE_NUM_ELEMENTS; i++) {
                getTableLengths(MAINTREE_INDEX)[i] = 0;
            }
            for (i = 0; i < LENGTHTREE_NUM_ELEMENTS; i++) {
                getTableLengths(LENGTHTREE_INDEX)[i] = 0;
            }

            return true;
        }

        return false;
    }

    /**
     * Resets block progress and code lengths, but keeps the window and its size.
     */
    final void resetState() {
        state.r0 = state.r1 = state.r2 = 1;
        state.blockPos = 0;

        state.matchLength = 0;
        state.lastPos = 0;

        state.intelSize = 0;
        state.remaining = 0;
        state.offset = 0;
        state.blockType = 0;

        // Clear the whole length arrays, including their spare room
        int i;
        // 720 = 656+64 and 314 = 250+64, the full lengths arrays of the main and length tables.
        for (i = 0; i < 720; i++) {
            getTableLengths(MAINTREE_INDEX)[i] = 0;
        }
        for (i = 0; i < 314; i++) {
            getTableLengths(LENGTHTREE_INDEX)[i] = 0;
        }
    }

    /**
     * Adds 16-bit words until at least bits bits are held, placing each word just below the bits
     * already held. With bitCount 3, a word is shifted by 13 and fills bits 28 to 13. Callers here
     * pass at most 16, so the shift stays positive. Returns the last word read, or 0 if none was
     * needed.
     */
    protected static int fillBits(BitReader br, final int bits) {
        int c = 0;
        while (br.bitCount < bits) {
            c = br.readShort();
            br.bitBuffer = (((long) c) << (16 - br.bitCount) | br.bitBuffer) & 0xffffffffL;
            br.bitCount += 16;
        }
        return c;
    }

    /**
     * Shifting drops the used top bits. The mask keeps the buffer within 32 bits.
     */
    private static void consumeBits(BitReader br, final int consume) {
        br.bitBuffer = (br.bitBuffer << consume) & 0xffffffffL;
        br.bitCount -= consume;
    }

    private static int peekBits(BitReader br, final int bits) {
        return (int) ((br.bitBuffer & 0xffffffffL) >> (32 - bits));
    }

    protected static int readBits(BitReader br, final int bits) {
        fillBits(br, bits);
        int rst = peekBits(br, bits);
        consumeBits(br, bits);
        return rst;
    }

    /**
     * Short codes fill 2^(nbits-len) direct entries each; in the 6-bit pretree, a 1-bit code fills
     * 32 entries and a 2-bit code fills 16. Symbols are placed in canonical order, by length and
     * then by symbol number. Codes longer than nbits become tree nodes after the direct entries.
     * Throws when the lengths oversubscribe the table, or when the table is incomplete while any
     * length is non-zero. All-zero lengths are accepted as an empty table.
     */
    protected final void buildTable(final int tableNum) {

        int nsyms = getTableSize(tableNum);
        int nbits = getTableBits(tableNum);
        byte[] length = getTableLengths(tableNum);
        short[] table = getTableCodes(tableNum);

        int bitNum = 1;
        int bitForward = 0;
        int fillNext = 1 << nbits;
        int nextSymbol = fillNext >> 1;
        // Next free pair of entries for tree nodes of long codes
        int nextNode = fillNext >> 1;
        boolean bad = false;

        while (bitNum <= nbits) {

            for (short i = 0; i < nsyms; i++) {

                if (length[i] != bitNum) {
                    continue;
                }
                if (bitForward + nextSymbol > fillNext) {
                    bad = true;
                    break;
                }

                for (short n = 0; n < nextSymbol; n++, bitForward++) {
                    table[bitForward] = i;
                }
            }
            if (bad) {
                break;
            }
            nextSymbol >>= 1;
            bitNum++;
        }

        if (!bad && bitForward != fillNext) {

            // Zeroing marks the unused direct entries as free for the long-code pass.
            for (int n = bitForward; n < fillNext; n++) {
                table[n] = 0;
            }
            // Positions become fixed point with 16 fractional bits. A code of nbits+1 bits then
            // advances by 32768, half a direct entry, and each longer length advances by half as
            // much again.
            bitForward <<= 16;
            fillNext <<= 16;
            int nextSymbols = 32768;
            bitNum = nbits + 1;
            while (bitNum <= 16) {
                for (short i = 0; i < nsyms; i++) {
                    if (length[i] != bitNum) {
                        continue;
                    }

                    int tabinx = bitForward >> 16;
                    for (int n = 0; n < bitNum - nbits; n++) {
                        if (table[tabinx] == 0) {
                            table[nextNode << 1] = 0;
                            table[(nextNode << 1) + 1] = 0;
                            table[tabinx] = (short) nextNode++;
                        }
                        tabinx = (table[tabinx] & 0xffff) << 1;
                        // Each extra code bit picks a child, read from the fraction bits of
                        // bitForward starting at bit 15.
                        tabinx += (bitForward >> (15 - n)) & 1;
                    }
                    table[tabinx] = i;
                    bitForward += nextSymbols;
                    if (bitForward > fillNext) {
                        bad = true;
                        break;
                    }
                }
                if (bad) {
                    break;
                }
                nextSymbols >>= 1;
                bitNum++;
            }
        }

        // An incomplete table is accepted only when every code length is zero.
        if (!bad && bitForward != fillNext) {
            for (int n = 0; n < nsyms; n++) {
                if (length[n] != 0) {
                    bad = true;
                    break;
                }
            }
        }
        if (bad) {
            throw new DecodeException("BUILD_TABLE");
        }
    }

    /**
     * Looks up the top tableBits bits. If the entry is a node, meaning it is at least tableSize,
     * it walks one more buffered bit per level until it reaches a symbol. Only the symbol's code
     * length is consumed. Throws if the walk runs past the 32 buffered bits.
     */
    protected final int decodeSymbol(BitReader br, final int tableNum) {

        int bits = getTableBits(tableNum);
        fillBits(br, 16);
        short[] decode = getTableCodes(tableNum);
        int n = peekBits(br, bits);
        int m = decode[n];
        if (m >= getTableSize(tableNum)) {
            int bitMask = 1 << (32 - bits);
            do {
                bitMask >>= 1;
                m = (m << 1) | ((br.bitBuffer & bitMask) != 0 ? 1 : 0);
                if (bitMask == 0) {
                    throw new DecodeException("READ_HUFFSYM");
                }
                m = decode[m];
            } while (m >= getTableSize(tableNum));
        }
        consumeBits(br, getTableLengths(tableNum)[m]);
        return m;
    }

    /**
     * Reads twenty 4-bit pretree lengths, builds the pretree, then decodes lens[start..end) as
     * deltas against the old values: lens 3 and z 5 gives 3-5+17 = 15. A run can pass end and is
     * checked only against the array length, where the spare entries leave room.
     */
    protected final void readCodeLengths(BitReader br, final int tableNum,
            int start, final int end) {

        LzxState state = this.state;
        byte[] lens = getTableLengths(tableNum);

        int i;
        for (i = 0; i < PRETREE_NUM_ELEMENTS; i++) {
            int tmp = readBits(br, 4);
            getTableLengths(PRETREE_INDEX)[i] = (byte) (tmp & 0xFF);
        }
        buildTable(PRETREE_INDEX);

        for (i = start; i < end;) {

            int z = decodeSymbol(br, PRETREE_INDEX);
            if (z == 17) {

                // Symbol 17 gives a run of 4 to 19 zeros, symbol 18 a run of 20 to 51, and symbol
                // 19 repeats one delta-coded value 4 or 5 times.
                int y = readBits(br, 4) + 4;
                if (i + y > lens.length) {
                    throw new DecodeException("READ_LENGTHS");
                }
                while (y-- > 0) {
                    lens[i++] = 0;
                }
            } else if (z == 18) {

                int y = readBits(br, 5) + 20;
                if (i + y > lens.length) {
                    throw new DecodeException("READ_LENGTHS");
                }
                while (y-- > 0) {
                    lens[i++] = 0;
                }
            } else if (z == 19) {

                int y = readBits(br, 1) + 4;
                if (i + y > lens.length) {
                    throw new DecodeException("READ_LENGTHS");
                }
                z = decodeSymbol(br, PRETREE_INDEX);
                int val = lens[i] - z;
                if (val < 0) {
                    val += 17;
                }
                while (y-- > 0) {
                    lens[i++] = (byte) val;
                }
            } else {
                int val = lens[i] - z;
                if (val < 0) {
                    val += 17;
                }
                lens[i++] = (byte) val;
            }
        }
    }

    /**
     * Copies at most len bytes, clamped so that neither array is read or written past its end. For
     * example, len 10 with 4 bytes left in dest copies 4.
     */
    public static void copyCircular(final byte[] dest, final byte[] src,
            final int len, final int dstBegin, final int srcBegin) {

        System.arraycopy(src, srcBegin, dest, dstBegin, Math.min(
                Math.min(len, dest.length - dstBegin), src.length - srcBegin));
    }

    protected static final byte[] PACK_LEN_TABLE = new byte[] { 0, 0, 0, 0, 1, 1,
            2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11,
            12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 17, 17, 17, 17, 17,
            17, 17, 17, 17, 17, 17, 17, 17 };
    /**
     * Each entry equals the previous entry plus 2 raised to the matching PACK_LEN_TABLE value, for
     * example 4+2^1 = 6 and 524288+2^17 = 655360. Both tables have 51 entries.
     */
    protected static final int[] POS_BASE_TABLE = new int[] { 0, 1, 2, 3, 4, 6, 8,
            12, 16, 24, 32, 48, 64, 96, 128, 192, 256, 384, 512, 768, 1024,
            1536, 2048, 3072, 4096, 6144, 8192, 12288, 16384, 24576, 32768,
            49152, 65536, 98304, 131072, 196608, 262144, 393216, 524288,
            655360, 786432, 917504, 1048576, 1179648, 1310720, 1441792,
            1572864, 1703936, 1835008, 1966080, 2097152 };

    public static int toUnsignedShort(int n) {
        return n & 0xFFFF;
    }

    /**
     * Reads four bytes, low byte first. A high bit in the fourth byte gives a negative result.
     */
    public static int readIntLE(final byte[] buffer, final int offset) {

        return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8)
                | ((buffer[offset + 2] & 0xFF) << 16)
                | ((buffer[offset + 3] & 0xFF) << 24);
    }

    /**
     * Positions in state.tables: pretree 0, main tree 1, length tree 2.
     */
    private static final int MAINTREE_INDEX = 1;
    private static final int LENGTHTREE_INDEX = 2;
    private static final int PRETREE_INDEX = 0;

    private int getTableBits(final int tableNum) {
        return state.tables[tableNum].tableBits;
    }

    private int getTableSize(final int tableNum) {
        return state.tables[tableNum].tableSize;
    }

    private short[] getTableCodes(final int tableNum) {
        return state.tables[tableNum].codes;
    }

    protected final byte[] getTableLengths(final int tableNum) {
        return state.tables[tableNum].lengths;
    }
}
