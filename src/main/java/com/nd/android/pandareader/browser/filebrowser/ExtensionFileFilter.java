package com.nd.android.pandareader.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 *
 * The Class ExtensionFileFilter.
 */
public final class ExtensionFileFilter implements FileFilter {

    /** The file suffix. */
    private String suffix = null;

    /**
     *
     * Instantiates a new extension file filter.
     *
     * @param suf
     *        the file suffix
     */
    public ExtensionFileFilter(final String suf) {
        suffix = suf;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final File file) {
        // Missing or null files are rejected before any name checks.
        if (file == null || !file.exists()) {
            return false;
        }

        // general filter, filter file which has a specified suffix
        String fileName = file.getName().toLowerCase();
        if (file.isDirectory() || fileName.endsWith(suffix.toLowerCase())) {
            return true;
        }

        return false;
    }
}
