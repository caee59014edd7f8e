/*
 * Shows the result of a reward submission and always hides the waiting view first. Message 0 shows
 * obj in a centred toast, or the success string when obj is null or empty; it then hides the
 * keyboard for the coin field, sets RESULT_OK and asks finishHandler to close after 200 ms.
 * Message 1 shows obj, or the failure string when obj is empty, in a short centred toast and keeps
 * the screen open.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/**
 * 打赏提交的结果显示
 */
final class ReWardSubmitHandler extends Handler
{
    private final ReWardActivity activity;

    ReWardSubmitHandler(ReWardActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        String error;
        activity.hideWaiting();
        switch (msg.what)
        {
        case 0:
            error = null;
            if (msg.obj != null)
            {
                // obj must be a String here; any other type throws ClassCastException.
                error = (String) msg.obj;
            }
            if (TextUtils.isEmpty(error))
            {
                ToastHelper.postResource(R.string.reward_successed, Toast.LENGTH_SHORT);
            }
            else
            {
                ToastHelper.showText(error, Gravity.CENTER);
            }
            EditText coinEditText = (EditText) activity.rewardView.findViewById(R.id.editText_coin);
            AppUtils.hideSoftInput(coinEditText);
            // The result is set before the delayed finish, so the caller gets RESULT_OK when the
            // activity closes.
            activity.setResult(Activity.RESULT_OK);
            activity.finishHandler.sendEmptyMessageDelayed(2, 200);
            break;
        case 1:
            error = null;
            if (msg.obj != null)
            {
                error = (String) msg.obj;
            }
            Toast toast;
            if (TextUtils.isEmpty(error))
            {
                // The failure toast is built directly, so it can be centred with zero offsets like
                // the error-text one.
                toast = Toast.makeText(activity, R.string.reward_failed, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {
                toast = Toast.makeText(activity, error, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;

        default:
            super.handleMessage(msg);
            break;
        }
    }
}
