/*
 * Shows a full-screen dialog whose WebView runs a share platform's login page and reports the
 * outcome to a ShareListener. AuthWebViewClient watches the pages being loaded and calls back into
 * this dialog: deliverAuthResult for the sina and souhu callback URLs, and handleRedirectUrl for
 * the tencent token URL. The tokenReceived flag is shared with that client so the tencent token is
 * stored and reported only once. dismissAuth tears down the WebView before closing. showLoading
 * and hideLoading drive one lazily created loading indicator per dialog.
 */
package com.nd.android.pandareader.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.share.platform.ShareError;
import com.nd.android.pandareader.share.platform.ShareListener;
import com.nd.android.pandareader.share.platform.SinaUrlParser;
import com.nd.android.pandareader.share.platform.TencentStorage;
import com.nd.android.pandareader.share.platform.TencentToken;
import com.nd.android.pandareader.util.LoadingIndicator;

public final class AuthDialog extends Dialog {

    ShareListener listener;
    /**
     * Translucent theme with no title bar, applied through the Dialog constructor.
     */
    private static int theme = android.R.style.Theme_Translucent_NoTitleBar;
    static FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    SharePlatform platform;
    private String url;
    /**
     * Set once a tencent token has been stored; AuthWebViewClient checks it so that a redirect
     * seen by both of its callbacks is handled only the first time.
     */
    boolean tokenReceived = false;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private WebView webView;
    private Context context;
    private LoadingIndicator loadingDialog;

    public AuthDialog(Context context, String url, ShareListener listener,
            SharePlatform platformType) {
        super(context, theme);
        this.context = context;
        this.url = url;
        this.listener = listener;
        platform = platformType;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        // Window features must be requested before super.onCreate and before any content is added,
        // or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        // The hosting screen's waiting indicator is hidden here because this dialog now takes over
        // the screen.
        if (context != null && ((Activity) context) instanceof ShareMenuActivity) {
            ((ShareMenuActivity) context).hideWaiting();
        } else if (context != null && ((Activity) context) instanceof BaseActivity) {
            ((BaseActivity) context).hideWaiting();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        rootLayout = new RelativeLayout(getContext());
        contentLayout = new RelativeLayout(getContext());
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // The login pages need JavaScript, and the wide viewport with overview mode scales them to
        // fit the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        // Routes page starts, redirects and errors back into this dialog; this must be set before
        // loadUrl so the first page is seen too.
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.loadUrl(url);
        webView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        contentLayout.addView(webView, webViewParams);
        contentLayout.setGravity(Gravity.CENTER);

        rootLayout.addView(contentLayout, contentParams);
        addContentView(rootLayout, new ViewGroup.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * Used by AuthDismissHandler after the back key and by handleRedirectUrl once a token arrives.
     * The WebView is detached from its parent before destroy. Any exception during teardown is
     * swallowed so that dismiss still runs.
     */
    protected final void dismissAuth() {
        try {
            hideLoading();
            if (webView != null) {
                contentLayout.removeView(webView);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception exception) {
        }
        dismiss();
    }

    // Parses the redirect URL and reports success, cancellation or error to the listener.
    void deliverAuthResult(String url) {
        // Example: a query with error=access_denied calls onCancel. error=x with no error_code
        // gives a ShareError with code 0. error_code=21327 is passed to Integer.parseInt, which
        // throws NumberFormatException on a non-numeric code.
        Bundle bundle = SinaUrlParser.parse(url);
        String error = bundle.getString("error");
        String errorCode = bundle.getString("error_code");
        if (error == null && errorCode == null) {
            listener.onComplete(bundle);
        } else if ("access_denied".equals(error)) {
            listener.onCancel();
        } else if (errorCode == null) {
            listener.onError(new ShareError(error, 0));
        } else {
            listener.onError(new ShareError(error, Integer.parseInt(errorCode)));
        }
    }

	public void handleRedirectUrl(String url) {
		// The token parameters are read by position from the URL fragment.
		String[] params = url.split("#");
		// With no fragment after "#", or fewer than eight "&" parts, the method returns silently,
		// and the dialog stays open.
		if (params.length < 2) {
			return;
		}
		String[] urlParm = null;
		urlParm = params[1].split("&");
		if (urlParm.length < 8) {
			return;
		}
		// Example fragment:
		// access_token=a&expires_in=3600&openid=o&openkey=k&refresh_token=r&s=x&name=n&nick=k2
		// gives accessToken "a" and expiresIn "3600". The sixth part is not stored.
		String accessToken = paramValue(urlParm[0]);
		String expiresIn = paramValue(urlParm[1]);
		String openId = paramValue(urlParm[2]);
		String openKey = paramValue(urlParm[3]);
		String refreshToken = paramValue(urlParm[4]);
		urlParm[5].split("=");
		String name = paramValue(urlParm[6]);
		String nick = paramValue(urlParm[7]);
		// Only a non-empty access token with an expiry commits the result. The other values may be
		// null if their part has no "=value".
		if (null != accessToken && !"".equals(accessToken) && null != expiresIn) {
			TencentStorage.put(context, "ACCESS_TOKEN", accessToken);
			TencentStorage.put(context, "EXPIRES_IN", expiresIn);
			TencentStorage.put(context, "OPEN_ID", openId);
			TencentStorage.put(context, "OPEN_KEY", openKey);
			TencentStorage.put(context, "REFRESH_TOKEN", refreshToken);
			TencentStorage.put(context, "NAME", name);
			TencentStorage.put(context, "NICK", nick);
			TencentStorage.put(context, "CLIENT_ID",
					"YOUR_TENCENT_CLIENT_ID");
			// The authorization time is stored in whole seconds.
			TencentStorage.put(context, "AUTHORIZETIME",
					String.valueOf(System.currentTimeMillis() / 1000l));
			// The flag is set before the listener runs, so any redirect that arrives afterwards is
			// ignored.
			tokenReceived = true;
			TencentToken tencentToken = new TencentToken();
			tencentToken.accessToken = accessToken;
			// expiresIn is known to be non-null here, but a non-numeric value makes Long.parseLong
			// throw before the listener is told.
			tencentToken.expiresIn = Long.parseLong(expiresIn);
			tencentToken.refreshToken = refreshToken;
			tencentToken.openId = openId;
			tencentToken.openKey = openKey;
			// Storage is written first, so the listener already sees the saved values.
			listener.onTencentComplete(name, tencentToken);
			dismissAuth();
		}
	}

	/**
	 * Returns the text between the first and second "=", so "a=b=c" gives "b". Both "key" and
	 * "key=" give null, because split drops trailing empty strings.
	 */
	private static String paramValue(String param) {
		String[] pair = param.split("=");
		return pair.length > 1 ? pair[1] : null;
	}

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The first back press schedules dismissAuth after 300 ms. Key repeats are ignored.
            new AuthDismissHandler(this).sendEmptyMessageDelayed(0, 300L);
        }
        // Returns false, so the key event is never marked as consumed.
        return false;
    }

    /**
     * Creates the indicator on first use and then reuses it for the life of the dialog.
     */
    private LoadingIndicator getLoadingDialog() {
        if (loadingDialog == null) {
        	loadingDialog = new LoadingIndicator(getContext());
        }
        return loadingDialog;
    }

    public final void showLoading() {
        // The isShowing check keeps repeated page starts from showing the indicator again.
        if (!getLoadingDialog().isShowing()) {
            getLoadingDialog().setModal(false).showIndicator(1);
        }
    }

    public final void hideLoading() {
        // Calling this also creates the indicator if it has never been shown.
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

}
