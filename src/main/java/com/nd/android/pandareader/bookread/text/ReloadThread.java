package com.nd.android.pandareader.bookread.text;

/**
 * Runs resolveContentPath off the handler's thread; that method must tolerate being called from a
 * background thread.
 */
final class ReloadThread extends Thread
{
    final ViewerHandler2 handler;

    ReloadThread(ViewerHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        handler.viewerActivity.resolveContentPath();
    }
}
