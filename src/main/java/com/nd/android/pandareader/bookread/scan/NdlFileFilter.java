/*
 * Accepts an existing regular file whose name ends in .ndl in any letter case when the book name
 * read by BookPacker.readBookInfo matches bookName.
 */
package com.nd.android.pandareader.bookread.scan;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;
import java.io.FileFilter;

public final class NdlFileFilter implements FileFilter
{
    private String bookName;

    public NdlFileFilter(String bookName)
    {
        this.bookName = bookName;
    }

    @Override
    public final boolean accept(File pathname)
    {
        try
        {
            if (pathname != null && pathname.exists() && pathname.isFile() && pathname.getName().toLowerCase().endsWith(".ndl"))
            {
                BookSummary summary = BookPacker.readBookInfo(pathname.getAbsolutePath());                
                
                // The stored name is lowercased but bookName is not, so only a lowercase bookName
                // can match; "Abc" never matches. Any exception, such as a null book name, is
                // logged and gives false.
                if (summary != null && summary.getBookName().toLowerCase().equals(bookName))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            return false;
        }
        return false;
    }
}
