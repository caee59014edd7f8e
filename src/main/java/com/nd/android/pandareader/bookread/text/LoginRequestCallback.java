/*
 * Callback that opens the user login screen only when the result it is handed is Boolean true,
 * adding the auto-scroll flag, playbook value and jump state as extras and starting the screen for
 * a result under the stored request code.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;

import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class LoginRequestCallback extends Callback {
    LoginRequestCallback(TextViewerActivity activity, boolean autoScroll, int playbook, int jumpState, int requestCode) {
        this.host = activity;
        this.autoScroll = autoScroll;
        this.playbook = playbook;
        this.jumpState = jumpState;
        this.requestCode = requestCode;
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a Boolean throws ClassCastException here, and a null or false
        // result does nothing.
        Boolean needLogin = (Boolean)result;
        if(needLogin != null && needLogin.booleanValue()) {
            Intent intent = new Intent(this.host, UserLoginActivity.class);
            intent.putExtra("request", "ro");
            intent.putExtra("key_auto_scroll", this.autoScroll);
            intent.putExtra("key_auto_playbook", this.playbook);
            intent.putExtra("key_jump_state", this.jumpState);
            // The stored request code is what the host's onActivityResult receives when the login
            // screen returns, so it can tell this return apart from others.
            this.host.startActivityForResult(intent, this.requestCode);
        }
    }

    private final boolean autoScroll;
    final TextViewerActivity host;
    private final int jumpState;
    private final int playbook;
    private final int requestCode;
}
