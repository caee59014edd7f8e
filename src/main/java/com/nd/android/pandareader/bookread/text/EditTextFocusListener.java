/*
 * Shows the soft keyboard when the view gains focus and hides it when the view loses focus.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

/* 文本编辑框的焦点侦听器 */
final class EditTextFocusListener implements View.OnFocusChangeListener {
    EditTextFocusListener(ReWardActivity reWardActivity, EditText editText1) {
        activity = reWardActivity;
        editText = editText1;
    }

    final ReWardActivity activity;
    private final EditText editText;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideSoftInput(view);
        } else {
            AppUtils.showSoftInput(view);
            // The focused view is cast to EditText, so it must be one. When it is empty, the hint
            // is cleared on the stored editText, which can be a different field.
            if (TextUtils.isEmpty(((EditText) view).getText().toString())) {
                editText.setHint(null);
            }
        }
    }
}
