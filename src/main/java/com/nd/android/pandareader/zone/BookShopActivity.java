/*
 * The book-shop screen: a WebView under a tab bar with five content tabs and a search tab. Each
 * content tab loads a server index URL with app parameters appended, while the search tab shows an
 * overlay instead. onCreate decides from a stored timestamp whether every tab needs refreshing,
 * configures the WebView and tabs, and schedules update alarms. Back-key handling, back-button
 * visibility and reloads depend on whether the search page or its overlay is showing and on the
 * WebView history. onResume reloads the current tab when the session value saved in onPause has
 * changed.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.common.view.WebViewFilter;
import com.nd.android.pandareader.home.SoftUpdateAlarm;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public class BookShopActivity extends BaseBrowserActivity {

    /**
     * Saved to and restored from the instance-state bundle under last_select_index; nothing else
     * here changes it.
     */
    private int lastSelectIndex;
    /**
     * Set when onCreate received saved state; consumeUrlChanged then always reports no change.
     */
    private boolean restoredFromState;
    /**
     * Tab last chosen in selectTab, 0 to 4 for content and 5 for search; reloadCurrent and
     * activity results reload this tab.
     */
    int currentTabIndex = 0;
    /**
     * While false, resetZone ignores WebView history unless the intent carries HomeBack; content
     * tabs clear it, and onPause clears it unless the back button is showing.
     */
    private boolean canGoBackFlag = false;
    /**
     * Set by resetZone when it shows the back button; onPause keeps canGoBackFlag only while this
     * is true.
     */
    private boolean showBackButtonFlag = false;
    /**
     * Cleared just before a load or reload so the next onResume does not also reload the search
     * page; onResume sets it back to true.
     */
    private boolean shouldRefreshOnResume = true;
    /**
     * Session value recorded in onPause and compared in consumeUrlChanged to detect a change while
     * paused.
     */
    private String lastSearchUrl = null;

    private DownloadAnimHelper ndActionHolder = null;
    /**
     * Set when an intent asks for book search; access$900 clears it.
     */
    boolean searchBookMode = false;
    /**
     * Tab selected when the tab bar is built; read from preferences only on request and written
     * back in onSaveInstanceState.
     */
    int initialTabIndex = 0;
    private static String TAB_INDEX_KEY = "tab_index";

    /**
     * Static, so shared by every instance; onCreate sets all four together when a refresh is due.
     */
    public static boolean needRefreshAll = false;
    public static boolean needRefreshHome = false;
    public static boolean needRefreshNovel = false;
    public static boolean needRefreshBook = false;

    private TabReselectListener tabClickAgainListener = new BookShopTabSelectListener(this);
    private TabChangeListener tabChangeListener = new BookShopTabChangeListener(this);
    private WebViewFilter reloadListener = new BookShopWebCallback(this);

    private BookShopUrlHandler webClient;

    WebGroup.InnerWebView webView;

    /**
     * Static helper that lets other classes leave search-book mode.
     */
    static void access$900(BookShopActivity activity) {
        activity.searchBookMode = false;
    }

    @Override
    protected void onCreate(Bundle state) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
        long lastUpdate = setting.getLong("last_update", 0);
        long delta = SoftUpdateAlarm.getUpdateIntervalMillis();
        // && binds tighter than ||, so a refresh is due when no time is stored (0) or the interval
        // has elapsed; with last 1000 and interval 500, now 1400 skips and now 1500 refreshes.
        if (System.currentTimeMillis() >= (lastUpdate + delta)
                && lastUpdate > 0 || lastUpdate == 0) {
            BookShopActivity.needRefreshBook = true;
            BookShopActivity.needRefreshHome = true;
            BookShopActivity.needRefreshNovel = true;
            BookShopActivity.needRefreshAll = true;
        }
        // The timestamp is rewritten on every creation, so the interval counts from the latest
        // launch, not from the latest refresh.
        setting.edit().putLong("last_update", System.currentTimeMillis()).commit();

        // The saved tab is used only when the intent's tab_index extra is true; otherwise tab 0 is
        // selected.
        if (getIntent().getBooleanExtra(TAB_INDEX_KEY, false)) {
            initialTabIndex = setting.getInt(TAB_INDEX_KEY, 0);
        }

        setContentView(R.layout.shop_layout);

        // getNdActionHandler reads this holder, so it must exist before the web client is given
        // that handler below.
        ndActionHolder = new DownloadAnimHelper(this);

        super.onCreate(state);

        // A non-null state marks the activity as restored, which turns off the session-change
        // reload in onResume.
        if (state != null) {
            restoredFromState = true;
            lastSelectIndex = state.getInt("last_select_index", 0);
        }

        webView = ((WebGroup) findViewById(R.id.shop_webview))
                .getWebView();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        // The app cache lives in a temp folder under the app's storage directory.
        settings.setAppCachePath(StorageUtils.getStorageDir() + File.separator + "temp");

        settings.setCacheMode(WebSettings.LOAD_NORMAL);

        settings.setDomStorageEnabled(true);

        webClient = new BookShopUrlHandler(this, this);
        webClient.setNdActionHandler(this.getNdActionHandler());
        webClient.setWebClientListener(this.webClientListener);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new BookShopChromeClient(this));
        webView.setOnReloadListener(reloadListener);

        // Reopens the base class's last URL if there is one, otherwise loads the current tab's
        // index page, which at creation is tab 0; every case loads the same way. Any exception
        // hides the WebView instead of crashing.
        try {
            if (getLastUrl() != null) {
                webView.loadUrl(getLastUrl());
            } else {
                int category = currentTabIndex;

                pageLoaded = true;
                switch (category) {
                    case 0:
                        loadTabUrl(currentTabIndex);
                        break;
                    case 1:
                        loadTabUrl(currentTabIndex);
                        break;
                    case 2:
                        loadTabUrl(currentTabIndex);
                        break;
                    case 3:
                        loadTabUrl(currentTabIndex);
                        break;
                    case 4:
                        loadTabUrl(currentTabIndex);
                        break;
                }
            }
        } catch (Exception e) {
            webView.setVisibility(View.GONE);
        }

        TabGroup tabGroup = (TabGroup) findViewById(R.id.top_table_group);
        // Six tabs in order: home, novel, book, magazine, cartoon and an icon-only search tab; the
        // positions match selectTab's cases.
        tabGroup.setTabs(new TabItem(ApplicationInit.appContext
                .getString(R.string.label_home)), new TabItem(ApplicationInit.appContext
                .getString(R.string.label_novel)), new TabItem(ApplicationInit.appContext
                .getString(R.string.label_book)), new TabItem(ApplicationInit.appContext
                .getString(R.string.label_magazine)), new TabItem(ApplicationInit.appContext
                .getString(R.string.label_cartoon)), new TabItem(null,
                R.drawable.btn_shop_search_selector));
        tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
        tabGroup.setTabTextSize(19);
        tabGroup.setTabTitleColorStateListResource(R.color.book_shop_title_text_selector);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        // The search tab's width is its button image width plus 14 dp.
        int searchTabWidth = BitmapUtils.getResourceSize(R.drawable.shop_search_button).width
                + AppUtils.dpToPixels(14.0F);
        tabGroup.setTabParams(-1, searchTabWidth, 1);
        tabGroup.setOnTabChangeListener(tabChangeListener);
        tabGroup.setClickAgainListener(tabClickAgainListener);
        tabGroup.setSelectedTabIndex(initialTabIndex, false);
        tabGroup.bringToFront();

        // With the title bar hidden, the content gets a 40 dp top margin and the tab group was
        // brought in front of it.
        findViewById(R.id.shop_titlebar).setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) findViewById(R.id.shop_content).getLayoutParams()).topMargin = AppUtils
                .dpToPixels(40.0F);

        // Update alarms for kinds 0 to 4 are scheduled unless AdaptConfig reports isChinaMobileMm.
        if (!AdaptConfig.getInstance().isChinaMobileMm()) {
            SoftUpdateAlarm.scheduleSoftUpdate(this, 0);
            SoftUpdateAlarm.scheduleSoftUpdate(this, 1);
            SoftUpdateAlarm.scheduleSoftUpdate(this, 3);
            SoftUpdateAlarm.scheduleSoftUpdate(this, 2);
            SoftUpdateAlarm.scheduleSoftUpdate(this, 4);
        }

        AnalyticsHelper.startSession(this);

        // The first entry enables DownloadState and slides in from the right; later entries slide
        // in from the left.
        if (DownloadState.getInstance().isEnabled()) {
            overridePendingTransition(R.anim.slide_enter_left, R.anim.slide_exit_right);
        } else {
            DownloadState.getInstance().enable();
            overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_exit_left);
        }
    }

    /**
     * Static helper that lets tab listeners select a tab.
     */
    static void access$1100(BookShopActivity activity, int selectedIndex) {
        activity.selectTab(selectedIndex);
    }

    /**
     * Content tabs 0 to 4 each log their own analytics event, turn off back navigation, load their
     * index page, clear the WebView history and leave any overlay. Tab 5 keeps the loaded page and
     * opens the search overlay. Other indexes do nothing.
     */
    void selectTab(int selectedIndex) {
        switch (selectedIndex) {
            case 0: // home
                AnalyticsHelper.logEvent(this, 30001, "\u4e66\u57ce_\u9996\u9875");
                canGoBackFlag = false;
                currentTabIndex = 0;
                pageLoaded = true;
                loadTabUrl(currentTabIndex);
                webView.clearHistory();
                if (isOverlayShowing()) {
                    showMainWebView();
                }
                break;
            case 1: // novel
                AnalyticsHelper.logEvent(this, 30002, "\u4e66\u57ce_\u5c0f\u8bf4");
                canGoBackFlag = false;
                currentTabIndex = 1;
                pageLoaded = true;
                loadTabUrl(currentTabIndex);
                webView.clearHistory();
                if (isOverlayShowing()) {
                    showMainWebView();
                }
                break;
            case 2: // book
                AnalyticsHelper.logEvent(this, 30003, "\u4e66\u57ce_\u56fe\u4e66");
                canGoBackFlag = false;
                currentTabIndex = 2;
                pageLoaded = true;
                loadTabUrl(currentTabIndex);
                webView.clearHistory();
                if (isOverlayShowing()) {
                    showMainWebView();
                }
                break;
            case 3: // magazine
                AnalyticsHelper.logEvent(this, 30005, "\u4e66\u57ce_\u6742\u5fd7");
                canGoBackFlag = false;
                currentTabIndex = 3;
                pageLoaded = true;
                loadTabUrl(currentTabIndex);
                webView.clearHistory();
                if (isOverlayShowing()) {
                    showMainWebView();
                }
                break;
            case 4: // cartoon
                AnalyticsHelper.logEvent(this, 30004, "\u4e66\u57ce_\u6f2b\u753b");
                canGoBackFlag = false;
                currentTabIndex = 4;
                pageLoaded = true;
                loadTabUrl(currentTabIndex);
                webView.clearHistory();
                if (isOverlayShowing()) {
                    showMainWebView();
                }
                break;
            case 5: // book search
                AnalyticsHelper.logEvent(this, 30006, "\u4e66\u57ce_\u641c\u7d22");
                // Search leaves canGoBackFlag as it was and does not reload the main page.
                currentTabIndex = 5;
                webView.clearHistory();
                showOverlay(true);
                break;
        }
    }

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.bookshop;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("search_book", false)) {
            searchBookMode = true;
            TabGroup tabGroup = (TabGroup) findViewById(R.id.top_table_group);
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(5);
            }
        } else {
            String url = intent.getStringExtra("code_visit_url");
            if (!TextUtils.isEmpty(url)) {
                setLastUrl(url);
                if (webView != null) {
                    if (isSearchWebShowing()) {
                        showMainWebView();
                    }
                    // Cleared so the following onResume does not reload the search page on top of
                    // this load.
                    shouldRefreshOnResume = false;
                    webView.loadUrl(url);
                    // Recomputes back-button visibility for the new page.
                    resetZone();
                }
            }
            if (DownloadState.getInstance().getDownloadData() != null) {
                ActionRouter.startDownload(this, DownloadState.getInstance()
                        .getDownloadData());
                // Clearing the data keeps a later intent from starting the same download again.
                DownloadState.getInstance().setDownloadData(null);
            }

            if (DownloadState.getInstance().isEnabled()) {
                overridePendingTransition(R.anim.slide_enter_left, R.anim.slide_exit_right);
            } else {
                DownloadState.getInstance().enable();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes key handling and reloadCurrent see null and skip their
        // WebView calls.
        webView = null;
    }

    /**
     * Returns the same inner WebView that onCreate stores in the field, looked up again from the
     * shop_webview group.
     */
    @Override
    protected final WebGroup.InnerWebView createWebView() {
        return ((WebGroup) findViewById(R.id.shop_webview))
                .getWebView();
    }

    @Override
    public ActionHandler getNdActionHandler() {
        return ndActionHolder.getActionHandler();
    }

    /**
     * Decides whether the back view is visible. On the search page it shows unless the overlay is
     * up. On the main page it shows when back navigation is allowed or the intent has HomeBack,
     * except when the current page, or the page before an error or blank page, is a special URL.
     * Those cases and the no-history case hide it and set canGoBackFlag.
     */
    @Override
    protected final void resetZone() {
        View backView = findViewById(R.id.back);
        if (backView == null) {
            return;
        }
        if (isSearchWebShowing()) {
            if (isOverlayShowing()) {
                backView.setVisibility(View.GONE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }
        } else if ((canGoBackFlag && webView.canGoBack())
                || getIntent().getBooleanExtra("HomeBack", false)) {
            WebBackForwardList history = webView.copyBackForwardList();
            if (history != null) {
                // listSize is the current position in history, not its length; 0 means there is no
                // earlier entry to inspect.
                int listSize = history.getCurrentIndex();
                if (listSize > 0) {
                    WebHistoryItem item = history.getCurrentItem();
                    if (item != null) {
                        String url = item.getUrl();

                        if (isSpecialUrl(url)) {
                            showBackButtonFlag = false;
                            canGoBackFlag = true;
                            backView.setVisibility(View.GONE);
                            return;
                        }
                        // When the current page is the network-error asset or blank, the page
                        // before it decides; at position 3, entry 2 is checked.
                        if ("file:///android_asset/NetConnectError.htm".equals(url)
                                || "about:blank".equals(url)) {
                            item = history.getItemAtIndex(listSize - 1);
                            if (item != null && isSpecialUrl(item.getUrl())) {
                                showBackButtonFlag = false;
                                canGoBackFlag = true;
                                backView.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached whenever no special URL was found, including when the history list is null.
            showBackButtonFlag = true;
            backView.setVisibility(View.VISIBLE);
        } else {
            // No back navigation is possible: hide the button but set canGoBackFlag so a later
            // call checks history again.
            showBackButtonFlag = false;
            canGoBackFlag = true;
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Back on the search page is consumed when handleBack returns false, since its result is
     * negated. On the main page it is not consumed on special or post-error URLs; otherwise it
     * goes back in history, two entries from a network-error page. Menu is reported unhandled;
     * other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isSearchWebShowing()) {
                    result = !handleBack();
                    break;
                } else if (webView != null) {
                    String url = webView.getUrl();
                    if (isSpecialUrl(url) || isBackFromErrorPage(url)) {
                        result = false;
                        break;
                    }
                    if (webView.canGoBack()) {
                        // From the error page, two steps back also passes over the entry just
                        // before it.
                        if (isNetErrorPage(url))
                            webView.goBackOrForward(-2);
                        else {
                            webView.goBack();
                        }
                        result = true;
                        break;
                    } else {
                        result = false;
                        break;
                    }
                }
                // Only reached when webView is null; closes the activity unless it is hosted in
                // the activity group.
                if (!isInPandareaderActivityGroup()) {
                    finish();
                }
                result = false;
                break;

            case KeyEvent.KEYCODE_MENU:
                result = false;
                break;
            default:
                // Other keys are passed to super for the default handling.
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * On the search page it reloads through the base class only while the overlay is hidden. On
     * the main page it reloads when there is history, otherwise it reselects the current tab,
     * which reloads the index URL and logs the tab event again.
     */
    @Override
    protected final void reloadCurrent() {
        if (webView != null) {
            if (isSearchWebShowing()) {
                if (!isOverlayShowing()) {
                    // Cleared so the next onResume does not reload the search page a second time.
                    shouldRefreshOnResume = false;
                    super.reloadCurrent();
                }
            } else {
                if (webView.canGoBack()) {
                    shouldRefreshOnResume = false;
                    super.reloadCurrent();
                } else {
                    selectTab(currentTabIndex);
                }
            }
        }
    }

    /**
     * Request 1000 loads a network logout_url if given, otherwise reloads and also loads the tab
     * index when logged out. Request 1001 reloads pages with history, otherwise reselects the tab
     * when logged out. Request 10 refreshes the back button on the main page. The base class
     * receives every result afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            String url = data.getStringExtra("logout_url");
            if ((!TextUtils.isEmpty(url)) && (URLUtil.isNetworkUrl(url))) {
                webView.loadUrl(url);
            } else {
                webView.reload();
                if (!SessionManager.isLoggedIn())
                    loadTabUrl(currentTabIndex);
            }
        } else if (requestCode == 1001) {
            if (webView.canGoBack()) {
                webView.reload();
            } else if (!SessionManager.isLoggedIn()) {
                selectTab(currentTabIndex);
            }
        } else if (requestCode == 10) {
            if (!isSearchWebShowing()) {
                resetZone();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses DownloadState, then looks up the activity at stack position 1. If it is not a
     * BookShelfActivity, its class is started through AppUtils; if it is one, this activity
     * finishes; if there is none, only the pause happens.
     */
    @Override
    public final void exitToPrevious() {
        DownloadState.getInstance().setPaused(true);
        ActivityStack.getInstance();
        BaseActivity activity = ActivityStack.getActivity(1);
        if (activity != null) {
            if ((activity == null) || (!(activity instanceof BookShelfActivity))) {
                AppUtils.startActivityClass(this, activity.getClass());
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(3);
        BookShopSoftInputHandler softInputHandler = new BookShopSoftInputHandler(this);
        // A BookShopSoftInputHandler message 0 is posted to run one second after resuming.
        softInputHandler.sendEmptyMessageDelayed(0, 1000L);
        DownloadState.getInstance().setPaused(false);
        // Called once per resume because it also stores the new value. A change clears the cache
        // and reloads the current tab, and the search page reloads too when it shows without the
        // overlay and no load since the last resume cleared shouldRefreshOnResume.
        boolean urlChanged = consumeUrlChanged();
        if (urlChanged) {
            webView.clearCache(false);
            loadTabUrl(currentTabIndex);
        }
        if (isSearchWebShowing() && (!isOverlayShowing()) && shouldRefreshOnResume
                && urlChanged) {
            WebView sw = ((WebGroup) findViewById(R.id.search_webview)).getWebView();
            sw.reload();
        }
        shouldRefreshOnResume = true;

        ndActionHolder.hideDownloadAnim();
    }

    /**
     * Back-button visibility is recomputed before the base class applies the new skin.
     */
    @Override
    public void onSkinChanged(boolean isNight) {
        resetZone();
        super.onSkinChanged(isNight);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("last_select_index", lastSelectIndex);
        // Besides the bundle, initialTabIndex goes to preferences so a later launch with a true
        // tab_index extra starts on it; commit writes synchronously.
        getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt(TAB_INDEX_KEY, initialTabIndex).commit();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // canGoBackFlag survives the pause only while the back button is showing.
        if (!showBackButtonFlag) {
            canGoBackFlag = false;
        }
        // Records the session value so onResume can tell whether it changed meanwhile.
        lastSearchUrl = AppUtils.getSessionIdOrDefault();
        AnalyticsHelper.stopSession(this);
    }

    static void access$1200(BookShopActivity activity, int tabIndex) {
        activity.loadTabUrl(tabIndex);
    }

    /**
     * Tabs 1 to 4 map to their own index URLs; 0, 5 or any other value falls back to the home
     * index. App parameters are appended before loading. The parameter hides the field of the same
     * name.
     */
    void loadTabUrl(int currentTabIndex) {
        String url;
        switch (currentTabIndex) {
            case 1:
                url = ServerUrls.newPandaNovelIndexUrl;
                break;
            case 2:
                url = ServerUrls.newPandaBookIndexUrl;
                break;
            case 3:
                url = ServerUrls.newPandaZineIndexUrl;
                break;
            case 4:
                url = ServerUrls.newPandaCartoonIndexUrl;
                break;
            default:
               url = ServerUrls.newPandaIndexUrl;
        }
        url = UrlUtils.appendParams(this, url);
        webView.loadUrl(url);
    }

    /**
     * Reports whether the session value differs from lastSearchUrl, counting two nulls as equal,
     * and stores the new value when it does. After a restore from saved state it always returns
     * false. For example, saved null and now "a" gives true; saved "a" and now "a" gives false.
     */
    private boolean consumeUrlChanged() {
        boolean changed = false;
        if (!restoredFromState) {
            String currentUrl = AppUtils.getSessionIdOrDefault();
            if (currentUrl != null) {
                if (!currentUrl.equals(lastSearchUrl)) {
                    changed = true;
                }
            } else if (lastSearchUrl != null) {
                changed = true;
            }
            if (changed) {
                lastSearchUrl = currentUrl;
            }
        }
        return changed;
    }

}
