/*
 * Base screen for web content: a main InnerWebView supplied by the subclass, an optional search
 * WebView and a SearchPanel overlay that is built on first use, all in one layout. onCreate reads
 * the start URL and session-id flag from saved state or the intent, attaches shared click, touch
 * and client listeners to whichever views the layout has, and sets a zone title. The main view,
 * search view and overlay take turns being visible. handleBack and showMainWebView switch between
 * them, while reloadCurrent, updateTitle and onResume choose a view by checking isSearchWebShowing
 * and isOverlayShowing. A static flag lets other code request one reload on the next resume, and
 * onDestroy releases both web views through their owners.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.view.TabLifecycleListener;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.common.view.WebGroup.InnerWebView;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.ZoneManager;
import com.nd.android.pandareader.zone.ZoneWebViewClient;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.thirdpart.KeywordActionListener;
import com.nd.android.pandareader.zone.thirdpart.SearchPanel;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public abstract class BaseBrowserActivity extends BaseActivity {

    InnerWebView webView;
    
    TextView titleView;
    
    /**
     * Starts empty, and onResume resets any non-empty value back to empty.
     */
    String pendingUrl = "";
    
    protected boolean pageLoaded = false;
    
    private String lastUrl;
    
    InnerWebView searchWebView;
    
    public boolean needSessionId = true;
    
    public boolean fromBookShop = false;
    public boolean fromBookShelf = false;
    

    private int zoneState;
    
    private SearchPanel thirdPartOverlay;

    private View backButton;

    /**
     * 返回按钮
     */
    private View commonBackButton;

    /**
     * 返回按钮2
     */
    private View backButtonSecondary;

    /**
     * 返回按钮3
     */
    private View backButtonTertiary;

    /**
     * 返回按钮4
     */
    private View backButtonQuaternary;

    private View websideSearchButton;

    private View searchButtonA;

    private View searchButtonB;

    private View searchButtonC;

    private View topBar;

    private View thirdBottomLayout;

    private View webBookmark;

    private ViewGroup shopContent;

    private View zoneLoadLayout;

    private View zoneLoad;


    /**
     * Static, so it is shared by every instance: markReloadOnResume sets it, and the first
     * onResume that sees it reloads one view and clears it.
     */
    private static boolean reloadOnResume = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two origin flags decide where exitToPrevious goes; they come from the intent on
        // every creation, not from saved state.
        Intent intent = getIntent();
        fromBookShop = getIntent().getBooleanExtra("from_book_shop", false);
        fromBookShelf = getIntent().getBooleanExtra("from_book_shelf", false);
        // Restored state wins over the intent, so after recreation the start URL is the one
        // onSaveInstanceState stored under last_url rather than the original code_visit_url.
        if (savedInstanceState != null) {
            lastUrl = savedInstanceState.getString("last_url");
            savedInstanceState.getInt("last_button", -1);
            needSessionId = savedInstanceState.getBoolean("need_to_append_sessionid", true);
        } else {
            lastUrl = intent.getStringExtra("code_visit_url");
            needSessionId =  intent.getBooleanExtra("need_to_append_sessionid", true); 
        }
        shopContent = (ViewGroup) findViewById(R.id.shop_content);
        // createWebView must not return null, because the following lines and updateTitle
        // dereference webView straight away.
        webView = createWebView();
        webView.setFocusable(true);
        webView.requestFocus();
        webView.setOnTouchListener(webTouchListener);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The search view is optional; when the layout lacks search_webview, searchWebView stays
        // null and isSearchWebShowing reports false.
        WebGroup webGroup = (WebGroup) findViewById(R.id.search_webview);
        if (webGroup != null) {
            searchWebView = webGroup.getWebView();
            searchWebView.setOnLongClickListener(new SuppressLongClickListener(this));
            searchWebView.setFocusable(true);
            searchWebView.setOnTouchListener(webTouchListener);
            searchWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            searchWebView.setWebChromeClient(chromeClient);
            // The search view gets its own ZoneWebViewClient that reports to zoneWebListener and
            // dispatches actions to the subclass's handler.
            ZoneWebViewClient webViewClient = new ZoneWebViewClient(this);
            webViewClient.setWebClientListener(zoneWebListener);
            
            webViewClient.setNdActionHandler(getNdActionHandler());
            
            searchWebView.setWebViewClient(webViewClient);
            
            WebSettings settings = searchWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAppCacheEnabled(true);
            // The app cache is placed in a temp folder under the storage directory.
            settings.setAppCachePath(StorageUtils.getStorageDir() + File.separator + "temp");
        }

        titleView = (TextView) findViewById(R.id.name_label);
        titleView.setOnClickListener(new NavBarClickListener(this));
        // updateTitle runs before the zone switch below, so for zone states 1 to 3 the fixed label
        // replaces the page title.
        updateTitle();
        zoneLoadLayout = findViewById(R.id.zone_load_layout);
        zoneLoad = findViewById(R.id.zone_load);
        // The loading layout is hidden only when both loading views exist in this layout.
        if (zoneLoad != null && zoneLoadLayout != null) {
            zoneLoadLayout.setVisibility(View.INVISIBLE);
        }
        backButton = findViewById(R.id.back);
        commonBackButton = findViewById(R.id.common_back);
        websideSearchButton = findViewById(R.id.webside_search);
        topBar = findViewById(R.id.top);
        thirdBottomLayout = findViewById(R.id.third_bottom_layout);
        webBookmark = findViewById(R.id.web_bookmark);

        // The top bar title is turned into a refresh button that uses refreshListener.
        TextView topBarTitle = (TextView) findViewById(R.id.topBarTitle);
        if (topBarTitle != null) {
            topBarTitle.setText(R.string.refresh);
            topBarTitle.setOnClickListener(refreshListener);
        }
        if (commonBackButton != null) {
            commonBackButton.setOnClickListener(backListener);
        }
        if (backButton != null) {
            backButton.setOnClickListener(backListener);
        }
        if (backButtonTertiary != null) {
            backButtonTertiary.setOnClickListener(backListener);
        }
        if (backButtonSecondary != null) {
            backButtonSecondary.setOnClickListener(backListener);
        }
        if (backButtonQuaternary != null) {
            backButtonQuaternary.setOnClickListener(backListener);
        }

        if (websideSearchButton != null) {
            websideSearchButton.setOnClickListener(searchListener);
        }

        if (searchButtonA != null) {
            searchButtonA.setOnClickListener(searchListener);
        }
        if (searchButtonB != null) {
            searchButtonB.setOnClickListener(searchListener);
        }
        if (searchButtonC != null) {
            searchButtonC.setOnClickListener(searchListener);
        }
        
        // Example: code_state_zone 2 shows the cartoon-zone label. A missing extra gives -1, and
        // any value outside 1 to 3 keeps the title set by updateTitle.
        zoneState = getIntent().getIntExtra("code_state_zone", -1);
        switch (zoneState) {
        case 1:
            titleView.setText(R.string.label_magazine_zone);

            break;
        case 2:
            titleView.setText(R.string.label_cartoon_zone);
            break;
        case 3:
            titleView.setText(R.string.label_book_zone);

            break;
        }

        ZoneManager.getInstance().checkAndStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView.enablePlatformNotifications();
        // Only the visible view is reloaded: the search view if it is showing, otherwise the main
        // view. The flag is cleared even if neither view exists.
        if (reloadOnResume) {
            if (isSearchWebShowing()) {
                searchWebView.reload();
            } else if (webView != null) {
                webView.reload();
            }
            reloadOnResume = false;
        }
        // Skin backgrounds are reapplied on every resume, so a skin change made while this screen
        // was paused is shown.
        SkinDrawables.applyBackground(topBar, "default_title");
        SkinDrawables.applyBackground(thirdBottomLayout, "default_bottom");
        SkinDrawables.applyBackground(webBookmark, "button_top_selector");
        if (pendingUrl.length() != 0) {
            pendingUrl = "";
        }
        if (thirdPartOverlay != null) {
            this.thirdPartOverlay.refresh();
        }
    }
    
    @Override
    public void onSkinChanged(boolean isNightSkin) {
    	// Overlay listeners are bound again before the base class handles the skin change.
    	if(thirdPartOverlay != null){
    		thirdPartOverlay.bindListeners();
    	}
    	super.onSkinChanged(isNightSkin);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The live URL of the main view is preferred. lastUrl is used only once onDestroy has set
        // webView to null.
        outState.putString("last_url", webView != null ? webView.getUrl() : lastUrl);
        outState.putBoolean("need_to_append_sessionid", needSessionId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebView.disablePlatformNotifications();
        if (thirdPartOverlay != null) {
            SearchPanel.placeholder();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN hides the bookmark, and the event still goes to super, so hiding it
        // does not consume the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideBookmark();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // The back key always leaves the screen through exitToPrevious and never
        // steps back through web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToPrevious();
            handled = true;
        } else {
            // Keys other than back get the base class behaviour.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void reloadCurrent() {
        try {
            // The main view is reloaded when the search view is hidden; otherwise the search view
            // is reloaded, but only if the overlay is not covering it. Both use loadUrl on the
            // original URL with UrlUtils default params appended instead of reload(). Any
            // exception is logged and not rethrown.
            if (!isSearchWebShowing() && webView != null) {
                webView.loadUrl(UrlUtils.appendDefaultParams(webView.getOriginalUrl()));
            } else if (!isOverlayShowing() && searchWebView != null) {
                searchWebView.loadUrl(UrlUtils.appendDefaultParams(searchWebView.getOriginalUrl()));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 快速登录的登录操作ID
        if (requestCode == 10 && SessionManager.isLoggedIn()) {
            reloadCurrent();
        }

        // Codes 666 and 555 act the same way: a plain reload of the main view, only on RESULT_OK.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            if (webView != null) {
                webView.reload();
            }
        } else if (requestCode == 555 && resultCode == RESULT_OK) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Returns true when the current page is the network-error asset and the entry before it is an
     * index URL. Example: with a history of 3 entries, the entry at index 1 is checked. With 1
     * entry or none, lastUrl stays null and the result is false.
     */
    protected boolean isBackFromErrorPage(String currentUrl) {
        if (isNetErrorPage(currentUrl)) {
            WebBackForwardList history = webView.copyBackForwardList();
            String lastUrl = null;
            if (history != null && history.getSize() > 1) {
                lastUrl = history.getItemAtIndex(history.getSize() - 2).getUrl().toString();
            }
            if (isSpecialUrl(lastUrl)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A prefix match, so the error asset still matches with a query or fragment appended.
     */
    public static boolean isNetErrorPage(String currentUrl) {
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("file:///android_asset/NetConnectError.htm")) {
            return true;
        }
        return false;
    }
    
    /**
     * Null or empty input gives false; otherwise any of the five ServerUrls index prefixes
     * matches.
     */
    protected static boolean isSpecialUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith(ServerUrls.newPandaIndexUrl)
                || url.startsWith(ServerUrls.newPandaNovelIndexUrl) || url.startsWith(ServerUrls.newPandaZineIndexUrl)
                || url.startsWith(ServerUrls.newPandaBookIndexUrl) || url.startsWith(ServerUrls.newPandaCartoonIndexUrl))) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns -1 unless the URL has the fixed pay prefix and contains backstep. The value is taken
     * from the part before the first '&'. Example: "...pay/?backstep=3&a=1" gives "3", so the
     * result is 3. If backstep appears only after an '&', or the value is not a number, the
     * exception is logged and -1 is returned.
     */
    public static int parseBackstep(String url) {
        int n = -1;
        if (!TextUtils.isEmpty(url) && url.startsWith("http://mpay.example/sjpay/pay/") && url.contains("backstep")) {
            try {
                String str = url.split("&")[0].split("backstep=")[1];
                n = Integer.valueOf(str);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return n;
    }

    /**
     * The panel is created once, inside shopContent, and its callback is set only at creation. If
     * SearchPanel.create returns null, nothing is shown, and the next call tries creating it
     * again.
     */
    protected final void showOverlay(boolean loading) {
        if (thirdPartOverlay == null) {
            thirdPartOverlay = SearchPanel.create(shopContent);
            if (thirdPartOverlay != null) {
                thirdPartOverlay.setCallback(thirdPartListener);
            }
        }
        if (thirdPartOverlay != null) {
            thirdPartOverlay.show(loading);
        }
    }

    public final boolean isOverlayShowing() {
        return thirdPartOverlay != null && thirdPartOverlay.isShowing();
    }

    protected final boolean isSearchWebShowing() {
        return searchWebView != null && searchWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * The book shop wins if both flags are set. The current activity name is recorded before
     * launching, and this screen is finished only in the last branch.
     */
    public void exitToPrevious() {
        if (fromBookShop) {
            ActivityNavigator.recordActivityName(this);
            ActivityNavigator.launchActivity(this, BookShopActivity.class);
        } else if (fromBookShelf) {
            ActivityNavigator.recordActivityName(this);
            ActivityNavigator.launchActivity(this, BookShelfActivity.class);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Release order: the overlay first, then the main view is detached from its client and
        // stopped before its owner releases it. Both references are set to null before super runs.
        if (thirdPartOverlay != null) {
            thirdPartOverlay.release();
            thirdPartOverlay = null;
        }
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.getOwner().releaseWebView();
            webView = null;
        }
        if (searchWebView != null) {
            searchWebView.getOwner().releaseWebView();
            searchWebView = null;
        }

        super.onDestroy();
    }

    public final void hideBookmark() {
        if (webBookmark != null) {
            webBookmark.setVisibility(View.GONE);
        }
    }

    
    
    /**
     * Called by showMainWebView before the main view is made visible.
     */
    protected abstract void resetZone();
    
    protected abstract InnerWebView createWebView();
    
    
    /**
     * The returned handler is passed to the search view's ZoneWebViewClient in onCreate.
     */
    protected abstract ActionHandler getNdActionHandler();

    public final String getLastUrl() {
        return lastUrl;
    }

    protected final void setLastUrl(String url) {
        this.lastUrl = url;
    }

    /**
     * INVISIBLE rather than GONE keeps the layout's space while it is hidden.
     */
    public final void showZoneLoading() {
        if (zoneLoadLayout != null) {
            zoneLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void hideZoneLoading() {
        if (zoneLoadLayout != null) {
            zoneLoadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports false when this layout has no zone_load_layout.
     */
    public final boolean isZoneLoading() {
        return zoneLoadLayout != null && zoneLoadLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * These listener fields are set during construction, so they already exist when onCreate
     * attaches them.
     */
    protected View.OnClickListener refreshListener = new ReloadClickListener(this);

    protected View.OnClickListener backListener = new BackButtonClickListener(this);

    protected View.OnClickListener searchListener = new WebSideSearchClickListener(this);

    protected TabLifecycleListener webClientListener = new BrowserPageListener(this);

    private TabLifecycleListener zoneWebListener = new BrowserViewListener(this);

    private View.OnTouchListener webTouchListener = new UserTouchListener(this);

    private KeywordActionListener thirdPartListener = new BookShopCallback(this);

    private WebChromeClient chromeClient = new BrowserChromeClient(this);
    

    /**
     * The title comes only from the main view, and only while the search view is hidden. An empty
     * page title leaves the current text in place.
     */
    protected final void updateTitle() {
        if (!isSearchWebShowing()) {
            String currentTitle = webView.getTitle();
            if (!TextUtils.isEmpty(currentTitle)) {
                if (titleView != null) {
                    titleView.setText(currentTitle);
                }
            }
        }
    }
    
    /**
     * Both webView and searchWebView must be non-null here. The overlay is hidden and the zone is
     * reset before the main view is shown.
     */
    protected final void showMainWebView() {
        if (thirdPartOverlay != null) {
            thirdPartOverlay.hide();
        }
        resetZone();
        webView.setVisibility(View.VISIBLE);
        searchWebView.setVisibility(View.GONE);
        updateTitle();
    }


    /**
     * With the overlay showing, the main view returns and the result is true. Otherwise an
     * existing search view is blanked, its history is cleared and the overlay is shown, but the
     * result stays false so the caller still handles the back.
     */
    protected final boolean handleBack() {
        boolean handled = false;
        if (isOverlayShowing()) {
            showMainWebView();
            handled = true;
        }else if (searchWebView != null) {
            searchWebView.loadUrl("about:blank");
            searchWebView.clearView();
            searchWebView.clearHistory();
            showOverlay(false);
        }
        return handled;
    }
    
    /**
     * Static, so it affects whichever browser screen resumes next.
     */
    public static void markReloadOnResume() {
        reloadOnResume = true;
    }
}
