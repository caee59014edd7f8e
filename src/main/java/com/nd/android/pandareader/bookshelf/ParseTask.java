/*
 * Runnable started by BookshelfCache.tryParse. It builds a record for one file and saves it to the
 * shelf database, with state NEW if the display filter accepts the file and NONE otherwise.
 */
package com.nd.android.pandareader.bookshelf;

import java.io.File;

final class ParseTask implements Runnable
{
    private final String path;
    private final long modifiedTime;
    private final File file;
    
    ParseTask( String path, long modifiedTime, File file )
    {
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.file = file;
    }
    
    @Override
    public final void run()
    {
        // Holds the same database lock as updateFile, renamePath, batchInsert and importRecords.
        synchronized ( BookshelfCache.database )
        {
            BookshelfCache.database.saveItem( BookshelfCache.createRecord( path, modifiedTime,
                    BookshelfCache.getDisplayFilter().accept( file ) ? ShelfItemState.NEW : ShelfItemState.NONE ) );
        }
    }
}
