/*
 * Zip entry filter that accepts an entry only when ViewerActivity.isTextFile returns true for its
 * full entry name, folder segments included.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.util.filter.EntryFilter;

import org.apache.tools.zip.ZipEntry;

/**
 * 文本文件过滤类
 * 
 * 
 */
final class ViewerNameFilter implements EntryFilter {
	/**
	 * 文本文件窗口对象
	 */
	/*package*/ final ViewerActivity activity;

	ViewerNameFilter(ViewerActivity viewerActivity) {
		activity = viewerActivity;
	}

	@Override
	public boolean accept(ZipEntry file) {
		String name = file.getName();
		return (ViewerActivity.isTextFile(name));
	}
}
