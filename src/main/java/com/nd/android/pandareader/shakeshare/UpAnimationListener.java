/*
 * Once the upper view's move ends, posts an UpAnimationRunnable on the activity's uiHandler 400 ms
 * later, carrying the same offset so the view returns from where it stopped. Nothing is posted
 * without a uiHandler.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.animation.Animation;

final class UpAnimationListener
  implements android.view.animation.Animation.AnimationListener
{
	private final int offsetY;
	
	final ShakeAnimationHandler handler;
  UpAnimationListener(ShakeAnimationHandler handler, int offsetY)
  {
    this.handler = handler;
    this.offsetY = offsetY;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if(handler.activity.uiHandler != null)
      handler.activity.uiHandler.postDelayed(new UpAnimationRunnable(this, offsetY), 400L);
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
