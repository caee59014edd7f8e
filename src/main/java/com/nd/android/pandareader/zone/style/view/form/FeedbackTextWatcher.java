/*
 * Keeps the feedback send button in step with the edit form's text. On each text change it finds
 * the send button from the root view and enables it only when the edit field is non-empty.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

final class FeedbackTextWatcher implements TextWatcher {
    final WinEditFormView editView;

    FeedbackTextWatcher(WinEditFormView editView) {
        this.editView = editView;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        View view = editView.getRootView();
        // Reads the whole current text of the form's edit field rather than the changed range
        // passed in.
        String text = editView.editText.getText().toString();
        boolean disable = StringUtils.isEmpty(text);
        View send = view.findViewById(R.id.feedback_send);
        send.setEnabled(!disable);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
