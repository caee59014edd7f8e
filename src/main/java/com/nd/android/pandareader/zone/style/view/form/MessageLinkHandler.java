/*
 * Opens links from a message web view that the action router passes in. tel: links open the phone
 * dialer, and any other non-empty URL opens in the in-app info browser after its marks are
 * resolved.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.UrlPredicate;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;

final class MessageLinkHandler implements UrlPredicate {
    final MessageWebViewClient handler;

    MessageLinkHandler(MessageWebViewClient handler) {
        this.handler = handler;
    }

    @Override
    public final boolean matchesUrl(String url) {
        if (!TextUtils.isEmpty(url)) {

            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            if (url.startsWith("tel:")) {
                Uri number = Uri.parse(url);
                Intent dial = new Intent(Intent.ACTION_DIAL, number);
                handler.messageView.getContext().startActivity(dial);
            }

            else {
                Intent intent = new Intent(handler.messageView.getContext(),
                        ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url",
                        ZoneStyleManager.resolveMarks(url));
                handler.messageView.getContext().startActivity(intent);
            }

        }
        // Returns true even for an empty URL, so every URL passed here counts as matched.
        return true;
    }
}
