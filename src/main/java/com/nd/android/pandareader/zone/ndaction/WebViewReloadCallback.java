/*
 * After an SMS payment callback, refreshes the web view by loading the action URL or reloading the
 * current page. The response bundle is ignored and the call always returns null.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.nd.android.pandareader.common.BundleCallback;

final class WebViewReloadCallback implements BundleCallback {
    final PaySmsSendNdAction action;

    private final NdActionUrl params;
    private final WebView webView;

    WebViewReloadCallback(PaySmsSendNdAction action, NdActionUrl ndActionUrl, WebView webView) {
        this.action = action;
        this.params = ndActionUrl;
        this.webView = webView;
    }


    @Override
    public Object call(Bundle resp) {
        final String url = params.getUrl();
        if (webView != null) {
            // An http or https action URL is loaded; any other or null URL just reloads the page.
            if (URLUtil.isNetworkUrl(url)) {
                webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
        return null;
    }

}
