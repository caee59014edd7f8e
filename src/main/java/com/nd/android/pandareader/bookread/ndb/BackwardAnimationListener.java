/*
 * Listener for the slide in which the right image enters: on start it swaps the activity's center
 * and right image references so the entering view becomes the center, hides the left image and
 * refreshes the controls and title. On end it hides and resets the view that left and shows the
 * new center.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/** 右侧图片滑入时的动画监听器 */
final class BackwardAnimationListener implements Animation.AnimationListener {

  final ComicActivity activity;
  private boolean started;

  BackwardAnimationListener(ComicActivity owner) {
    activity = owner;
    started = false;
  }

  /** {@inheritDoc} */
  @Override
  public final void onAnimationEnd(Animation animation) {
    // Acts only after a matching start, so a stray end callback leaves the views untouched.
    if (started) {
      started = false;
      activity.mRightImage.setVisibility(View.INVISIBLE);
      activity.mRightImage.clearAnimation();
      activity.mRightImage.scrollTo(0, 0);
      activity.mCenterImage.setVisibility(View.VISIBLE);
      activity.mCenterImage.clearAnimation();
      activity.mCenterImage.scrollTo(0, 0);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void onAnimationRepeat(Animation animation) {}

  /** {@inheritDoc} */
  @Override
  public final void onAnimationStart(Animation animation) {
    started = true;
    ImageView temp = activity.mCenterImage;
    activity.mCenterImage = activity.mRightImage;
    activity.mRightImage = temp;
    activity.mLeftImage.setVisibility(View.INVISIBLE);
    activity.mLeftImage.scrollTo(0, 0);
    activity.hideControls();
    activity.updateTitle();
  }
}
