/*
 * Click handler for sending a comment: it logs an analytics event, then submits the comment
 * through CommentActivity when a network is available, or posts a connection-failure toast
 * otherwise.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

final class CommentSubmitListener implements View.OnClickListener
{
    final CommentActivity commentActivity;

    CommentSubmitListener(CommentActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    public final void onClick(View v)
    {
        // The event is logged before the network check, so taps made while offline are counted
        // too.
        AnalyticsHelper.logEvent(commentActivity, 20014, "文本阅读_评论入口_评论功能(评论完成按钮)");
        if(NetworkClients.isNetworkAvailable())
            CommentActivity.submitComment(commentActivity);
        else
            ToastHelper.postResource(R.string.common_message_netConnectFail, 0);
    }
}
