/*
 * Moves a content view sideways by the width of a panel view, either with a 250 ms translate
 * animation or at once, and tracks whether it is opened. The constructor registers a global layout
 * listener on the content view. toggle moves the view and flips the opened flag. resetPosition
 * lays the view out again at the open offset when opened is true.
 */
package com.nd.android.pandareader.common.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel in and out horizontally by the panel width, using a translate animation or an
 * immediate move.
 */
public final class DrawerSlider {

    private View contentView;
    private View panelView;
    /**
     * Panel width in pixels, read lazily by toggle and resetPosition; while the panel has not been
     * laid out it stays 0 and is read again on the next call.
     */
    private int width;

    boolean opened;
    boolean visible;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutForwarder(this);
    private Animation.AnimationListener showAnimListener = new FirstAnimationEndListener(this);
    private Animation.AnimationListener hideAnimListener = new SecondAnimationEndListener(this);
    private View anchorView = null;

    AnimationDoneCallback openListener;
    AnimationDoneCallback closeListener;

    public DrawerSlider(View content, View panel) {
        this.contentView = content;
        this.panelView = panel;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public final void setSlideListener(AnimationDoneCallback listener) {
        this.openListener = listener;
    }

    /**
     * Returns the new opened state, or false with no change when either view is null. The local
     * named panelView holds this.contentView, and that is the view that moves.
     */
    public final boolean toggle(boolean animate) {
        boolean toggled = false;
        if ((this.panelView != null) && (this.contentView != null)) {
            if (this.width == 0) {
                this.width = this.panelView.getWidth();
            }

            View contentView = this.panelView;
            View panelView = this.contentView;
            int widthOffset = -this.width;
            boolean preOpened = this.opened;
            Animation.AnimationListener animListener = preOpened ? this.showAnimListener : this.hideAnimListener;

            if ((contentView != null) && (panelView != null)) {
                panelView.clearAnimation();
                TranslateAnimation animShow = null;

                if (preOpened) {
                    // The view is moved to the end position first, and the animation starts from
                    // the old offset, so the view ends where the move put it. A move, not a layout:
                    // a layout here would clear a layout still due below it without running it.
                    panelView.offsetLeftAndRight(-panelView.getLeft());
                    if (animate) {
                        animShow = new TranslateAnimation(Animation.ABSOLUTE, widthOffset, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    }
                } else {
                    // When opened is false, with width 300 and the view at left 0: it is moved to
                    // left -300 and animated from +300 to 0, so it is seen sliding from 0 to -300.
                    panelView.offsetLeftAndRight(widthOffset - panelView.getLeft());
                    if (animate) {
                        animShow = new TranslateAnimation(Animation.ABSOLUTE, -widthOffset, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    }
                }

                if (animate) {
                    // Fill-after keeps the final transform, which is a zero offset, so the view
                    // rests where offsetLeftAndRight placed it.
                    animShow.setFillAfter(true);
                    animShow.setDuration(250);
                    animShow.setAnimationListener(animListener);
                    panelView.startAnimation(animShow);
                }
            }

            boolean open = this.opened;
            if (!open) {
                this.opened = true;
            } else {
                this.opened = false;
            }
            toggled = this.opened;
        }
        return toggled;
    }

    /**
     * Clears any running animation on the content view and, when opened, lays it out at left
     * -width with its top, bottom and width unchanged; when closed it leaves the position alone.
     */
    public final void resetPosition() {
        if ((this.panelView != null) && (this.contentView != null)) {
            if (this.width == 0) {
                this.width = this.panelView.getWidth();
            }

            this.contentView.clearAnimation();
            if (this.opened) {
                this.contentView.layout(-this.width, this.contentView.getTop(), -this.width + this.contentView.getWidth(), this.contentView.getBottom());
            }
        }
    }
}
