/*
 * Runs ViewerActivity.resolveContentPath on a background thread; ViewerLoadHandler starts one for
 * message 2.
 */
package com.nd.android.pandareader.bookread.text;

final class ReloadThread extends Thread
{
    final ViewerLoadHandler handler;

    ReloadThread(ViewerLoadHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        handler.viewerActivity.resolveContentPath();
    }
}
