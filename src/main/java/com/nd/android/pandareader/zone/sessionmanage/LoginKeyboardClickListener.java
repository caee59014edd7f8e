/*
 * Handles the login screen's back control by hiding the keyboard and then asking LoginHandler to
 * close the screen.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class LoginKeyboardClickListener implements View.OnClickListener {
    LoginKeyboardClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    final UserLoginActivity activity;

    /**
     * 收起软键盘，稍后返回
     */
    @Override
    public final void onClick(View v) {
        AppUtils.hideSoftInput(this.activity.passwordInput);
        // The 150 ms delay lets the keyboard hide before message 1000 finishes the activity.
        this.activity.handler.sendEmptyMessageDelayed(1000, 150L);
    }
}
