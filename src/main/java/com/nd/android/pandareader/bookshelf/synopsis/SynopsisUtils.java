package com.nd.android.pandareader.bookshelf.synopsis;

import android.text.TextUtils;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;

import java.io.File;

/**
 * Decides whether a shelf book opens on its synopsis page before the reader.
 */
public final class SynopsisUtils {
    private SynopsisUtils() {
    }

    /**
     * True for an NDL book whose packed book info carries an introduction.
     */
    public static boolean shouldShowSynopsis(File file) {
        if (file == null || !BookPacker.isNdlFile(file.getName())) {
            return false;
        }
        BookSummary summary = BookPacker.readBookInfo(file.getAbsolutePath());
        return summary != null && !TextUtils.isEmpty(summary.getLatestChapter());
    }
}
