/*
 * Orders File pairs with the largest BookshelfCache modified time first. Ties go to
 * PinyinFileComparator name order. Any pair that is not two Files compares equal, and reset() does
 * nothing.
 */
package com.nd.android.pandareader.browser.sort;

import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

public final class FileTimeComparator implements ResettableComparator<Object> {
	private PinyinFileComparator fileComparator = new PinyinFileComparator();

	public FileTimeComparator() {
		StorageUtils.getStorageDir();

	}
	
	public int compare(Object o1, Object o2) {
		long modifiedtime1 = 0;
		long modifiedtime2 = 0;	
		// Null elements are rejected rather than ordered.
		if (o1 == null || o2 == null)
			throw new IllegalArgumentException("The file of one is null");

		// 文件属性
		if (o1 instanceof File && o2 instanceof File)
		{
			File file1 = (File) o1;
			File file2 = (File) o2;
			if (file1 instanceof File && file2 instanceof File) {
				modifiedtime1 = BookshelfCache.getModifiedTime(file1);
				modifiedtime2 = BookshelfCache.getModifiedTime(file2);				
			}
			
			// For example, times 100 and 200 return 1, so file2 sorts first.
			if (modifiedtime1 < modifiedtime2) {
				return 1;
			}

			if (modifiedtime1 > modifiedtime2) {
				return -1;
			}

			
			return fileComparator.compare(o1, o2);
		}

		
		// Mixed or non-File pairs count as equal, so a stable sort leaves them in place.
		return 0;
	}

	@Override
	public void reset() {

	}

}
