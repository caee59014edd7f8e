/*
 * Keeps the send button (tv_send) enabled only while the comment field (editText_content) holds
 * text, checking again on every edit.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

final class CommentTextWatcher implements TextWatcher
{
    final CommentActivity commentActivity;

    CommentTextWatcher(CommentActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The text is read from the activity's view rather than from s, so this watcher should be
        // attached to editText_content.
        boolean isEmpty = StringUtils.isEmpty(((EditText)commentActivity.findViewById(R.id.editText_content)).getText().toString());
        commentActivity.findViewById(R.id.tv_send).setEnabled(!isEmpty);
    }
}
