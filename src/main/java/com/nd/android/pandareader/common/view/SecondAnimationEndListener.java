/*
 * Animation listener for a drawer slider: when the animation ends, it reloads the bookshelf
 * through SynchroManager, then notifies the slider's open listener if one is set. Start and repeat
 * events are ignored.
 */
package com.nd.android.pandareader.common.view;

import android.view.animation.Animation;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;

final class SecondAnimationEndListener implements Animation.AnimationListener {
    SecondAnimationEndListener(DrawerSlider d) {
        outer = d;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SynchroManager.reloadBookShelf();
        if (outer.openListener != null) {
            outer.openListener.onAnimationDone();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final DrawerSlider outer;
}
