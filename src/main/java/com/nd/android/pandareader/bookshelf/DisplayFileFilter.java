/*
 * Adapts a BookFileFilter to FileFilter, accepting a file only when the classifier rates it
 * DisplayType.NeedDisplay.
 */
package com.nd.android.pandareader.bookshelf;

import java.io.File;
import java.io.FileFilter;

final class DisplayFileFilter implements FileFilter
{
    private final BookFileFilter classifier;
    
    DisplayFileFilter( BookFileFilter classifier )
    {
        this.classifier = classifier;
    }
    
    @Override
    public final boolean accept( File f )
    {
        return DisplayType.NeedDisplay == this.classifier.getDisplayType( f );
    }
}
