/*
 * Handles the result of submitting feedback through ActionRouter.readUserDo. A new-status result
 * shows the server message, clears the edit text, hides the keyboard and closes the activity; an
 * old-status result only shows the message and leaves the input for another try.
 */
package com.nd.android.pandareader.bookread.feedback;

import android.view.Gravity;
import android.widget.EditText;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

final class SendResultCallback implements ReaduserdoDataListener
{

    /**
     * Create instance
     * 
     * @param readFeedbackActivity
     * @param text
     */
    SendResultCallback(ReadFeedbackActivity readFeedbackActivity, EditText text)
    {
        activity = readFeedbackActivity;
        editText = text;
    }

    @Override
    public final void onNewStatus(NdActionData actionData)
    {
        // A null result, or one without the new-status flag, is ignored, so the page stays open.
        if (actionData != null && actionData.isActionNewStatus)
        {
            ToastHelper.showText(actionData.message, Gravity.CENTER);
            if (editText != null)
            {
                editText.setText("");
                AppUtils.hideSoftInput(editText);
            }
            activity.finish();
        }
    }

    @Override
    public final void onOldStatus(NdActionData actionData)
    {
        ToastHelper.showText(actionData.message, Gravity.CENTER);
    }

    final ReadFeedbackActivity activity;
    private final EditText editText;
}
