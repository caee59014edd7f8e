/*
 * Callback for the sign-in panel's slide animation; only the end event acts. An Animation moves
 * just the drawing, not the layout place, so setting the owner's signView to GONE removes it from
 * layout once the slide finishes.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the sign-in panel once it has slid up out of sight.
 */
final class SignTranslateListener implements Animation.AnimationListener {
    final StyleSignInView view;

    SignTranslateListener(StyleSignInView styleSignLayout) {
        this.view = styleSignLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The owner may have no sign view, in which case nothing is hidden.
        if (this.view.signView != null) {
            this.view.signView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
