package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.nd.android.wscc.R;

/**
 * Moves the lower view from offsetY back to zero over 300 ms, with no listener after it.
 */
final class DownAnimationRunnable
  implements Runnable
{
  private final int offsetY;
  DownAnimationRunnable(DownAnimationListener handler, int offsetY)
  {
    this.handler = handler;
    this.offsetY = offsetY;
  }

  @Override
  public final void run()
  {
    TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, offsetY, 0.0F);
    anim.setFillAfter(true);
    anim.setDuration(300L);
    View view = handler.handler.activity.findViewById(R.id.anim_down);
    view.startAnimation(anim);
  }

  final DownAnimationListener handler;
}
