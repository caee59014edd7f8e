package com.nd.android.pandareader.bookshelf;

import android.content.Context;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every existing directory and each existing file whose lower-cased name ends with one of
 * the list_file suffixes; null or missing files are rejected.
 */
public final class ListedFileFilter implements FileFilter {
    private String[] extensions;

    public ListedFileFilter(final Context activity) {
        extensions = activity.getResources().getStringArray(R.array.list_file);
    }

    @Override
    public final boolean accept(final File file) {
        if ((file == null) || (!file.exists())) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        } else {
            // Only the name is lower-cased, so "A.TXT" matches a suffix ".txt" but never a suffix
            // ".TXT".
            final String path = file.getName().toLowerCase();
            for (String suffix : extensions) {
                if (path.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
