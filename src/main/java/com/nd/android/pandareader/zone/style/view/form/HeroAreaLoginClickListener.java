/*
 * Answers a tap on the hero area's login link by starting the login screen for a result with
 * request code 59768. The tapped URL is not passed on, and when the view's context is not an
 * Activity nothing happens, since only an Activity can start another for a result.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.zone.personal.SimpleUrlSpan.OnUrlClickListener;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

final class HeroAreaLoginClickListener implements OnUrlClickListener {

    final HeroAreaFormView view;

    HeroAreaLoginClickListener(HeroAreaFormView heroAreaFormView) {
        this.view = heroAreaFormView;
    }

    @Override
    public final void onClick(String url, View view) {
        Context context = this.view.getContext();
        if (context != null && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(new Intent(context,
                    UserLoginActivity.class), 59768);
        }
    }
}
