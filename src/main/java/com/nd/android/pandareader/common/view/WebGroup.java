/*
 * Pull-to-refresh container for a web view. initViews places a header with an arrow, a progress
 * bar and status text just above the visible area, with the InnerWebView filling the group. When
 * the page is at its top and the finger moves down, dispatchTouchEvent scrolls the whole group to
 * negative Y, and onScrollChanged updates the header for the current depth. Releasing past the
 * header height starts a refresh, sends message 1123 to the handler and holds the header open.
 * InnerWebView reaches back into the group's scroller and refresh flags, and its mark calls end
 * the refresh.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;
import android.text.TextUtils;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareaderlib.log.Logger;

public class WebGroup extends AbsoluteLayout {

    /**
     * Header height in pixels, shared by every instance and taken from the arrow image's decoded
     * height on first construction; pull depth is compared against it.
     */
    private static int threshold = 0;

    private Animation downAnimation;
    private Animation refreshAnimation;

    /**
     * Together these make each arrow animation play once per crossing of the threshold rather than
     * on every scroll step.
     */
    private boolean arrowReset = true;
    private boolean animPending = true;

    private ImageView arrowView;
    private TextView statusText;
    private ProgressBar progressBar;
    private View refreshView;

    private Handler handler = new WebGroupHandler(this);

    private boolean refreshEnable = true;
    private boolean touchActive;
    private boolean overscrolling;

    Scroller scroller;
    /**
     * Y of the last touch point that a pull consumed; it is not updated for moves of 6 px or less,
     * so slow drags add up until they pass that limit.
     */
    int lastY;
    boolean released;
    boolean refreshing;
    private int screenHeight;
    private MotionEvent lastDownEvent;

    InnerWebView webView;

    public WebGroup(Context context) {
        super(context);
        initViews(context);
    }

    public WebGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public WebGroup(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!refreshEnable) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE) {
            int offset = lastY - (int) ev.getY();
            int drawScrollY = getScrollY();
            int webScrollY = webView.getScrollY();
            // Pulling applies while the group is already pulled open, or when the page is at its
            // top and the finger moves down, which gives a negative offset.
            if (drawScrollY < 0 ||  webScrollY == 0 && (offset < 0)) {
                overscrolling = true;
                if (Math.abs(offset) > 6) {
                    // Half the finger travel, truncated toward zero after adding 0.5: an offset of
                    // -20 scrolls by -9 and +20 by 10, and scrollTo clamps the result so pushing
                    // back up stops at 0.
                    int i = (int) (offset / 2f + 0.5f);
                    scrollBy(0, i);
                    lastY = (int) ev.getY();
                }
            } else {
                lastY = (int) ev.getY();
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                lastY = (int) ev.getY();
                lastDownEvent = MotionEvent.obtain(ev);
                touchActive = true;
            } else if (action == MotionEvent.ACTION_UP) {
                // With a threshold of 60: releasing at -80 starts a refresh if none is running and
                // settles at -60 in 500 ms so the header stays fully shown; releasing between -60
                // and -1 springs back to 0 in 1 s.
                int currentScrollY = getScrollY();
                if (currentScrollY < -threshold) {
                    // refreshing prevents a second message while one refresh runs; markLoaded or
                    // markIdle clear it.
                    if (!refreshing) {
                        if (statusText != null)
                            statusText.setText(R.string.tag_scroll_loading);
                        showLoading();
                        refreshing = true;
                        handler.sendEmptyMessageDelayed(1123, 500);
                    }
                    smoothScrollTo(-threshold, 500);
                } else if (currentScrollY < 0 && currentScrollY >= -threshold) {
                    smoothScrollTo(0, 1000);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                int currentScrollY = getScrollY();
                if (refreshing && currentScrollY < -threshold) {
                    smoothScrollTo(-threshold, 500);
                } else if (currentScrollY < 0) {
                    smoothScrollTo(0, 1000);
                }
            }
        }

        // Every event still reaches the children, so the web view sees the same gesture the group
        // is scrolling with.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            overscrolling = false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        webView.requestLayout();

        // While idle, the arrow is shown and the spinner hidden. At or past the threshold the
        // refresh animation plays once and the text switches. Back inside the threshold, the down
        // animation plays once, and only after a refresh animation has played, and the text
        // switches back.
        if (!refreshing) {
            if (arrowView != null && arrowView.getVisibility() != View.VISIBLE) {
                arrowView.setVisibility(View.VISIBLE);
            }

            if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }

            int currentScrollY = getScrollY();
            if (currentScrollY <= -threshold) {
                if (arrowView != null && arrowReset) {
                    arrowView.startAnimation(getRefreshAnimation());
                    arrowReset = false;
                }
                if (statusText != null)
                    statusText.setText(R.string.tag_scroll_refresh);
                animPending = true;
            } else {
                if (currentScrollY < 0 && currentScrollY > -threshold) {
                    if (arrowView != null && !arrowReset && animPending) {
                        arrowView.startAnimation(getDownAnimation());
                        animPending = false;
                    }
                    if (statusText != null)
                        statusText.setText(R.string.tag_scroll_down);

                    arrowReset = true;
                }
            }
        } else {
            // While a refresh runs, every scroll step keeps the spinner and loading text showing.
            if (statusText != null) {
                showLoading();
                statusText.setText(R.string.tag_scroll_loading);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves to the scroller's current point and invalidates to get another frame;
        // after releaseWebView the scroller is null, which ends the loop.
        if (scroller != null && scroller.computeScrollOffset()) {
            if (scroller.isFinished()) {
                scrollTo(scroller.getFinalX(), scroller.getFinalY());
            } else {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
        }
    }

    private void smoothScrollTo(int finalY, int duration) {
        int startX = getScrollX();
        int startY = getScrollY();
        int dx = 0 - startX;
        int dy = finalY - startY;
        scroller.startScroll(startX, startY, dx, dy, duration);
        invalidate();
    }

    /**
     * Clamps both axes to 0 or below, so the group can only reveal the header above it; positive
     * values from scrollBy or the scroller stop at 0.
     */
    public void scrollTo(int x, int y) {
        if (x > 0)
            x = 0;

        if (y > 0)
            y = 0;

        super.scrollTo(x, y);
    }

    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    public final InnerWebView getWebView() {
        return webView;
    }

    /**
     * Detaches and destroys the web view, clears its scroller and reload listener, drops the
     * header background's callback and the cached animations, and removes all children; webView
     * and scroller are null afterwards, and the touch and scroll code reads both.
     */
    public final void releaseWebView() {

        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView.scroller = null;
            webView.reloadListener = null;
            webView = null;
        }

        if (statusText != null &&
                statusText.getBackground() != null) {
            statusText.getBackground().setCallback(null);
        }

        if (refreshView != null) {
            removeView(refreshView);
            refreshView = null;
        }

        downAnimation = null;
        refreshAnimation = null;
        scroller = null;
        removeAllViews();
    }

    private void initViews(Context context) {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        scroller = new Scroller(context);

        // Computed once for all instances; inJustDecodeBounds reads the image size without
        // allocating pixels.
        if (threshold == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.tag_scroll_orientation_down, options);
            // Decoded bitmap height is already in screen pixels and is used as the header height.
            threshold = options.outHeight;
        }

        refreshView = inflate(getContext(), R.layout.layout_tag_scroll, null);
        arrowView = (ImageView) refreshView.findViewById(R.id.tag_scroll_image);
        arrowView.setImageResource(R.drawable.tag_scroll_orientation_down);
        progressBar = (ProgressBar) refreshView.findViewById(R.id.tag_progress_bar);
        progressBar.setVisibility(View.GONE);
        statusText = (TextView) refreshView.findViewById(R.id.tag_text);
        statusText.setText(R.string.tag_scroll_down);
        // The header sits at y = -threshold, just above the visible area, so it only shows when
        // the group scrolls to a negative Y.
        AbsoluteLayout.LayoutParams tagParams = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, -threshold);

        addView(refreshView, 0, tagParams);

        webView = new InnerWebView(this, context);
        /**
         * 长按事件
         */
        webView.setOnLongClickListener(new WebGroupLongClickBlocker(this));

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
        addView(webView, 1, layoutParams);
    }

    private void showLoading() {
        if (arrowView != null && arrowView.getVisibility() != View.GONE) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);
        }

        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loaded lazily; fill-after holds the arrow in the animation's end state until the other
     * animation runs.
     */
    private Animation getDownAnimation() {
        if (downAnimation == null) {
            synchronized (InnerWebView.class) {
                if (downAnimation == null) {
                    downAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tag_down);
                    downAnimation.setFillAfter(true);
                }
            }
        }
        return downAnimation;
    }

    private Animation getRefreshAnimation() {
        if (refreshAnimation == null) {
            synchronized (InnerWebView.class) {
                if (refreshAnimation == null) {
                    refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tag_refresh);
                    refreshAnimation.setFillAfter(true);
                }
            }
        }

        return refreshAnimation;
    }

    /**
     * 设置是否刷新;
     */
    public void setRefreshEnable(boolean enable) {
        // When false, dispatchTouchEvent hands events straight to the children, so touch causes no
        // pull and no refresh; loading a pay home URL sets it to false.
        this.refreshEnable = enable;
    }

    /**
     * WebView tied to its WebGroup. It closes the group's header once the page scrolls, adds
     * default parameters to URLs it loads, passes reloads through an optional filter and mirrors
     * visibility to the group. Its markLoading, markIdle and markLoaded calls set the group's
     * refresh flags.
     */
    public static class InnerWebView extends SuperWebView {

        final WebGroup owner;
        Scroller scroller;

        WebViewFilter reloadListener;

        private Interceptable loadUrlListener;
        public InnerWebView(WebGroup owner, Context context) {
            super(context);
            this.owner = owner;
            this.scroller = new Scroller(context);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        /**
         * Once the page has scrolled more than 6 px from its top, any running settle animation of
         * the group is stopped and a pulled header snaps shut.
         */
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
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

        /**
         * Pay home URLs turn off pulling on the group and load unchanged, and so do javascript:
         * URLs. Any other URL gets default parameters only if no interceptor is set or the
         * interceptor reports isInterceptable, the current session id is non-empty and not already
         * in the URL, and the URL is not about:blank, a bundled asset or the recharge pay URL.
         */
        public void loadUrl(String url) {
            boolean isPayWebUrl = (!TextUtils.isEmpty(url)) && (url.startsWith(PayUrlBuilder.getPayHomeUrl()));
            if (isPayWebUrl) {
                owner.setRefreshEnable(false);
            }

            boolean isNotJavascript = (TextUtils.isEmpty(url)) || (!url.toLowerCase().startsWith("javascript:"));

            if ((isNotJavascript) && (!isPayWebUrl) && ((loadUrlListener == null) || (loadUrlListener.isInterceptable()))) {
                String sessionId = AppUtils.getSessionIdOrDefault();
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

        public void loadDataWithBaseURL(String baseUrl, String content, String mimeType, String encoding, String urlString) {
            // The last argument is WebView's history URL, and it always gets the default
            // parameters.
            super.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, UrlUtils.appendDefaultParams(urlString));
        }

        /**
         * A filter that accepts this view takes over the reload entirely. Otherwise the bundled
         * connection error page and about:blank go back in history instead of reloading, and any
         * exception is logged and dropped.
         */
        public void reload() {
            try {
                String url = getUrl();
                if (reloadListener == null || !reloadListener.accept(this)) {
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
            owner.setVisibility(visibility);
        }

        /**
         * Reports the owner's visibility, so hiding the group counts as hiding this view, and
         * setVisibility keeps the two in step.
         */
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

        public void scrollBy(int x, int y) {
            super.scrollBy(x, y);
        }

        public void scrollTo(int x, int y) {
            super.scrollTo(x, y);
        }

        /**
         * refreshing stops dispatchTouchEvent from starting a second refresh and keeps the header
         * in loading mode during scrolls.
         */
        public final void markLoading() {
            owner.released = false;
            owner.refreshing = true;
        }

        /**
         * markIdle and markLoaded both snap a pulled header shut and clear refreshing; markLoaded
         * also sets released to true.
         */
        public final void markIdle() {
            if (owner.getScrollY() < 0) {
                owner.scrollTo(0, 0);
            }

            owner.refreshing = false;
        }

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
}
