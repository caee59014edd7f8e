package com.nd.android.pandareader.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to the ad's root view so taps cannot reach the content beneath it.
 */
final class AdvTouchListener implements View.OnTouchListener {
   final AdvManager owner;

   AdvTouchListener(AdvManager owner) {
      this.owner = owner;
   }

   // Consumes all touches so they do not reach views below the ad
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
