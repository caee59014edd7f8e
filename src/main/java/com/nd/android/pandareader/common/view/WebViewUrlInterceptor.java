/*
 * URL predicate that matches no URL: it calls the client's getWebClientListener, discards the
 * result and always returns false.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.pandareader.zone.ndaction.UrlPredicate;

final class WebViewUrlInterceptor implements UrlPredicate {
    WebViewUrlInterceptor(SuperWebViewClient client) {
        webClient = client;
    }

    @Override
    public final boolean matchesUrl(String url) {
        webClient.getWebClientListener();
        return false;
    }

    final SuperWebViewClient webClient;
}
