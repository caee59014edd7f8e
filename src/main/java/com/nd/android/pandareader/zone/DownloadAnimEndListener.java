/*
 * Reacts only to the end of an animation, handing the hide request through the given handler to
 * that handler's owner; start and repeat are left empty.
 */
package com.nd.android.pandareader.zone;

import android.view.animation.Animation;

/**
 * Hides the flying download cover once its animation ends.
 */
final class DownloadAnimEndListener implements Animation.AnimationListener
{

    DownloadAnimEndListener(DownloadAnimHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // The call reaches the handler's owner, not the handler.
        owner.owner.hideDownloadAnim();
    }

    /**
     * Set once, by the constructor.
     */
    final DownloadAnimHandler owner;
}
