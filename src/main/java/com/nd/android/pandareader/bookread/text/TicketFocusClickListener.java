/*
 * On click, hides the soft keyboard for its edit text, moves focus to the given image view, makes
 * that image view focusable in touch mode and asks the ticket main view to lay out again.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.android.pandareader.util.AppUtils;

final class TicketFocusClickListener implements View.OnClickListener {
   final TicketActivity activity;
   private final EditText editText;
   private final ImageView imageView;

   TicketFocusClickListener(TicketActivity activity, EditText editText, ImageView imageView) {
      this.activity = activity;
      this.editText = editText;
      this.imageView = imageView;
   }

   @Override
   public final void onClick(View view) {
      AppUtils.hideSoftInput(this.editText);
      this.imageView.requestFocus();
      this.imageView.setFocusableInTouchMode(true);
      // ticketMainView must already be set when this runs, since it is used without a null check.
      this.activity.ticketMainView.requestLayout();
   }
}
