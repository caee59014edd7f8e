/*
 * Posts one empty message to UMDContents.offsetHandler, so the chapter list is filled on the
 * handler's thread rather than on this one.
 */
package com.nd.android.pandareader.bookread.umd;

final class PageRefreshThread extends Thread {
    
    final UMDContents contents;
    
    PageRefreshThread(UMDContents contents)
    {
        this.contents = contents;
    }
    
    @Override
    public final void run() {
        contents.offsetHandler.sendEmptyMessage(0);
    }
}
