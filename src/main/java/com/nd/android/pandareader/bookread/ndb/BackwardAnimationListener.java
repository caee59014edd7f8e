package com.nd.android.pandareader.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/** 右侧图片滑入时的动画监听器 */
final class BackwardAnimationListener implements Animation.AnimationListener {

  final ComicActivity activity;
  /**
   * Guards onAnimationEnd so cleanup runs only once after a start.
   */
  private boolean started;

  BackwardAnimationListener(ComicActivity owner) {
    activity = owner;
    started = false;
  }

  /** {@inheritDoc} */
  @Override
  public final void onAnimationEnd(Animation animation) {
    if (started) {
      started = false;
      // After the swap, rightImage is the old page, so it is hidden and reset.
      activity.rightImage.setVisibility(View.INVISIBLE);
      activity.rightImage.clearAnimation();
      activity.rightImage.scrollTo(0, 0);
      activity.centerImage.setVisibility(View.VISIBLE);
      activity.centerImage.clearAnimation();
      activity.centerImage.scrollTo(0, 0);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void onAnimationRepeat(Animation animation) {}

  /** {@inheritDoc} */
  @Override
  public final void onAnimationStart(Animation animation) {
    started = true;
    ImageView temp = activity.centerImage;
    // Swapped at start so centerImage names the incoming image during the slide.
    activity.centerImage = activity.rightImage;
    activity.rightImage = temp;
    activity.leftImage.setVisibility(View.INVISIBLE);
    activity.leftImage.scrollTo(0, 0);
    activity.hideControls();
    activity.updateTitle();
  }
}
