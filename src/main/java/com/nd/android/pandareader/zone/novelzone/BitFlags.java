/*
 * Tests whether every bit of mask is set in base; a mask of 0 always passes.
 */
package com.nd.android.pandareader.zone.novelzone;

public final class BitFlags{
    public static boolean hasFlag(final int base, final int mask) {
        return (base & mask) == mask;
    }
}
