/*
 * On the registration form, the keyboard's next action in the password field moves focus to the
 * confirm field.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nd.android.wscc.R;

final class RegisterEditorActionListener implements TextView.OnEditorActionListener {

    RegisterEditorActionListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    final UserRegisterActivity activity;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.input_pwd:
                	if (this.activity.confirmPasswordInput != null) {
                		this.activity.confirmPasswordInput.requestFocus();
                    }
                    break;
                default:
                    break;
            }

            // Any next action is reported as handled, even from other fields, so the system's
            // default focus move never runs for it. Other actions return false.
            ret = true;
        }

        return ret;
    }
}
