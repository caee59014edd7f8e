/*
 * Keeps link navigation out of the web view and finishes the layout after a page loads.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandareader.zone.personal.MetaDetail;

final class PyhWebViewClient extends WebViewClient {

    final StylePyhFormView view;

    PyhWebViewClient(StylePyhFormView styleHelpWebView) {
        this.view = styleHelpWebView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        MetaDetail.metaAction(this.view.getActivity(), url, false);
        // Every URL goes to MetaDetail.metaAction instead, and returning true stops the WebView
        // from loading it itself.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.getSettings().setBlockNetworkImage(false);
        // Network images are allowed once the page has finished; the layout step follows 100 ms
        // later through PyhLayoutHandler.
        new PyhLayoutHandler(this).sendEmptyMessageDelayed(0, 100);
    }
}
