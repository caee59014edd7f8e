/*
 * Accepts a file whose lowercased name ends with one of the extensions read from the list_file
 * array at construction. Directories are judged by name in the same way.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFilter implements FileFilter
{
    private String[] extensions;
    
    ExtensionFilter()
    {
        extensions = ApplicationInit.appContext.getResources().getStringArray( R.array.list_file );
    }
    
    @Override
    public final boolean accept( File f )
    {
        boolean res = false;
        // This is a suffix test on the lowercased name, so only lowercase entries can match;
        // "Book.TXT" is tested as "book.txt".
        for ( String ext : extensions )
        {
            if ( f.getName().toLowerCase().endsWith( ext ) )
            {
                res = true;
                break;
            }
        }
        return res;
    }
}
