/*
 * Filter that DeleteFileTask applies to a book folder. It rejects entries named NDE, entries with
 * empty names, and names starting with the chapter's .NDE name.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

final class ChapterFileFilter implements FileFilter
{
	final DeleteFileTask owner;
	private final String prefix;
	private final String altPrefix;
	
	ChapterFileFilter(DeleteFileTask owner,String prefix,String altPrefix) {
		this.owner = owner;
		this.prefix = prefix;
		this.altPrefix = altPrefix;
	}

	@Override
	public final boolean accept(File file)
    {
		String name = file.getName();
		if(name.equals("NDE"))
			return false;
		if(name.startsWith(prefix)){
			return false;
		}
		if(TextUtils.isEmpty(name)){
			return false;
		}
		// Any other directory passes. A file is rejected if it is named info or starts with
		// altPrefix, unless altPrefix is empty.
		return (file.isDirectory()) || (!(name.equals("info")) && (TextUtils.isEmpty(altPrefix) || !(name.startsWith(altPrefix))));
	}
}
