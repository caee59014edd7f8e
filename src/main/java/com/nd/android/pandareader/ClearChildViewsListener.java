/*
 * Animation listener that, when an animation ends, trims AbstractActivityGroup.container to its
 * final child; a null container is skipped and the other callbacks are empty.
 */
package com.nd.android.pandareader;

import android.view.animation.Animation;

final class ClearChildViewsListener implements Animation.AnimationListener {
    final AbstractActivityGroup abstractActivityGroup;

    ClearChildViewsListener(AbstractActivityGroup abstractActivityGroup) {
        this.abstractActivityGroup = abstractActivityGroup;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (abstractActivityGroup.container != null) {
            // The count is re-read after each removal at index 0, so 3 children lose the first
            // two, while 0 or 1 stay as they are.
            for (int i = abstractActivityGroup.container.getChildCount(); i > 1; i = abstractActivityGroup.container.getChildCount()) {
                abstractActivityGroup.container.removeViewAt(0);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
