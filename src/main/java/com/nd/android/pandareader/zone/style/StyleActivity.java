/*
 * Shows a page of styled content loaded from the URL in the intent, with a back button, a title,
 * and either a search button or a change button on the title bar. onCreate creates the loaders and
 * caches, then setupViews wires them into the StyleLayout and starts loading, either at once or
 * after a delayed handler message. A search page from PageFactory shares the root view. Reloads
 * decided by the base class reach the layout through onRefreshStyle. onPause saves the history
 * state that onNewIntent can put back, and onDestroy releases the loaders and caches under the
 * same lock that setupViews checks.
 */
package com.nd.android.pandareader.zone.style;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.StyleContentPanel;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.DownloadAnimHelper;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.search.SearchFragment;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.pandareader.zone.style.view.StyleHistoryItem;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;

public class StyleActivity extends BaseStyleActivity implements View.OnClickListener {

    private DownloadAnimHelper actionHelper = null;

    StyleLayout styleLayout;
    private ImageLoader drawablePullover;
    private RequestHandler dataPullover;

    private BitmapCache styleDrawableObserver;
    ZoneStyleManager styleViewBuilder;
    boolean exitPending = false;
    long startTime = 0;
    StyleHistoryItem historyState;
    private String visitUrl;
    String title;
    Handler handler = new StyleHandler(this);
    ViewGroup rootView;
    private ImageButton backButton, searchButton;
    private TextView titleView;
    private PageController searchDelegate;
    private StyleFormCallback styleViewListener = new StyleDataListener(this);
    private OnStyleClickListener styleClickListener = new StyleClickListener(this);
    private boolean fromUserGrade;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the early return below, so actionHelper is set whenever onCreate ran;
        // onResume and onNewIntent call it without a null check.
        actionHelper = new DownloadAnimHelper(this);
        // When opened from the user grade screen without a login, the activity finishes and the
        // rest of onCreate is skipped.
        if (getIntent().getBooleanExtra("param_key_from_usergrade", false)) {
            if (!SessionManager.isLoggedIn()) {
                finish();
                return;
            }
        }
        // Inside the activity group the layout is only inflated, not set as content, so the
        // findViewById override looks in rootView instead.
        if (isInPandareaderActivityGroup()) {
            rootView = (ViewGroup) View.inflate(this, R.layout.layout_book_detail, null);
        } else {
            setContentView(R.layout.layout_book_detail);
            rootView = (ViewGroup) findViewById(R.id.root_view_id);
        }

        destroyed = false;
        styleViewBuilder = new ZoneStyleManager();
        dataPullover = new RequestHandler();
        drawablePullover = new ImageLoader();
        styleDrawableObserver = BitmapCache.create();
        ZoneStyleManager.loadConfigIfMissing(dataPullover, null);
        
        visitUrl = getIntent().getStringExtra("code_visit_url");
        title = getIntent().getStringExtra("param_key_title");
        fromUserGrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
        // With start_with_animation, view setup waits for a message sent to handler 300 ms later;
        // otherwise views are built at once.
        if (getIntent().getBooleanExtra("start_with_animation", false)) {
            handler.sendEmptyMessageDelayed(0, 300); 
        } else {
            setupViews();
        }
    }
    
    
    public final void setupViews() {
        // The lock and the destroyed check pair with onDestroy, so a delayed setup that arrives
        // after destruction builds nothing.
        synchronized (this) {
            if (destroyed) { return; }
            if (rootView != null) {
                backButton = (ImageButton) rootView.findViewById(R.id.back);
                backButton.setOnClickListener(this);
                titleView = (TextView) rootView.findViewById(R.id.style_title);
                showTitle(title);
                // Coming from the user grade screen, the right side of the title bar shows the
                // change_label text with a LoginClickListener; otherwise it shows the search
                // button.
                if (fromUserGrade) {
                    TextView rightView = (TextView) rootView.findViewById(R.id.right_view);
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setText(R.string.change_label);
                    rightView.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
                    rightView.setOnClickListener(new LoginClickListener(this));
                    SkinManager.getInstance().setViewSkin(rightView, 72, false);
                } else {
                    searchButton = (ImageButton) rootView.findViewById(R.id.search);
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setOnClickListener(this);
                }
        
                styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
                styleLayout.setFormCallback(styleViewListener);
                styleLayout.setDrawablePullover(drawablePullover);
                styleLayout.setStyleViewBuilder(styleViewBuilder);
                styleLayout.setDataPullover(dataPullover);
                styleLayout.setStyleDrawableObserver(styleDrawableObserver);
                styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(14.0f));
                styleLayout.setOnStyleClickListener(styleClickListener);
                styleLayout.loadUrl(visitUrl, false);
        
                SkinManager.getInstance().addSkinTarget(styleLayout);
            }
            // Created only once; later calls keep the existing search page, which starts hidden
            // until the search button shows it.
            if (searchDelegate == null) {
                searchDelegate = PageFactory.createWithView(SearchFragment.class, this, getIntent().getExtras(), rootView);
                searchDelegate.hide(false);
            }
        }
    }

    @Override
    public View findViewById(int id) {
        // Falls back to the window lookup when not in the group or before rootView exists.
        if (isInPandareaderActivityGroup() && rootView != null) {
            return rootView.findViewById(id);
        }
        return super.findViewById(id);
    }

    /** 立即按参数刷新本界面 */
    public final void reload(boolean reload, boolean restore) {
        onRefreshStyle(reload, restore);
    }

    /**
     * Creates the helper only when it is missing, leaving an existing one in place.
     */
    static void prepareActionHandler(StyleActivity activity) {
        if (activity.actionHelper == null) {
            activity.actionHelper = new DownloadAnimHelper(activity);
        }
    }

    public ActionHandler getNdActionHandler() {
        // Uses actionHelper without a null check; prepareActionHandler can create it when it is
        // missing.
        return actionHelper.getActionHandler();
    }

    @Override
    public boolean onFlingExitExcute() {
        // A visible search page is closed first; the gesture is always reported as handled.
        if (searchDelegate != null && searchDelegate.isShown()) {
            searchDelegate.hide(true);
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onSkinChanged(boolean isInit) {
        notifySkinChanged();
        // The skin is applied to StyleContentPanel views within rootView, and the search page is
        // told of the change.
        SkinManager.getInstance().applySkin(StyleContentPanel.class, rootView);
        if (searchDelegate != null) {
            searchDelegate.onActiveChanged(isInit);
        }
    }

    @Override
    public final void onRefreshStyle(boolean reload, boolean restore) {
        super.onRefreshStyle(reload, restore);
        // styleLayout stays null until setupViews runs, which may still be waiting on the delayed
        // message, so refreshes before that are dropped.
        if (styleLayout != null) {
            styleLayout.refreshStyle(reload, restore);
        }
    }

    @Override
    public final void onSignInStateChanged() {
        super.onSignInStateChanged();
        if (styleLayout != null) {
            styleLayout.refreshAdapter();
        }
    }

    @Override
    protected void onResume() {
        // The download animation is hidden before super.onResume, which may start a pending
        // refresh through applyPendingRefresh.
        actionHelper.hideDownloadAnim();
        super.onResume();
        if (searchDelegate != null) {
            searchDelegate.onStart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        actionHelper.hideDownloadAnim();

        // setIntent makes later getIntent calls, including those in setupViews, read the new
        // extras.
        setIntent(intent);
        final String visitUrl = getIntent().getStringExtra("code_visit_url");
        if (!TextUtils.isEmpty(visitUrl)) {
            // while the views are still put off (start_with_animation), setupViews loads this one
            this.visitUrl = visitUrl;
            if (styleLayout != null) {
                styleLayout.loadUrlWithFlags(visitUrl, false, true, false);
            }
        } else {
            // Without a new URL, a changed session or a pending reload refreshes the page;
            // otherwise the history saved in onPause is restored.
            if (isSourceChanged()) {
                applyPendingRefresh();
            } else {
                if (styleLayout != null && styleLayout != null) {
                    styleLayout.setHistoryState(historyState);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Leaving is allowed when navigation permits going back or when outside the activity
        // group; otherwise this screen is recorded and the book store screen is launched in its
        // place.
        if (ActivityNavigator.isBackAllowed(this) || !isInPandareaderActivityGroup()) {
            super.finish(true);
        } else {
            ActivityNavigator.recordActivityName(this);
            ActivityNavigator.launchActivity(this, BookStoreActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchDelegate != null) {
            searchDelegate.onPause();
        }
        if (styleLayout != null) {
            // Saved on each pause so that onNewIntent can put the page back where it was.
            historyState = styleLayout.captureState();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting destroyed under the same lock as setupViews means a setup already running
        // finishes before teardown, and a later one returns early.
        synchronized (this) {
            destroyed = true;
        }
        // Each resource is null-checked because onCreate can finish before creating them; fields
        // are nulled after release.
        if (searchDelegate != null) {
            searchDelegate.onDestroy();
        }
        if (styleLayout != null) {
            styleLayout.reset();
        }
        if (styleViewBuilder != null) {
            styleViewBuilder.recycleViews();
            styleViewBuilder = null;
        }

        if (dataPullover != null) {
            dataPullover.cancel();
            dataPullover = null;
        }

        if (drawablePullover != null) {
            drawablePullover.clearPending();
            drawablePullover.clearCache();
            drawablePullover.release();
            drawablePullover = null;
        }

        if (styleDrawableObserver != null) {
            styleDrawableObserver.recycleAll();
            styleDrawableObserver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search page gets the result first; if it consumes the result, nothing else runs.
        if (searchDelegate != null && searchDelegate.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // a cancelled login request is not passed on
        if (requestCode == 59768 && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Other results, including a successful login, reach the base class, which marks a reload
        // for the next onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getRootView() {
        return rootView;
    }
    
    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Back closes the waiting state first (while it shows), then the search page, then the
            // activity. This key is always consumed and never reaches super.onKeyDown.
            if (exitPending && isWaiting()) {
                hideWaiting();
                exitPending = false;
                handled = true;
            } else if (searchDelegate != null  && searchDelegate.isShown()) {
                searchDelegate.hide(false);
                handled = true;
            } else {
                finish();
                handled = true;
            }
            break;
        }
        }

        // Keys other than back fall through to super.onKeyDown.
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    
    
    @Override
    public void onClick(View v) {
        // Only back and search clicks are handled here; the right-side change view has its own
        // LoginClickListener.
        switch (v.getId()) {
            case R.id.back: 
                finish();
                break;
            case R.id.search: 
                if (searchDelegate != null) {
                    searchDelegate.showContentView();
                    // 清空搜索框并让其获得输入焦点
                    searchDelegate.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    final void showTitle(String title) {
        // An empty or null title leaves the text already in the view.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
            SkinManager.getInstance().setTextSkin(titleView, false);
        }
    }

    public final boolean isBackPending() {
        return exitPending;
    }

    public final long getStartTime() {
        return startTime;
    }
}
