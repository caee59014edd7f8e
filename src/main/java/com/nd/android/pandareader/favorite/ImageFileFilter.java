/*
 * File filter that accepts a file when its lowercased name ends with one of the suffixes in the
 * fileEndingImage string array. The array is read from the owning fragment's activity resources on
 * each call.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class ImageFileFilter implements java.io.FileFilter {
    final FavoriteHistoryFragment owner;

    ImageFileFilter(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean accept(File pathname) {
        boolean ret = false;
        if (pathname.getName() != null) {
            String[] fileTypes = owner.activity.getResources().getStringArray(R.array.fileEndingImage);
            for (String fileType : fileTypes) {
                // Only the name is lowercased, not the suffixes, so only lowercase entries can
                // match; "Cover.JPG" is tested as "cover.jpg".
                if (pathname.getName().toLowerCase().endsWith(fileType)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
