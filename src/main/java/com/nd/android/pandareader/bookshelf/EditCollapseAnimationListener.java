package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the name editor once its collapse animation has run, leaving the name label in its place.
 */
final class EditCollapseAnimationListener implements Animation.AnimationListener {
    final BookEditPanel panel;
    private final View view;

    EditCollapseAnimationListener( BookEditPanel panel, View view ) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
    }
}
