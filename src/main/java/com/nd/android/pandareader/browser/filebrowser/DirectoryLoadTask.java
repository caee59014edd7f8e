package com.nd.android.pandareader.browser.filebrowser;

import java.io.File;

/**
 * Lists the directory in the background and sends the result to the handler as message 7040.
 */
final class DirectoryLoadTask implements Runnable {
    /** The owning browser. */
    final FileBrowser browser;

    /** The dir. */
    private final File directory;

    /**
     *
     * Instantiates a new directory load task.
     */
    DirectoryLoadTask(FileBrowser b, File dir) {
        browser = b;
        directory = dir;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        browser.busy = true;

        // Scope 0 matches by keyword; other scopes go to the file manager's filter.
        File[] list = browser.searchScopeIndex == 0 ? FileOpener
                        .listFilesMatching(directory, browser.keyword)
                        : browser.fileManager.listFilesByFilter(directory,
                                        browser.searchScopeIndex,
                                        browser.wholeDiskSearch);

        // Null becomes an empty array, so the handler's cast and display always get a list.
        list = list == null ? new File[0] : list;

        // hand the result to the handler for display
        browser.handler.sendMessage(browser.handler.obtainMessage(
                        7040, list));
    }
}
