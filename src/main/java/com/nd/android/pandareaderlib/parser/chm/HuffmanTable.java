/*
 * One Huffman decode table. codes holds 2^tableBits direct entries plus two slots per symbol for
 * tree nodes, and lengths has 64 spare entries.
 */
package com.nd.android.pandareaderlib.parser.chm;

public final class HuffmanTable {

    short[] codes; 
    byte[] lengths; 
    int tableBits; 
    int tableSize;

    public HuffmanTable(int tableBits, int tableSize) {
        codes = new short[(1 << tableBits) + (tableSize << 1)];
        lengths = new byte[tableSize + 64];
        this.tableBits = tableBits;
        this.tableSize = tableSize;
    }
}
