/*
 * Handles the result of a comment submission on the main thread, hiding the waiting indicator for
 * every message first. Code 0 shows a success toast or the returned text, hides the keyboard, sets
 * RESULT_OK and asks finishHandler to close the screen 200 ms later. Code 1 only shows a failure
 * toast or the returned text.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class CommentHandler extends Handler{
    final CommentActivity activity;
    
    CommentHandler(CommentActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        String err = null;
        
        activity.hideWaiting();
        
        switch (msg.what) {
        case 0:
            // A non-null obj is cast to String; a missing or empty text falls back to the stock
            // string resource.
            if(msg.obj != null)
            err = (String)msg.obj;
            if(TextUtils.isEmpty(err))
                ToastHelper.postResource(R.string.comment_successed, Toast.LENGTH_SHORT);
            else
                ToastHelper.showText(err, Gravity.CENTER);
            AppUtils.hideSoftInput(activity.commentMainView);
            activity.setResult(CommentActivity.RESULT_OK);
            activity.finishHandler.sendEmptyMessageDelayed(2, 200);
            break;
        case 1:
            if(msg.obj != null)
            err = (String)msg.obj;
            if(TextUtils.isEmpty(err))
                ToastHelper.postResource(R.string.comment_failed, Toast.LENGTH_SHORT);
            else
                ToastHelper.showText(err, Gravity.CENTER);
                break;
        default:
            super.handleMessage(msg);
        }
    }

}
