/*
 * Syncs cookies through DownloadUtils when an HTTP result's second int is a 2xx status, then
 * always passes both ints to the subclass.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

public abstract class DownloadResponseHandler
    implements com.nd.net.http.HttpResultListener
{

    private Context context;
    private String url;

    public DownloadResponseHandler(Context context1, String s)
    {
        context = context1;
        url = s;
    }

    public final void onHttpResult(int i, int j)
    {
        // only a successful status is recorded
        if (j >= 200 && j < 300)
        {
            DownloadUtils.syncCookies(context, url, i);
        }
        // Runs for every status, after any sync, so subclasses also see non-2xx results, for
        // example 404.
        onResponseHandled(i, j);
    }

    public abstract void onResponseHandled(int i, int j);
}
