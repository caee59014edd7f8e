/*
 * Touch listener for a field inside the reward scroll view. On finger down, it clears the view's
 * focus and stops the scroll view from intercepting the touch sequence. On finger up, it clears
 * focus only when isAboveTitleBar returns false for the stored amounts, then lets the scroll view
 * intercept again. It returns false, so the view still handles each event itself.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nd.android.wscc.R;

final class TicketTouchListener implements View.OnTouchListener {
   final TicketActivity activity;

   TicketTouchListener(TicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      View scrollView;
      // Masking with 255 (MotionEvent.ACTION_MASK) removes the pointer index; 0 is ACTION_DOWN and
      // 1 is ACTION_UP.
      switch(event.getAction() & 255) {
      case 0:
         view.clearFocus();
         if(this.activity.ticketMainView != null) {
            scrollView = this.activity.ticketMainView.findViewById(R.id.panel_reward_scroll);
            if(scrollView != null && scrollView instanceof ScrollView) {
               ((ScrollView)scrollView).requestDisallowInterceptTouchEvent(true);
            }
         }
         break;
      case 1:
         // amounts is the on-screen position that TicketLocationListener writes once layout has
         // run.
         if(!TicketActivity.isAboveTitleBar(this.activity, this.activity.amounts)) {
            view.clearFocus();
         }

         if(this.activity.ticketMainView != null) {
            scrollView = this.activity.ticketMainView.findViewById(R.id.panel_reward_scroll);
            if(scrollView != null && scrollView instanceof ScrollView) {
               ((ScrollView)scrollView).requestDisallowInterceptTouchEvent(false);
            }
         }
         break;
      default:
         break;
      }

      return false;
   }
}
