/*
 * Queued by saveScanned for each scanned ndl file. It reads the book's info and, when found,
 * stores the book name on the record, in the shared title map and in the database.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;

final class TitleLoadTask implements Runnable
{
    private final BookRecord record;
    
    TitleLoadTask( BookRecord record )
    {
        this.record = record;
    }
    
    @Override
    public final void run()
    {
        BookSummary titleBook = BookPacker.readBookInfo( this.record.path );
        // A null summary leaves the record's title unset and the database untouched.
        if ( titleBook != null )
        {//保存书名
            this.record.title = titleBook.getBookName();
            BookshelfCache.titles.put( this.record.path, this.record.title );
            BookshelfCache.database.updateBookId( this.record.path, this.record.title );
        }
    }
}
