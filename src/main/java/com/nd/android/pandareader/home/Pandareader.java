/*
 * Runs the app's main tabbed shell: onCreate reads first-run state from InitPrefs, sets up the
 * loading page and the splash config, then either posts a delayed message to delayHandler on a
 * first creation or message 1100 to initHandler on a recreation. handleShellMessage switches on
 * message codes 1100 to 1104: 1100 builds the side menu, the five tabs and the drawer, and the
 * other codes select the shelf tab, close the drawer, show the shelf wizard or exit. Until 1100
 * has run, tabGroup, menuList, menuPanel and panelShell are null, so the methods that touch them
 * check for null first. Key and touch dispatch is blocked while the loading page is visible, and
 * also depends on whether the drawer is open. A URL that arrives by intent or through
 * containsActivity is held in pendingUrl, selects tab 1, and is used up by showBookStore.
 */
package com.nd.android.pandareader.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.AbstractActivityGroup;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookCountResult;
import com.nd.android.pandareader.bookshelf.BookCountTask;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.ProxyFactory;
import com.nd.android.pandareader.common.guide.GuideCallback;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.GuideStateManager;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.common.priority.PriorityScheduler;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.view.AnimationDoneCallback;
import com.nd.android.pandareader.common.view.DrawerSlider;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.view.TabPlacement;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.h.Tip;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.SwipeGestureDetector;
import com.nd.android.pandareader.util.SwipeListener;
import com.nd.android.pandareader.util.registry.ActivityRegistry;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.edit.PyhConfigLoader;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.task.LogoutTask;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面，Tab容器<br>
 */
public class Pandareader extends AbstractActivityGroup {
    /**
     * The one live shell, set in onCreate and cleared in onDestroy; refreshAccountTabBadge,
     * handleShellMessage and setTabVisibility reach the tabs through it or through a child's
     * parent.
     */
    public static Pandareader instance = null;

    /**
     * Bundle key under which onSaveInstanceState always stores true, so a recreated shell skips
     * the loading page and posts 1100 at once.
     */
    private static String alreadyCreatedKey = "pandareader_already_created";

    /**
     * Bundle key for the selected tab index, written in onSaveInstanceState and read back in
     * onCreate.
     */
    static String tabIndexKey = "tab_index";

    public static boolean isRunning = false;

    AdvCheck resourceHolder;

    /**
     * Drives the loading page; onCreate gives it the close listener and the finished flag, and
     * onDestroy closes it and sets it to null.
     */
    volatile AdvManager loadingView;
    private SwipeGestureDetector gestureDetector;

    /**
     * True when the version string is not the initial InitPrefs value; passed to
     * ZoneStyleManager.loadConfig.
     */
    private boolean versionEnabled;
    /**
     * Counts scheduleRetry calls, capped at 3; fetchSessionIfNeeded sets it straight to 3 when a
     * session already exists, which stops any further retries.
     */
    private int retryCount;

    /**
     * Returned by createContainer, so it is null until message 1100 has looked it up.
     */
    ViewGroup panelShell;
    DrawerSlider menuPanel;
    /**
     * Size of the selected menu background drawable; its width sets the width of the menu panel.
     */
    ScreenSize menuBackground;
    List<MenuItemData> menuItems;

    /**
     * Set when onCreate starts; resetStartTime sets it to -1.
     */
    long startTime;
    /**
     * True only when onCreate received saved state.
     */
    boolean restored;

    TabGroup tabGroup;

    /**
     * True when the version value is still initial; initAfterUpdate then asks the shelf page to
     * check for updates.
     */
    boolean refreshShelfOnStart;
    /**
     * Time of the last back press that showed the exit toast, or 0 when no press is pending.
     */
    private long lastBackPressTime;

    /**
     * True only when the version value is not initial and BookFileHelper finds no book files;
     * clearNeedsGuide resets it.
     */
    boolean needsGuide;
    /**
     * Set in message 1100 when the wizard is enabled and a guide is needed, and reset in onPause;
     * onGuideReady acts only while it is false.
     */
    boolean guideShown;

    ListView menuList;

    private RequestHandler imageCache;


    /**
     * Holds the last value returned by menuPanel.toggle, as stored by toggleMenu.
     */
    boolean menuOpen;

    /**
     * Restored from the saved Bundle and reset to false in onDestroy; it decides whether onCreate
     * shows the loading page.
     */
    public static boolean alreadyCreated = false;

    public static TextView statusText;
    /**
     * URL taken from the "intent_url" extra or passed to containsActivity; showBookStore consumes
     * it and sets it back to null.
     */
    String pendingUrl = null;
    /**
     * Set when a URL forces a switch to tab 1; clearPendingTabSwitch resets it.
     */
    boolean pendingTabSwitch = false;

    /**
     * Tab index restored from the Bundle (0 on a fresh start), saved again in onSaveInstanceState
     * and returned by getStackType.
     */
    int selectedTab = 0;

    int sentinelCode = -9874;
    boolean finishOnBack = false;

    /**
     * Each listener and handler is built with this shell and uses the static helpers below to
     * change its package-private state.
     */
    private SwipeListener gestureListener = new BackPressHandler(this);
    AdvDismissListener loadingListener = new ShelfGuideCallback(this);
    AdvResultListener eventListener = new AdvResultCallback(this);
    AdvActionListener pageListener = new AdvInfoDownloadCallback(this);

    private Handler delayHandler = new LoadingHandler(this);
    private Handler initHandler = new MessageForwardHandler(this);
    Handler resumeHandler = new LoadedHandler(this);
    GuideCallback guideCallback = new ShelfGuideListener(this);
    private Handler progressHandler = new MessageHandler(this);
    AnimationDoneCallback panelListener=new MenuGuideListener(this);
    AdapterView.OnItemClickListener itemClickListener = new ItemClickForwarder(this);
    TabChangeListener tabChangeListener = new MainTabChangeListener(this);
    TabReselectListener tabClickAgainListener = new MainTabClickListener(this);

    /**
     * Static setters for the listener and handler classes built with this shell.
     */
    static void clearNeedsGuide(Pandareader pandareader) {
        pandareader.needsGuide = false;
    }

    static void clearPendingTabSwitch(Pandareader pandareader) {
        pandareader.pendingTabSwitch = false;
    }

    static void resetStartTime(Pandareader pandareader) {
        pandareader.startTime = -1L;
    }

    /**
     * Most InitPrefs checks run before super.onCreate, so the flags are set before any child
     * activity can be created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        gestureDetector = new SwipeGestureDetector(this, this.gestureListener);
        this.startTime = System.currentTimeMillis();
        this.lastBackPressTime = 0;

        Pandareader.instance = this;
        this.guideShown = false;
        AppUtils.hideNavigationBar(getWindow().getDecorView());
        // The same InitPrefs check feeds four flags; when the value is initial,
        // refreshShelfOnStart and needsAdvertising are true while versionEnabled and needsGuide
        // are false, and when it is not initial the opposite holds, except that needsGuide also
        // needs an empty book folder.
        this.versionEnabled = !InitPrefs.isInitialValue(getString(R.string.version));
        this.refreshShelfOnStart = InitPrefs.isInitialValue(getString(R.string.version));
        boolean needsAdvertising = InitPrefs.isInitialValue(getString(R.string.version));
        this.needsGuide = !InitPrefs.isInitialValue(getString(R.string.version)) && !BookFileHelper.hasBookFiles(this);

        AppUtils.enableHardwareAcceleration(getWindow());

        // With FULLSCREEN as the mask, this call clears the window's fullscreen bit before the
        // layout is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Read before the tabs exist; message 1100 later sees a non-null value and opens tab 1
        // instead of the saved tab.
        this.pendingUrl = this.getIntent().getStringExtra("intent_url");
        setContentView(R.layout.layout_shell);
        if (savedInstanceState != null) {
            alreadyCreated = savedInstanceState.getBoolean(
                    alreadyCreatedKey, false);
            this.selectedTab = savedInstanceState.getInt(tabIndexKey);
            this.restored = true;
        }
        SharedPreferences pushPreferences = getSharedPreferences("PushInfo",Context.MODE_PRIVATE);
        // The assignment inside the condition stores "isFirstInstall" into
        // ApplicationInit.autoLogin; the preference defaults to true and is written false right
        // away, so only the first launch sees true.
        if(ApplicationInit.autoLogin=pushPreferences.getBoolean("isFirstInstall", true)){
            pushPreferences.edit().putBoolean("isFirstInstall", false).commit();
        }
        ImageView logo = (ImageView) this.findViewById(R.id.image_logo);
        // The drawable is looked up by name at run time; getIdentifier returns 0 when no such
        // resource exists, and in that case the layout's logo is kept.
        int resID = getResources().getIdentifier("loading_logo", "drawable", getPackageName());
        if(resID>0){
            logo.setImageResource(resID);
            logo.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams aParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            logo.setLayoutParams(aParams);
        }
        ViewGroup page = (ViewGroup) this.findViewById(R.id.loading);
        this.resourceHolder = new AdvCheck();
        this.loadingView = new AdvManager(this, page);
        this.loadingView.setCloseListener(this.loadingListener);
        // When advertising is needed, the loading page is marked unfinished and the logo is
        // hidden; otherwise it is marked finished and the logo shows.
        this.loadingView.setFinished(!needsAdvertising);
        this.findViewById(R.id.image_logo).setVisibility(
                needsAdvertising ? View.INVISIBLE : View.VISIBLE);

        this.imageCache = new RequestHandler();
        this.retryCount = 0;
        PyhConfigLoader.loadConfig(this);
        ZoneStyleManager.loadConfig(this.imageCache, this.versionEnabled, new SplashPullListener(
                this, !needsAdvertising));
        // On a first creation the loading page is shown and delayHandler gets message 0 after 100
        // ms; on a recreation the page is hidden and message 1100, the code that builds the menu
        // and tabs, is posted at once.
        if (!alreadyCreated) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            this.delayHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            findViewById(R.id.loading).setVisibility(View.GONE);
            this.initHandler.sendEmptyMessage(1100);
        }
        // Push alarms are scheduled here only when not in keep-on-record mode; in that mode
        // initAfterUpdate schedules them after the update check.
        if (!AdaptConfig.getInstance().isKeepOnRecord()){
            if(AdaptConfig.getInstance().isPushEnabled())
                PushAlarmScheduler.scheduleNotifications();
        }
    }

    /**
     * Each call starts a new BackgroundWorker; initAfterUpdate calls it once per pass.
     */
    final void startInitThread() {
        BackgroundWorker t = new BackgroundWorker(this);
        t.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean needsRefreshViews) {
        // The adapter exists only after message 1100, hence the null checks before the menu rows
        // are redrawn for the new skin.
        if(this.menuList!=null&&this.menuList.getAdapter()!=null)
            ((MenuAdapter)this.menuList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onStackChanged(boolean group, int position) {
        super.onStackChanged(group, position);
        if (group) {
            if (this.tabGroup != null)
                this.tabGroup.setSelectedTabIndex(this.selectedTab);
        } else {
            Activity activity = getCurrentActivity();
            if (activity != null && this.tabGroup != null) {
                if (activity instanceof BookShelfActivity)
                    this.tabGroup.setSelectedTabIndex(0, false,
                            true);
                else if (activity instanceof BookStoreActivity)
                    this.tabGroup.setSelectedTabIndex(1, false,
                            true);
                else if (activity instanceof UserGradeActivity)
                    this.tabGroup.setSelectedTabIndex(3, false,
                            true);
                else if (activity instanceof PyhActivity)
                    this.tabGroup.setSelectedTabIndex(2, false,
                            true);
                else if (activity instanceof StyleActivity)
                    this.tabGroup.setSelectedTabIndex(
                            position > 4 ? 1
                                    : position, false, true);
                else
                    return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Code 1240 opens the sync shelf only when logged in; if logged out it falls through to
        // the final branch, because 1240 is not 1220.
        if (requestCode == 1240
                && SessionManager.isLoggedIn()) {
            SynchroManager.openSynchroShelf(this);
        } else if (requestCode == 1220) {
            // Code 1220 posts 1103 to show the shelf wizard and, in keep-on-record mode, starts
            // the update check.
            this.initHandler.sendEmptyMessage(1103);
            if (AdaptConfig.getInstance().isKeepOnRecord())
                this.checkUpdateAndInit();
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected final ViewGroup createContainer() {
        // Null until message 1100 has run.
        return this.panelShell;
    }

    /**
     * Checks run in order: back with finishOnBack goes to exit handling; while the loading page is
     * visible every key is left unhandled; back with the drawer open closes it only when the
     * current page is the shelf; the menu key on the shelf toggles the drawer on key down and is
     * consumed on key up too; back key down is offered to the current child's onKeyDown, and exit
     * handling runs only if the child declines; everything else goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = true;

        if (this.finishOnBack && event.getAction() == KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            this.handleExitPress();
        } else {
            if (this.findViewById(R.id.loading).getVisibility() == View.VISIBLE) {
                return false;
            } else {

                Activity activity = this.getCurrentActivity();
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && menuOpen) {
                    int[] location = new int[2];

                    menuList.getLocationOnScreen(location);
                    if (activity != null) {
                        if (activity instanceof BookShelfActivity) {
                            toggleMenu(true);
                        }
                    }
                }
              else  if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && activity != null
                        && activity instanceof BookShelfActivity) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            ) {
                        toggleMenu(true);
                    }
                } else if (activity != null&&activity != null&&event.getAction() == KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
                    if (!activity.onKeyDown(event.getKeyCode(), event)) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            this.handleExitPress();
                        }
                    }
                } else
                    dispatched = super.dispatchKeyEvent(event);
            }
        }
        return dispatched;
    }

    private void handleExitPress() {
        // Two presses within 2000 ms exit: a press at 10000 stores 10000 and shows the toast, a
        // press at 11500 gives 1500 < 2000 and exits, while a press at 12500 would give 2500,
        // store a new time and show the toast again.
        if ((System.currentTimeMillis() - lastBackPressTime) < 2000L) {
            lastBackPressTime = 0;
            exitApp();//back to desk top
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastHelper.showShort(R.string.exit_tip);
        }
    }

    /**
     * The count is read once, so the loop runs that many times, each time finishing whatever
     * getTopActivity returns; then the cached NdbBook and the analytics state are cleared.
     */
    static void exitApp() {
        final int activityCount = ActivityStack.getInstance().getActivityCount();
        for (int i = 0; i < activityCount; i++) {
            ActivityStack.getInstance();
            BaseActivity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null)
                topActivity.finish();
        }
        NdbBook.clearInstance();
        AnalyticsHelper.reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the loading page is visible and finishOnBack is false, no touch is delivered and
        // false is returned.
        boolean dispatched = false;
        if (this.findViewById(R.id.loading).getVisibility() != View.VISIBLE
                || this.finishOnBack) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.menuOpen && this.menuList != null) {
                    int[] location = new int[2];
                    this.menuList.getLocationOnScreen(location);
                    // A touch down left of the menu list's left edge closes the drawer and is
                    // consumed; with the list at x = 300, a tap at x = 120 closes it.
                    if (event.getX() < location[0]) {
                        this.toggleMenu(true);
                        return true;
                    }

                }
            }
            // The swipe detector sees the event first; the default dispatch runs only if the
            // detector does not consume it.
            dispatched = this.gestureDetector.handleTouch(event)
                    || super.dispatchTouchEvent(event);
        }
        return dispatched;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same loading-page gate as dispatchTouchEvent.
        return this.findViewById(R.id.loading).getVisibility() == View.VISIBLE
                && !this.finishOnBack ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // only the volume keys reach the default handling
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
            default:
                return true;
        }
    }

    /**
     * A NECESSARY tip that should show is displayed with HomeCallbackListener, and the rest of the
     * flow goes through that listener; otherwise initAfterUpdate runs directly.
     */
    private synchronized void checkUpdateAndInit() {
        TipFactory tF = new TipFactory(this);
        tF.setType(TipType.NECESSARY);
        Tip tip = tF.create();

        if (tip.shouldShow()) {
            final HomeCallbackListener listener = new HomeCallbackListener(this);
            tip.showTip(listener);
        } else {
            this.initAfterUpdate();
        }
    }

    /**
     * Resource URLs are built and AppInitThread is started only when the Application is an
     * ApplicationInit; the retries, push scheduling and worker thread start in every case.
     */
    final synchronized void initAfterUpdate() {
        Application app = this.getApplication();
        if(app!=null&&app instanceof ApplicationInit){
            ApplicationInit init=(ApplicationInit)app;
            init.buildResourceUrl();
            AppInitThread t=new AppInitThread(this, init);
            t.start();
        }
        this.scheduleRetry();
        if(AdaptConfig.getInstance().isPushEnabled())
            PushAlarmScheduler.scheduleNotifications();
        if(!AdaptConfig.getInstance().isNoSysPush())
            PushNotificationScheduler.schedule();
        ActivityStack.getInstance();
        BaseActivity shelfActivity = ActivityStack
                .getActivityMatching(new BookShelfActivityFilter(this));
        // The shelf update check runs only on the first-run flag set in onCreate, and only if a
        // BookShelfActivity is on the stack.
        if (this.refreshShelfOnStart && shelfActivity != null
                && shelfActivity instanceof BookShelfActivity)
            ((BookShelfActivity) shelfActivity).checkUpdate();
        this.startInitThread();
        ActivityStack.getInstance();
        // Statistics start only when the bottom of the activity stack is the shelf page.
        final BaseActivity bottomActivity = ActivityStack.getActivityAt(0);
        if (bottomActivity != null) {
            if (bottomActivity instanceof BookShelfActivity) {
                ((BookShelfActivity) bottomActivity).initStatistics();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Storing true makes the recreated shell take the quick path in onCreate.
        state.putBoolean(alreadyCreatedKey, true);
        state.putInt(tabIndexKey, this.selectedTab);
        super.onSaveInstanceState(state);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug("$$  finish activity: "+this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends message 0 to resumeHandler 2000 ms later, and clears guideShown so onGuideReady
        // can act again after a resume.
        this.resumeHandler.sendEmptyMessageDelayed(0, 2000);
        this.guideShown = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PyhConfigLoader.clearCache();
        if(this.resourceHolder!=null){
            this.resourceHolder.close();
            this.resourceHolder = null;
        }
        if(this.loadingView!=null){
            this.loadingView.close();
            this.loadingView=null;
        }
        PriorityScheduler.getInstance().clear();

        // Clearing both statics makes the next creation show the loading page again.
        Pandareader.instance = null;
        Pandareader.alreadyCreated = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so getIntent returns the new intent and its URL replaces the old
        // one.
        this.setIntent(intent);
        this.pendingUrl = this.getIntent().getStringExtra("intent_url");
        if (!TextUtils.isEmpty(this.pendingUrl)) {
            if (this.menuOpen)
                this.toggleMenu(false);
            // Before message 1100 the tabs do not exist; the URL is then only stored, and 1100
            // selects tab 1 for it.
            if (this.tabGroup != null) {
                this.pendingTabSwitch = true;
                this.tabGroup.setSelectedTabIndex(1);
            }
        }
    }

    /**
     * Same path as onNewIntent for a URL passed in by code: close the drawer, mark the pending
     * switch and select tab 1.
     */
    public final void containsActivity(String url) {
        this.pendingUrl = url;
        if (!TextUtils.isEmpty(this.pendingUrl)) {
            if (this.menuOpen)
                this.toggleMenu(false);
            if (this.tabGroup != null) {
                this.pendingTabSwitch = true;
                this.tabGroup.setSelectedTabIndex(1);
            }
        }
    }

    public final boolean toggleMenu(boolean onlyClosing) {
        // menuOpen changes only when the drawer exists and AppUtils.checkIntPair passes; otherwise
        // the previous state is returned unchanged.
        if (this.menuPanel != null
                && AppUtils.checkIntPair(this.menuPanel.hashCode(),
                200))
            this.menuOpen = this.menuPanel.toggle(onlyClosing);
        return this.menuOpen;
    }

    public static void setTabVisibility(Activity activity, int visibility) {
        // Works only for a child hosted inside this shell once its tabs are built; any other
        // parent is ignored.
        if (activity != null) {
            Activity group = activity.getParent();
            if (group != null && group instanceof Pandareader
                    && (((Pandareader) group).tabGroup != null))
                ((Pandareader) group).tabGroup.setVisibility(visibility);
        }
    }

    // 1100 builds the side menu and the tabs, the other codes act on them
    static void handleShellMessage(Pandareader pandareader, int what) {
        // Only 1100 builds views; codes 1101 to 1103 act on them and 1104 exits.
        if (1100 == what) {
            if (AdaptConfig.getInstance().isWizardEnabled()
                    && GuideStateManager.getInstance().isGuideNeeded()) {
                pandareader.guideShown = true;
            }
            String wifiTitle = pandareader.getString(R.string.title_wifi_transfer);
            String transferTitle = AdaptConfig.getInstance().isChangeToWlan()
                    ? pandareader.getString(R.string.title_wlan_transfer) : wifiTitle;
            // Ten fixed entries at indices 0 to 9, each with its click listener wrapped by
            // ProxyFactory using a numeric code and a label string.
            MenuItemData[] items = new MenuItemData[10];
            MenuItemData localFileItem = new MenuItemData(pandareader, pandareader.getString(R.string.localfile),
                    R.drawable.shelf_menu_file_selector, (byte) 0);
            localFileItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new FileBrowserItemClickListener(pandareader), 10002, "\u4e66\u67b6_\u83dc\u5355_\u672c\u5730\u6587\u4ef6");
            items[0] = localFileItem;
            MenuItemData historyItem = new MenuItemData(pandareader,
                    pandareader.getString(R.string.pandereader_label_history_or_mark),
                    R.drawable.shelf_menu_bookmark_selector, (byte) 0);
            historyItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new FavoritesItemClickListener(pandareader), 10001, "\u4e66\u67b6_\u83dc\u5355_\u6700\u8fd1\u9605\u8bfb");
            items[1] = historyItem;
            MenuItemData favoriteItem = new MenuItemData(pandareader, pandareader.getString(R.string.myfavorite),
                    R.drawable.shelf_menu_favorite_selector, (byte) 0);
            favoriteItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new AccountItemClickListener(pandareader), 10006, "\u4e66\u67b6_\u83dc\u5355_\u6536\u85cf");
            items[2] = favoriteItem;
            MenuItemData shareItem = new MenuItemData(pandareader, pandareader.getString(R.string.shakeshare_in_label),
                    R.drawable.shelf_menu_share_selector, (byte) 0);
            shareItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new NdActionItemClickListener(pandareader), 10003, "\u4e66\u67b6_\u83dc\u5355_\u6447\u6447\u5206\u4eab");
            items[3] = shareItem;
            MenuItemData transferItem = new MenuItemData(pandareader, transferTitle, R.drawable.shelf_menu_wifi_selector, (byte) 0);
            transferItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new FileTransferItemClickListener(pandareader), 10004, "\u4e66\u67b6_\u83dc\u5355_wifi\u4f20\u8f93");
            items[4] = transferItem;
            MenuItemData syncItem = new MenuItemData(pandareader, pandareader.getString(R.string.syn_label_setting),
                    R.drawable.shelf_menu_sync_selector, (byte) 0);
            syncItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new SynchroItemClickListener(pandareader), 10025, "\u4e66\u67b6_\u81ea\u52a8\u540c\u6b65\u8bbe\u7f6e");
            items[5] = syncItem;
            MenuItemData pluginItem = new MenuItemData(pandareader,
                    pandareader.getString(R.string.pandereader_label_plugin_center),
                    R.drawable.shelf_menu_plugin_selector, (byte) 0);
            pluginItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new PlugInCenterItemClickListener(pandareader), 10001, "\u4e66\u67b6_\u83dc\u5355_\u6700\u8fd1\u9605\u8bfb");
            items[6] = pluginItem;
            MenuItemData recommendItem = new MenuItemData(pandareader, pandareader.getString(R.string.menu_app_recommend),
                    R.drawable.shelf_menu_app_ad_selector, (byte) 0);
            recommendItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new VisitInfoItemClickListener(pandareader), 10007, "\u4e66\u67b6_\u83dc\u5355_\u5e94\u7528\u63a8\u8350");
            items[7] = recommendItem;
            MenuItemData settingItem = new MenuItemData(pandareader, pandareader.getString(R.string.common_label_setting),
                    R.drawable.shelf_menu_setting_selector, (byte) 0);
            settingItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new SettingItemClickListener(pandareader), 10008, "\u4e66\u67b6_\u83dc\u5355_\u8bbe\u7f6e");
            items[8] = settingItem;
            MenuItemData aboutItem = new MenuItemData(pandareader, pandareader.getString(R.string.about),
                    R.drawable.shelf_menu_about_selector, (byte) 0);
            aboutItem.clickListener = (AdapterView.OnItemClickListener) new ProxyFactory<>()
                    .createProxy(pandareader, new AboutItemClickListener(pandareader), 10009, "\u4e66\u67b6_\u83dc\u5355_\u5173\u4e8e");
            items[9] = aboutItem;
            MenuItemData[] allItems;
            // On these two device models an exit entry is appended at index 10, giving 11 entries.
            if (Build.MODEL.equals("M040") || Build.MODEL.equals("M351")) {
                allItems = new MenuItemData[items.length + 1];
                for (int index = 0; index < items.length; index++) {
                    allItems[index] = items[index];
                }
                int length = items.length;
                MenuItemData exitItem = new MenuItemData(pandareader, pandareader.getString(R.string.button_exit),
                        R.drawable.shelf_menu_exit_selector, (byte) 0);
                exitItem.clickListener = new ThrottledItemClickListener(pandareader);
                allItems[length] = exitItem;
            } else {
                allItems = items;
            }
            pandareader.menuItems = new ArrayList<>();
            pandareader.menuItems.addAll(Arrays.asList(allItems));
            if (!AdaptConfig.getInstance().isAppAdEnabled()) {
                // Removal by index drops the app-recommend entry, which sits at 7 in both arrays;
                // settings and the entries after it then move down by one.
                pandareader.menuItems.remove(7);
            }
            pandareader.menuBackground = BitmapUtils.getResourceSize(R.drawable.shelf_menu_bg_selected);
            if (!AdaptConfig.getInstance().isKeepOnRecord()) {
                // In keep-on-record mode no session is fetched here, so retryCount stays as it
                // was.
                pandareader.fetchSessionIfNeeded();
            }
            pandareader.panelShell = (ViewGroup) pandareader.findViewById(R.id.panel_shell);
            pandareader.tabGroup = (TabGroup) pandareader.findViewById(R.id.tab_group);
            pandareader.tabGroup.setTopMargin(AppUtils.dpToPixels(2.0F));
            pandareader.tabGroup.setBackgroundResource(R.drawable.tab_bar_bg);
            // Tab order fixes the indices used elsewhere: 0 shelf, 1 shop, 2 pyh, 3 account, 4
            // last.
            pandareader.tabGroup.setTabs(new TabItem(pandareader.getString(R.string.label_bookcase),
                    R.drawable.tab_shelf_selector),
                    new TabItem(pandareader.getString(R.string.pad_text_shop),
                    R.drawable.tab_shop_selector),
                    new TabItem(pandareader.getString(R.string.label_pyh),
                    R.drawable.tab_pyh_selector),
                    new TabItem(pandareader.getString(R.string.usergrade_label),
                    R.drawable.tab_accout_selector),
                    new TabItem(pandareader.getString(R.string.label_last),
                    R.drawable.tab_last_selector));
            pandareader.tabGroup.setTabTitleColorStateListResource(R.color.tab_title_state_list);
            pandareader.tabGroup.setThumbDrawableResource(R.drawable.tab_thumb_bg);
            pandareader.tabGroup.setOnTabChangeListener(pandareader.tabChangeListener);
            pandareader.tabGroup.setClickAgainListener(pandareader.tabClickAgainListener);
            // A pending URL selects tab 1 and sends message 0 to resumeHandler after 500 ms;
            // otherwise the restored tab is selected.
            if (pandareader.pendingUrl != null) {
                pandareader.resumeHandler.sendEmptyMessageDelayed(0, 500L);
                pandareader.tabGroup.setSelectedTabIndex(1, false);
            } else {
                pandareader.tabGroup.setSelectedTabIndex(pandareader.selectedTab, false);
            }
            // Tab 4 is marked through addExcludedTabs and gets its own title colors.
            pandareader.tabGroup.addExcludedTabs(new int[]{4});
            pandareader.tabGroup.setTabTitleColorStateListResource(4, R.color.tab_last_title_state_list);
            pandareader.menuList = (ListView) pandareader.findViewById(R.id.list_menu);
            pandareader.menuList.setOnItemClickListener(pandareader.itemClickListener);
            pandareader.menuList.setAdapter(new MenuAdapter(pandareader));
            pandareader.findViewById(R.id.panel_menu).getLayoutParams().width = pandareader.menuBackground.width;
            // Registers the static instance, which is this same shell when it is the live one.
            ActivityRegistry.getInstance().register(instance);
            pandareader.menuPanel = new DrawerSlider(pandareader.findViewById(R.id.panel_main),
                    pandareader.findViewById(R.id.panel_menu));
            pandareader.menuPanel.setSlideListener(pandareader.panelListener);
        } else if (1101 == what) {
            // 1101 selects the shelf tab, and only once the tabs exist.
            if (pandareader.tabGroup != null) {
                pandareader.tabGroup.setSelectedTabIndex(0);
            }
        } else if (1102 == what) {
            if (pandareader.menuOpen && pandareader.menuPanel != null) {
                pandareader.menuPanel.toggle(false);
            }
        } else if (1103 == what) {
            // 1103 shows the wizard for the shelf scene on the static instance.
            WizardManager.showWizard(instance, GuideScene.shelf,
                    pandareader.guideCallback);
        } else if (1104 == what) {
            exitApp();
        }
    }

    final void scheduleRetry() {
        // At most three 10000 messages, each 300 ms later: retryCount goes 0 to 1, 2, 3 and then
        // stops; a value of 3 set by fetchSessionIfNeeded blocks them all.
        if (this.progressHandler != null && this.retryCount < 3) {
            this.retryCount++;
            this.progressHandler.sendEmptyMessageDelayed(10000, 300);
        }
    }

    final void fetchSessionIfNeeded() {
        // With no session, a LogoutTask reports to ShelfReadyListener; with a session, retries are
        // switched off.
        if (SessionManager.getSession() == null) {
            LogoutTask task = new LogoutTask(this.getBaseContext(),
                    new ShelfReadyListener(this));
            task.execute("");
        } else
            this.retryCount = 3;
    }

    public static void refreshAccountTabBadge() {
        if (Pandareader.instance != null
                && Pandareader.instance.tabGroup != null) {
            // When logged in and away from tab 3, the count is fetched again only if the cached
            // result is missing, has an empty session id or belongs to another session; when
            // logged out or on tab 3, the account icon is reset to its default selector.
            if(SessionManager.isLoggedIn()
                    && Pandareader.instance.tabGroup.getCurrentTab() != 3){
                BookCountResult cachedCount=SessionManager.getBookshelf();
                if(cachedCount==null||TextUtils.isEmpty(cachedCount.sessionId)||!cachedCount.sessionId.equals(AppUtils.getSessionIdOrDefault())){
                    BookCountTask t = new BookCountTask(new MessageCountCallback());
                    t.execute("");
                }
            }else
                Pandareader.instance.tabGroup.setTabCompoundDrawable(
                        3, TabPlacement.TOP,
                        R.drawable.tab_accout_selector);

        }
    }

    @Override
    public final int getStackType() {
        return this.selectedTab;
    }

    static void showBookStore(Pandareader pandareader) {
        // A pending URL takes priority: "BOOK_SHOP" opens the store, and any other value opens in
        // StyleActivity with the URL in the bundle; either way the URL is then used up.
        if (pandareader.pendingUrl != null) {
            if (pandareader.pendingUrl.equals("BOOK_SHOP")) {
                pandareader.pushActivity(BookStoreActivity.class, 537001984);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", pandareader.pendingUrl);
                bundle.putBoolean("from_book_shop", true);
                pandareader.pushActivityNamed(null, StyleActivity.class, bundle, 4194304);
            }
            pandareader.pendingUrl = null;
        } else if (pandareader.canGoBack()) {
            pandareader.popActivity();
        } else {
            new Bundle().putBoolean(tabIndexKey, pandareader.restored);
            pandareader.pushActivity(BookStoreActivity.class, 537001984);
        }
    }

    /**
     * Closes the page on top of the current tab's stack; the tab's root page stays.
     */
    final void closeSubPage() {
        popActivity();
    }

    public final boolean isMenuOpen() {
        return this.menuOpen;
    }

    /**
     * Acts only while guideShown is false: resumeHandler gets message 0 with arguments 1 and 1
     * after 100 ms, and in keep-on-record mode the update check starts.
     */
    public final void onGuideReady() {
        if (!this.guideShown) {
            this.resumeHandler.sendMessageDelayed(this.resumeHandler
                    .obtainMessage(0, 1, 1), 100);
            if (AdaptConfig.getInstance().isKeepOnRecord())
                this.checkUpdateAndInit();
        }
    }
}
