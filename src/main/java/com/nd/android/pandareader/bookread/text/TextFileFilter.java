/*
 * Accepts only regular files whose lower-cased name ends with a suffix from the text or HTML
 * suffix arrays, checked by ViewerActivity.endsWithAnySuffix; directories are always rejected.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

/**
 * 纯文本文件过滤类 
 * 
 */	
final class TextFileFilter implements FileFilter {
	/**
	 * 文本文件窗口对象
	 */
	/*package*/ final ViewerActivity activity;
	/*package*/ TextFileFilter(ViewerActivity viewerActivity) {
		activity = viewerActivity;
	}

	@Override
	public boolean accept(File pathname) {
		if (pathname.isFile()) {
			String filename = pathname.getName().toLowerCase();
			return (ViewerActivity.endsWithAnySuffix(filename,
					new int[] { R.array.fileEndingText,
							R.array.fileEndingHTML }));
		}
		return false;
	}
}
