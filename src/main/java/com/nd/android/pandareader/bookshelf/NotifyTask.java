/*
 * Runnable that calls BookshelfCache.notifyListener for one path, so updateFile can notify from
 * another thread.
 */
package com.nd.android.pandareader.bookshelf;

final class NotifyTask implements Runnable
{
    private final String path;
    
    NotifyTask( String path )
    {
        this.path = path;
    }
    
    @Override
    public final void run()
    {
        BookshelfCache.notifyListener( path );
    }
}
