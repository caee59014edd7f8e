package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

/**
 * A guest's tap on the gift detail link asks for a login, as the sign button's (SignInButtonClickListener).
 */
final class SignInRetryClickListener implements View.OnClickListener {

    final StyleSignInView view;

    SignInRetryClickListener(StyleSignInView styleSignLayout) {
        this.view = styleSignLayout;
    }

    @Override
    public final void onClick(View v) {
        StyleSignInView.startLogin(this.view);
    }
}
