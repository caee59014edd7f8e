/*
 * Runs page display by message code: 1362 shows a PageState, and 1462 also scales the center image
 * to fit the screen. 1762 and 1562 bind a page to the right or left image and queue 1862 or 1662,
 * which slide that image in while the center image slides out.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.nd.android.pandareader.util.AppUtils;

/** 计算并设置图片的显示 */
final class PageAnimationHandler extends Handler {

  final ComicActivity activity;

  PageAnimationHandler(ComicActivity owner) {
    activity = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 1362) {
      if (msg.obj != null && msg.obj instanceof PageState) {
        activity.displayPage((PageState) msg.obj);
      }
    } else if (msg.what == 1462) {
      activity.displayPage((PageState) msg.obj);
      this.activity.imageMatrix.set(this.activity.mCenterImage.getImageMatrix());
      int[] screenSize = AppUtils.getScreenSize();
      int screenWidth = screenSize[0];
      int screenHeight = screenSize[1];
      // The fit scale is the smaller of the width and height ratios. For example, a 720x1280
      // screen and a 1000x1000 image give 0.72 and 1.28, so 0.72 keeps the whole image visible.
      this.activity.mScaleToFit = (float) screenWidth / this.activity.mImageWidth;
      float temp_scale = (float) screenHeight / this.activity.mImageHeight;
      if (this.activity.mScaleToFit > temp_scale) {
        this.activity.mScaleToFit = temp_scale;
      }
      Matrix matrix = this.activity.mCenterImage.getImageMatrix();
      // postScale multiplies onto the matrix already in use, and the result is saved into
      // imageMatrix as the reference state before centering.
      matrix.postScale(this.activity.mScaleToFit, this.activity.mScaleToFit);
      this.activity.mCenterImage.setImageMatrix(matrix);
      this.activity.imageMatrix.set(matrix);
      this.activity.centerImage(this.activity.mCenterImage);
    } else if (msg.what == 1862) {
      // 右侧图片从右边滑入，当前图片向左滑出
      this.activity.mRightImage.setVisibility(View.VISIBLE);
      // The center image moves from 0 to scrollX minus its width, off to the left; with scrollX 0
      // and width 720 it ends at -720.
      TranslateAnimation rightSingleAnim =
          new TranslateAnimation(0, this.activity.mCenterImage.getScrollX()
              - this.activity.mCenterImage.getWidth(), 0, 0);
      rightSingleAnim.setDuration(300);
      rightSingleAnim.setFillEnabled(true);

      // The right image enters from width minus scrollX to 0, moving with the center image; within
      // this branch only this animation gets a listener.
      TranslateAnimation rightAnim =
          new TranslateAnimation(-this.activity.mCenterImage.getScrollX()
              + this.activity.mCenterImage.getWidth(), 0, 0, 0);
      rightAnim.setDuration(300);
      rightAnim.setFillEnabled(true);
      rightAnim.setAnimationListener(this.activity.slideOutListener);

      this.activity.mRightImage.scrollTo(0, 0);

      this.activity.mRightImage.startAnimation(rightAnim);
      this.activity.mCenterImage.startAnimation(rightSingleAnim);

    } else if (msg.what == 1762) {

      // 先将右侧图片移出屏幕，再绑定页面
      this.activity.mRightImage.scrollTo(this.activity.mRightImage.getWidth(), 0);
      // The page is bound while the right image's content is scrolled by its width; 1862 is then
      // queued, so the slide runs on a later message.
      this.activity.showTargetImage((PageState) msg.obj);
      this.sendEmptyMessage(1862);
    } else if (msg.what == 1662) {
      // 左侧图片从左边滑入，当前图片向右滑出
      this.activity.mLeftImage.setVisibility(View.VISIBLE);
      // Mirror of 1862: the left image enters from the left while the center image leaves to the
      // right by the same distance.
      TranslateAnimation leftSingleAnim =
          new TranslateAnimation(-this.activity.mCenterImage.getScrollX()
              - this.activity.mCenterImage.getWidth(), 0, 0, 0);
      leftSingleAnim.setDuration(300);
      leftSingleAnim.setFillEnabled(true);

      TranslateAnimation leftLastAnim =
          new TranslateAnimation(0, this.activity.mCenterImage.getScrollX()
              + this.activity.mCenterImage.getWidth(), 0, 0);
      leftLastAnim.setDuration(300);
      leftLastAnim.setFillEnabled(true);

      leftSingleAnim.setAnimationListener(this.activity.slideInListener);

      this.activity.mLeftImage.scrollTo(0, 0);

      this.activity.mLeftImage.startAnimation(leftSingleAnim);
      this.activity.mCenterImage.startAnimation(leftLastAnim);

    } else if (msg.what == 1562) {
      // 先将左侧图片移出屏幕，再绑定页面
      this.activity.mLeftImage.scrollTo(-this.activity.mLeftImage.getWidth(), 0);
      this.activity.showTargetImage((PageState) msg.obj);
      this.sendEmptyMessage(1662);
    }
  }
}
