/*
 * Back control of the registration screen: hides the keyboard, then posts message 1000 for
 * RegisterHandler.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class RegisterKeyboardClickListener implements View.OnClickListener {
    RegisterKeyboardClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    final UserRegisterActivity activity;

    /**
     * 收起软键盘，稍后返回
     */
    @Override
    public final void onClick(View v) {
        AppUtils.hideKeyboard(this.activity);
        // The 150 ms delay lets the keyboard close before the handler finishes the activity.
        this.activity.handler.sendEmptyMessageDelayed(1000, 150L);
    }
}
