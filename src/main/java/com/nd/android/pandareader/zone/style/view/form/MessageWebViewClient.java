/*
 * Intercepts link navigation in a message form's web view. It resolves marks in the URL and routes
 * it through the action router for the hosting activity, passing a MessageLinkHandler that opens
 * dialer or browser screens. The router's answer decides whether the WebView loads the URL itself.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;

final class MessageWebViewClient extends WebViewClient {
    final StyleWinMessageFormView messageView;

    MessageWebViewClient(StyleWinMessageFormView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        ActionRouter ActionRouter = com.nd.android.pandareader.zone.ndaction.ActionRouter
                .forActivity(messageView.getActivity());
        return ActionRouter.handleUrlInView(view, ZoneStyleManager.resolveMarks(url), new MessageLinkHandler(this),
                null, false);
    }
}
