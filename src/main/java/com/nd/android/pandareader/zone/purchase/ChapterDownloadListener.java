/*
 * Callback pair for chapter downloads: a start signal and a progress report carrying a code, text
 * and page range.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.android.pandareader.zone.novelzone.PageRange;

public interface ChapterDownloadListener {

    void onStart();

    void onProgress(int i, String text, PageRange pageRange);
}
