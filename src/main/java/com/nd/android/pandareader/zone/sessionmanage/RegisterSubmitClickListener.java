/*
 * Validates the registration form on tap and starts a RegisterTask with the user name, the typed
 * password and the loginAtRegister flag. It does nothing while any of the three views is null.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.sessionmanage.task.RegisterTask;
import com.nd.android.wscc.R;

final class RegisterSubmitClickListener implements View.OnClickListener {

    RegisterSubmitClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    final UserRegisterActivity activity;

    @Override
    public final void onClick(View v) {
        if (this.activity.userName != null && this.activity.passwordInput != null && this.activity.confirmPasswordInput != null) {
            String uname = this.activity.userName.getText().toString();
            String pwd = this.activity.passwordInput.getText().toString();
            String repwd = this.activity.confirmPasswordInput.getText().toString();
            // Passwords under 7 characters are rejected. For example, "abc123" (6) fails, while
            // "abc1234" (7) passes on to the match check.
            if (pwd.length() < 7) {
                ToastHelper.showShort(R.string.session_message_passwordError);
                this.activity.passwordInput.requestFocus();
            }
            else if (!pwd.equals(repwd)) {
                ToastHelper.showShort(R.string.session_message_passwordRepeatError);
                this.activity.passwordInput.requestFocus();
            }
            else {
                RegisterTask r = new RegisterTask(activity, uname, pwd, this.activity.loginAtRegister);
                r.execute();
            }
        }
    }
}
