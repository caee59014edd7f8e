package com.nd.android.pandareaderlib.parser.chm;

/**
 * Chooses CHM entries by their names.
 */
public abstract class ChmEntryFilter {

	public abstract boolean accept(String name);
}
