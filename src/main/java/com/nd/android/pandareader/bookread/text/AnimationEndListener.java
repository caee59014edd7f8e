/*
 * When an animation on the text view finishes, resets the activity's jump state, removes the
 * finished animation from the text view and switches its HE display off; the start and repeat
 * callbacks do nothing.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.animation.Animation;

final class AnimationEndListener
  implements Animation.AnimationListener
{
  final TextViewerActivity activity;

  AnimationEndListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    this.activity.resetJumpState();
    this.activity.textDraw.clearAnimation();
    this.activity.textDraw.setHEshow(false);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
