/*
 * Receives the result of a comment action, reports it to CommentActivity through resultHandler
 * messages, and shows a toast when the returned state is not the expected one.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdActionData;

final class CommentActionCallback implements PullListener
{
    final CommentActivity commentActivity;

    CommentActionCallback(CommentActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    public final void onPulled(int id, Object data, PullResult result)
    {
        NdActionData actionData = (NdActionData)data;
        if (actionData != null)
        {
            // Only resultState 10000 posts to resultHandler; any other state just shows errMsg as
            // a toast and sends no message.
            if (actionData.resultState == 10000)
            {
                if (actionData.isActionNewStatus)
                {
                    // When isActionNewStatus is set, what 0 carries the server message and the
                    // full action data is also passed, under "action_data", to the callback
                    // registered as "comment_callback"; otherwise what 1 is sent.
                    Message message = commentActivity.resultHandler.obtainMessage(0, actionData.message);
                    commentActivity.resultHandler.sendMessage(message);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("action_data", actionData);
                    BundleCallbackRegistry.getInstance().runCallback("comment_callback", bundle);
                }
                else
                {
                    Message message = commentActivity.resultHandler.obtainMessage(1, actionData.message);
                    commentActivity.resultHandler.sendMessage(message);
                }
            }
            else
            {
                ToastHelper.showText(actionData.errMsg, 17);
            }
        }
    }

    @Override
    public final void onError(int id, int code, PullResult result)
    {
        // Errors send what 1 with no text, the same code used when isActionNewStatus is false.
        commentActivity.resultHandler.sendEmptyMessage(1);
    }
}
