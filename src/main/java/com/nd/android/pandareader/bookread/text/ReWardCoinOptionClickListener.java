/*
 * Handles a tap on a preset reward amount. It empties the custom coin field, takes focus off both
 * text fields onto edit_clearfocus, records the option's index in selectedIndex, and redraws the
 * choices. The message field is then cleared, with the activity's message as its hint when
 * rewardFlag is false, and otherwise the option's own text.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.nd.android.wscc.R;

/**
 * 打赏金额选项的监听
 */
final class ReWardCoinOptionClickListener implements View.OnClickListener
{
    private final ReWardActivity activity;
    private final int coinIndex;
    private final String[] options;

    ReWardCoinOptionClickListener(ReWardActivity activity, int index, String[] messages)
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
        activity.rewardView.findViewById(R.id.edit_clearfocus).requestFocus();
        // selectedIndex is set before refreshCoinSelection runs, so the refresh can show the new
        // choice.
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
            // The options array must hold an entry for the index this listener was built with;
            // otherwise this throws ArrayIndexOutOfBoundsException.
            msgEditText.setHint(options[activity.selectedIndex]);
        }
    }
}
