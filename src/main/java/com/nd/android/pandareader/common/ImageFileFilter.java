/*
 * File filter for the GIF branch of HistoryOpener that accepts a file when its lowercased name
 * ends with any ending in the fileEndingImage array.
 */
package com.nd.android.pandareader.common;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

/**
 * HistoryOpener用到的图片文件过滤器
 */
final class ImageFileFilter implements FileFilter
{
    final HistoryOpener opener;
    
    ImageFileFilter(final HistoryOpener historyOpener)
    {
        this.opener = historyOpener;
    }
    
    @Override
    public final boolean accept(File pathname)
    {
        if (pathname.getName() != null)
        {
            // Resources come from the opener's activity, so that activity must be non-null
            // whenever listFiles calls this filter.
            String[] arrayOfFileEndingImage = this.opener.activity.getResources().getStringArray(R.array.fileEndingImage);
            for (String str : arrayOfFileEndingImage)
            {
                if (pathname.getName().toLowerCase().endsWith(str))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
