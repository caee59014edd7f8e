/*
 * Runs two UI actions for the note-share activity on the handler's thread. Message 10000 finishes
 * the activity, and MESSAGE_COLLAPSE shows the soft keyboard for the content field. All other
 * messages go to the base Handler.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/**
 * 书评分享界面用于finish和显示输入法的处理
 */
final class NoteShareHandler extends Handler
{
    private final NoteShareActivity activity;

    NoteShareHandler(NoteShareActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 10000:
            activity.finish();
            break;
        case NoteShareActivity.MESSAGE_COLLAPSE:
            View editTextView = activity.findViewById(R.id.content);
            // If the layout has no R.id.content, or that view is not an EditText, the keyboard is
            // simply not shown.
            if (editTextView != null && editTextView instanceof EditText)
            {
                AppUtils.showSoftInput((EditText) editTextView);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
