/*
 * Download task that starts with both auto-download and resumable turned off. Each flag turns on
 * once a title or last error arrives that is empty or does not contain "qt". The flags are only
 * ever set to true here, so a later value containing "qt" does not clear one already set.
 */
package com.nd.android.pandareader.zone.purchase;

import android.text.TextUtils;

/**
 * 标题或错误信息不含 qt 时才置位对应标志
 */
public final class QtFilterItem extends ChapterDownloadTask {

	public QtFilterItem(String bookId, String chapterHref) {
		super(bookId, chapterHref);
		setAutoDownload(false);
		setResumable(false);
	}

	@Override
	public final void setTitle(String title) {
		super.setTitle(title);
		if (TextUtils.isEmpty(title) || !title.contains("qt")) {
			setAutoDownload(true);
		}
	}

	@Override
	public final void setLastError(String lastError) {
		super.setLastError(lastError);
		if (TextUtils.isEmpty(lastError) || !lastError.contains("qt")) {
			setResumable(true);
		}
	}

}
