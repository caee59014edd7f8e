/*
 * Selects one preset reward amount. It clears and unfocuses both the custom coin field and the
 * message field, moves focus to edit_clearfocus, stores its own index in selectedIndex, and
 * refreshes the options. It then empties the message field and sets its hint to the activity's
 * message when rewardFlag is false, or to this option's text otherwise.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.nd.android.wscc.R;

/**
 * 打赏金额选项的监听
 */
final class ReWardCoinOptionAltClickListener implements View.OnClickListener
{
    private final ReWardActivity activity;
    private final int coinIndex;
    private final String[] options;

    ReWardCoinOptionAltClickListener(ReWardActivity activity, int index, String[] messages)
    {
        this.activity = activity;
        coinIndex = index;
        options = messages;
    }

    public final void onClick(View v)
    {
        EditText editText = (EditText) activity.rewardView.findViewById(R.id.editText_coin);
        editText.setText("");
        editText.clearFocus();
        EditText msgEditText = (EditText) activity.rewardView.findViewById(R.id.editText_content);
        msgEditText.clearFocus();
        // Focus moves to edit_clearfocus so that neither text field keeps the cursor after being
        // cleared.
        activity.rewardView.findViewById(R.id.edit_clearfocus).requestFocus();
        activity.selectedIndex = coinIndex;
        ReWardActivity.refreshCoinSelection(activity);
        msgEditText = (EditText) activity.rewardView.findViewById(R.id.editText_content);
        if (!activity.rewardFlag)
        {
            msgEditText.setText("");
            msgEditText.setHint(activity.message);

        }
        else
        {
            msgEditText.setText("");
            // options needs an entry at every index given to these listeners; otherwise this
            // throws ArrayIndexOutOfBoundsException.
            msgEditText.setHint(options[activity.selectedIndex]);
        }
    }
}
