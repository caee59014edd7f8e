/*
 * Implements SplitService in-process by working on state kept on SmartSplitChapter. That state is
 * the static activeSplitter and stopped flag, which SplitWorker also reads and writes, plus the
 * chapter's callback, handlers and database helper. startIdentify cancels any running split,
 * resets progress, records split state 0 for the file and starts a new split. cancelSplit only
 * stops the running split, while exitSplit marks the chapter finished and stops the service.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.IBinder;

import com.nd.android.pandareaderlib.log.Logger;

final class SplitServiceImpl extends SplitServiceStub {
    final SmartSplitChapter chapter;

    SplitServiceImpl(final SmartSplitChapter smartSplitChapter) {
        super();
        this.chapter = smartSplitChapter;
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    @Override
    public final void registerClient(final SplitClient splitClient) {
        this.chapter.progressCallback = splitClient;
        // Only while a split is running is the handler that passes its progress on (as onBind
        // attaches it) attached and the current progress pushed to the newly registered client.
        if (SmartSplitChapter.activeSplitter != null) {
            SmartSplitChapter.activeSplitter.setProgressHandler(this.chapter.completeHandler);
            this.chapter.updateProgress(this.chapter.progress);
        }
    }

    @Override
    public final void cancelSplit() {
        // stopped is set even when nothing is running. SplitWorker clears it only when its next
        // run begins.
        SmartSplitChapter.stopped = true;
        if (SmartSplitChapter.activeSplitter != null) {
            SmartSplitChapter.activeSplitter.setCancelled(true);
            // The handler is detached before the reference is dropped, so the cancelled identifier
            // stops reporting progress through it.
            SmartSplitChapter.activeSplitter.setProgressHandler(null);
            SmartSplitChapter.activeSplitter = null;
        }
    }

    @Override
    public final void exitSplit() {
        this.chapter.markFinished();
        if (SmartSplitChapter.activeSplitter != null) {
            SmartSplitChapter.activeSplitter.setAborted(this.chapter.finished);
            SmartSplitChapter.activeSplitter = null;
        }
        this.chapter.stopSelf();
        Logger.debug("$$ .... SmartSplitChapter exitSplitChapter ....");
    }

    @Override
    public final void startIdentify() {
        if (SmartSplitChapter.activeSplitter != null) {
            SmartSplitChapter.stopped = true;
            SmartSplitChapter.activeSplitter.setCancelled(true);
            SmartSplitChapter.activeSplitter.setProgressHandler(null);
            SmartSplitChapter.activeSplitter = null;
        }
        this.chapter.resetProgress();
        try {
            // Open, insert and close sit in one try so the helper is closed even when the insert
            // fails. The failure is only logged, and the split still starts.
            this.chapter.dbHelper.open(this.chapter);
            this.chapter.dbHelper.insertSplitState(this.chapter.absolutePath, this.chapter.chapterName, 0);
        } catch (Exception ex) {
            Logger.debug(ex);
        } finally {
            this.chapter.dbHelper.close();
        }
        this.chapter.startSplit();
        Logger.debug("$$ .... SmartSplitChapter startIdentify ....");
    }
}
