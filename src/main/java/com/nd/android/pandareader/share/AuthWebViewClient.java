/*
 * Watches the pages loaded in AuthDialog's WebView and picks out each platform's callback URL. It
 * then hands the URL back to the dialog and closes it, or starts an SMS compose screen. Other
 * pages show the loading indicator while they load and hide it when they finish. Load errors go
 * straight to the dialog's listener.
 */
package com.nd.android.pandareader.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandareader.share.platform.ShareLoadError;

final class AuthWebViewClient extends WebViewClient {
    final AuthDialog dialog;

    AuthWebViewClient(AuthDialog authDialog) {
        super();
        dialog = authDialog;
    }
    
    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        SharePlatform platformType = dialog.platform;
        switch (platformType) {
        case sina:
        	// Example: "sms:12345" opens the SMS composer addressed to "12345". Returning true
        	// stops the WebView from loading the sms: link itself.
        	if (url.startsWith("sms:")) {
        		Intent intent = new Intent("android.intent.action.VIEW");
        		intent.putExtra("address", url.replace("sms:", ""));
        		intent.setType("vnd.android-dir/mms-sms");
        		dialog.getContext().startActivity(intent);
				return true;
			}
            break;
        case tencent:
			// Tencent redirects are handled here as well as in onPageStarted. The tokenReceived
			// check keeps them from being processed twice.
			if (url.startsWith("http://auth.example/")
					&& url.indexOf("access_token") != -1 && !(dialog.tokenReceived)) {
				dialog.handleRedirectUrl(url);
			}
			break;
        }
		return super.shouldOverrideUrlLoading(view, url);
	}
    
    @Override
    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        // The error is reported to the listener, but the dialog stays open.
        dialog.listener.onError(new ShareLoadError(description, errorCode, failingUrl));
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        SharePlatform platformType = dialog.platform;
        switch (platformType) {
        case sina:
            if (!url.startsWith("http://reader.example")) {
                break;
            }
            // The result is delivered first. Then loading stops so the callback page never
            // renders, and the dialog closes. Plain dismiss is used, so the WebView is not
            // destroyed here.
            dialog.deliverAuthResult(url);
            webview.stopLoading();
            dialog.dismiss();
            return;

        case tencent:
			if (!url.startsWith("http://auth.example/")) {
				break;
			}
			if (url.indexOf("access_token") != -1 && !(dialog.tokenReceived)) {
				dialog.handleRedirectUrl(url);
			}
			// Every page under the tencent callback prefix returns early, so no loading indicator
			// appears for it.
			return;
		case souhu:
            if (!(url.startsWith("http://reader.example/MobileSohuTwitter/SohuRedirect.aspx"))) {
                break;
            }
            dialog.deliverAuthResult(url);
            webview.stopLoading();
            dialog.dismiss();
            return;

        default:
            break;
        }
        // Only pages that are not callbacks reach this point and show the loading indicator.
        super.onPageStarted(webview, url, bitmap);
        dialog.showLoading();
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        SharePlatform platformType = dialog.platform;
        switch (platformType) {
            default:
                break;
        }
        dialog.hideLoading();
    }

}
