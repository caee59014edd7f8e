/*
 * Decides which entries BookScanTask's directory walk sees. A BookFileFilter, built from the
 * bookshelf filter, include-folder and file-list string arrays, classifies each file, and only
 * NeedDisplay is accepted. Because the walk lists children through this filter, a rejected
 * directory is skipped along with everything under it.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.bookshelf.DisplayType;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

/**
 * 扫描文件过滤器
 * 
 * 
 */
final class ScanFileFilter implements FileFilter {
	/**
	 * 文件过滤器自身
	 */
	private BookFileFilter filter;
	/**
	 * 当前图书扫描任务对象
	 */
	/*package*/ final BookScanTask task;

	ScanFileFilter(BookScanTask bst) {
		super();
		this.task = bst;
		this.filter = new BookFileFilter(
				ApplicationInit.appContext.getResources()
						.getStringArray(R.array.bookShelfFilter),
				ApplicationInit.appContext.getResources().getStringArray(
						R.array.bookShelfIncludeFolder),
				ApplicationInit.appContext.getResources().getStringArray(
						R.array.list_file));
	}

	@Override
	public boolean accept(File file) {
		DisplayType type = this.filter.getDisplayType(file);
		return type == DisplayType.NeedDisplay;
	}

}
