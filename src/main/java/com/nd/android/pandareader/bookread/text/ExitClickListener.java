package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.common.log.TimeLogger;

final class ExitClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ExitClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Every branch finishes the activity. .ndz books release their contents first, and only plain
     * local files write a time log line.
     */
    public final void onClick(View view) {
        if (this.activity.isNdb1Online) {
            this.activity.finish();
        } else if (this.activity.isReadOnlineUrl()) {
            this.activity.finish();
        } else if (this.activity.hasExtension(".chm")) {
            this.activity.finish();
        } else if (this.activity.hasExtension(".epub")) {
            this.activity.finish();
        } else if (this.activity.hasExtension(".ndz")) {
            NDZContents.finishIfActive();
            this.activity.finish();
        } else if (this.activity.getIntent().getBooleanExtra("ro", false)) {
            this.activity.finish();
        } else {
            // Compares references, not paths: logs 39 when bookFile and prevFile are the same
            // object, 41 otherwise.
            if (this.activity.bookFile == this.activity.prevFile) {
                TimeLogger.appendLogLine(39);
            } else {
                TimeLogger.appendLogLine(41);
            }
            this.activity.finish();
        }
    }
}
