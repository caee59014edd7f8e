package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * Web view inside a WebGroup; it resets the group's pull offset once the page scrolls and adds
 * default parameters to loaded URLs.
 */
public class WebGroup$InnerWebView extends SuperWebView {

    final WebGroup owner;
    Scroller scroller;

    WebViewFilter reloadListener;

    private Interceptable loadUrlListener;
    public WebGroup$InnerWebView(WebGroup paramWebGroup, Context paramContext) {
        super(paramContext);
        this.owner = paramWebGroup;
        this.scroller = new Scroller(paramContext);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Once the page scrolls more than 6 px, any header animation is stopped and the header
        // hidden, so the two never scroll together.
        if (owner.scroller != null &&
                !owner.scroller.isFinished() &&
                t > 6) {
            owner.scroller.forceFinished(true);
        }

        if (owner.getScrollY() != 0 && t > 6) {
            owner.scrollTo(0, 0);
        }
    }

    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (scroller.isFinished()) {
                scrollTo(scroller.getFinalX(), scroller.getFinalY());
            } else {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }

            invalidate();
        }
    }

    public void loadUrl(String url) {
        // Pay pages turn off pull-to-refresh for the owner; it stays off until set back.
        boolean isPayWebUrl = (!TextUtils.isEmpty(url)) && (url.startsWith(PayUrlBuilder.getPayHomeUrl()));
        if (isPayWebUrl) {
            owner.setRefreshEnable(false);
        }

        boolean isNotJavascript = (TextUtils.isEmpty(url)) || (!url.toLowerCase().startsWith("javascript:"));

        // Parameters are added only for non-javascript, non-pay URLs, and only if no listener
        // exists or it allows interception.
        if ((isNotJavascript) && (!isPayWebUrl) && ((loadUrlListener == null) || (loadUrlListener.isInterceptable()))) {
            String sessionId = AppUtils.getSessionIdOrDefault();
            // A URL already containing the session id is left as is, so parameters are not
            // appended twice.
            boolean lacksSessionId = (!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(sessionId)) && (!url.contains(sessionId));
            if ((lacksSessionId) &&
                    (!"about:blank".equals(url))
                    && (!url.startsWith("file:///android_asset/"))
                    && (!url.contains(ServerUrls.rechargeWebPayUrl))
                    ) {
                url = UrlUtils.appendDefaultParams(url);
            }
        }

        super.loadUrl(url);
    }

    public void loadDataWithBaseURL(String paramString1, String content, String paramString3, String paramString4, String urlString) {
        // Unlike loadUrl, the history URL always gets default parameters, with no checks.
        super.loadDataWithBaseURL(paramString1, content, paramString3, paramString4, UrlUtils.appendDefaultParams(urlString));
    }

    public void reload() {
        try {
            String url = getUrl();
            // A listener returning true handles the reload itself.
            if (reloadListener == null || !reloadListener.accept(this)) {
                // Error or blank pages go back instead of reloading the placeholder.
                if ("file:///android_asset/NetConnectError.htm".equals(url)
                        || "about:blank".equals(url)) {
                    goBack();
                } else {
                    super.reload();
                }
            }
        } catch (Exception ex) {
            Logger.debug(ex);
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility is mirrored onto the owner, and getVisibility reports the owner's, so the
        // header hides with the page.
        owner.setVisibility(visibility);
    }

    public int getVisibility() {
        return owner.getVisibility();
    }

    public final void smoothScrollToTop() {
        int startX = getScrollX();
        int startY = getScrollY();
        int dx = 0 - startX;
        int dy = 0 - startY;

        scroller.startScroll(startX, startY, dx, dy, 1000);
        invalidate();
    }

    public void scrollBy(int paramInt1, int paramInt2) {
        super.scrollBy(paramInt1, paramInt2);
    }

    public void scrollTo(int paramInt1, int paramInt2) {
        super.scrollTo(paramInt1, paramInt2);
    }

    /**
     * Called when loading starts; blocks new pull refreshes until markIdle or markLoaded.
     */
    public final void markLoading() {
        owner.released = false;
        owner.refreshing = true;
    }

    public final void markIdle() {
        if (owner.getScrollY() < 0) {
            owner.scrollTo(0, 0);
        }

        owner.refreshing = false;
    }

    /**
     * Like markIdle, but also sets released.
     */
    public final void markLoaded() {
        if (owner.getScrollY() < 0) {
            owner.scrollTo(0, 0);
        }

        owner.released = true;
        owner.refreshing = false;
    }

    public void setOnReloadListener(WebViewFilter listener) {
        this.reloadListener = listener;
    }

    public void setOnLoadUrlListener(Interceptable listener) {
        this.loadUrlListener = listener;
    }

    public final WebGroup getOwner() {
        return owner;
    }
}
