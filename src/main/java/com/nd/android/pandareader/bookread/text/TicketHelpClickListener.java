/*
 * Opens the ticket help page in ShowInfoBrowserActivity when the help entry is set. ticketInfo
 * must be loaded before a click, since it is read without a null check.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

final class TicketHelpClickListener implements View.OnClickListener {
   final TicketActivity activity;

   TicketHelpClickListener(TicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(!TextUtils.isEmpty(this.activity.ticketInfo.ticketHelpUrl)) {
         // The help value is split on a literal '|' and the second part is used as the address.
         // Example: "a|b" splits into ["a", "b"] and opens b after UrlUtils.appendParams, passed
         // as "code_visit_url". A value with no '|' gives one part and opens nothing.
         String[] parts = this.activity.ticketInfo.ticketHelpUrl.split("\\|");
         if(parts != null && parts.length > 1) {
            String helpUrl = parts[1];
            Intent intent = new Intent(this.activity, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", UrlUtils.appendParams(this.activity, helpUrl));
            this.activity.startActivity(intent);
         }
      }

   }
}
