/*
 * Accepts only files whose absolute path ends with the given suffix followed by ".xml.bck", the
 * form backupCatalogFile produces.
 */
package com.nd.android.pandareader.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

final class BackupFileFilter implements FileFilter {
	private final String suffix;

	BackupFileFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public final boolean accept(File pathname) {
		return pathname.getAbsolutePath().endsWith(suffix + ".xml.bck");
	}
}
