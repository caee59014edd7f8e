/*
 * One-shot layout listener that shrinks a label when it wraps, and can then set the label's right
 * margin. It removes itself first, so the layout pass that follows the resize does not run it
 * again.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TicketTextFitListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final TicketActivity activity;
   private final TextView textView;
   private final boolean adjustRightMargin;
   private final int rightMargin;

   TicketTextFitListener(TicketActivity activity, TextView textView, boolean adjustRightMargin, int rightMargin) {
      this.activity = activity;
      this.textView = textView;
      this.adjustRightMargin = adjustRightMargin;
      this.rightMargin = rightMargin;
   }

   @Override
   public final void onGlobalLayout() {
      this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      // Text that wraps onto several lines is shrunk to fit
      if(this.textView.getLineCount() > 1) {
         // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text becomes 12 scaled pixels.
         this.textView.setTextSize(2, 12.0F);
         if(this.adjustRightMargin) {
            ((LinearLayout.LayoutParams)this.textView.getLayoutParams()).rightMargin = this.rightMargin;
            this.textView.getParent().requestLayout();
         }
      }

   }
}
