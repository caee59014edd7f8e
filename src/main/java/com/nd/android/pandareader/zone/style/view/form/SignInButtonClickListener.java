/*
 * Handles a tap on the sign button: a logged-in user starts the sign-in request, and a guest is
 * sent to the login screen instead.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.Button;

import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;

final class SignInButtonClickListener implements View.OnClickListener {

    final StyleSignInView view;

    /** 签到按钮 */
    private final Button signButton;

    SignInButtonClickListener(StyleSignInView styleSignLayout, Button btn_sign) {
        this.view = styleSignLayout;
        this.signButton = btn_sign;
    }

    @Override
    public final void onClick(View v) {
        if (SessionManager.isLoggedIn()) {
            if (this.signButton != null) {
                // The button is locked and relabelled before the request so repeat taps cannot
                // send it again; SignInHandler on failure, or the end of the sign animation, makes
                // it clickable again.
                this.signButton.setClickable(false);
                this.signButton.setText(R.string.style_sign_time);
            }
            StyleSignInView.requestSignIn(this.view);
            return;
        }
        StyleSignInView.startLogin(this.view);
    }
}
