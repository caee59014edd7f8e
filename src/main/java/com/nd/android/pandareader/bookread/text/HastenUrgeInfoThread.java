/*
 * Fetches urge information for one resource off the main thread. It builds a GET URL from the
 * qt7002 base plus the activity's resourceType and bookId, then reads the whole reply. It parses
 * the reply into RequestUrgeInfoNdData, stores that in activity.urgeInfo, and reports to
 * activity.sendHandler with message 0 for success or 1 for any failure. urgeInfo is written before
 * the message is sent, so the handler can read it.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.RequestUrgeInfoNdData;

import java.io.InputStream;

/**
 * 获取催更信息线程
 */
final class HastenUrgeInfoThread extends Thread
{
    private final HastenActivity activity;

    HastenUrgeInfoThread(HastenActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        StringBuilder builder = new StringBuilder(String.valueOf(ServerUrls.pandaCommentQt7002Url));
        builder.append("&restype=").append(activity.resourceType);
        builder.append("&resid=").append(activity.bookId);
        // The default parameters are appended after restype and resid. For example, the base
        // becomes base&restype=3&resid=42, followed by the defaults.
        final String serverUrl = UrlUtils.appendDefaultParams(builder.toString());
        InputStream inputStream = null;
        try
        {
            inputStream = NetworkClients.create(HttpMethod.get).openStream(serverUrl);
            if (inputStream != null)
            {
                byte[] urgeData = NdDataHelper.readBytes(inputStream);
                activity.urgeInfo = new RequestUrgeInfoNdData(urgeData);
                // Only resultState 10000 posts message 0. A parsed reply with any other state
                // still stays in urgeInfo, but message 1 is sent.
                if (activity.urgeInfo.resultState == 10000)
                {
                    activity.sendHandler.sendEmptyMessage(0);
                }
                else
                {
                    activity.sendHandler.sendEmptyMessage(1);
                }
            }
            else
            {
                activity.sendHandler.sendEmptyMessage(1);
            }
        }
        catch (Exception e)
        {
            if (activity.sendHandler != null)
            {
                activity.sendHandler.sendEmptyMessage(1);
            }
        }
        finally
        {
            // The stream is closed on every path, including after a parse exception. Close errors
            // are dropped because the outcome message has already been sent.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }
}
