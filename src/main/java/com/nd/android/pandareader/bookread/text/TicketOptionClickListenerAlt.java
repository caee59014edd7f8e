/*
 * Click listener for the ticket option at a fixed position. It sets selectedIndex, refreshes the
 * shown selection and, when it holds an edit text, empties it and sets that option's hint.
 * position must index into ticketHints.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;

final class TicketOptionClickListenerAlt implements View.OnClickListener {
   final TicketActivity activity;
   private final int position;
   private final EditText hintEditText;

   TicketOptionClickListenerAlt(TicketActivity activity, int position, EditText hintEditText) {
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
