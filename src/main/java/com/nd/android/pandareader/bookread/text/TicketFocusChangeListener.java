/*
 * Focus listener for the ticket screen's text fields. Losing focus hides the soft keyboard, and
 * gaining focus on an empty field clears its hint. The view must be an EditText when it gains
 * focus, since it is cast without a check.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class TicketFocusChangeListener implements View.OnFocusChangeListener {
   final TicketActivity activity;

   TicketFocusChangeListener(TicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if(!hasFocus) {
         AppUtils.hideSoftInput(view);
      } else if(TextUtils.isEmpty(((EditText)view).getText().toString())) {
         ((EditText)view).setHint(null);
      }

   }
}
