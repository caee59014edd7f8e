package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

/**
 * Retry simply reloads the sign data.
 */
final class SignInRetryClickListener implements View.OnClickListener {

    final StyleSignInView view;

    SignInRetryClickListener(StyleSignInView styleSignLayout) {
        this.view = styleSignLayout;
    }

    @Override
    public final void onClick(View v) {
        StyleSignInView.requestSignIn(this.view);
    }
}
