/*
 * Background thread that runs one chapter split for the SmartSplitChapter it was given. After an
 * optional zip extraction step, it opens the text file and runs a ChapterIdentifier kept in the
 * shared activeSplitter. It then writes the chapters found to the database inside one transaction.
 * Progress is reported through chapter.updateProgress: the saving stage covers 78 to 96, then 98
 * follows, and finally 100 with notifyComplete. The static stopped flag and chapter.finished,
 * which SplitServiceImpl may set from another thread, are checked between steps. This lets a
 * cancel or exit end the run early and leaves an interrupted save unmarked as successful.
 */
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

final class SplitWorker extends Thread {
    final SmartSplitChapter chapter;

    SplitWorker(final SmartSplitChapter smartSplitChapter) {
        super();
        this.chapter = smartSplitChapter;
    }

    @Override
    public final void run() {
        try {
            // Clears a stop left over from an earlier cancel, so this run starts unstopped.
            SmartSplitChapter.stopped = false;
            if (!TextUtils.isEmpty(this.chapter.absolutePath) && !StringUtils.isEmpty(this.chapter.absolutePath) && !new File(this.chapter.absolutePath).exists() && this.chapter.absolutePath.toLowerCase().endsWith(".zip")) {
                final ZipCompressFile zipCompressFile = new ZipCompressFile(this.chapter.absolutePath);
                try {
                    zipCompressFile.extractEntryToTemp(this.chapter.splitPath, this.chapter.splitPath);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
            if (StringUtils.isEmpty(this.chapter.absolutePath)) {
                return;
            }
            int splitMode;
            boolean stopped;
            this.chapter.chapterSource = new TextRandomAccessFile(this.chapter.absolutePath, "r");
            // The state read here is handed back to updateSplitState at the end of the run.
            splitMode = this.chapter.queryState();
            SmartSplitChapter.activeSplitter = new ChapterIdentifier(this.chapter.chapterSource, this.chapter.code);
            SmartSplitChapter.activeSplitter.setProgressHandler(this.chapter.progressHandler);
            // Runs synchronously on this thread and reports through progressHandler. A null result
            // counts as stopped.
            ArrayList<ChapterMark> chapterMarks = SmartSplitChapter.activeSplitter.identifyChapters();
            stopped = SmartSplitChapter.stopped || this.chapter.finished || chapterMarks == null;
            if (!stopped && chapterMarks != null && chapterMarks.size() > 0) {
                try {
                    this.chapter.dbHelper.open(this.chapter);
                    this.chapter.dbHelper.beginTransaction();
                    this.chapter.dbHelper.deleteChapters(this.chapter.absolutePath);
                    // The chapter count sets the progress step. Example: with 10 chapters, index 5
                    // reports 78 + 5/10 × 18 = 87.
                    int chapterCount = chapterMarks.size();
                    for (int index = 0; index < chapterCount && !stopped; ++index) {
                        // The chapter's position as a percentage of the file. Example: filePos
                        // 5000 in a file whose last index is 20000 gives 25.
                        int percent = (int) (100.0 * ((double) chapterMarks.get(index).filePos / this.chapter.chapterSource.getLastIndex()));
                        this.chapter.dbHelper.insertChapter(this.chapter.absolutePath, chapterMarks.get(index).title, chapterMarks.get(index).filePos, this.chapter.splitPath, percent);
                        stopped = SmartSplitChapter.stopped || this.chapter.finished;
                        // Saving the chapters covers the 78%..96% range of the overall progress.
                        this.chapter.updateProgress((int) (78.0f + (index / (float) chapterCount) * 18.0f));
                    }
                    this.chapter.updateProgress(96);
                    if (!stopped) {
                        this.chapter.dbHelper.setTransactionSuccessful();
                    }
                }
                catch (Exception ex) {
                    // A database error sets the shared stop flag, so the end of run resets
                    // progress instead of reporting 100.
                    Logger.error(ex);
                    stopped = true;
                    SmartSplitChapter.stopped = true;
                }
                finally {
                    this.chapter.dbHelper.endTransaction();
                    this.chapter.dbHelper.close();
                }
            }
            // Cleared before the state update, so later service calls no longer reach this
            // identifier.
            SmartSplitChapter.activeSplitter = null;
            if (!SmartSplitChapter.stopped && !this.chapter.finished) {
                this.chapter.updateProgress(98);
            }
            this.chapter.updateSplitState(stopped, splitMode);
        } catch (Exception ex2) {
            Logger.error(ex2);
            return;
        }
        // A stopped run only resets progress. An unstopped run that is not finished reports 100
        // and calls notifyComplete.
        if (SmartSplitChapter.stopped) {
            this.chapter.resetProgress();
            return;
        }
        if (!this.chapter.finished) {
            this.chapter.updateProgress(100);
            this.chapter.notifyComplete();
        }
    }
}
