package com.nd.android.pandareader.shakeshare;

import android.view.animation.Animation;

/**
 * When the down move ends, schedules the return of the lower view.
 */
final class DownAnimationListener
  implements android.view.animation.Animation.AnimationListener
{
  private final int i;
  final ShakeAnimationHandler handler;
  DownAnimationListener(ShakeAnimationHandler handler, int i)
  {
    this.handler = handler;
    this.i = i;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if(handler.activity.uiHandler != null)
      handler.activity.uiHandler.postDelayed(new DownAnimationRunnable(this, i), 400L);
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
