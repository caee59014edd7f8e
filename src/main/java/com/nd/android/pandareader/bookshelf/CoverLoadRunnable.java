package com.nd.android.pandareader.bookshelf;

import android.widget.ImageView;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

/**
 * Worker job that prepares one cover and posts it. It acts only while activity.currentDir still
 * matches, ignoring case, the path captured at creation, so jobs queued for a folder the user has
 * left do nothing. The CoverRequest goes out as message code 3 on activity.mScrollHandler. Any
 * Throwable, including an interrupted sleep, is logged.
 */
final class CoverLoadRunnable implements Runnable
{

    final BookSelectActivity activity;
    private final File file;
    private final String path;
    private final ImageView view;

    CoverLoadRunnable(BookSelectActivity activity, File file, String path, ImageView view)
    {
        this.activity = activity;
        this.file = file;
        this.path = path;
        this.view = view;
    }

    @Override
    public final void run()
    {
        if(file != null && activity.currentDir.getAbsolutePath().equalsIgnoreCase(path))
            try
            {
                // Because of short-circuit evaluation, generateCover runs only for a file that has
                // no existing cover file.
                if(file.isDirectory()
                    || CoverCache.getInstance().coverFileExists(file.getAbsolutePath())
                    || CoverCache.getInstance().generateCover(file.getAbsolutePath()))
                {
                    CoverRequest coverrequest = new CoverRequest(view);
                    coverrequest.setFile(file);
                    coverrequest.markReady();
                    activity.mScrollHandler.sendMessage(activity.mScrollHandler
                            .obtainMessage(3, coverrequest));
                    Thread.sleep(10L);
                }
            }
            catch(Throwable throwable)
            {
                Logger.error(throwable);
            }
    }
}
