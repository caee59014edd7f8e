/*
 * Image-only filter for the opener's file listings: a file passes when its lowercased name ends
 * with one of the image endings in the opener's activity resources.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class ImageFileFilter implements FileFilter {
    /** The owning opener. */
    final FileOpener owner;

    /**
     *
     * Instantiates a new image file filter.
     */
    ImageFileFilter(FileOpener p) {
        // The opener supplies the activity whose resources hold the ending list.
        owner = p;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final File pathName) {
        // A nameless file can never match, so it is rejected before any resource lookup.
        if (pathName.getName() == null) {
            return false;
        }

        String[] imgEndings = owner.activity.getResources().getStringArray(
                        R.array.fileEndingImage);

        for (String img : imgEndings) {
            // Endings are compared exactly as stored, so only lowercase entries can match the
            // lowercased name.
            if (pathName.getName().toLowerCase().endsWith(img)) {
                return true;
            }
        }

        return false;
    }
}
