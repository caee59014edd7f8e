/*
 * Accepts only an existing regular file whose name ends in .ndb in any letter case, which NdbBook
 * opens in a ready state, and whose cover title equals bookName exactly. Every candidate file is
 * opened and parsed during the check.
 */
package com.nd.android.pandareader.bookread.scan;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

import java.io.File;
import java.io.FileFilter;

/**
 * 判断是否是NDB文件
 */
public final class NdbFileFilter implements FileFilter
{
    private String bookName;

    public NdbFileFilter(String bookName)
    {
        this.bookName = bookName;
    }

    @Override
    public final boolean accept(File pathname)
    {
        if (pathname != null && pathname.exists() && pathname.isFile() && pathname.getName().toLowerCase().endsWith(".ndb"))
        {
            NdbBook book = NdbBook.open(pathname.getAbsolutePath());
            if (book != null && book.isReady())
            {
                String coverTitle = book.getCoverTitle();

                return !TextUtils.isEmpty(coverTitle) && coverTitle.equals(bookName);
            }
        }
        return false;
    }
}
