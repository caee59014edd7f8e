package com.nd.android.pandareader.util.filter;

import org.apache.tools.zip.ZipEntry;

/**
 * Chooses the entries of a zip archive that a listing keeps.
 */
public interface EntryFilter {
	boolean accept(ZipEntry entry);
}
