/*
 * Returns true for every touch, so the view's own touch and click handling never gets these
 * events.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener
  implements View.OnTouchListener
{
  final TextViewerActivity activity;

  ConsumeTouchListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
