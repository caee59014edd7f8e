/*
 * Filters a directory listing down to image files: a file passes when its lowercased name ends
 * with any entry of the image-ending resource array, read through the application context.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class AppImageFileFilter implements FileFilter {
    /** The owning opener. */
    final FileOpener owner;

    /**
     *
     * Instantiates a new app image file filter.
     */
    AppImageFileFilter(FileOpener p) {
        // Only stored; the accept check reads resources from the application context, not from
        // this opener.
        owner = p;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final File pathName) {
        // A file with no name cannot match any ending, so it is rejected.
        if (pathName.getName() == null) {
            return false;
        }

        // The array is fetched again on every call, so each file tested costs one resource lookup.
        String[] imgEndings = ApplicationInit.appContext.getResources()
                        .getStringArray(R.array.fileEndingImage);

        for (String img : imgEndings) {
            // Only the file name is lowercased, not the endings, so only lowercase entries can
            // match: "Cover.JPG" becomes "cover.jpg" and matches ".jpg" but would never match
            // ".JPG".
            if (pathName.getName().toLowerCase().endsWith(img)) {
                return true;
            }
        }

        return false;
    }
}
