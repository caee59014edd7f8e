/*
 * Moves focus from the account field to the password field when the keyboard's next action fires,
 * and reports that action as handled.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    LoginEditorActionListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    final UserLoginActivity activity;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // 5 is the value of EditorInfo.IME_ACTION_NEXT. Other actions return false, so the system
        // still handles them.
        if ((actionId == 5)) {
        	
            if (this.activity.passwordInput != null) {
            	this.activity.passwordInput.requestFocus();
            }
            ret = true;
        }
        return ret;
    }
}
