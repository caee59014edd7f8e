/*
 * Runs on its own thread only to post message 0, so ChmIndexHandler builds the list afterwards on
 * its looper thread.
 */
package com.nd.android.pandareader.bookread.chm;

final class ChmIndexLoaderThread extends Thread
{
    final CHMIndex2Activity activity;

    ChmIndexLoaderThread(CHMIndex2Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.handler.sendEmptyMessage(0);
    }
}
