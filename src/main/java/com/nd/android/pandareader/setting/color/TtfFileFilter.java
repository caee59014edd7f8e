/*
 * Accepts files whose name ends in ".ttf" in any letter case, by lower-casing the name first.
 */
package com.nd.android.pandareader.setting.color;

import java.io.File;
import java.io.FileFilter;

final class TtfFileFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		String str = file.getName().toLowerCase();
		return (str.endsWith(".ttf"));
	}
}
