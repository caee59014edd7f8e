/*
 * Sorts a file for the book browser into three results: skip it, show it, or count it without
 * showing it. The checks run in a fixed order and the first match wins: hidden names, then include
 * names, then whether it is a directory, then the list of shown extensions.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

public final class BookFileFilter {
	private String[] hiddenNames; // 需要隐藏(且不需要被显示的)文件名列表
	/**
	 * Names compared ignoring case; a match returns NoDisplayButInclude, even for a directory.
	 */
	private String[] includeNames;
	private String[] displayExtensions; // 需要显示出来的文件扩展名列表

	public BookFileFilter(String[] hiddenNames, String[] includeNames, String[] displayExtensions) {
		this.hiddenNames = hiddenNames;
		this.includeNames = includeNames;
		this.displayExtensions = displayExtensions;
	}

	/**
	 * 判断是否需要显示
	 *
	 * @param file —— 文件
	 * @return —— 需要显示、不显示但需要包含，或不需要
	 */
	public final DisplayType getDisplayType(File file) {
		int i = 0;
		// Returned when nothing below matches, e.g. a regular file whose extension is not in the
		// list.
		DisplayType result = DisplayType.NoNeed;
		if (file != null && file.exists()) {
			String name = file.getName();

			String strPath = file.getParent();
			String storageDir = StorageUtils.getStorageDir();
			if (this.hiddenNames != null && this.hiddenNames.length > 0) {
				for (int j = 0; j < this.hiddenNames.length; j++) {
					// A hidden name only hides a file that sits directly in the storage directory,
					// while any readme_v*.txt is hidden wherever it is; both tests run only when
					// hiddenNames is non-empty.
					if ((strPath.equals(storageDir) && name.equalsIgnoreCase(this.hiddenNames[j])) || (name.toLowerCase().startsWith("readme_v") && name.toLowerCase().endsWith(".txt"))) {
						return DisplayType.NoNeed;
					}
				}
			}
			if (this.includeNames != null && this.includeNames.length > 0) {
				for (int k = 0; k < this.includeNames.length; k++) {
					if (name.equalsIgnoreCase(this.includeNames[k])) {
						return DisplayType.NoDisplayButInclude;
					}
				}
			}
			// Directories that get past the two name lists are always shown.
			if (file.isDirectory()) {
				return DisplayType.NeedDisplay;
			} else if (this.displayExtensions != null && this.displayExtensions.length > 0) {
				String[] strArr = this.displayExtensions;
				int length = strArr.length;
				while (true) {
					int i2 = i;
					if (i2 >= length) {
						break;
					}
					String ext = strArr[i2];
					// The name is lowercased before the test, so an entry ".txt" matches
					// "Book.TXT" while an entry ".TXT" never matches.
					if (name.toLowerCase().endsWith(ext)) {
						return DisplayType.NeedDisplay;
					}
					i = i2 + 1;
				}
			}
		} else {
			return DisplayType.NoNeed;
		}
		return result;
	}
}
