package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.nd.android.wscc.R;

/**
 * Moves the upper view from offsetY back to zero over 300 ms.
 */
final class UpAnimationRunnable
  implements Runnable
{
	 private final int offsetY; 
  UpAnimationRunnable(UpAnimationListener handler, int offsetY)
  {
    this.handler = handler;
    this.offsetY = offsetY;
  }

  @Override
  public final void run()
  {
    // The start offset matches the end of the up move, so the view does not jump.
    TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, offsetY, 0.0F);
    anim.setFillAfter(true);
    anim.setDuration(300L);
    anim.setAnimationListener(new UpReturnAnimationListener(this));
    View view = handler.handler.activity.findViewById(R.id.anim_up);
    view.startAnimation(anim);
  }

  final UpAnimationListener handler;
}
