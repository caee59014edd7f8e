/*
 * Enforces two limits on the note content field: a textLength of 140 and 10 lines. The two earlier
 * callbacks save the text before and after each edit. afterTextChanged then checks both limits; if
 * either is passed, it shows the matching message or both, deletes the span ending at the cursor,
 * and places the cursor at the span start. Finally it updates the tip count and the tips from the
 * kept text.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.nd.android.wscc.R;

/**
 * 书评分享界面输入文字内容监听
 */
final class NoteShareTextWatcher implements TextWatcher
{
    private final NoteShareActivity activity;

    NoteShareTextWatcher(NoteShareActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Both snapshots are overwritten on every edit, so they always describe the most recent
     * change.
     */
    private String beforeText = null;
    private String changedText = null;

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        beforeText = s.toString();
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        changedText = s.toString();
    }

    public final void afterTextChanged(Editable s)
    {
        View contentView = activity.findViewById(R.id.content);
        if (contentView != null && contentView instanceof EditText)
        {
            EditText editText = (EditText) contentView;
            // The limits are checked against changedText, the text after the edit. For example, an
            // edit that takes textLength from 139 to 142 triggers the rollback.
            if (NoteShareActivity.textLength(changedText) > 140 || editText.getLineCount() > 10)
            {
                if (NoteShareActivity.textLength(changedText) > 140)
                {
                    activity.showMessage(activity.getString(R.string.note_word_exceed, 140));
                }
                if (editText.getLineCount() > 10)
                {
                    activity.showMessage(activity.getString(R.string.note_line_exceed));
                }
                int selection = editText.getSelectionStart();
                // The start of the deletion is the cursor position minus the value from
                // lengthDifference for the new and old text.
                int length = selection - NoteShareActivity.lengthDifference(changedText, beforeText);
                // Text set from code leaves the cursor at the start; the start is then held at 0.
                if (length < 0)
                    length = 0;
                // Deleting from s fires this watcher again with the shortened text before this
                // call goes on to set the cursor.
                s.delete(length, editText.getSelectionEnd());
                editText.setSelection(length);
            }
            // The tips are updated after every change, not only after a rollback.
            activity.updateTipsCount(editText.getText().toString());
            NoteShareActivity.refreshTips(activity);
        }
    }
}
