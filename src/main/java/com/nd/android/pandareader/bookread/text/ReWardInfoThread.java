/*
 * Fetches reward information off the main thread. It GETs the qt1005 URL with the default
 * parameters, reads the whole reply, and parses it into NdRewardInfoData stored in
 * activity.rewardInfo. It posts message 0 to replyHandler when resultState is 10000. It posts 1
 * for any other state, a null stream or any exception.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdRewardInfoData;

import java.io.InputStream;

/**
 * 用于从服务器获取打赏信息的线程
 */
final class ReWardInfoThread extends Thread
{
    private final ReWardActivity activity;

    ReWardInfoThread(ReWardActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            final String serverUrl = UrlUtils.appendDefaultParams(ServerUrls.pandaCommentQt1005Url);

            final InputStream inputStream = NetworkClients.create(HttpMethod.get).openStream(serverUrl);
            if (inputStream != null)
            {
                byte[] rewardData = NdDataHelper.readBytes(inputStream);
                activity.rewardInfo = new NdRewardInfoData(rewardData);
                // rewardInfo is written before either message is sent, so the handler can read it.
                // A reply with another state still stays there even though message 1 is sent.
                if (activity.rewardInfo.resultState == 10000)
                {
                    activity.replyHandler.sendEmptyMessage(0);
                }
                else
                {
                    activity.replyHandler.sendEmptyMessage(1);
                }
            }
            else
            {
                activity.replyHandler.sendEmptyMessage(1);
            }
        }
        catch (Exception e)
        {
            if (activity.replyHandler != null)
            {
                activity.replyHandler.sendEmptyMessage(1);
            }
        }
    }
}
