/*
 * Once the lower view's downward move ends, posts a DownAnimationRunnable on the activity's
 * uiHandler 400 ms later, carrying the same offset so the view returns from where it stopped.
 * Nothing is posted when uiHandler is null, and the other animation hooks do nothing.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.animation.Animation;

final class DownAnimationListener
  implements android.view.animation.Animation.AnimationListener
{
  private final int offsetY;
  final ShakeAnimationHandler handler;
  DownAnimationListener(ShakeAnimationHandler handler, int offsetY)
  {
    this.handler = handler;
    this.offsetY = offsetY;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if(handler.activity.uiHandler != null)
      handler.activity.uiHandler.postDelayed(new DownAnimationRunnable(this, offsetY), 400L);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
