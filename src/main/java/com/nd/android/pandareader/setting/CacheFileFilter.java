/*
 * Accepts a file for cache handling unless its absolute path ends with one of the suffixes in the
 * bookShelfFilter string array resource.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class CacheFileFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        // Starts true, so an empty filter array accepts every file. The first suffix that matches
        // rejects the file and ends the scan.
        boolean accepted = true;
        String[] filters = ApplicationInit.appContext.getResources().getStringArray(
                R.array.bookShelfFilter);

        for (int i = 0; i < filters.length; i++) {
            if (pathname.getAbsolutePath().endsWith(filters[i])) {
                accepted = false;
                break;
            }
        }

        return accepted;
    }
}
