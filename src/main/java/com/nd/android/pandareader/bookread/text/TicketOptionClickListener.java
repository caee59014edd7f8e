/*
 * Click listener for the ticket option at a fixed position. It stores the position as
 * selectedIndex and refreshes the selection display. When it holds an edit text, it clears that
 * text and shows the option's hint. position must be a valid index into ticketHints.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;

final class TicketOptionClickListener implements View.OnClickListener {
   final TicketActivity activity;
   private final int position;
   private final EditText hintEditText;

   TicketOptionClickListener(TicketActivity activity, int position, EditText hintEditText) {
      this.activity = activity;
      this.position = position;
      this.hintEditText = hintEditText;
   }

   @Override
   public final void onClick(View view) {
      this.activity.selectedIndex = this.position;
      TicketActivity.refreshSelection(this.activity);
      if(this.hintEditText != null) {
         this.hintEditText.setText("");
         this.hintEditText.setHint(this.activity.ticketHints[this.position]);
      }

   }
}
