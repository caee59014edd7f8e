package com.nd.android.pandareader.bookread.ndb.view;

import java.io.File;
import java.io.FileFilter;

/**
 * The cached ad pages: the HTML files of the ad folder.
 */
public final class AdCache implements FileFilter {

	@Override
	public final boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".html") || name.endsWith(".htm"));
	}
}
