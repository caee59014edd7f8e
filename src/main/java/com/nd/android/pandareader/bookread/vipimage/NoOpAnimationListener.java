/*
 * An animation listener whose three callbacks do nothing; it only keeps a VipImage reference.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.animation.Animation;

final class NoOpAnimationListener implements Animation.AnimationListener {

    final VipImage vipImage;
    
    private NoOpAnimationListener(VipImage image) {
        this.vipImage = image;
    }
    
    /**
     * The byte argument is ignored; it only picks this overload over the private one.
     */
    NoOpAnimationListener(VipImage image, byte b) {
        this(image);
    }
    
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
    
}
