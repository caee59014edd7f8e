/*
 * File filter that accepts a file whose lowercased name ends with one of the endings in the app's
 * fileEndingImage array, read through the HistoryOpener's activity.
 */
package com.nd.android.pandareader.common;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class ImageDirFilter implements FileFilter
{
    final HistoryOpener opener;
    
    ImageDirFilter(final HistoryOpener historyOpener)
    {
        this.opener = historyOpener;
    }
    
    @Override
    public final boolean accept(File pathName)
    {
        if (pathName.getName() != null)
        {
            // The array is read again on every accept call; only the file name is lowercased, the
            // endings are compared as they are.
            String[] filePrefixes = this.opener.activity.getResources().getStringArray(R.array.fileEndingImage);
        
            for (String filePrefix : filePrefixes)
            {
                if (pathName.getName().toLowerCase().endsWith(filePrefix))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
