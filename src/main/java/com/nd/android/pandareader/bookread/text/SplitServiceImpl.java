package com.nd.android.pandareader.bookread.text;

import android.os.IBinder;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * In-process service binding; asBinder returns null, so this object is only usable through direct
 * calls, not as a remote binder.
 */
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
        this.chapter.client = splitClient;
        // Only while a split is running is the progress handler attached and the current progress
        // pushed to the newly registered client.
        if (SmartSplitChapter.identifier != null) {
            SmartSplitChapter.identifier.setProgressHandler(this.chapter.progressHandler);
            SmartSplitChapter.access$2000(this.chapter, this.chapter.progress);
        }
    }

    @Override
    public final void cancelSplit() {
        // The static flag is set even when no identifier exists, so a worker that starts later
        // still sees the cancel until it clears the flag itself.
        SmartSplitChapter.cancelled = true;
        if (SmartSplitChapter.identifier != null) {
            SmartSplitChapter.identifier.setCancelled(true);
            SmartSplitChapter.identifier.setProgressHandler(null);
            SmartSplitChapter.identifier = null;
        }
    }

    @Override
    public final void exitSplit() {
        SmartSplitChapter.access$1300(this.chapter);
        if (SmartSplitChapter.identifier != null) {
            SmartSplitChapter.identifier.setAborted(this.chapter.aborted);
            SmartSplitChapter.identifier = null;
        }
        this.chapter.stopSelf();
        Logger.debug("$$ .... SmartSplitChapter exitSplitChapter ....");
    }

    @Override
    public final void startIdentify() {
        if (SmartSplitChapter.identifier != null) {
            SmartSplitChapter.cancelled = true;
            SmartSplitChapter.identifier.setCancelled(true);
            SmartSplitChapter.identifier.setProgressHandler(null);
            SmartSplitChapter.identifier = null;
        }
        SmartSplitChapter.access$1900(this.chapter);
        try {
            this.chapter.store.open(this.chapter);
            this.chapter.store.saveBook(this.chapter.compressFilePath, this.chapter.outputPath, 0);
        } catch (Exception ex) {
            Logger.debug(ex);
        } finally {
            // The store is closed in every case, even when opening or saving throws.
            this.chapter.store.close();
        }
        SmartSplitChapter.access$2200(this.chapter);
        Logger.debug("$$ .... SmartSplitChapter startIdentify ....");
    }
}
