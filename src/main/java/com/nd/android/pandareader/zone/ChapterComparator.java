/*
 * Orders chapter records by comparing their book id strings lexically, so lists can be sorted
 * before merging.
 */
package com.nd.android.pandareader.zone;

import java.util.Comparator;

/**
 * 章节列表比较方法，把bookId当做比较参数
 **/
final class ChapterComparator implements Comparator
{
	@Override
	public int compare(Object obj1, Object obj2)
	{
		String id1 = ((ChapterRecord)obj1).bookId;
		String id2 = ((ChapterRecord)obj2).bookId;
		return id1.compareTo(id2);
	}
}
