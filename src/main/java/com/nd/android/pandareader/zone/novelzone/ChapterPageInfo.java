package com.nd.android.pandareader.zone.novelzone;

/**
 * Where a chapter stands in the online catalog: its catalog page (1-based), the page size, the
 * number of pages and of chapters, and the url of the catalog list.
 */
public final class ChapterPageInfo {
	private final int pageIndex;
	private final int pageSize;
	private final int pageCount;
	private final int recordCount;
	private final String listUrl;

	public ChapterPageInfo(int pageIndex, int pageSize, int pageCount, int recordCount, String listUrl) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.pageCount = pageCount;
		this.recordCount = recordCount;
		this.listUrl = listUrl;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String getListUrl() {
		return listUrl;
	}
}
