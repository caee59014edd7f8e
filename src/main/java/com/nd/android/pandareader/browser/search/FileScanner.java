/*
 * Builds a queue from the entries directly under the root, then hands it to a ScanThread. The
 * thread walks the queue and reports each file that a filter accepts. The filter is built from the
 * lower-cased keyword. stop() sets a flag that the thread checks before each entry.
 */
package com.nd.android.pandareader.browser.search;

import android.content.Context;

import com.nd.android.pandareader.browser.filebrowser.KeywordFileFilter;

import java.io.File;
import java.util.ArrayList;

public final class FileScanner {
    private File root = null;
    private String keyword = null;
    ScanListener listener = null;

    public FileScanner(File root, String keyword, ScanListener listener, Context context){
        this.root = root;
        this.keyword = keyword;
        // The keyword must be non-null, since toLowerCase on null throws. It is lower-cased before
        // the filter is built, so the filter gets the lower-cased form.
        this.keyword = this.keyword.toLowerCase();
        this.listener = listener;
        this.filter = new KeywordFileFilter(this.keyword);
    }

    /**
     * ScanThread reads and changes this list with no locking. start() fills it before the thread
     * begins.
     */
    ArrayList<File> pendingFiles = new ArrayList<File>();
    /**
     * Volatile so that a stop() from another thread is seen by the scan loop.
     */
    volatile boolean stopped = false;
    KeywordFileFilter filter = null;

    public final void start() {
        File[] files = root.listFiles();
        // 目录不可读时 listFiles 返回 null
        if (files != null) {
            for (int i = 0; i < files.length; i++){
                pendingFiles.add(files[i]);
            }
        }

        new ScanThread(this).start();

    }

    public final void stop() {
        stopped = true;
    }
}
