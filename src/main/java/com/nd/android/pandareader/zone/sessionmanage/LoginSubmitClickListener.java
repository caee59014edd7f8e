/*
 * Turns a tap on the login button into a LoginTask. It reads the account and password fields,
 * encrypts the password, validates the typed input, and builds both a LoginRequest and a result
 * Intent for the task. Nothing happens while any of the three views is null. Only one error is
 * shown per tap, and focus moves to the field that needs fixing.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.sessionmanage.task.LoginTask;
import com.nd.android.pandareaderlib.util.Encryptor;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class LoginSubmitClickListener implements View.OnClickListener {
    
	LoginSubmitClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }
    
	final UserLoginActivity activity;
    
	@Override
	public final void onClick(View v) {
        if (this.activity.accountInput != null && this.activity.passwordInput != null && this.activity.autoLoginCheck != null) {
            String uname = this.activity.accountInput.getText().toString();
            String pwd = this.activity.passwordInput.getText().toString();
            String encryptedPwd = null;
            try {
				// If encryption throws, encryptedPwd stays null; the checks below test what was
				// typed.
				encryptedPwd = Encryptor.getInstance().encrypt("n7=7=7d", pwd);
			} catch (Exception e) {
				Logger.error(e);
			}
            // Whether the auto-login control is selected becomes autoLogin 1 or 0 in the request.
            boolean reLogin = this.activity.autoLoginCheck.isSelected();

            // The account is checked before the password. With both empty, only the account
            // message is shown and focus goes to the account field.
            if (uname.length() == 0) {
                ToastHelper.showShort(R.string.session_message_91AcountError);
                this.activity.accountInput.requestFocus();
            }
            else if (pwd.length() == 0) {
                ToastHelper.showShort(R.string.session_message_passwordError);
                this.activity.passwordInput.requestFocus();
            }
            else {
                LoginRequest request = new LoginRequest();
                request.setAccount(uname);
                // The request carries the encrypted form, not the typed text.
                request.setPassword(encryptedPwd);
                request.setAutoLogin(reLogin ? 1 : 0);
                request.setLoginType(1);
                request.setSource(1);
                Intent intent = new Intent();
                intent.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra("key_auto_scroll", false));
                intent.putExtra("key_auto_playbook", activity.getIntent().getBooleanExtra("key_auto_playbook", false));
                // randomShareBook is copied only when the launching intent has that key; otherwise
                // the result intent lacks it.
                if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("randomShareBook"))
				intent.putExtra("randomShareBook", activity.getIntent().getBooleanExtra("randomShareBook", false));
                LoginTask l = new LoginTask(activity, request, activity.returnLoginResult, intent);
                l.execute();
            }
        }
    }
}
