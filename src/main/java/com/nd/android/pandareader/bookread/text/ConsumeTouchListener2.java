package com.nd.android.pandareader.bookread.text;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch so it never reaches views underneath.
 */
final class ConsumeTouchListener2
  implements View.OnTouchListener
{
  final TextViewerActivity activity;

  ConsumeTouchListener2(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
