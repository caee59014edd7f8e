/*
 * Mutable LZX decoder state, including the window and four HuffmanTables with lookup bits and
 * symbol counts 6/20, 12/656, 12/250 and 7/8. LzxDecoderBase uses slots 0 to 2.
 */
package com.nd.android.pandareaderlib.parser.chm;

public final class LzxState {

    HuffmanTable[] tables;

    byte[] window;

    int windowSize;

    int windowLimit; 

    int r0, r1, r2;

    int blockSize;

    int blockPos;

    int matchLength;
    int lastPos;

    short intelSize;
    int frameCount; 
    int remaining;
    int offset;

    int blockType;

    int mainLength;

    public LzxState() {
        tables = new HuffmanTable[4];
        tables[0] = new HuffmanTable(6, 20);
        tables[1] = new HuffmanTable(12, 656);
        tables[2] = new HuffmanTable(12, 250);
        tables[3] = new HuffmanTable(7, 8);
    }
}
