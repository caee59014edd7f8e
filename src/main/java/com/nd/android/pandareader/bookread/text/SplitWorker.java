package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;

import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareaderlib.io.TextRandomAccessFile;
import com.nd.android.pandareaderlib.chapter.ChapterIdentifier;
import com.nd.android.pandareaderlib.chapter.ChapterMark;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Background thread that identifies chapters in a text file and saves them to the store while
 * reporting progress to the service.
 */
final class SplitWorker extends Thread {
    final SmartSplitChapter chapter;

    SplitWorker(final SmartSplitChapter smartSplitChapter) {
        super();
        this.chapter = smartSplitChapter;
    }

    @Override
    public final void run() {
        try {
            // Clears any cancel left over from a previous run before starting.
            SmartSplitChapter.cancelled = false;
            // Extracts from a zip archive only when the text file is not already on disk.
            if (!TextUtils.isEmpty(this.chapter.compressFilePath) && !StringUtils.isEmpty(this.chapter.filePath) && !new File(this.chapter.filePath).exists() && this.chapter.compressFilePath.toLowerCase().endsWith(".zip")) {
                final ZipCompressFile zipCompressFile = new ZipCompressFile(this.chapter.compressFilePath);
                try {
                    zipCompressFile.extractEntryToTemp(this.chapter.outputPath, this.chapter.outputPath);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
            if (StringUtils.isEmpty(this.chapter.filePath)) {
                return;
            }
            int splitMode;
            boolean stopped;
            this.chapter.textFile = new TextRandomAccessFile(this.chapter.filePath, "r");
            splitMode = this.chapter.getSplitMode();
            SmartSplitChapter.identifier = new ChapterIdentifier(this.chapter.textFile, this.chapter.chapterRules);
            SmartSplitChapter.identifier.setProgressHandler(this.chapter.progressHandler);
            ArrayList<ChapterMark> chapterMarks = SmartSplitChapter.identifier.identifyChapters();
            // A null result from identification counts as stopped; an empty list is not stopped
            // but saves nothing.
            stopped = SmartSplitChapter.cancelled || this.chapter.aborted || chapterMarks == null;
            if (!stopped && chapterMarks != null && chapterMarks.size() > 0) {
                try {
                    this.chapter.store.open(this.chapter);
                    this.chapter.store.beginTransaction();
                    // Old chapters for this book are deleted inside the same transaction, so a
                    // failed or cancelled save leaves the previous list in place.
                    this.chapter.store.deleteChapters(this.chapter.compressFilePath);
                    int chapterCount = chapterMarks.size();
                    for (int index = 0; index < chapterCount && !stopped; ++index) {
                        // Position as a percentage of the file length, e.g. filePos 5000 of 20000
                        // gives 25.
                        int percent = (int) (100.0 * ((double) chapterMarks.get(index).filePos / this.chapter.textFile.getLastIndex()));
                        this.chapter.store.saveChapter(this.chapter.compressFilePath, chapterMarks.get(index).title, chapterMarks.get(index).filePos, this.chapter.outputPath, percent);
                        stopped = SmartSplitChapter.cancelled || this.chapter.aborted;
                        // Saving the chapters covers the 78%..96% range of the overall progress.
                        SmartSplitChapter.access$2000(this.chapter, (int) (78.0f + (index / (float) chapterCount) * 18.0f));
                    }
                    SmartSplitChapter.access$2000(this.chapter, 96);
                    if (!stopped) {
                        // Marked successful only when not cancelled; endTransaction then commits,
                        // otherwise rolls back.
                        this.chapter.store.setTransactionSuccessful();
                    }
                }
                catch (Exception ex) {
                    Logger.error(ex);
                }
                finally {
                    this.chapter.store.endTransaction();
                    this.chapter.store.close();
                }
            }
            SmartSplitChapter.identifier = null;
            if (!SmartSplitChapter.cancelled && !this.chapter.aborted) {
                SmartSplitChapter.access$2000(this.chapter, 98);
            }
            // Runs whether or not chapters were saved, passing the stopped state and split mode.
            SmartSplitChapter.access$2400(this.chapter, stopped, splitMode);
        } catch (Exception ex2) {
            Logger.error(ex2);
            return;
        }
        if (SmartSplitChapter.cancelled) {
            SmartSplitChapter.access$2500(this.chapter);
            return;
        }
        if (!this.chapter.aborted) {
            SmartSplitChapter.access$2000(this.chapter, 100);
            SmartSplitChapter.access$2100(this.chapter);
        }
    }
}
