/*
 * Hides the page jump label with a 500 ms fade from full to zero opacity, but only when the label
 * exists and is currently visible; otherwise running it does nothing.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** 跳转提示指示器消失程序 */
final class HideIndicatorRunnable implements Runnable {

  final ComicActivity activity;

  HideIndicatorRunnable(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void run() {
    if (activity.mJumpLabel != null && activity.mJumpLabel.getVisibility() == View.VISIBLE) {
      AlphaAnimation anim = new AlphaAnimation(1, 0);
      anim.setDuration(500);
      activity.mJumpLabel.startAnimation(anim);
      activity.mJumpLabel.setVisibility(View.GONE);
    }
  }

}
