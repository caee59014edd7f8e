/*
 * Search filter that keeps every directory, so the walk can descend into it, and keeps a file only
 * when its name ends with a supported reader type and the text extracted from that name contains
 * the keyword. Matching is case-insensitive on the keyword because both the name and the keyword
 * are lowercased.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

/**
 * The supported type list is read once per instance, when the filter is constructed.
 */
public final class KeywordFileFilter implements FileFilter {

    /** Supported reader file types. */
    private String[] fileTypes = ApplicationInit.appContext.getResources()
                    .getStringArray(R.array.list_file);

    /** The filter string. */
    private String keyword;

    /**
     *
     * Instantiates a new keyword file filter.
     *
     * @param keywordToSearch
     *        the keyword to search
     */
    public KeywordFileFilter(final String keywordToSearch) {
        // A null or empty keyword is refused with IllegalArgumentException, so accept never has to
        // handle one.
        if (TextUtils.isEmpty(keywordToSearch)) {
            throw new IllegalArgumentException(
                            "the 'content' is null or empty");
        }

        keyword = keywordToSearch;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final File file) {
        // Missing files are rejected before any name check.
        if (file == null || !file.exists()) {
            return false;
        }

        String fileName = file.getName().toLowerCase();
        // Directories pass whatever their name, so they are never tested against the keyword.
        if (file.isDirectory()) {
            return true;
        }

        for (String type : fileTypes) {
            if (fileName.endsWith(type)) {
                // The helper is given the already lowercased name, and its result is searched for
                // the lowercased keyword.
                String extractText = BookFileHelper.extractText(fileName);
                if (!TextUtils.isEmpty(extractText)
                                && extractText.indexOf(keyword.toLowerCase()) >= 0) {
                    return true;
                }
            }
        }

        // Reached when no type matches, or when a matching type's extracted text is empty or lacks
        // the keyword.
        return false;
    }
}
