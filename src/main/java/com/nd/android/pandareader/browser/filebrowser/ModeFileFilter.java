package com.nd.android.pandareader.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * Passes the name and the stored mode to the opener's extension check.
 */
final class ModeFileFilter implements FileFilter {
    /** The owning opener. */
    final FileOpener owner;

    /** The mode passed to the extension check. */
    private final int mode;

    /**
     *
     * Instantiates a new mode file filter.
     */
    ModeFileFilter(FileOpener p, int m) {
        owner = p;
        mode = m;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final File pathName) {
        return FileOpener.hasExtension(pathName.getName(), mode);
    }
}
