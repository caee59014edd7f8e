/*
 * Checks that value holds every bit in flags: 6 and 2 pass, 6 and 3 fail (6 & 3 is 2), and flags 0
 * always passes.
 */
package com.nd.android.pandareader.skin;

public final class FlagUtils {
	public static boolean hasAllFlags(int value,int flags){
		return (value & flags) == flags;
	}
}
