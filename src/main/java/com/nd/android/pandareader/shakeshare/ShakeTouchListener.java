/*
 * Touch handler that always returns true, so the view consumes every event. Hiding is skipped
 * while group.infoAnimating is set, and lastActionTime is shared with the group.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.MotionEvent;
import android.view.View;

final class ShakeTouchListener 
  implements android.view.View.OnTouchListener
{
  ShakeTouchListener(ShakeShareGroup group)
  {
    this.group = group;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    // hide the info layout on touch-up, at most once per second
    if(!group.infoAnimating && motionevent.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - group.lastActionTime >= 1000L)
    {
    	group.lastActionTime = System.currentTimeMillis();
    	group.hideInfoLayout();
    }
    return true;
  }
  
  final ShakeShareGroup group;
}
