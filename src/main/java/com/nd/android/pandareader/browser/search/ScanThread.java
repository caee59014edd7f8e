/*
 * Drains the scanner's pending queue in breadth-first order. Each directory's children go to the
 * end of the queue. Every other file is tested by the filter, and each match is reported, followed
 * by a 50 ms pause. onScanFinished is called only when the queue empties; a stop request returns
 * early without calling it.
 */
package com.nd.android.pandareader.browser.search;

import java.io.File;

final class ScanThread extends Thread {
    ScanThread(FileScanner scanner) {
        this.scanner = scanner;
    }

    final FileScanner scanner;

    public final void run() {
        while (!scanner.pendingFiles.isEmpty()) {
            // Checked once per entry, so a stop takes effect before the next entry is handled.
            if (scanner.stopped)
                return;

            // Taking from the front while appending children at the back gives breadth-first
            // order.
            File f = scanner.pendingFiles.remove(0);

            if (f.isDirectory()) {

                File[] flist = f.listFiles();

                // 目录不可读时 listFiles 返回 null
                if (flist != null) {
                    for (int i = 0; i < flist.length; i++){
                        scanner.pendingFiles.add(flist[i]);
                    }
                }
            } else {
                if (scanner.filter.accept(f)) {
                    scanner.listener.onFileFound(f.getAbsolutePath());

                    try {
                        // Interruption of this pause is swallowed, and the scan goes on.
                        sleep(50);
                    } catch (Exception e) {
                    }

                }
            }

        }

        scanner.listener.onScanFinished();
    }
}
