/*
 * Runs the reading screen for text-based books. It builds a TextDraw page view for the file or
 * chapter that the intent names. It restores the reading position from a cached bundle, the
 * system-saved state or the intent extras. It then hands page turns, chapter moves, search, pinch
 * zoom, auto scroll, listening, notes and bookmarks to the listener and handler objects it creates
 * as fields. All of these read and write the same activity fields (byteOffset, currentOffset,
 * actualOffset, busy, initialized, the panel views), so those fields are the state they share.
 * onCreate and restoreFromIntent place an empty placeholder view; initialize, reached through
 * message 105, builds the real one; onResume wires the panels, onPause records the position and
 * onDestroy releases views, services and caches. A chapter change either reopens this activity in
 * place through restoreFromIntent, when isHintEnabled holds, or starts a new reader and finishes
 * this one.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.text.favorites.FavoriteFile;
import com.nd.android.pandareader.bookread.text.textpanel.PendingJump;
import com.nd.android.pandareader.bookread.text.textpanel.PendingMessage;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.CharType;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelUtil;
import com.nd.android.pandareader.bookread.text.textpanel.TimeBatteryListener;
import com.nd.android.pandareader.bookread.text.textpanel.TimeBatteryMonitor;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BrightnessPanelCallback;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.RollingPanelController;
import com.nd.android.pandareader.common.RollingPanelListener;
import com.nd.android.pandareader.common.ViewSlideCallback;
import com.nd.android.pandareader.common.ViewSlideController;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.pandareader.common.widget.PagedView.PagedView;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.tts.PlayerControl;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.LoadCallback;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.bookread.text.textpanel.PageEffect;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelStyle;
import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Display;
import com.nd.android.pandareader.bookread.epub.EpubTocLoader;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import java.io.IOException;
import java.util.Timer;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.animation.AnimationUtils;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.netprotocol.NdDataHelper;
import com.nd.android.pandareader.bookread.EyestrainManager;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.skin.PushChapterPanel;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.parser.chm.ChmCache;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.UrlBuilder;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import android.view.animation.TranslateAnimation;
import android.app.Dialog;
import android.widget.ScrollView;
import com.nd.android.pandareader.bookread.chm.CHMIndex2Activity;
import com.nd.android.pandareader.bookread.epub.EpubInfoActivity;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import android.graphics.BitmapFactory;
import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.bookread.unzip.BookUnzipper;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.novelzone.ChapterPageInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.purchase.ChapterPurchaseTask;
import com.nd.netprotocol.NdSaleData;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageButton;
import com.nd.android.pandareader.util.LogoutDialogs;
import com.nd.android.pandareader.common.ResourceUtil;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.view.ViewStub;
import com.nd.android.pandareader.common.view.IndicatorStyle;
import com.nd.android.pandareader.common.view.AnimationMode;
import com.nd.android.pandareader.common.widget.PagedView.OnPageChangeListener;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.favorite.BookMarkDbHelper;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.util.PhoneUtils;
import com.nd.android.pandareader.skin.TabSwitchPanel;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.book.ChapterList;
import com.nd.android.pandareaderlib.parser.book.TextBookParser;
import java.util.Arrays;
import java.util.List;

/**
 * A ViewerActivity for text-based books: plain text and HTML files, zip and rar entries, NDZ, NDB,
 * UMD, CHM and EPUB chapters, and online chapters. Fields such as absolutePath, extras,
 * fromSource, chapterIndex, novelId, handler and favoriteManager come from ViewerActivity and are
 * used here as freely as the fields declared below. Most listener and handler fields are built at
 * construction with this activity, so they act on its fields directly and see every change the
 * methods here make.
 */
public class TextViewerActivity extends ViewerActivity {
	static ReadRecord readRecord;
	public static boolean isFirstOpen = true;
	/**
	 * Static copy of the last saved instance state, plus statePath, stateChapterIndex,
	 * stateChapterName and mNoJumpAdjust. Because it is static it outlives the activity: onCreate
	 * takes it as pendingState, and initialize uses its offsets only when matchesSavedState finds
	 * that those identity keys fit the book being opened. closeBook and restoreFromIntent clear
	 * it.
	 */
	public static Bundle autoScrollBundle = null;
	private FrameLayout centerFrameLayout;
	ReaderSettings settings;
	Resources resources;
	private View textSizeInclude;
	private TextView textSizeText;
	/**
	 * Text size in the units clampTextSize works in: the stored level plus 12. A stored level of 0
	 * means 12, and the pinch range 12 to 60 maps to stored levels 0 to 48.
	 */
	private int textSize;
	private float s1;
	/**
	 * Created together with pageMenu and autoScroller inside a try that only logs, both in
	 * onCreate and again in restoreFromIntent. Any of the three can therefore be null, and every
	 * use checks for null first.
	 */
	private ViewSlideController bannerManager;
	BrightnessRegulator pageMenu;
	RollingPanelController autoScroller;
	boolean stateSaved;
	/**
	 * The end-of-book pager, found when showEndRecommend first inflates its stub; null until then.
	 */
	PagedView pagedView;
	View pageView;
	ImageView img_scroll;
	PopupWindow menuPopup;
	PopupWindow morePopup;
	PopupWindow tipPopup;
	private CustomDialog progressDialog;
	TextView forwareBtn;
	TextView backwarkBtn;
	private float s2;
	PagerLayout headPager;
	View coverView;
	BookCoverPagerAdapter coverPageAdapter;
	PagerLayout coverPager;
	private View guideView;
	/**
	 * Applies the menu, listen and recommend themes and hides the top bar and the menu row for the
	 * jump panel. It is created in onCreate before super.onCreate and is null-checked at each use.
	 */
	ReadMenuThemer gestureHandler;
	RequestHandler requestHandler;
	CustomDialog bpDialog;
	/**
	 * The chapter-name bar at the top and the status banner at the bottom of the text area.
	 * setupStatePanel and setupStateBanner remove and recreate them each time a TextDraw is added,
	 * so they are always drawn over it.
	 */
	StatePanelView statePanel;
	StateBannerView stateBanner;
	/**
	 * Registered in onStart and unregistered in onStop, so panelListener receives time and battery
	 * updates only while the reader is visible.
	 */
	private TimeBatteryMonitor panelController;
	boolean needJumpNext;
	String chapterName2;
	private String paddingOffset;
	/** 自动播放 */
	public boolean autoScroll;
	/** 自动播放模式  */
	public int autoPlaybookMode;
	public long openTime;
	SeekableFile bookFile2 = null;
	TextDraw textDraw = null;
	/**
	 * The reading position in the form TextDraw takes: byteOffset is the location in the file and
	 * currentOffset the index within it. Both are copied from the view at pause, save, zoom and
	 * settings preparation, then passed back to loadChapter or setOffset.
	 */
	int currentOffset = 0;
	long byteOffset = 0L;
	/**
	 * Set true by openOnlineChapter and goToPrevChapter just before their load thread starts;
	 * volatile because that thread reads it.
	 */
	volatile boolean isLoading = false;
	SeekBar progressBar = null;
	EditText searchInput2 = null;
	TextView percentText = null;
	CustomDialog jumpDialog = null;
	ChapterDatabase dbHelper = new ChapterDatabase();
	View progressTopLayout = null;
	View menuPanel = null;
	private View headJumpPanel = null;
	View searchPanel = null;
	Button searchButton = null;
	EditText searchInput = null;
	float progressRatio = 0.0F;
	/**
	 * The percent the jump panel last showed; -1 while the panel is hidden (hideJumpPanel resets
	 * it).
	 */
	float lastPercent = -1.0F;
	private Animation topInAnim = null;
	private Animation topOutAnim = null;
	private Animation bottomInAnim = null;
	private Animation bottomOutAnim = null;
	/**
	 * Set to the next or previous file when an end or head jump panel is filled for a local book.
	 */
	File bookFile = null;
	boolean firstLayout = true;
	/**
	 * Fraction of the text, from 0 to 1, that jumpToPercent is moving to.
	 */
	float jumpPercent = 0.0F;
	private View contentBottomLayout = null;
	private View searchBottomLayout = null;
	/**
	 * Text returned by the note screens for loadHandler message 1; it is sent only when it is at
	 * most 140 characters long.
	 */
	String bookshopShare = null;
	boolean showStatus = true;
	boolean isJumping = false;
	String searchKey = null;
	CharsetTextReader textReader = null;
	boolean isPaging = false;
	int chapterCount = 0;
	boolean hideJumpLabel = false;
	boolean progressDirty = false;
	boolean needRefreshLayout = false;
	int pendingAction = 0;
	boolean actionDone = false;
	boolean openPending = false;
	int chapterFlag = 0;
	boolean jumpForward = false;
	boolean isScrolling = false;
	int retryCount = 0;
	boolean needsReload = false;
	int viewerState = 0;
	boolean listenStateLocked = false;
	int listenState = 0;
	boolean listenStarted = false;
	boolean keepPositionOnScan = false;
	boolean skipReloadAfterScan = false;
	int savedPercent = 0;
	boolean rolling = false;
	boolean rollingStarted = false;
	boolean autoScrollThreadRunning = false;
	boolean hasFileList = false;
	boolean isLoadingNext = false;
	boolean isLoadingPrev = false;
	boolean isPaused = false;
	private Book book = null;
	private boolean hasFocus = false;
	private boolean isExiting = false;
	boolean isDownloading = false;
	long lastClickTime = 0L;
	private boolean menuLocked = false;
	boolean isSearching = false;
	private boolean isFullScreen = false;
	private Bundle initialState = null;
	private Bundle pendingState = null;
	long lastTouchTime = 0L;
	StringBuffer textBuffer = null;
	int searchStart = 0;
	int searchEnd = 0;
	/**
	 * getNoteButtonHeight keeps its measured result here; -1 means not measured yet.
	 */
	int selectedIndex = -1;
	int scrollState = 0;
	private float lastY = -1.0F;
	private int touchSlop = 0;
	private boolean isMoved = false;
	boolean isLongPress = false;
	private long downTime = 0L;
	private boolean isDrag = false;
	private LinearLayout.LayoutParams adLayoutParams = null;
	boolean isListenScreen = false;
	private int pageMode = 2;
	/**
	 * Jump mode for the next load. Mode -1, set when stepping back a chapter, passes location -1
	 * to loadChapter; mode -2, set when stepping forward, starts at 0. Mode 0 leaves the saved
	 * position alone.
	 */
	public int jumpMode = 0;
	Boolean isVertical = false;
	String shareTitle = null;
	String shareUrl = null;
	ArrayList<FavoriteFile> chapterList = null;
	/**
	 * Adapter of the unread-files pager; setupRecommendPager creates it once and onDestroy drops
	 * it.
	 */
	RecommendPagerAdapter chapterAdapter = null;
	boolean coverShown = false;
	View chapterView = null;
	/**
	 * Stored by goToNextChapter before it starts a flip animation. Its values then replace the
	 * auto-scroll, bookmark and play arguments of the next goToNextChapter call.
	 */
	PendingJump pendingJump = null;
	long jumpTime = 0L;
	/**
	 * -1 until onCreate reads the display metrics; every TextDraw is then built with these sizes.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	boolean isAutoPlayStarted = false;
	boolean autoPlayDone = false;
	private boolean isDestroyed = false;
	private TimeBatteryListener panelListener = new ClockBatteryListener(this);
	ServiceConnection serviceConnection = new ReaderServiceConnection(this);
	/** Told by the split service when chapter splitting ends; it then unbinds. */
	SplitClient pageCallback = new ServiceCallbackStub(this);
	private View.OnClickListener forwardClickListener = new NextProgressClickListener(this);
	private View.OnClickListener backClickListener = new PrevProgressClickListener(this);
	Handler progressHandler = new ProgressHandler(this);
	DialogInterface.OnClickListener dialogClickListener = new ProgressJumpListener(this);
	/** Keeps the jump-to-percent field to a valid percentage while it is typed. */
	TextWatcher percentTextWatcher = new PercentTextWatcher(this);
	private View.OnClickListener contentClickListener = new CatalogClickListener(this);
	private View.OnClickListener exitClickListener = new DialogClickListener(this);
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	private Handler loadHandler = new ShareHandler(this);
	/**
	 * Largest auto-scroll step in pixels used by computeScrollStep.
	 */
	int fontSizeLevel = 3;
	/**
	 * Base auto-scroll interval used by computeScrollStep; the interval grows with speed from this
	 * value.
	 */
	int autoScrollSpeed = 30;
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new ProgressSeekListener(this);
	/**
	 * onPause drops any message 114 still queued here.
	 */
	Handler uiHandler = new PageOffsetHandler(this);
	/*
	 * State that the reader's listeners, handlers and adapters keep on the activity.
	 */
	/** Purchase dialog of the chapter being opened, while it shows. */
	CustomDialog purchaseDialog;
	/** Percentage field of the jump-to-percent dialog. */
	EditText percentInput;
	/** End-of-book pages: recommended books and unread local files, their views and handlers. */
	View recommendPageView;
	View unreadPageView;
	ArrayList<BookInfoItem> recommendBooks;
	ArrayList<FavoriteFile> unreadFiles;
	Handler recommendHandler;
	Handler unreadHandler;
	boolean firstLoad = true;
	/** Search in the book: the block of text being scanned, the index in it, and the run flag. */
	String currentText;
	int searchIndex = -1;
	volatile boolean searchRunning;
	/** Reading position saved while a chapter scan runs. */
	long savedOffset;
	int savedSubOffset;
	/** Auto scroll: whether its settings changed. */
	boolean autoScrollSettingsChanged;
	boolean delayedInitDone;
	boolean isRefreshing;
	long lastPageTime;
	String chapterUrl;
	/** Message parked by the page handler during a page turn, replayed with its next message. */
	PendingMessage pendingMessage;
	/** Time of the last contents click; a second click within 2 s is ignored. */
	long lastCatalogClickTime;
	/** Reading index where the current search started. */
	int pageIndex;
	/** Set when the contents screen is opened, so reading resumes on return. */
	boolean resumeOnReturn;
	/** Whether the search dialog is open. */
	boolean searchDialogOpen;
	/** Records the position reached by a progress-bar jump in the page history (message 3326). */
	Handler updateHandler = new JumpHistoryHandler(this);
	boolean dictShown = false;
	private View.OnClickListener menuClickListener = new MenuClickListener(this);
	public Handler pageHandler = new TextViewerHandler(this);
	Handler chapterHandler = new PercentRefreshHandler(this);
	private Handler chapterLoadHandler = new PeriodicRefreshHandler(this);
	Handler delayedInitHandler = new DelayedInitHandler(this);
	Handler resultHandler = new RefreshHandler(this);
	/**
	 * Set as TextDraw's init-finish handler in initialize. onDestroy removes its message 0 so that
	 * a late init callback does not reach a destroyed reader.
	 */
	private Handler delayHandler = new InitFinishHandler(this);
	Handler adjustScrollHandler = new TouchPointHandler(this);
	private View.OnTouchListener pageTouchListener = new TextViewerTouchListener(this);
	/**
	 * Gets messages 106, 107 and 108 when a pinch zoom starts, and is set on TextDraw in
	 * initialize.
	 */
	Handler toolControlHandler = new ToolControlHandler(this);
	// Hides the sina banner three seconds after DelayedRedrawThread starts.
	Handler redrawHandler = new HideViewHandler(this);
	Handler pageStateHandler = new BatchDownloadHandler(this);
	private BrightnessPanelCallback backgroundListener = new BrightnessCallback(this);
	private ViewSlideCallback brightnessListener = new EmptyViewerCallback(this);
	private RollingPanelListener fontListener = new RollingCallback(this);
	private View.OnClickListener actionClickListener = new ActionClickListener(this);
	PlayerControl execCommandListener = new ReaderMenuListener(this);
	private com.nd.android.pandareader.common.widget.PagedView.OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.text_view;
    }

    /**
     * Builds the reader in a set order: window features and the layout first, then settings, views
     * and the removal of stale synopsis and sidebar screens, and only then super.onCreate. After
     * that it reads the chapter metadata from the extras, the history or the info file. Next come
     * the auto-scroll, jump and play flags, the banner, brightness and rolling controllers, and
     * the receivers. The view placed here is an empty TextDraw; the real one is built later by
     * initialize.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//非全屏状态下调整窗口大小
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The layout is inflated before super.onCreate. Any active split is stopped through
		// SmartSplitChapter.stopActive, and the service is then started from the application
		// context, which outlives this activity; initialize later binds to it when the file gets
		// smart splitting.
		FrameLayout mainView = (FrameLayout) FrameLayout.inflate(this, R.layout.textbrowser, null);
		SmartSplitChapter.stopActive();
		Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
		getApplicationContext().startService(intent);

		// A system-saved bundle becomes initialState, whose offsets initialize uses when there is
		// no matching pendingState. A cached autoScrollBundle becomes pendingState, which takes
		// priority over it.
		if (savedInstanceState != null) {
			initialState = savedInstanceState;
		}

		if (autoScrollBundle != null) {
		    pendingState = autoScrollBundle;
		}
		// screen_set starts as the stored orientation setting; onResume and onPause later move it
		// between 0, 1 and 2 and pass it to setScreen.
		settings = ReaderSettings.getInstance();
		screen_set = settings.getScreenSet();

		//恢复听小说状态的设置
		if (savedInstanceState != null && savedInstanceState.getBoolean("isListenScreen", false)){
			// A restore made while listening keeps the current orientation: setScreen is skipped,
			// and isListenScreen also makes onResume skip its orientation check.
			isListenScreen = true;
		}
		else {
			setScreen(screen_set);
		}
		//设置阅读正文字体大小
		textSize = settings.getTextSizeLevel() + 12;

		setContentView(mainView);
		centerFrameLayout = (FrameLayout) findViewById(R.id.main);
		textSizeInclude = findViewById(R.id.text_size_include);
		textSizeText = (TextView) findViewById(R.id.text_size);

		menuPanel = findViewById(R.id.tool);
		linkPanel = findViewById(R.id.tool_top);
		// The page-history buttons of the jump panel. updateNavigationButtons enables each one
		// only when its direction has an entry.
		forwareBtn = (Button) findViewById(R.id.button_forware);
		backwarkBtn = (Button) findViewById(R.id.button_backwark);
		backwarkBtn.setOnClickListener(backClickListener);
		forwareBtn.setOnClickListener(forwardClickListener);

		findViewById(R.id.btn_right).setOnClickListener(actionClickListener);
		gestureHandler = new ReadMenuThemer(this);
		mainView.setFocusable(true);
		/** 阅读页不切换皮肤 */
		isNeedSkinSwitch = false;

		// Any synopsis or sidebar screen that the filters find on the activity stack is finished,
		// but only when it really is of that class.
		ActivityStack.getInstance();
		Activity temActivity = ActivityStack.getActivityMatching(new SynopsisActivityFilter(this));
		if (temActivity != null) {
			if (temActivity instanceof SynopsisActivity) {
				temActivity.finish();
			}
		}

		ActivityStack.getInstance();
		temActivity = ActivityStack.getActivityMatching(new SidebarActivityFilter(this));
		if (temActivity != null) {
			if (temActivity instanceof SidebarActivity) {
				temActivity.finish();
			}
		}

        // super.onCreate runs only after the content view, the settings and the views above exist;
        // the rest of this method reads absolutePath, extras and fromSource.
        super.onCreate(savedInstanceState);
        requestHandler = new RequestHandler();
        resources = getResources();

		// The night mode is reset before the scheme files are initialised, so initSchemeFiles sees
		// the reset mode.
		if(settings.isResetNightMode()){
			TextPanelUtil.resetNightMode();
		}
		// The mode's scheme (until one is picked, the built-in day or night one) colours the book.
		Setting.initSchemeFiles();

		// The screen size is read once here and passed to every TextDraw built later. This first
		// TextDraw has no file and is marked as an empty view; initialize removes it and builds
		// the real one.
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		textDraw = new TextDraw(this, null, absolutePath, null, null, getIntent().getExtras().getInt("chapterIndex"), chapterName, getDocumentTitle(), screenWidth, screenHeight);
		textDraw.setEmptyView(true);
		addTextDraw((RelativeLayout) findViewById(R.id.textbrowseview));
		// The status panel and the banner are created after the TextDraw is added, so they sit
		// above it in the RelativeLayout.
		setupStatePanel();
		setupStateBanner();

		String bookUrl = getIntent().getStringExtra("key_primeval_url");
		// An intent marked ro, or one coming from the chapter list or the online screen, carries
		// the chapter index, site, book id and site flag itself. The scan manager is marked
		// running and pointed at the folder named by the book id.
		if (extras.getBoolean("ro", false)
				|| (fromSource != null && (fromSource.equals("chapteractivity") || fromSource
						.equals("online")))) {
			chapterIndex = extras.getInt("chapterIndex");
			novelTitle = extras.getString("siteID");
			novelId = extras.getString("bookID");
			loadChapterNeighbors();
			readState = extras.getInt("siteFlag");

            ScanManager manager = ScanManager.getInstance();
            manager.markRunning();
            manager.setDirPath(novelId);

		} else if (!StringUtils.isEmpty(bookUrl)) {
			// Otherwise, for a book with a source URL, the history row for this path supplies the
			// same four values from columns 9 to 12. The cursor and the database are closed
			// whether or not a row was found.
			favoriteManager.openDatabase();

			Cursor cursor = favoriteManager.queryHistory(absolutePath);

			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				chapterIndex = cursor.getInt(9);

				novelTitle = cursor.getString(10);
				novelId = cursor.getString(11);
				loadChapterNeighbors();
				readState = cursor.getInt(12);

                ScanManager manager = ScanManager.getInstance();
                manager.markRunning();
                manager.setDirPath(novelId);
			}

			if (cursor != null) {
				cursor.close();
			}

			favoriteManager.close();
		}

		// If there is still no site, the file named info in the book's own folder is read. For
		// /sdcard/books/1234/ch1.txt the substring keeps the trailing slash, so the file read is
		// /sdcard/books/1234/info.
		if (novelTitle == null) {
			String dir = absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1);
			File infoFile = new File(dir + "info");
			Book info = Book.readFromFile(infoFile);

			if (info != null) {
				novelTitle = info.getSiteId();
			}
		}

		// For the rar browser and history sources, the chapter index in the extras replaces the
		// one read from history.
		if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
			chapterIndex = extras.getInt("chapterIndex");
		}

		// saveReadingRecord stores savedChapterIndex as the record's chapter. The online chapter
		// steps copy chapterIndex into it before they change chapterIndex.
		savedChapterIndex = chapterIndex;
		//自动播放
		autoScroll = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : savedInstanceState.getBoolean("key_auto_scroll");
		// Auto scroll is turned off when the cached bundle says it was off, or when AppUtils
		// blocks it for this context. When that happens, the cached bundle's flag is then set to
		// true.
		if (autoScroll && autoScrollBundle != null && !autoScrollBundle.getBoolean("key_auto_scroll", false) || AppUtils.isAutoScrollBlocked(this)) {
			autoScroll = false;
			if (null != autoScrollBundle) {
				autoScrollBundle.putBoolean("key_auto_scroll", true);
			}
		}
		//竖版跳转
		jumpMode = (savedInstanceState == null && autoScrollBundle == null || !retainedFlagB) ? getIntent().getIntExtra("key_jump_state", 0) : 0;
		// The jump mode just read comes from the intent only on a first start or when
		// retainedFlagB is false. A cached bundle for another path, chapter name or index is
		// dropped here, so initialize cannot take its offsets.
		if (!(null == autoScrollBundle || matchesSavedState(autoScrollBundle))) {
			autoScrollBundle = null;
		}
		// A jump mode clears retainedFlagB. initialize sets it again, and onSaveInstanceState
		// stores it as mNoJumpAdjust, which makes a later initialize ignore the jump mode.
		if (jumpMode != 0) {
			retainedFlagB = false;
		}
		// When the hint is on, the book id from the decoded source URL is looked up. A stored
		// value of 1 turns the hint off for the whole app. The database is closed in finally even
		// if the lookup throws.
		if (null != bookUrl && AppUtils.isHintEnabled()) {
			String bookId = extractBookId(decodeActionUrl(bookUrl));
			dbHelper.open(this);
			try {
				int type = dbHelper.getHintValue(bookId);
				if (type == 1) {
					AppUtils.setHintEnabled(false);
				}
			} finally {
				dbHelper.close();
			}
		}
		try {
			bannerManager = ViewSlideController.create(this);
			bannerManager.setCallback(brightnessListener);
			bannerManager.setViews(new View[]{linkPanel});
			pageMenu = BrightnessRegulator.create(this, centerFrameLayout);
			pageMenu.setPanelCallback(backgroundListener);
			autoScroller = RollingPanelController.create(this, centerFrameLayout);
			autoScroller.setListener(fontListener);
		} catch (Throwable e) {
			Logger.error(e);
		}
		//播放模式
		autoPlaybookMode = (savedInstanceState == null && autoScrollBundle == null || retainedFlagA) ? getIntent().getIntExtra("key_auto_playbook", 0) : 0;
		// Play mode 2 shows the layout_black view over the page.
		if (autoPlaybookMode == 2) {
			findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
		}
		// A non-zero bookshop play extra replaces key_auto_playbook, under the same first-start
		// rule.
		if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
			autoPlaybookMode = (savedInstanceState == null && autoScrollBundle == null || retainedFlagA) ? getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) : 0;
		}
		// Any play mode sets retainedFlagA and isAutoPlayStarted. Until startListenMode clears
		// isAutoPlayStarted, the menu key, showMenu and every touch are ignored.
		if (autoPlaybookMode != 0) {
			retainedFlagA = true;
			isAutoPlayStarted = true;
		}
		// A jump between chapters opens without a window transition.
		if (jumpMode != 0) {
			overridePendingTransition(0, 0);
		}

		// The receiver hears media mounts and screen on/off. A failed registration is only logged,
		// and onDestroy also unregisters inside a try.
		try{
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
		}catch (Throwable t){
			Logger.debug(t);
		}

		AppUtils.initReadStyle(this);
		// Background colour setup runs on its own thread, so onCreate goes on without waiting for
		// it.
		new Thread(new BackColorInitTask(this)).start();

		panelController = new TimeBatteryMonitor(this);
		panelController.setListener(panelListener);
		needJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
		AppUtils.hideNavigationBar(getWindow().getDecorView());
	}

	/**
	 * Fills novelId from the source URL when it is still null and a URL exists. When the QA config
	 * is ready, a toast and an error log also report the missing id. It is called before novelId
	 * is read for payments, the chapter list and the history fields.
	 */
	final void loadChapterNeighbors() {
		if (null == novelId) {
			String bookUrl = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(bookUrl)) {
				if (QaConfig.getInstance().isConfigReady()) {
                    Toast.makeText(getApplicationContext(), "textviewerActivity book id = null ", Toast.LENGTH_SHORT).show();
					Logger.error("textviewerActivity book id = null ");
				}
				novelId = extractBookId(bookUrl);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (null != panelController)
		    panelController.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != panelController)
		    panelController.unregister();
	}

	/**
	 * Under the adapt-config flag the search panel's state is kept by textDraw; otherwise it is
	 * the searchPanel view's visibility. A null view or a null textDraw counts as not showing.
	 */
	final boolean isTextPanelShowing() {
		if (AdaptConfig.getInstance().isChinaMobileMm()) {
			return textDraw != null && textDraw.isSearchPanelShow();
		}
		return searchPanel != null && searchPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * The exact negation of isTextPanelShowing, with null counted as hidden.
	 */
	final boolean isTextPanelHidden() {
        boolean result = false;
        if (AdaptConfig.getInstance().isChinaMobileMm()) {
            result = textDraw == null || !textDraw.isSearchPanelShow();
        } else {
            result = searchPanel == null || searchPanel.getVisibility() != View.VISIBLE;
        }
		return result;
	}

	/**
	 * Reopens this activity in place for another chapter or file; the open...Chapter overrides
	 * call it when isHintEnabled holds. First it releases the old TextDraw, listening, the
	 * auto-scroll and brightness controllers and the cached states. Then the base class takes the
	 * new intent, and the setup from onCreate is repeated against it.
	 */
	@Override public final void restoreFromIntent(Bundle savedInstanceState,
			Intent dataIntent) {
		if (textDraw != null) {
			textDraw.releaseAll();
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.textbrowseview);
			layout.removeView(textDraw);
			textDraw = null;
		}
		// With seekableFile null, isChapterPaged will start a PreloadTask for the new file.
		seekableFile = null;
		//听小说
		if (listenModeManager != null){
			// Listening stops and its notification is cancelled before the views it drives are
			// removed.
			listenModeManager.stopPlayback(true, false);
		}
		cancelListenNotification();

		if (autoScroller != null){
			autoScroller.release();
			autoScroller = null;
		}
		if (pageMenu != null){
			pageMenu.release();
			pageMenu = null;
		}
		if (bannerManager != null){
			final ViewSlideController mgr = bannerManager;
			bannerManager = null;
		}
		if (listenModeManager != null) {
		    listenModeManager.release();
		    listenModeManager = null;
		}
		if (isTextPanelShowing()){
			hideSearchPanel();
		}
		// All cached positions are cleared, so initialize falls back to the new intent's location
		// and sectOffset extras.
		autoScrollBundle = null;
		initialState = null;
		pendingState = null;
		pendingJump = null;
		resetReading();
		showWaiting(false, 0);

		super.restoreFromIntent(savedInstanceState, dataIntent);

		// A new empty TextDraw stands in until initialize builds the real one; the state views are
		// rebuilt after it so they are drawn on top.
		textDraw = new TextDraw(this, null, absolutePath, null, null, getIntent().getExtras().getInt("chapterIndex"), chapterName, getDocumentTitle(), screenWidth, screenHeight);
		textDraw.setEmptyView(true);
		addTextDraw((RelativeLayout) findViewById(R.id.textbrowseview));
		setupStatePanel();
		setupStateBanner();

		// The same chapter metadata rules as in onCreate, except that the scan manager is not
		// marked.
		String bookUrl = getIntent().getStringExtra("key_primeval_url");
		if (extras.getBoolean("ro", false)
				|| (fromSource != null && (fromSource.equals("chapteractivity") || fromSource
						.equals("online")))) {
			chapterIndex = extras.getInt("chapterIndex");
			novelTitle = extras.getString("siteID");
			novelId = extras.getString("bookID");
			loadChapterNeighbors();
			readState = extras.getInt("siteFlag");

		}
		else if (!StringUtils.isEmpty(bookUrl)) {
			favoriteManager.openDatabase();
			Cursor cursor = favoriteManager.queryHistory(absolutePath);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				chapterIndex = cursor.getInt(9);
				novelTitle = cursor.getString(10);
				novelId = cursor.getString(11);
				loadChapterNeighbors();
				readState = cursor.getInt(12);
			}
			if (cursor != null) {
				cursor.close();
			}

			favoriteManager.close();
		}

		if (novelTitle == null) {
			String dir = absolutePath
					.substring(0, absolutePath.lastIndexOf('/') + 1);
			File infoFile = new File(dir + "info");
			Book info = Book.readFromFile(infoFile);
			if (info != null) {
				novelTitle = info.getSiteId();
			}
		}

		if (fromSource != null
				&& (fromSource.equals("RARBrowser") || fromSource
						.equals("history"))) {
			chapterIndex = extras.getInt("chapterIndex");
		}
		savedChapterIndex = chapterIndex;//保存章节索引
		// The same identity test as matchesSavedState: a cached bundle for another path, chapter
		// name or index is dropped.
		if (null != autoScrollBundle) {
			String path = autoScrollBundle.getString("statePath");
			int oldIndex = autoScrollBundle.getInt("stateChapterIndex", -100);
			String vcName = autoScrollBundle.getString("stateChapterName");
			if (!TextUtils.isEmpty(path) && !path.equals(getIntent().getStringExtra("absolutePath"))
					|| !TextUtils.isEmpty(vcName) && !vcName.equals(chapterName)
					|| oldIndex != chapterIndex) {
				autoScrollBundle = null;
			}
		}
		//竖版跳转
		jumpMode = getIntent().getIntExtra("key_jump_state", 0);
		if (null != bookUrl && AppUtils.isHintEnabled()) {
			String bookId = extractBookId(decodeActionUrl(bookUrl));
			dbHelper.open(this);
			try {
				int type = dbHelper.getHintValue(bookId);
				if (type == 1) {
					AppUtils.setHintEnabled(false);
				}
			} finally {
				dbHelper.close();
			}
		}
		try {
			bannerManager = ViewSlideController.create(this);
			bannerManager.setCallback(brightnessListener);
			bannerManager.setViews(new View[]{linkPanel});
			pageMenu = BrightnessRegulator.create(this, centerFrameLayout);
			pageMenu.setPanelCallback(backgroundListener);
			autoScroller = RollingPanelController.create(this, centerFrameLayout);
			autoScroller.setListener(fontListener);
		} catch (Throwable e) {
			Logger.error(e);
		}
		// Unlike onCreate, the play mode comes from the intent only when there is neither saved
		// nor cached state, and isAutoPlayStarted follows it directly.
		autoScroll = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : savedInstanceState.getBoolean("key_auto_scroll");
		autoPlaybookMode = (savedInstanceState == null && autoScrollBundle == null) ? getIntent().getIntExtra("key_auto_playbook", 0) : 0;
		if (autoPlaybookMode == 2) {
			findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
		}
		isAutoPlayStarted = autoPlaybookMode != 0;

		// The menu is hidden and the display set up; the file opens again and initialize runs from the reload (message 105).
		hideMenu(false);
		fixTextDraw();
	}

	/**
	 * The title shown on the page: chapterName, or else the status panel's name. A .txt or .zip
	 * extension is cut (checked case-insensitively), then the name is normalised and trimmed.
	 * "Chapter 1.TXT" gives "Chapter 1", while "notes.htm" keeps its extension.
	 */
	private String getBookTitle() {
		String input = chapterName;
		// 没有章节名时使用状态栏的标题
		if (input == null || input.length() == 0) {
			input = statePanel.getChapterName();
		}
		return AppUtils.normalizeName((input.lastIndexOf('.') != -1
				&& (input.toLowerCase().endsWith(".txt") || input
						.toLowerCase().endsWith(".zip")) ? input.substring(0,
				input.lastIndexOf('.')) : input).trim());
	}

    /**
     * Builds the PageState that is saved as a reading record. It holds the current page's text
     * (the page head's text when the bookmark mode is 1), plus byteOffset, the status panel's
     * percent and currentOffset. The offsets are the stored fields, not values read from textDraw
     * here. Returns null when textDraw or statePanel is missing.
     */
    @Override protected final PageState getPageState() {
        PageState chapterInfo = null;
        if (null != textDraw && null != statePanel) {
            switch (settings.getBookmarkMode()) {
            case 0:
                chapterInfo = new PageState(
                        textDraw.getCurrentText(), byteOffset, statePanel.getPercent(),
                        currentOffset);
                break;
            case 1:
                chapterInfo = new PageState(
                        textDraw.getPageHeadText(), byteOffset, statePanel.getPercent(),
                        currentOffset);
                break;
                default:
                    chapterInfo = new PageState(
                            textDraw.getCurrentText(), byteOffset, statePanel.getPercent(),
                            currentOffset);
                    break;
            }
        }
        return chapterInfo;
    }


    /**
     * The open book file handed to TextDraw in initialize; isChapterPaged starts a PreloadTask
     * while it is null.
     */
    SeekableFile seekableFile;
    TextView forwardButton;
    TextView backButton;
    /**
     * Assigned in initialize together with headJumpPanel; onKeyDown and hideEndJumpPanel expect it
     * to be set.
     */
    private View endJumpPanel;
    /**
     * AD pictures
     */
    ImageView adImageView;
    /**
     * whether initialized
     */
    boolean initialized;

    /**
     * True while a keyword search runs. Messages 102, 103 and 104 and resetReading clear it.
     * Message 104 cancels only while it is set, and updateSearchButtons enables the button exactly
     * when it is false.
     */
    boolean hasNoteDraft;

    String searchKeyword;

    boolean isSwitchingChapter;

    /**
     * True when initialize decided that this file gets smart splitting; bindChapterService binds
     * only then.
     */
    private boolean isFirstResume;

    private boolean isTtsPlaying;

    /**
     * A Boolean object that is both a flag and the lock for message 4. The volume keys turn pages
     * only while it is true, and any other key ends a play mode while it is false.
     */
    Boolean isInteracting;


    /**
     * initialized starts true, meaning initialize has not finished. zoneCallback is built here
     * because it needs this activity.
     */
    public TextViewerActivity() {
        seekableFile = null;
        textDraw = null;
        byteOffset = 0;
        searchButton = null;
        headJumpPanel = null;
        endJumpPanel = null;
        initialized = true;
        hasNoteDraft = false;
        searchKeyword = null;
        chapterCount = 0;
        isSwitchingChapter = false;
        isFirstResume = false;
        isTtsPlaying = false;
        initialState = null;
        pendingState = null;
        this.jumpMode = 0;

        isInteracting = false;

        zoneCallback = new TextViewerCallback(this);

    }

    /**
     * Starts a PreloadTask when there is a real path but no open file yet, and always reports
     * false.
     */
    @Override
    protected final boolean isChapterPaged() {
        if (!TextUtils.isEmpty(this.realPath) && this.seekableFile == null) {
            new PreloadTask(this).execute();
        }
        return false;
    }

    private View.OnClickListener brightnessClickListener = new JumpOtherClickListener(this);
    private View.OnClickListener jumpPanelClickListener = new PageJumpClickListener(this);

    Handler drawFinishHandler = new DrawFinishHandler(this);

    /**
     * Handles reader messages from the base handler. 4 may hide the waiting indicator, 101
     * refreshes the percent, 102 and 103 are a search hit and the search end, 104 cancels a
     * search, and 105 runs initialize.
     */
    @Override
    protected final void handleCustomMessage(int what, Object extra,
                                             Bundle bundle) {
        switch (what) {
            case 4:
                // Synchronised on the isInteracting object. While the reader is enabled, the
                // waiting indicator is hidden when the extra is 1, when there is no view yet, or
                // when isInteracting is false.
                synchronized (isInteracting) {
                    if (this.isEnable) {
                        int i = ((Integer) extra).intValue();
                        if (i == 1 || this.textDraw == null || !isInteracting) {
                            showWaiting(false, 0);
                        }
                    }
                }
                break;
            case 101:
                refreshPercent();
                break;
            // search hit: jump to the found location
            case 102:
                // Message 102, a search hit: the keyword is highlighted, the view jumps to the
                // hit's location and index, and the search button is enabled again. A hit that
                // arrives after message 104 has cleared the keyword only clears the flag.
                long _byteOffset = bundle.getLong("location");
                int index = bundle.getInt("index");

                if (this.searchKeyword != null) {
                    this.textDraw.setKeywords(this.searchKeyword);
                    this.textDraw.setOffset(_byteOffset, index, true, false);
                    refreshPercent();
                    this.textDraw.setWaiting(false);
                    this.hasNoteDraft = false;
                    this.searchButton.setEnabled(true);
                } else {
                    this.hasNoteDraft = false;
                }
                break;
            // search reached the end
            case 103:
                hideWaiting();
                if (this.textDraw != null) {
                    this.textDraw.setWaiting(false);
                }
                this.hasNoteDraft = false;
                this.searchButton.setEnabled(true);
                isSwitchingChapter = true;

                if (this.chapterCount != 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            com.nd.android.wscc.R.string.textBrowser_hint_searchEnd,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            com.nd.android.wscc.R.string.noFound,
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Message 104 cancels a running search only while hasNoteDraft is set; when
            // chapterCount is above zero, reading state and highlights are also reset.
            case 104:
                if (this.hasNoteDraft) {
                    hideWaiting();
                    if (this.textDraw != null) {
                        this.textDraw.setWaiting(false);
                    }

                    this.searchButton.setEnabled(true);

                    if (this.chapterCount > 0) {
                        resetReading();
                    }
                    this.searchKeyword = null;
                }
                break;
            // Message 105 builds the real view. An exception is only logged, so the reader then
            // stays on the empty placeholder.
            case 105:
                try {
                    initialize();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        isTtsPlaying = true;
        return super.onTrackballEvent(event);
    }

    /**
     * Starts the chapter identification screen for request 989. An HTML book passes textDraw's own
     * file path, other books absolutePath, together with the detected charset and the reading
     * position. Result code 45 comes back in onActivityResult and jumps to the chosen location.
     */
    static void openChapterIdentify(TextViewerActivity activity) {
        String path;
        if (activity.isFileTypeOf(R.array.fileEndingHTML)) {
            path = activity.textDraw.getFilePath();
        } else {
            path = activity.absolutePath;
        }
        Intent intent = new Intent(activity, ChapterIdentify.class);
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", path);
        if (activity.chapterName != null) {
            bundle.putString("chapterName", activity.chapterName);
        }
        bundle.putInt("code", CharsetTextReader.detectFileCharset(path));
        intent.putExtras(bundle);
        String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
        intent.putExtra("filepath", activity.absolutePath);
        intent.putExtra("markBookId", bookId);
        intent.putExtra("chapterIndex", activity.chapterIndex);
        intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
        intent.putExtra("chapterName", activity.chapterName);
        // Both branches of the page-turn test read the same location and index.
        intent.putExtra("read_location", activity.settings.getPageTurnMode() == 0
                ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
        intent.putExtra("percent", activity.statePanel.getPercent());
        intent.putExtra("_index", activity.settings.getPageTurnMode() == 0
                ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
        activity.startActivityForResult(intent, 989);
    }

    /**
     * A cached state belongs to this book when its statePath is empty or equals the intent's
     * absolutePath, its chapter name is empty or equals chapterName, and its index equals
     * chapterIndex. A missing index reads as -100, so it matches only a chapterIndex of -100.
     * Example: statePath /a.txt with no name and index 3 matches an intent for /a.txt at chapter
     * 3.
     */
    private boolean matchesSavedState(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        final String statePath = bundle.getString("statePath");
        final int stateIdx = bundle.getInt("stateChapterIndex", -100);
        final String stateName = bundle.getString("stateChapterName");
        return (TextUtils.isEmpty(statePath) || statePath
                .equals(getIntent().getStringExtra("absolutePath")))
                && (TextUtils.isEmpty(stateName) || stateName
                .equals(this.chapterName))
                && stateIdx == this.chapterIndex;
    }

    /**
     * Builds the real TextDraw and loads the chapter. The position comes from a matching
     * pendingState (used once), else from initialState, else from the intent extras; a jump mode
     * of -1 or -2 then overrides it. Afterwards the view is added with its handlers, the jump
     * panels are wired, initialized turns false and the state views are rebuilt on top. If
     * TextDraw cannot be built, it finishes the activity and returns false.
     */
    private boolean initialize() {
        Logger.info("[initialize]" + this.realPath);

        long _byteOffset = 0;
        int _chatOffset = 0;
        boolean noJump = false;

        // If there is a state, use the state
        if (this.pendingState != null && matchesSavedState(this.pendingState)) {
            // mNoJumpAdjust in the cached state cancels the jump mode, so the saved position is
            // kept.
            noJump = this.pendingState.getBoolean("mNoJumpAdjust", false);
            if (noJump) {
                this.jumpMode = 0;
            }
            _byteOffset = this.pendingState.getLong("offset");
            _chatOffset = this.pendingState.getInt("index");
            this.actualOffset = this.pendingState.getInt("actualoffset",
                    this.actualOffset);
            // The cached state is consumed, so a later initialize falls through to initialState or
            // the extras.
            this.pendingState = null;
        } else if (this.initialState != null) {
            _byteOffset = this.initialState.getLong("offset");
            _chatOffset = this.initialState.getInt("index");
            this.actualOffset = this.initialState.getInt("actualoffset",
                    this.actualOffset);
        } else {
            // Fall back to the location passed in the extras
            _byteOffset = this.extras.getLong("location");
            _chatOffset = this.extras.getInt("sectOffset");
        }

        // Does it need to be smart-segmented.
        this.isFirstResume = this.settings.isSmartSplit();

        // Smart splitting is turned off for web text files, when the cache arguments are ready,
        // and for CHM and EPUB. Of the remaining files, only .txt, .htm and .html keep it.
        if (AppUtils.endsWithResourceSuffix(this.absolutePath,
                R.array.fileEndingWebText)
                || (mCacheArgs != null && mCacheArgs.isReady())) {
            this.isFirstResume = false;
        } else if (hasExtension(".chm") || hasExtension(".epub")) {
            isFirstResume = false;
        }

        // Smart splitting only applies to txt and htm files
        if (isFirstResume
                && (hasExtension(".txt") || hasExtension(".htm") || hasExtension(".html"))) {
            isFirstResume = true;

            // A running split service is stopped before binding. bindChapterService binds only
            // when the file's split state is not 2.
            try {
                // Stop a running split service before binding again.
                Intent intent = new Intent(getApplicationContext(),
                        SmartSplitChapter.class);
                getApplicationContext().stopService(intent);
            } catch (Exception e) {
                Logger.debug(e);
            }
            bindChapterService();
        } else {
            isFirstResume = false;
        }

        // The placeholder or previous TextDraw is released and removed before its replacement is
        // created.
        if (this.textDraw != null) {
            this.textDraw.releaseAll();
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

            relativeLayout.removeView(this.textDraw);
            this.textDraw = null;
        }

        try {
            String url = getIntent().getStringExtra("key_primeval_url");
            String aid = extractBookId(url);
            // An online NDB chapter takes its index from the intent's extras rather than from
            // chapterIndex.
            if (this.isNdb1Online) {
                int chapteridx = getIntent().getExtras()
                        .getInt("chapterIndex");
                this.textDraw = new TextDraw(this, this.seekableFile,
                        this.absolutePath, aid, url, chapteridx,
                        this.chapterName, getDocumentTitle(), this.screenWidth,
                        this.screenHeight);
            } else {
                this.textDraw = new TextDraw(this, this.seekableFile,
                        this.absolutePath, aid,
                        getIntent().getStringExtra("key_primeval_url"),
                        this.chapterIndex, this.chapterName,
                        getDocumentTitle(), this.screenWidth,
                        this.screenHeight);
            }
        } catch (Exception e) {
            // If the view cannot be constructed, the reader closes.
            Logger.error(e);
            finish();
            return false;
        }

        // Jump mode -1, set when stepping back a chapter, passes location -1; -2, set when
        // stepping forward, starts at 0. Both clear actualOffset.
        if (this.jumpMode == -1) {
            _byteOffset = -1L;
            _chatOffset = 0;
            this.actualOffset = 0;
        } else if (this.jumpMode == -2) {
            _byteOffset = 0;
            _chatOffset = 0;
            this.actualOffset = 0;
        }

        // retainedFlagB is set on every load; onSaveInstanceState copies it as mNoJumpAdjust.
        this.retainedFlagB = true;
        this.textDraw.loadChapter(_byteOffset, _chatOffset, this.actualOffset);
        this.textDraw.setId(0);
        this.textDraw.setDrawFinishHandler(this.drawFinishHandler);
        this.textDraw.setToolControlHandler(this.toolControlHandler);
        this.textDraw.setinitFinishHandler(this.delayHandler);
        this.textDraw.setAdjustScrollHandler(this.adjustScrollHandler);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

        addTextDraw(relativeLayout);
        this.textDraw.invalidate();

        // The folder name is taken from the path: /sdcard/dl/1234/ch1.txt gives /sdcard/dl/1234
        // and then 1234, the key that Book.loadFromDownloads reads.
        String bookname = this.absolutePath.substring(0,
                this.absolutePath.lastIndexOf('/'));
        Logger.info("getinfo:" + bookname);
        bookname = bookname.substring(bookname.lastIndexOf('/') + 1);
        Book bk = Book.loadFromDownloads(bookname);
        // A book whose site id ends in 60, opened without saved state, gets a 48-pixel image bar
        // with id 1902 along the top, showing the temp folder's advertisement image.
        // DelayedRedrawThread then starts the delayed hide.
        if (bk != null && bk.getSiteId().endsWith("60") && this.initialState == null) {
            this.adImageView = new ImageView(this);

            Drawable drawable = Drawable
                    .createFromPath(StorageUtils
                            .resolvePath("/temp/sina_advertisement.jpg"));
            if (drawable != null) {
                adImageView.setImageDrawable(drawable);
            }

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT
                    , 48);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            relativeLayout.addView(adImageView, lp2);
            adImageView.setId(1902);

            new DelayedRedrawThread(this).start();
        }

        // Both jump panels' jump buttons share one listener, and both return buttons share
        // another.
        findViewById(R.id.jumpi_head).setOnClickListener(
                this.jumpPanelClickListener);
        findViewById(R.id.jumpi_end).setOnClickListener(
                this.jumpPanelClickListener);
        findViewById(R.id.jumpother_head).setOnClickListener(
                this.brightnessClickListener);
        findViewById(R.id.jumpother_end).setOnClickListener(
                this.brightnessClickListener);

        this.headJumpPanel = findViewById(R.id.hintbar_head);
        this.endJumpPanel = findViewById(R.id.hintbar_end);

        if (this.textDraw != null) {
            // Turn off waiting
            this.textDraw.setWaiting(false);
        }

        // From here on, initialized is false, which lets keys, pinch zoom and onPause's position
        // recording work.
        this.initialized = false;

        // The state views are rebuilt after the new TextDraw is added, so they stay drawn above
        // it.
        setupStatePanel();
        setupStateBanner();

        // When the app is not on top, or isHintEnabled(actualOffset) holds, startLoading runs at
        // once; otherwise only the percent is refreshed and redrawn.
        if (!ActivityStack.isAppOnTop() || isHintEnabled(this.actualOffset)) {
            if (this.textDraw != null) {
                this.textDraw.startLoading();
            }
        } else {
            refreshPercent();
        }

        // statusText stays empty, so the toast shows returnMsg alone. The extra is blanked
        // afterwards, so the message shows only once.
        String statusText = "";

        String message = this.extras.getString("returnMsg");
        if (!TextUtils.isEmpty(message)) {
            if (statusText.length() != 0) {
                statusText = statusText + "\n";
            }
            Toast.makeText(getApplicationContext(), statusText + message,
                    Toast.LENGTH_SHORT).show();
            getIntent().putExtra("returnMsg", "");
        }

        if (this.textDraw != null) {
            this.textDraw.setChapterText(getBookTitle());
            PageEffect.getInstance().setTopText(getBookTitle());
            PageEffect.getInstance().setBottomText(getBookName());
        }
        return true;
    }

    /**
     * Replaces the top status panel with a new one that has the chapter-name padding, the text
     * colour and size, and the shared touch listener. Its name is chosen as follows: for an online
     * NDB chapter, the intent's chapter name, else the magazine name, else empty; for zip or rar,
     * the archive's file name without extension; for read or listen online URLs, the file name
     * after stripSpacedPrefix4; otherwise, the file name without extension. It is added aligned to
     * the top and left GONE.
     */
    private void setupStatePanel() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);
        if (relativeLayout == null) {
            return;
        }

        if (this.statePanel != null) {
            relativeLayout.removeView(this.statePanel);
            this.statePanel = null;
        }

        final Padding padding = TextPanelStyle.createChapterNamePadding();
        this.statePanel = new StatePanelView(this);
        this.statePanel.setPadding(padding.left, padding.top, padding.right,
                padding.bottom);
        this.statePanel.setColor(ReaderSettings.getInstance().getTextColor());
        this.statePanel.setTextSize(getResources().getDimension(
                R.dimen.read_ui_real_textsize));
        this.statePanel.setOnTouchListener(this.pageTouchListener);
        this.statePanel.setHistoryHandler(this.chapterLoadHandler);

        if (this.isNdb1Online) {
            String chapterIndex = getIntent().getStringExtra("chapterName");
            if (TextUtils.isEmpty(chapterIndex)) {
                if (TextUtils.isEmpty(this.magazineName)) {
                    chapterIndex = "";
                } else {
                    chapterIndex = this.magazineName;
                }
            }
            this.statePanel.setChapterName(chapterIndex);
        } else if (hasExtension(".zip") || hasExtension(".rar")) {
            this.statePanel.setChapterName(AppUtils
                    .stripExtension(this.realPath
                            .substring(this.realPath.lastIndexOf('/') + 1)));
        } else {
            String tip = getIntent().getExtras().getString(
                    "key_primeval_url");
            if (tip != null
                    && (this.getIntent().getExtras().getString("key_primeval_url")
                    .contains("ndaction:readonline") || this
                    .getIntent().getExtras().getString("key_primeval_url")
                    .contains("ndaction:listenonline"))) {
                tip = this.absolutePath.substring(this.absolutePath
                        .lastIndexOf('/') + 1);
                tip = AppUtils.stripSpacedPrefix4(tip.trim());
                this.statePanel.setChapterName(AppUtils.stripExtension(tip));
            } else {
                this.statePanel.setChapterName(AppUtils
                        .stripExtension(this.absolutePath
                                .substring(this.absolutePath.lastIndexOf('/') + 1)));
            }
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(this.statePanel, layoutParams);
        this.statePanel.setVisibility(View.GONE);
    }

    /**
     * Replaces the bottom status banner. The battery level is carried over from the old banner (0
     * for the first one) and also passed to PageEffect.setScale. The banner is visible only when
     * the page-turn mode is 0 and the banner setting is on.
     */
    private void setupStateBanner() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);
        if (relativeLayout == null) {
            return;
        }

        float battery = 0;
        if (this.stateBanner != null) {
            battery = this.stateBanner.getBattery();
            relativeLayout.removeView(this.stateBanner);
            this.stateBanner = null;
        }

        final Padding padding = TextPanelStyle.createTextPadding();
        this.stateBanner = new StateBannerView(this);
        this.stateBanner.setPadding(padding.left, padding.top, padding.right,
                padding.bottom);
        this.stateBanner.setColor(ReaderSettings.getInstance().getTextColor());
        this.stateBanner.setTextSize(getResources().getDimension(
                R.dimen.read_ui_real_textsize));
        this.stateBanner.setBattery(battery);
        PageEffect.getInstance().setScale(battery);

        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(stateBanner, layoutParams2);
        boolean isBookMode = ReaderSettings.getInstance().getPageTurnMode() == 0
                && ReaderSettings.getInstance().isShowStateBanner();
        this.stateBanner.setVisibility(isBookMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Each history button is enabled when its direction has an entry, and its selected state is
     * always the opposite of its enabled state.
     */
    static void updateNavigationButtons(TextViewerActivity activity) {
        if (activity.textDraw != null && activity.textDraw.getHighlightManager() != null) {
            PageHistory navigation = activity.textDraw.getHighlightManager();
            if (activity.forwareBtn != null) {
                boolean canForward = navigation.canForward();
                activity.forwareBtn.setEnabled(canForward);
                activity.forwareBtn.setSelected(!canForward);
            }
            if (activity.backwarkBtn != null) {
                boolean canBack = navigation.canBack();
                activity.backwarkBtn.setEnabled(canBack);
                activity.backwarkBtn.setSelected(!canBack);
            }
        }
    }

    /**
     * Volume key-ups are consumed here; the page turns for those keys happen in onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
    /**
     * The menu, volume and back keys check these popups, popupMenu first. Each dismissal also
     * clears textDraw's popup or note state.
     */
    PopupWindow popupMenu;
    PopupWindow notePopup;
    PopupWindow editNotePopup;
    /** Time of the last page turn triggered by a volume key. */
    public long lastTime;

    private FrameLayout contentLayout;
    /**
     * The pointer span when the pinch started, kept as the reference for updateZoom's 3-pixel
     * threshold; lastSpan is the span at the last size step.
     */
    private float lastDistance;
    private float lastSpan;
    /** Note being marked or shared from a note popup; the mark and share screens' results save it. */
    static ReadRecord currentNote;
    /**
     * True while the auto-scroll thread runs, set through onAutoScrollStateChanged;
     * setScrollEnabled clears it.
     */
    volatile boolean busy = false;
    /**
     * Found in onResume, so it is null until the first resume.
     */
    View jumpPanel = null;
    private View linkPanel = null;
    private Animation fadeInAnim = null;
    private Animation fadeOutAnim = null;
    private Animation buttonShowAnim = null;
    private Animation buttonHideAnim = null;
    /** 2 while a pinch-zoom of the text size is in progress. */
    int scrollOffset = 0;
    /**
     * The text size being previewed during a pinch. It is a float so that small span changes add
     * up; -1 when no pinch is running.
     */
    private float pendingTextSize = -1.0F;
    /**
     * The last whole size shown in the size label, so the label changes only when the rounded size
     * changes.
     */
    private int fontIndex = 0;
    /**
     * Set when a pinch ends at a size different from the one it started from.
     */
    private boolean isBookmarked = false;
    ListenModeManager listenModeManager = null;
    /**
     * Set by confirmExit's normal path; onDestroy then resets the scan manager.
     */
    private boolean cacheEnabled = false;
    View.OnClickListener clickListener = new TapConsumingClickListener(this);
    private View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);

    /**
     * Handles keys in a fixed order. Autoplay and listening come first, then the listen guide, the
     * waiting indicator, the uninitialised state, open jump panels and auto scroll; each of these
     * may consume the key. What remains is dispatched by key: menu toggles the topmost layer,
     * volume and D-pad turn pages, and back closes the topmost layer or exits. Unhandled keys go
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During autoplay the menu key does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU && isAutoPlayStarted) {
            return true;
        }
        if (listenModeManager != null && listenModeManager.handleBack(keyCode)) {
            return true;
        }
        // While not interacting, any key other than volume ends a play mode with a toast; the key
        // then continues through the checks below.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && !isInteracting && autoPlaybookMode != 0) {
            Toast.makeText(getApplicationContext(), R.string.display_end_listening, Toast.LENGTH_SHORT)
                    .show();
            autoPlaybookMode = 0;
            this.retainedFlagA = false;
        }

        // Closing the listen guide recycles the bitmaps of its four images and consumes the key.
        if (findViewById(R.id.layout_listen_guide) != null && findViewById(R.id.layout_listen_guide).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_listen_guide).setVisibility(View.GONE);

            BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_bg);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();
            bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_top);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();
            bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_stop);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();
            bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_start);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();

            hideListenPanel();
            refreshTheme(true);
            return true;
        }

        // While the waiting indicator shows, every key is swallowed, and a running search is
        // cancelled through message 104.
        if (getWaiting().isShowing()) {
            if (hasNoteDraft) {
                handler.sendEmptyMessage(104);
            }
            return true;
        } else if (initialized) {
            // Before initialize has finished, every key is swallowed.
            return true;
        } else if (headJumpPanel.getVisibility() == View.VISIBLE) {
            // With the head jump panel open, volume up or D-pad up confirms it by clicking its
            // jump button; any other key closes the panel and continues below.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View jh = findViewById(R.id.jumpi_head);
                if (jh != null) {
                    jh.performClick();
                }
                hideHeadJumpPanel();
                return true;
            } else {
                hideHeadJumpPanel();
            }
        } else if (endJumpPanel.getVisibility() == View.VISIBLE) {
            // The end jump panel works the same way with volume down and D-pad down.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View jt = findViewById(R.id.jumpi_end);
                if (jt != null) {
                    jt.performClick();
                }
                hideEndJumpPanel();
                return true;
            } else {
                hideEndJumpPanel();
            }
        } else if (busy || autoScroll) {
            // While auto scroll runs, any key stops it and is consumed.
            setScrollEnabled(true);
            return true;
        }

        boolean consumed = true;
        // The menu key closes the topmost layer in this order: the end panel, a locked listen
        // screen, the brightness panel or popup menu, the note popups, the menus, the search
        // panel, the jump panel and the listen panel. With none open, it shows the menu. Hiding
        // the brightness panel does not stop the note-popup checks that follow it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (chapterView != null && chapterView.getVisibility() == View.VISIBLE) {
                hideEndRecommend();
            } else if (listenModeManager != null && listenModeManager.unlockScreen()) {
                // key is swallowed
            } else {
                if (pageMenu != null && pageMenu.isPanelShown()) {
                    pageMenu.hide();
                } else if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    return true;
                }
                if (editNotePopup != null && editNotePopup.isShowing()) {
                    editNotePopup.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNote();
                    this.textDraw.relayoutVisiblePages();
                    this.textDraw.invalidate();
                } else if (menuPanel.getVisibility() == View.VISIBLE
                        || linkPanel.getVisibility() == View.VISIBLE) {
                    hideMenu(true);
                } else if (isTextPanelShowing()) {
                    hideSearchPanel();
                } else if (jumpPanel.getVisibility() == View.VISIBLE) {
                    hideJumpPanel();
                } else if (findViewById(R.id.LinearLayoutListener) != null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                    hideListenPanel();
                } else {
                    showMenu();
                }
            }
        }

        else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && textDraw != null && textDraw.isPlayBookMode()) {
            // In play-book mode the volume keys keep their default handling.
            consumed = super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Volume up does nothing in play-book mode, while not interacting or waiting, with
                // retainedFlagA set, or on a locked listen screen. An open popup is dismissed
                // instead of turning a page.
                if ((textDraw != null && textDraw.isPlayBookMode()) || !isInteracting || isWaiting() || this.retainedFlagA || ((listenModeManager != null) && listenModeManager.unlockScreen())) {
                    return true;
                }
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    return true;
                } else if (editNotePopup != null && editNotePopup.isShowing()) {
                    editNotePopup.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                    return true;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNote();
                    this.textDraw.relayoutVisiblePages();
                    this.textDraw.invalidate();
                    return true;
                }
                if (menuPanel.getVisibility() != View.VISIBLE) {
                    try {
                        long t = System.currentTimeMillis();
                        // Turns are spaced at least 200 ms apart: presses at 1000 ms and 1150 ms
                        // give one turn, presses at 1000 ms and 1250 ms give two. Both volume keys
                        // share lastTime.
                        if (t - lastTime > 200) {
                            lastTime = t;
                            if (settings.getTurnMode() == 0) {
                                textDraw.turnToPrev();
                            } else {
                                textDraw.prevPage();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    return true;
                }
            }
            // Volume down mirrors volume up: turn mode 0 calls turnToNext, and other modes call
            // closePanels(false).
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if ((textDraw != null && textDraw.isPlayBookMode()) || !isInteracting || isWaiting() || this.retainedFlagA || ((listenModeManager != null) && listenModeManager.unlockScreen())) {
                    return true;
                }
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    return true;
                } else if (editNotePopup != null && editNotePopup.isShowing()) {
                    editNotePopup.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                    return true;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNote();
                    this.textDraw.relayoutVisiblePages();
                    this.textDraw.invalidate();
                    return true;
                }
                if (menuPanel.getVisibility() != View.VISIBLE) {
                    try {
                        long t = System.currentTimeMillis();
                        if (t - lastTime > 200) {
                            lastTime = t;
                            if (settings.getTurnMode() == 0) {
                                textDraw.turnToNext();
                            } else {
                                textDraw.closePanels(false);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    return true;
                }
            }
            // D-pad right and left turn pages only while the menu is hidden, and clear any
            // selection first; they have no 200 ms spacing.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuPanel.getVisibility() != View.VISIBLE) {
                textDraw.hideSelection();
                if (settings.getTurnMode() == 0) {
                    textDraw.turnToNext();
                } else {
                    textDraw.closePanels(false);
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuPanel.getVisibility() != View.VISIBLE) {
                textDraw.hideSelection();
                try {
                    if (settings.getTurnMode() == 0) {
                        textDraw.turnToPrev();
                    } else {
                        textDraw.prevPage();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes the topmost layer in nearly the same order as the menu key, with the
                // popups before the brightness panel. With nothing open, it asks for confirmation
                // (dialog 460) while a batch purchase runs; otherwise it exits once
                // canClickBack(800) allows it.
                isTtsPlaying = false;

                if (chapterView != null && chapterView.getVisibility() == View.VISIBLE) {
                    hideEndRecommend();
                } else if (listenModeManager != null && listenModeManager.unlockScreen()) {
                    // key is swallowed
                } else if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                } else if (editNotePopup != null && editNotePopup.isShowing()) {
                    editNotePopup.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNote();
                    this.textDraw.relayoutVisiblePages();
                    this.textDraw.invalidate();
                } else if (pageMenu != null && pageMenu.isPanelShown()) {
                    pageMenu.hide();
                } else if (menuPanel.getVisibility() == View.VISIBLE) {
                    hideMenu(true);
                } else if (isTextPanelShowing()) {
                    hideSearchPanel();
                } else if (jumpPanel.getVisibility() == View.VISIBLE) {
                    hideJumpPanel();
                } else if (findViewById(R.id.LinearLayoutListener) != null
                        && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                    hideListenPanel();
                } else if (BatchPurchaseHelper.isTaskAlive()) {
                    showDialog(460);
                } else if (canClickBack(800L)) {
                    if (Build.MODEL.equals("HTC One X")) {
                        // this device exits through a short delay after the window flag is set
                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        chapterHandler.sendEmptyMessageDelayed(0, 50);
                    } else {
                        confirmExit();
                    }
                }
            } else {
                consumed = super.onKeyDown(keyCode, event);
            }
        }
        return consumed;
    }


    /**
     * Leaves the reader. If the scan manager wants a scan, the position is recorded, chapterLoaded
     * stops onPause from recording it again, and the scan starts with ChapterLoadCallback instead
     * of closing. Otherwise cacheEnabled makes onDestroy reset the scan manager, and closeBook
     * finishes.
     */
    final void  confirmExit() {
        if (ScanManager.getInstance().isShouldScan()) {
            // The import moves the book's history row: written now, and not again by onPause after it.
            if (textDraw != null && !initialized && textDraw.canRead())
                recordHistory();
            chapterLoaded = true;
            ScanManager.getInstance().startScan(new ChapterLoadCallback(this));
            return;
        }
        cacheEnabled = true;
        closeBook();
    }


    /**
     * Clears the cached autoScrollBundle so that the next reader does not take this position. Then
     * it releases the EPUB table of contents, finishes, cancels any chapter download, and finishes
     * the NDZ contents screen for an NDZ book.
     */
    final void closeBook() {
        autoScrollBundle = null;
        TimeLogger.appendLogLine(38);

        EpubTocLoader.release();

        finish();
        final ChapterDownloadManager cdm = ChapterDownloadManager.getInstance();
        if (cdm != null) {
            cdm.cancelDownload();
        }
        if (hasExtension(".ndz")) {
            NDZContents.finishIfActive();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * During autoplay every touch is eaten. The listen manager may claim an event, passing a tap
     * on to the views once. Otherwise the views get the event first; then, when not waiting and no
     * page is moving, the pinch zoom runs. Returns true only while zoom mode (scrollOffset 2) is
     * on, and false while the page is turning, flinging or flipping.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isAutoPlayStarted) return true;
        boolean result = true;
        if (listenModeManager != null && listenModeManager.handleTouch(event)) {
            if (listenModeManager.isTapped()) {
                listenModeManager.clearTap();
                super.dispatchTouchEvent(event);
            }
        } else {
            super.dispatchTouchEvent(event);
            if (!isWaiting()) {
                if (textDraw == null || textDraw.isTurning() || textDraw.isFlinging() || textDraw.isFlipping()) {
                    result = false;
                } else {
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.textbrowseview);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Finger up in zoom mode: the previewed size is clamped to 12..60 and
                            // applied at the position read before the change. Scale mode then
                            // ends, and in page-turn mode 0 the banner comes back.
                            if (scrollOffset == 2) {
                                lastSpan = 0.0f;
                                layout.setDrawingCacheEnabled(false);
                                layout.destroyDrawingCache();
                                textDraw.setKeepScreenOn(true);
                                textSizeInclude.setVisibility(View.GONE);

                                int fontSize = clampTextSize(pendingTextSize);
                                if (textSize != fontSize) {
                                    isBookmarked = true;
                                }
                                textSize = fontSize;

                                // The position is read before the size changes, so setOffset can
                                // return to the same text after the relayout.
                                switch (settings.getTurnMode()) {
                                    case 0: {
                                        byteOffset = this.textDraw.getReadLocation();
                                        currentOffset = this.textDraw.getReadIndex();
                                        break;
                                    }
                                    case 1: {
                                        byteOffset = this.textDraw.getReadLocation();
                                        currentOffset = this.textDraw.getReadIndex();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                actualOffset = (int) this.textDraw.getPageStartOffset();
                                // The setting stores the size minus 12: a size of 20 is saved as
                                // 8.
                                settings.setTextSize(textSize - 12,true);

                                // CharType's static state is reset before the new text size is
                                // applied.
                                CharType.resetStatic();
                                textDraw.updateTextSize();
                                textDraw.setOffset(byteOffset, currentOffset, true, false);
                                textDraw.setScaleMode(false);
                                textDraw.invalidate();
                                scrollOffset = 0;
                                layout.setVisibility(View.VISIBLE);
                                textDraw.finishBitmapDraw();
                                if (settings.getTurnMode() == 0
                                        && settings.isShowStateBanner()) stateBanner.setVisibility(View.VISIBLE);
                                fixTextDraw();
                                // A ProgressTimerTask runs 300 ms later on a Timer thread.
                                new Timer().schedule(new ProgressTimerTask(this), 300);
                            }
                            // Every finger up clears the preview size, the label size and the
                            // touch-hold flag, whether or not a zoom ran.
                            pendingTextSize = -1;
                            fontIndex = 0;
                            settings.setTouchHold(false);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            updateZoom(event);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger starts zoom mode only when isZoomGesture allows it,
                            // zoom is not already on, and initialization has finished. The preview
                            // starts from the stored size plus 12.
                            if (isZoomGesture(event)) {
                                textDraw.hideSelection();
                                lastSpan = TouchGestureDetector.distanceBetweenPointers(event);
                                lastDistance = lastSpan;
                                if (scrollOffset != 2 && !initialized) {
                                    pendingTextSize = settings.getTextSizeOffset() + 12;
                                    fontIndex = 0;
                                    stateBanner.setVisibility(View.INVISIBLE);
                                    textDraw.disableLongPress();
                                    scrollOffset = 2;
                                    toolControlHandler.sendEmptyMessage(106);
                                    toolControlHandler.sendEmptyMessage(107);
                                    toolControlHandler.sendEmptyMessage(108);
                                    this.textSizeText.setText(this.getString(R.string.text_size,
                                            Integer.toString(textSize)));
                                    this.textSizeInclude.setVisibility(View.VISIBLE);
                                    // In scroll mode 0 the view is first reset to its own
                                    // position, then drawn into a bitmap that the scale matrix
                                    // stretches during the gesture.
                                    if (settings.getTurnMode() == 0) {
                                        byteOffset = this.textDraw.getReadLocation();
                                        currentOffset = this.textDraw.getReadIndex();
                                        actualOffset = (int) this.textDraw.getPageStartOffset();

                                        textDraw.setOffset(byteOffset, currentOffset, true, false);
                                        textDraw.drawToBitmap();
                                        textDraw.invalidate();
                                    } else {
                                        textDraw.drawToBitmap();
                                    }
                                    // The starting matrix is the identity: scale 1 about the
                                    // screen centre.
                                    Matrix matrix = new Matrix();
                                    matrix.postTranslate(0, 0);
                                    matrix.postScale(1, 1, screenWidth / 2, screenHeight / 2);
                                    textDraw.setScaleMode(true);
                                    textDraw.setScaleMatrix(matrix);
                                    textDraw.invalidate();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    result = scrollOffset == 2;
                }
            }
        }
        return result;
    }

    /**
     * No zoom while auto scrolling, relayouting, selecting, showing the menu, waiting, searching,
     * or with the search or jump panel open. When the second finger goes down, it also needs
     * listen state 3, no play-book mode, a closed end panel, and both fingers in the central area:
     * on a 1080×1920 screen, x from 108 to 945 and y from 192 to 1680. Later events only need two
     * pointers.
     */
    private synchronized boolean isZoomGesture(MotionEvent event) {
        boolean result;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (busy || autoScroll || textDraw.isRelayouting() || textDraw.isSelectionActive() || textDraw.isMenuShowing() || isWaiting() ||
                hasNoteDraft || !isTextPanelHidden() || (jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE)) {
            result = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            if (getLayoutMode() == 1 || getLayoutMode() == 2 || textDraw.isPlayBookMode() || (chapterView != null && chapterView.getVisibility() == View.VISIBLE)) {
                result = false;
            } else {
                // both fingers have to be away from the screen edges
                Display display = getWindowManager().getDefaultDisplay();
                result = !((event.getX(0) < display.getWidth() / 10)
                        || (event.getX(0) > display.getWidth() * 7 / 8)
                        || (event.getX(1) < display.getWidth() / 10)
                        || (event.getX(1) > display.getWidth() * 7 / 8)
                        || (event.getY(0) < display.getHeight() / 10)
                        || (event.getY(0) > display.getHeight() * 7 / 8)
                        || (event.getY(1) < display.getHeight() / 10) || (event
                        .getY(1) > display.getHeight() * 7 / 8));
            }
        } else
            result = (event.getPointerCount() == 2);
        return result;
    }

    /**
     * Each move while zooming dismisses the note popup. Once the span differs from the starting
     * span by more than 3 pixels, a tenth of the change since the last step is added to the
     * preview size. Example: size 18, last span 200, new span 260: the preview becomes 24, the
     * label shows 24 and the page scales by 24/18. The preview never stays below 8, while the
     * label and the final size are clamped to 12..60.
     */
    private synchronized void updateZoom(MotionEvent event) {
        if (scrollOffset == 2 && isZoomGesture(event)) {
            float span = TouchGestureDetector.distanceBetweenPointers(event);
            textDraw.hideSelection();
            if (notePopup != null && notePopup.isShowing()) {
                notePopup.dismiss();
            }
            if (Math.abs(span - lastDistance) > 3) {
                float delta= (span - lastSpan) / 10;
                lastSpan = span;
                pendingTextSize += delta;
                int tmpFontSize = clampTextSize(pendingTextSize);
                int currentFontSize = settings.getTextSizeOffset() + 12;
                if (fontIndex != tmpFontSize) {
                    fontIndex = tmpFontSize;
                    this.textSizeText.setText(this.getString(R.string.text_size,
                            Integer.toString(tmpFontSize)));
                }
                if (pendingTextSize > 8) {
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(0, 0);
                    matrix.postScale(pendingTextSize/ currentFontSize,  pendingTextSize/ currentFontSize, screenWidth / 2, screenHeight / 2);
                    textDraw.setScaleMode(true);
                    textDraw.setScaleMatrix(matrix);
                    textDraw.invalidate();
                } else {
                    pendingTextSize = 8;
                }
            }
        }
    }

    /**
     * Rounds and clamps to 12..60: 11.4 gives 12, 23.5 gives 24 and 61.2 gives 60.
     */
    private static int clampTextSize(float pendingTextSize1) {
        int fontSize = Math.round(pendingTextSize1);
        if (fontSize <= 60) {
            if (fontSize < 12) {
                fontSize = 12;
            }
        } else {
            fontSize = 60;
        }
        return fontSize;
    }

    /**
     * Trackball events go straight to the text view; they are dropped while a page turns or when
     * there is no view.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        isTtsPlaying = true;
        if (textDraw != null && !textDraw.isTurning()) {
            return textDraw.onTrackballEvent(event);
        } else {
            return false;
        }
    }

    // The title of the online chapter at index, if the loaded page of the list holds it.
    static String getChapterName(ChapterLoader2 loader, int index) {
        if (loader == null || loader.getChapters() == null) {
            return null;
        }
        for (ChapterInfo info : loader.getChapters()) {
            if (info != null && info.getChapterIndex() == index) {
                return info.getChapterTitle();
            }
        }
        return null;
    }

    // The first five chapters the smart split saved for this book, one a line.
    final String getChapterNames() {
        // At most five chapter names, each followed by CR LF. The result is an empty string when
        // the database cannot be opened or has no rows.
        String names = "";
        if (dbHelper.open(this)) {
            Cursor cursor = dbHelper.queryChapters(absolutePath, null);
            try {
                for (int count = 0; cursor != null && count < 5 && cursor.moveToNext(); count++) {
                    names = names + cursor.getString(cursor.getColumnIndex("MarkPlace")) + '\r' + '\n';
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }
        return names;
    }

    // The chapter-update guide waits for the end panel; it is not shown once the panel has closed.
    final boolean isGuideSuppressed() {
        return chapterView == null || chapterView.getVisibility() != View.VISIBLE;
    }

    // Auto-scroll that runs when the catalog opens starts again on return.
    final boolean shouldResumeOnReturn() {
        return isAutoScrolling;
    }

    // The online chapter list has been loaded once (its titles are kept).
    final boolean isChapterListReady() {
        return novelChapterTitles != null;
    }

    /**
     * Opens the online chapter list. When no payment set is cached for the book, a
     * PaymentWaitingTask runs behind the waiting indicator first; otherwise openNovelZone runs at
     * once.
     */
    static void checkPayment(TextViewerActivity activity) {
        activity.loadChapterNeighbors();
        if (PaymentUrlCache.getSet(activity.novelId) == null) {
            activity.showWaiting(new PaymentWaitingTask(activity));
        } else {
            activity.openNovelZone();
        }
    }

    /**
     * Ignored during auto-play. Nothing is shown while delayedInitHandler still has message 0 queued,
     * nor before the view exists or while its pages load (isLoadFailed turns true when a load ends).
     */
    final void showMenu() {
        if (isAutoPlayStarted) return;
        if (textDraw != null && textDraw.isLoadFailed()) {
            if (!delayedInitHandler.hasMessages(0)) {
                // In a listen play state (getLayoutMode other than 3), the listen panel is toggled
                // instead of showing the menu.
                if (getLayoutMode() != 3) {
                    toggleListenPanel();
                } else {
                    View rv = findViewById(R.id.btn_right);
                    if (rv != null) {
                        rv.setVisibility(View.VISIBLE);
                        if (buttonShowAnim != null)
                            rv.startAnimation(buttonShowAnim);
                    }

                    // Opening the menu wires the top bar's back, contents and bookmark buttons;
                    // hideMenu unwires them.
                    this.linkPanel.setOnClickListener(this.clickListener);
                    TextView nameText = (TextView) this.linkPanel
                            .findViewById(R.id.name_label);
                    nameText.setText(statePanel.getChapterName());

                    findViewById(R.id.top_back).setOnClickListener(new VipClickListener(this));
                    findViewById(R.id.txt_content).setOnClickListener(this.contentClickListener);
                    findViewById(R.id.txt_bookmark).setOnClickListener(this.bookmarkClickListener);
                    // The jump panel took the top bar and the menu row off (ReadMenuThemer.hide).
                    findViewById(R.id.topBar).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
                    menuPanel.setVisibility(View.VISIBLE);
                    menuPanel.startAnimation(fadeInAnim);
                    // The bookmark icon shows whether a bookmark lies within the current page's
                    // range.
                    if (hasBookmarkRecord()) {
                        setBookmarkIconSelected();
                    } else {
                        setBookmarkIconNormal();
                    }
                    textDraw.setMenuShow(true);
                    if (bannerManager != null)
                        bannerManager.show(settings.isFullScreen());
                    // The sensor listens only while the menu is open; hideMenu stops it.
                    SensorController.getInstance().startListening(this);
                }
            }
        }
    }

    /**
     * Hides the right button and the menu, clears the top bar's click listeners so the hidden
     * buttons do nothing, and hands actions back to the page. animate chooses whether the fade and
     * slide animations play; restoreFromIntent and onResume pass false.
     */
    final void hideMenu(boolean animate) {
        View rv = findViewById(R.id.btn_right);
        if (rv != null) {
            rv.setVisibility(View.GONE);
            if (animate && buttonHideAnim != null)
                rv.startAnimation(buttonHideAnim);
        }

        menuPanel.clearFocus();
        findViewById(R.id.top_back).setOnClickListener(null);
        findViewById(R.id.txt_content).setOnClickListener(null);
        findViewById(R.id.txt_bookmark).setOnClickListener(null);
        centerFrameLayout.requestLayout();
        menuPanel.setVisibility(View.INVISIBLE);
        if (textDraw != null)
            textDraw.setAction(true);
        if (animate && fadeOutAnim != null)
            menuPanel.startAnimation(fadeOutAnim);
        if (textDraw != null)
            textDraw.setMenuShow(false);
        if (bannerManager != null) {
            if (findViewById(R.id.LinearLayoutListener) != null) {
                findViewById(R.id.LinearLayoutListener).getVisibility();
            }
            bannerManager.hideViews(settings.isFullScreen(), animate);
        }
        SensorController.getInstance().stopListening();
    }

    final void showSearchPanel() {   // 显示搜索
        // The search panel opens only outside listen play states. It eats touches so the page
        // under it does not react, and the keyboard is shown for the keyword.
        if (getLayoutMode() == 3) {
            searchButton.setEnabled(true);
            searchPanel.setVisibility(View.VISIBLE);
            searchPanel.setOnTouchListener(new ConsumeTouchListener(this));
            searchInput.requestFocus();
            AppUtils.showSoftInput(searchInput);
            if (textDraw!=null){
                textDraw.setSearchPanelShow(true);
            }
        }
    }

    final void hideSearchPanel() {   // 隐藏搜索
        searchPanel.setVisibility(View.GONE);
        searchPanel.setOnTouchListener(null);
        // Closing the search panel also resets the search state and its highlights.
        resetReading();
        if (textDraw!=null){
            textDraw.setSearchPanelShow(false);
        }
    }
    /**
     * Static; stopAutoScroll writes key_auto_scroll false into it when it exists.
     */
    public static Bundle savedBundle = null;
    TextView previousChapterView;
    TextView nextChapterView;
    /**
     * Adapter of the recommended-books pager; setupBookCoverPager creates it once.
     */
    BookCoverPagerAdapter chapterNavigator;
    /**
     * True while the rolling panel's auto turn runs. updateReadingState sets it, and
     * shouldResumeOnReturn reports it.
     */
    public boolean isAutoScrolling;
    /**
     * The reading position as a percentage with two decimals, shown by the jump panel's label and,
     * multiplied by 10, by its seek bar.
     */
    float brightness = 0.0F;
    /**
     * The text reader used by the keyword search; resetReading resets it and drops it.
     */
    CharsetTextReader chapterInfo = null;
    boolean jumpPanelHidden = false;
    StringBuffer contentBuffer = null;
    private boolean chapterLoadedFlag = false;
    boolean isMenuVisible = false;
    /**
     * The bitmap pool's lend count at the last pause; onResume compares it with the current count
     * to decide whether pages must be released.
     */
    private long bitmapOpCount = 0L;
    /**
     * Set when the contents jump (result 45) has already reloaded the chapter, so the next
     * onResume skips its relayout once.
     */
    private boolean isLongPressed = false;
    /**
     * Set by confirmExit after it has recorded history, so onPause does not record it again.
     */
    boolean chapterLoaded = false;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);
    private View.OnClickListener nightModeClickListener = new SearchClickListener(this);

    // Shows the jump panel and syncs the seek bar and percent label with the current reading position.
    static void showJumpPanel(TextViewerActivity activity) {
        activity.jumpPanelHidden = false;
        activity.jumpPanel.setVisibility(View.VISIBLE);
        if (activity.gestureHandler != null) {
            activity.gestureHandler.hide();
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
        anim.setDuration(150L);
        activity.jumpPanel.startAnimation(anim);
        try {
            switch (activity.settings.getPageMode()) {
                case 0:
                    activity.byteOffset = activity.textDraw.getReadLocation();
                    activity.currentOffset = activity.textDraw.getReadIndex();
                    break;
                case 1:
                    activity.byteOffset = activity.textDraw.getReadLocation();
                    activity.currentOffset = activity.textDraw.getReadIndex();
                    break;
                default:
                    break;
            }
            // The percent is the page start over the text length: page start 5000 of 20000 gives
            // 25.0, the bar is set to 250 and the label to 25.0%. Rounding keeps two decimals:
            // 12.3456 becomes 12.35.
            activity.brightness = (float) activity.textDraw.getPageStartOffset() / activity.textReader.length() * 100.0F;
            activity.brightness = Math.round(activity.brightness * 100.0F) / 100.0F;
            activity.progressBar.setProgress(Math.round(activity.brightness * 10.0F));
            SkinManager.getInstance().applySeekBarSkin(activity.progressBar, false);
            activity.percentText.setText(activity.brightness + "%");
            activity.lastPercent = activity.brightness;
            activity.backwarkBtn.setEnabled(activity.textDraw.getHighlightManager().canBack());
            activity.backwarkBtn.setSelected(!activity.textDraw.getHighlightManager().canBack());
            activity.forwareBtn.setEnabled(activity.textDraw.getHighlightManager().canForward());
            activity.forwareBtn.setSelected(!activity.textDraw.getHighlightManager().canForward());
        } catch (Exception e) {
            Logger.error(e);
        }
        // The menu closes and page actions stop while jumping; hideJumpPanel restores them.
        activity.hideMenu(true);
        activity.textDraw.setAction(false);
        activity.textDraw.setJumping(true);
    }

    /**
     * Puts the text view on a hardware layer only in page mode 1, with animation on and hardware
     * acceleration available; otherwise the layer is left as it is.
     */
    private void fixTextDraw() {
        if (this.textDraw != null) {
            if (ReaderSettings.getInstance().getPageMode() == 1
                    && ReaderSettings.getInstance().isAnimationEnabled()
                    && AppUtils.isHardwareAccelerated(this.textDraw)) {
                AppUtils.setLayerTypeHardware(this.textDraw);
            }
        }
    }

    /**
     * Closes the reader with the given result code, as at the last chapter (-1).
     */
    final void finishWithCode(int code) {
        setResult(code);
        finish();
    }

    /**
     * Hides the jump panel with a 150 ms animation if it is shown. Then, in every case, actions
     * return to the page, jumping ends and lastPercent becomes -1. textDraw must exist.
     */
    final void hideJumpPanel() {
        if (jumpPanel.getVisibility() == View.VISIBLE) {
            jumpPanel.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
            anim.setDuration(150L);
            jumpPanel.startAnimation(anim);
        }
        this.textDraw.setAction(true);
        this.textDraw.setJumping(false);
        this.lastPercent = -1.0F;
    }

    /**
     * Adds the view at full size, aligned to the top; nothing is added while textDraw is null.
     */
    private void addTextDraw(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (this.textDraw != null) {
            layout.addView(this.textDraw, params);
            fixTextDraw();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Restores the screen each time the reader comes back. In order: the split service is bound
     * again when needed, listening resumes, the full-screen flag follows the setting, the banner
     * and menus are reset, and the orientation is checked, which may end onResume early. Then the
     * view is rebuilt after a settings change, or relaid out when the bitmap pool changed. Finally
     * the jump, search and menu views are looked up and wired anew, before the eyestrain and theme
     * checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.init(this);
        bindChapterService();
        if (listenModeManager != null) {
            listenModeManager.resumeListen();
        }
        // setAttributes is called only when the full-screen flag differs from the setting.
        if (settings.isFullScreen()) {
        	WindowManager.LayoutParams param = getWindow().getAttributes();
        	boolean isFullScreenNow = (param.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
        	if (!isFullScreenNow) {
        		param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(param);
        	}
        } else {
        	WindowManager.LayoutParams param = getWindow().getAttributes();
        	boolean isFullScreenNow = (param.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
        	if (isFullScreenNow) {
        		param.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(param);
        	}
        	
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (stateBanner != null) {
            boolean showStateBar = (ReaderSettings.getInstance().getPageMode() == 0
                    && ReaderSettings.getInstance().isShowStateBanner());
            stateBanner.setVisibility(showStateBar ? View.VISIBLE : View.GONE);
        }
        if (ReaderSettings.getInstance().getPageMode() == 1) {
            if (this.textDraw != null) {
                this.textDraw.invalidate();
            }
        }
        if (menuPanel.getVisibility() == View.VISIBLE) {
            hideMenu(false);
        }
        if (jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE) {
            hideJumpPanel();
        }
        AnalyticsHelper.startSession(this);
        // In play-book mode the listen notification is posted again.
        if (textDraw != null) {
            if (this.textDraw.isPlayBookMode()) {
                cancelListenNotification();
                showListenNotification();
            }
        }
        // The orientation check, skipped on the listen screen. With setting 2, a current
        // orientation that contradicts screen_set (portrait with 1, landscape with 0) calls
        // setScreen(2) and ends onResume here; otherwise screen_set becomes 2. With a fixed
        // setting that differs from screen_set, setScreen applies the setting and onResume ends.
        if (!isListenScreen) {
        	if (settings.getScreenOrientation() == 2) {
        		final int currentOrientation = getResources().getConfiguration().orientation;
        		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT
        				&& screen_set == 1
        				|| currentOrientation == Configuration.ORIENTATION_LANDSCAPE
        				&& screen_set == 0)
        		{
        			screen_set = 2;
        			setScreen(2);
        			return;
        		}
        		screen_set = 2;
        		setScreen(2);
        	}
        	else if (screen_set != settings.getScreenOrientation()) {
        		setScreen(settings.getScreenOrientation());
        		return;
        	}
        	
        }
        // Before initialize has finished, no reload is done here.
        if (this.initialized) {
        } else {
            // After a settings change, the view is re-added, the page bitmaps are released and the
            // chapter is loaded again at the offsets saved at pause, with the state views brought
            // to the front.
            if (settings.isSettingsChanged()) {
                try {
                    Logger.info("settingchange:open");
                    CharType.resetStatic();
                    RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.textbrowseview);
                    layout.removeView(this.textDraw);
                    addTextDraw(layout);
                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }
                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }
                    BitmapPool.getInstance().releaseAll();
                    this.textDraw.loadChapter(this.byteOffset, this.currentOffset, this.actualOffset);
                    this.textDraw.resetTextLayout();
                } catch (Exception e) {
                    Logger.error(e);
                }
                if (statePanel != null) {
                    this.statePanel.setColor(ReaderSettings.getInstance().getTextColor());
                }
                if (stateBanner != null) {
                    this.stateBanner.setColor(ReaderSettings.getInstance().getTextColor());
                }
                System.gc();
                settings.setSettingChanged(false);
                this.textDraw.invalidate();
            } else {
                // With no view at all, message 1 goes to the base handler.
                if (this.textDraw == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    // If the pool has lent nothing, or exactly as many bitmaps as at pause, the
                    // pages are only relaid out with the notes reloaded. Otherwise the count is
                    // updated and the pages are released first, unless the contents jump already
                    // reloaded them, in which case only isLongPressed is cleared.
                    if (bitmapOpCount == 0
                            || bitmapOpCount == BitmapPool.getInstance().getLendCount()) {
                        if (this.textDraw != null) {
                            this.textDraw.setBookNotes();
                            this.textDraw.relayoutAllPages();
                            this.fixTextDraw();
                        }
                    } else {
                        Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + this.bitmapOpCount);
                        this.bitmapOpCount = BitmapPool.getInstance().getLendCount();
                        if (isLongPressed) {
                            isLongPressed = false;
                        } else {
                            try {
                                this.textDraw.releasePages();
                                this.textDraw.relayoutAllPages();
                                this.fixTextDraw();
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
                }
            }
        }
        // The jump panel, the search views and the menu items are looked up and wired on every
        // resume. jumpPanel is null until the first resume, which the null checks on it above
        // allow for.
        this.progressBar = (SeekBar) findViewById(R.id.seek);
        findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
        this.jumpPanel = findViewById(R.id.jump_panel);
        jumpPanel.setOnTouchListener(new ConsumeTouchListener(this));
        this.percentText = (TextView) findViewById(R.id.tv_percent);
        // The label and the bar show the last percent from showJumpPanel; the bar's value is the
        // percent times 10.
        this.percentText.setText(brightness + "%");
        this.percentText.setOnClickListener(new JumpPercentClickListener(this));
        this.progressBar.setProgress(Math.round(brightness * 10.0F));
        this.progressBar.setOnSeekBarChangeListener(this.seekBarListener);
        SpanUtils.bindSeekBarTouch(progressBar);
        this.searchPanel = findViewById(R.id.search_panel);
        this.searchButton = (Button) findViewById(R.id.search_start_button);
        this.searchButton.setOnClickListener(this.nightModeClickListener);
        this.searchInput = (EditText) findViewById(R.id.keyword_text);
        // Under the adapt-config flag the keyword is limited to 100 characters.
        if (AdaptConfig.getInstance().isChinaMobileMm()) {
            searchInput.addTextChangedListener(new WordLimitWatcher(searchInput, 100));
        }
        searchInput.setOnFocusChangeListener(new KeyWorkFocusListener(this));
        View.OnClickListener onClickListener = this.menuClickListener;
        // The ten menu items share one layout params object from getBannerParams, with weight 1,
        // so they take equal widths.
        TextView menuButton1 = (TextView) findViewById(R.id.text_menu_item_1);
        menuButton1.setLayoutParams(getBannerParams());
        TextView menuButton2 = (TextView) findViewById(R.id.text_menu_item_2);
        menuButton2.setLayoutParams(getBannerParams());
        TextView menuButton3 = (TextView) findViewById(R.id.text_menu_item_3);
        menuButton3.setLayoutParams(getBannerParams());
        TextView menuButton4 = (TextView) findViewById(R.id.text_menu_item_4);
        menuButton4.setLayoutParams(getBannerParams());
        TextView menuButton5 = (TextView) findViewById(R.id.text_menu_item_5);
        menuButton5.setLayoutParams(getBannerParams());
        TextView menuButton6 = (TextView) findViewById(R.id.text_menu_item_6);
        menuButton6.setLayoutParams(getBannerParams());
        TextView menuButton7 = (TextView) findViewById(R.id.text_menu_item_7);
        menuButton7.setLayoutParams(getBannerParams());
        TextView menuButton8 = (TextView) findViewById(R.id.text_menu_item_8);
        menuButton8.setLayoutParams(getBannerParams());
        TextView menuButton9 = (TextView) findViewById(R.id.text_menu_item_9);
        menuButton9.setLayoutParams(getBannerParams());
        TextView menuButton10 = (TextView) findViewById(R.id.text_menu_item_10);
        menuButton10.setLayoutParams(getBannerParams());
        menuButton1.setOnClickListener(onClickListener);
        menuButton2.setOnClickListener(onClickListener);
        menuButton3.setOnClickListener(onClickListener);
        menuButton4.setOnClickListener(onClickListener);
        menuButton5.setOnClickListener(onClickListener);
        menuButton6.setOnClickListener(onClickListener);
        menuButton7.setOnClickListener(onClickListener);
        menuButton8.setOnClickListener(onClickListener);
        menuButton9.setOnClickListener(onClickListener);
        menuButton10.setOnClickListener(onClickListener);
        // The icon and label of item 4 follow the night-mode setting.
        if (settings.isNightMode()) {
            ((TextView) findViewById(R.id.text_menu_item_4)).setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.menu_nightmode_selector), null, null);
            ((TextView) findViewById(R.id.text_menu_item_4)).setText(R.string.label_menu_nightmode);
        } else {
            ((TextView) findViewById(R.id.text_menu_item_4)).setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.menu_daymode_selector), null, null);
            ((TextView) findViewById(R.id.text_menu_item_4)).setText(R.string.label_menu_daymode);
        }
        SkinManager.getInstance().applyDrawableSkin(findViewById(R.id.text_menu_item_4), false);
        findViewById(R.id.top_title_back).setOnClickListener(this.exitClickListener);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        this.fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        this.buttonHideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_left_anim);
        this.buttonShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_left_anim);
        this.fadeOutAnim.setDuration(200L);
        this.fadeInAnim.setDuration(200L);
        this.buttonHideAnim.setDuration(200L);
        this.buttonShowAnim.setDuration(200L);
        if (this.textDraw != null && this.textDraw.isMenuShowing()) {
        	SensorController.getInstance().startListening(this);
        } else {
        	SensorController.getInstance().stopListening();
        }
        drawBackground();
        fixTextDraw();
        if (this.isMenuVisible && !this.textDraw.isPercentDirty() && !hasBookmarkRecord() && linkPanel != null) {
            setBookmarkIconNormal();
        }
        // When the eyestrain dismissal is flagged, the selection, the note popups, the jump dialog
        // and panel and the brightness panel are closed, menu item 9 is clicked, and the flag is
        // cleared so this runs once.
        if (EyestrainManager.isDismissed()) {
            if (this.textDraw != null) {
                if (this.textDraw.isSelectionActive()) {
                    this.textDraw.hideSelection();
                    this.textDraw.clearKeywords();
                }
            }
            if (notePopup != null) {
                if (notePopup.isShowing()) {
                    notePopup.dismiss();
                }
            }
            if (editNotePopup != null) {
                if (editNotePopup.isShowing()) {
                    editNotePopup.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    currentNote = null;
                }
            }
            if (jumpDialog != null) {
                if (jumpDialog.isShowing()) {
                    AppUtils.hideSoftInput(searchInput2);
                    jumpDialog.dismiss();
                }
            }
            if (jumpPanel != null) {
                if (jumpPanel.getVisibility() == View.VISIBLE) {
                    jumpPanel.setVisibility(View.GONE);
                }
            }

            if (pageMenu != null && pageMenu.isPanelShown()) {
                pageMenu.hide();
            }
            findViewById(R.id.text_menu_item_9).performClick();

            EyestrainManager.setDismissed(false);
        }
        if (isLongPressed) {
            isLongPressed = false;
        }
        // Once TextDraw reports that its load has ended, the waiting indicator is hidden.
        if (this.textDraw != null && !this.textDraw.isLoadFailed()) {
            showWaiting(false, 0);
        }
        if (!isSkinChanged()) {
            refreshTheme(false);
        }
    }

    // Stops auto scrolling: busy is cleared and the panel hidden first, then the thread's flag, and the
    // controller is told, so a tap on the page no longer brings the panel up. The false flag is also
    // stored in savedBundle, so a restore does not restart auto scrolling.
    static void stopAutoScroll(TextViewerActivity activity) {
        activity.setScrollEnabled(true);
        if (activity.autoScroller != null && !activity.busy) {
            activity.isAutoScrolling = false;
            activity.autoScroller.setAutoScroll(false);
            if (savedBundle != null) {
                savedBundle.putBoolean("key_auto_scroll", false);
            }
        }
    }

    @Override
    public void onSkinChanged(boolean changed) {
        refreshTheme(true);
        SkinManager.getInstance().registerListener(PushChapterPanel.class, this);
        if (linkPanel != null) {
            SkinManager.getInstance().applyToView(linkPanel.findViewById(R.id.linkBtn), false);
        }
        super.onSkinChanged(changed);
    }
    /**
     * The sensor follows the menu theme: when applyMenuTheme returns true the sensor stops
     * listening, otherwise it starts. Nothing happens without gestureHandler.
     */
    final void refreshTheme(boolean bool)
    {
    	if (gestureHandler != null) {
    		if (gestureHandler.applyMenuTheme(bool)) {
				SensorController.getInstance().stopListening();
    		} else {
    			SensorController.getInstance().startListening(this);
    		}
    	}
    }

    /**
     * The shared page background is reset and redrawn at the stored screen size.
     */
    final void drawBackground() {
    	BookBackground.getInstance();
    	BookBackground.reset();
    	BookBackground.getInstance().drawPage(this, screenWidth, screenHeight);
    }

    /**
     * Before super.onPause it cancels a running search, hides the waiting indicator, drops any
     * queued message 114, reloads the colour scheme if that was flagged, and stops the auto-scroll
     * panel. After super.onPause, listening restarts if a call has come in, the position is copied
     * from the view and recorded unless confirmExit already did so, and with orientation setting 2
     * the current orientation is locked. The bitmap count is remembered for onResume.
     */
    @Override
    protected void onPause() {
        AnalyticsHelper.stopSession(this);
        if (handler != null) {
            handler.sendEmptyMessage(104);
        }
        hideWaiting();
        if (this.textDraw != null) {
            this.textDraw.setWaiting(false);
        }
        if (uiHandler != null) {
            this.uiHandler.removeMessages(114);
        }
        // chapterLoadedFlag asks for the scheme, primary or secondary as set, to be reloaded once.
        if (chapterLoadedFlag) {
            try {
                FileUtils.loadScheme(ReaderSettings.getInstance().isPrimaryScheme() ? ReaderSettings.getInstance().getPrimaryScheme() : ReaderSettings.getInstance().getSecondaryScheme());
            } catch (Exception e) {
                Logger.error(e);
            }
            chapterLoadedFlag = false;
        }
        setScrollEnabled(false);
        super.onPause();
        SensorController.getInstance().stopListening();
        if (isPhoneCallIn) {
            if (listenModeManager != null) {
                listenModeManager.startPlayback();
            }
        }
        // Only a readable, initialised view records the position; the view's scrolling is stopped
        // and busy is cleared first.
        if (textDraw != null && !initialized) {
            if (textDraw.canRead()) {
                this.textDraw.stopScrolling();
                switch (settings.getPageMode()) {
                    case 0:
                        byteOffset = this.textDraw.getReadLocation();
                        this.currentOffset = this.textDraw.getReadIndex();
                        break;
                    case 1:
                        this.byteOffset = textDraw.getReadLocation();
                        this.currentOffset = textDraw.getReadIndex();
                        break;
                    default:
                        break;
                }
                this.actualOffset = (int) textDraw.getPageStartOffset();
                busy = false;
                // chapterLoaded is set by confirmExit, which has already written the history.
                if (!chapterLoaded) {
                    recordHistory();
                }
            }
        }
        // getChangingConfigurations is 0 when the pause is not part of a configuration change. In
        // that case setting 2 locks the orientation in use: in landscape the request becomes
        // landscape and screen_set becomes 1.
        if (getChangingConfigurations() == 0 && screen_set == 2) {
        	int orientation = getResources().getConfiguration().orientation;
        	if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		screen_set = 0;
        	} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		screen_set = 1;
        	}
        }
        // onResume compares this lend count to decide whether the pages need releasing.
        bitmapOpCount = BitmapPool.getInstance().getLendCount();
        if (pageMenu != null) {
            pageMenu.cancelHide();
        }
        AppUtils.hideSoftInput(searchInput);
    }
    
    /**
     * Releases everything the reader holds: the screen receiver (inside a try), the split service
     * binding and the service itself, listening and its notification, queued messages 103 and 0,
     * the view, the buffers, the popups, the CHM cache, the brightness and listen controllers, and
     * the shared page background. The scan manager is reset only after a normal exit
     * (cacheEnabled).
     */
    @Override
    protected void onDestroy() {
		try {
			this.unregisterReceiver(this.screenReceiver);
		} catch (Throwable e) {
			Logger.debug(e);
		}
    	unbindReaderService();
        if (listenModeManager != null) {
            listenModeManager.stopPlayback(true, false);
        }
        cancelListenNotification();
        // No item stays marked as the current read record after the reader is gone.
        ApplicationInit.setCurrentItem((ReadRecord) null);
        ServiceController.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class);
        // Queued search-end and init-finish messages are dropped so they do not reach the
        // destroyed reader.
        handler.removeMessages(103);
        delayHandler.removeMessages(0);
        if (this.chapterAdapter != null) {
            this.chapterAdapter = null;
        }
        if (this.chapterNavigator != null) {
            this.chapterNavigator = null;
        }
        if (this.textDraw != null) {
            this.textDraw.release();
            this.textDraw = null;
        }
        this.contentBuffer = null;
    	findViewById(R.id.textbrowseview).setBackgroundDrawable(null);
        this.statePanel = null;
        this.chapterInfo = null;
        System.gc();
        if (this.notePopup != null) {
            this.notePopup.dismiss();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        ChmCache.clear();
        if (this.pageMenu != null) {
            this.pageMenu.release();
        }
        if (this.bannerManager != null) {
            ViewSlideController bannerManager = this.bannerManager;
        }
        if (this.listenModeManager != null) {
            listenModeManager.release();
        }

        if (this.cacheEnabled) {
            ScanManager.getInstance().reset();
        }
        if (searchInput2 != null) {
            AppUtils.hideSoftInput(searchInput2);
        }
        BookBackground.getInstance();
        BookBackground.reset();
        super.onDestroy();
    }
    
    /**
     * Chooses the transition for a chapter change. Temporary pages are released first. In scroll
     * mode 0 the pages slide vertically: from the bottom when anim is in_from_right, from the top
     * otherwise. In page mode the listen manager is released and no animation runs.
     */
    public final void applyExitTransition(int anim) {
        if (this.textDraw != null) {
            this.textDraw.releaseTempPages();
        }
        if (settings.getPageMode() == 0) {
            if (anim == R.anim.in_from_right) {
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            } else {
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            }
        } else {
            if (listenModeManager != null) {
                listenModeManager.release();
            }
            overridePendingTransition(0, 0);
        }
    }

	/**
	 * Text returned by the note screens for loadHandler message 2; it is sent only when it is at
	 * most 140 characters long.
	 */
	String chapterId = null;

	boolean stateChanged;

	public long timestamp;

	/**
	 * Guards the wait loop in jumpToPercent: a second caller that arrives while another is waiting
	 * returns at once.
	 */
	boolean canJump = true;

	private boolean isDrawing = false;

	/**
	 * Set by jumpToPercent before it moves the view.
	 */
	boolean jumpedByProgress = false;

	/**
	 * The same object as pageHandler.
	 */
	Handler messageHandler = pageHandler;

	/**
	 * Dispatches results by request code. Codes 2010, 1654, 1798 and 4101 finish the reader but do
	 * not return, so the later tests still run for them. Most other codes form one else-if chain.
	 * The note screens (8100 and 8200) always clear currentNote at the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2010)
		{
			finish();
		}

		if (listenModeManager != null)
		{
			ListenModeManager store = listenModeManager;
		}

		if (requestCode == 1654 || requestCode == 1798)
		{
			finish();

		}

		if (requestCode == 4101)
		{

			// 4101 is the purchase hint started by goToNextChapter; on OK the magazine index file
			// is deleted. In either case the position is recorded, the scan manager is reset and
			// the reader finishes.
			if (resultCode == RESULT_OK)
			{
				File f = new File(StorageUtils.resolvePath(magazineIndexPath));
				if (f.exists())
				{
					f.delete();
				}
			}
			// 记录退出时点
			if (textDraw != null && !initialized && textDraw.canRead())
			{
				recordHistory();
			}

			ScanManager.getInstance().reset();
			finish();

		}
		// 重新display
		if (requestCode == 101 && textDraw != null)
		{
			// 加载笔记
			textDraw.setBookNotes();
			// 计算分页
			textDraw.relayoutAllPages();
			// Request 101: the notes are reloaded and the pages relaid out before the percent is
			// refreshed.
			refreshPercent();

		}

		// Request 231 with result 0 or 3: a result for the same file and chapter jumps in place,
		// while another file or chapter takes the returned path, name and extension and reloads
		// through message 2. Results 1, 2 and 4 to 8 start the returned intent and close the
		// reader.
		if (requestCode == 231)
		{
			isDrawing = true;
			if (resultCode == 0 || resultCode == 3)
			{
				if (data != null)
				{
					String fullPath = data.getExtras().getString("absolutePath");
					String chapterName2 = data.getExtras().getString("chapterName");
					extras = data.getExtras();
					// 跳转到之前的章节
					if (absolutePath.equals(fullPath) && textDraw != null && (chapterName == null || chapterName.equals(chapterName2)))
					{
						// 清除缓冲区
						textDraw.releasePages();
						// The pages are released and the view moves to the returned location and
						// index.
						long location = extras.getLong("location");
						int sectOffset = extras.getInt("sectOffset");
						showWaiting(false, 0);
						if (textDraw != null)
						{
							textDraw.setWaiting(true);
						}
						textDraw.setOffset(location, sectOffset, true, false);
						refreshPercent();
						return;

					}

					absolutePath = data.getExtras().getString("absolutePath");
					chapterName = data.getExtras().getString("chapterName");
					int index = absolutePath.lastIndexOf('.');
					// The extension is taken lowercase from the new path: /a/B.TXT gives .txt, and
					// a path with no dot keeps the old extension.
					fileExtension = (index < 0 ? fileExtension : absolutePath.toLowerCase().substring(index));
					extras = data.getExtras();
					showWaiting(false, 0); // 显示等待提示
					if (textDraw != null)
					{
						textDraw.setWaiting(true);

					}
					if (textDraw != null)
					{
						textDraw.setWaiting(true);
					}
					handler.sendEmptyMessage(2);
				}
				return;

			}
			if (resultCode == 2
					|| resultCode == 1
					|| resultCode == 5
					|| resultCode == 8
					|| resultCode == 4
					|| resultCode == 6
					|| resultCode == 7)
			{
				startActivity(data);
				finish();
				return;

			}
		}

		// Request 1236, the chapter list from openNovelZone: OK starts the returned intent and
		// closes the reader. Request 9990 does the same when data exists.
		if (requestCode == 1236 && resultCode == RESULT_OK)
		{
			hideMenu(true);
			startActivity(data);
			finish();
		}
		else if (requestCode == 9990 && resultCode == RESULT_OK)
		{
			if (data != null)
			{
				hideMenu(true);
				startActivity(data);
				finish();
			}
		}
		else if (requestCode == 1655)
		{
			// Request 1655: when reading should resume, the waiting indicator shows until the
			// reload.
			if (settings.shouldResumeReading())
			{
				showWaiting(false, 0); // 显示等待提示
				if (textDraw != null)
				{
					textDraw.setWaiting(true);
				}
			}

		}
		else if (requestCode == 10000)
		{

			// Requests 10000 (CHM) and 10010 (EPUB) come from openContents: OK opens the chosen
			// chapter, and result -1430 closes the reader.
			if (resultCode == RESULT_OK)
			{

				int chapterIndex = data.getIntExtra("chapterIndex", 0);

				openChmChapter(chapterIndex, false, 0, 0);

			}
			else if (resultCode == -1430)
			{
				this.finish();
			}
		}

		else if (requestCode == 10010)
		{
			if (resultCode == RESULT_OK)
			{
				int chapterIndex = data.getIntExtra("chapterIndex", 0);
				openEpubChapter(chapterIndex, false, 0, 0);
			}
			else if (resultCode == -1430)
			{
				this.finish();
			}
		}
		else if (requestCode == 5698)
		{
			// Request 5698 reloads through message 1.
			showWaiting(false, 0); // 显示等待提示
			if (textDraw != null)
			{
				textDraw.setWaiting(true);
			}
			handler.sendEmptyMessage(1);

		}
		else if (requestCode == 989 && resultCode == 45)
		{
			// Request 989 with result 45 comes from openChapterIdentify, and the chosen location
			// becomes the reading position. With a view, the chapter is loaded now and
			// isLongPressed makes the next onResume skip its relayout. Without a view, the
			// position is written into initialState, or else into the extras, for initialize to
			// read.
			Bundle extras = data.getExtras();
			long location = extras.getLong("location");
			int sectOffset = extras.getInt("sectOffset");
			int actualOffset = extras.getInt("actualOffset");
			Logger.info("chapter jump to:" + location);
			byteOffset = location;
			currentOffset = sectOffset;
			try
			{
				if (textDraw != null)
				{
					isLongPressed = true;
					textDraw.loadChapter(location, sectOffset, actualOffset);
					refreshPercent();
				}
				else if (initialState != null)
				{
					initialState.putLong("offset", location);
					initialState.putInt("index", sectOffset);
					initialState.putInt("actualoffset", actualOffset);
				}
				else
				{
					this.extras.putLong("location", location);
					this.extras.putInt("sectOffset", sectOffset);
					this.extras.putInt("actualOffset", actualOffset);
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}

		}

		if (requestCode == 2 && resultCode == RESULT_CANCELED && book != null)
		{
			// Request 2 cancelled: a fresh Book keeps only the id and name. A logged-in user sees
			// the comment page; others get the login screen, which reports back under request 2
			// again.
			String bookID = book.getBookId(); // 获得bookID
			String bookName = book.getName(); // 获得bookName
			book = new Book();
			book.setBookId(bookID);
			book.setName(bookName);
			if (SessionManager.isLoggedIn() == true)
			{
				Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
				intent.putExtra("code_visit_url", UrlBuilder.buildCommentUrl(bookID, bookName));
				this.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, UserLoginActivity.class);
				intent.putExtra("request", "comment");
				this.startActivityForResult(intent, 2);
			}
		}
		if (requestCode == 1 && SessionManager.isLoggedIn() == true
				&& resultCode == RESULT_CANCELED
				&& this.getIntent().getExtras().getString("key_primeval_url") != null
				&& (this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || this
						.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))
		{

			// Request 1 cancelled, with a login and an online read or listen URL: the next online
			// chapter opens with the auto-scroll and play values the login screen returned.
			boolean isSaveLingQuan = false;
			int queryPlayBook = 0;
			if (data != null)
			{
				isSaveLingQuan = data.getBooleanExtra("key_auto_scroll", false);
				queryPlayBook = data.getIntExtra("key_auto_playbook", 0);
			}
			openOnlineChapter(isSaveLingQuan, queryPlayBook, false, false);
		}

		if (requestCode == -1 && SessionManager.isLoggedIn() == true && resultCode == RESULT_CANCELED
				&& this.getIntent().getExtras().getString("key_primeval_url") != null
				&& (this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || this
						.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))
		{
			// Request -1 in the same case opens the previous chapter.
			goToPrevChapter(true, false, false);
		}

		// 修改笔记后返回
		if (requestCode == 8100)
		{
			// Request 8100, a note edited: each share text is sent only when it is non-empty and
			// at most 140 characters; a longer one shows an error toast. The note's location is
			// updated and the reading position saved with the note's offsets, then the notes are
			// reloaded and redrawn.
			if (resultCode == RESULT_OK)
			{
				if (currentNote != null && data != null && data.getExtras() != null)
				{
					chapterId = data.getStringExtra("share_sina");
					bookshopShare = data.getStringExtra("share_bookshop");

					if (!TextUtils.isEmpty(bookshopShare))
					{
						if (bookshopShare.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(1);
						}
					}
					if (!TextUtils.isEmpty(chapterId))
					{
						if (chapterId.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(2);
						}
					}

					currentNote.setLocation(data.getStringExtra("note_createorupdata"));
					ReadRecord ra = currentNote;
					try
					{
						long offset = ra.getStartTime();
						long actualoffset = ra.getEndTime();
						PageState chp = getPageState();
						// As in saveReadingProgress: an online NDB chapter is saved as a bookmark,
						// otherwise as a reading record. Both carry the note's offsets.
						if (isNdb1Online)
						{
							saveBookmark(chp.path, chp.percent, chp.sectOffset, offset, actualoffset);
						}
						else if (chp != null)
						{
							saveReadingRecord(chp.path, chp.location, chp.percent, chp.sectOffset, offset, actualoffset);
						}
					}
					catch (Exception e)
					{
						Logger.debug(e);
					}

					// With or without a note, the selection is cleared and the pages refreshed.
					textDraw.setNoting(false);
					textDraw.hideSelection();
					// 加载笔记
					textDraw.setBookNotes();
					textDraw.refreshPages();
					textDraw.invalidate();
				}
				else
				{
					textDraw.setNoting(false);
					textDraw.hideSelection();
					// 加载笔记
					textDraw.setBookNotes();
					textDraw.refreshPages();
					textDraw.invalidate();
				}

				if (notePopup != null && notePopup.isShowing())
				{
					notePopup.dismiss();
					textDraw.setPopWndShowing(false);
				}

				System.gc();
			}
			else
			{
				System.gc();
			}
			currentNote = null;
		}
		else if (requestCode == 8200)
		{
			// Request 8200 applies the same share rules, then writes the edited note content to
			// the favorites database, which is closed in finally.
			if (resultCode == RESULT_OK)
			{
				if (currentNote != null && data != null && data.getExtras() != null)
				{
					chapterId = data.getStringExtra("share_sina");
					bookshopShare = data.getStringExtra("share_bookshop");

					if (!TextUtils.isEmpty(bookshopShare))
					{
						if (bookshopShare.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(1);
						}
					}
					if (!TextUtils.isEmpty(chapterId))
					{
						if (chapterId.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(2);
						}
					}

					currentNote.setLocation(data.getStringExtra("note_createorupdata"));
					ReadRecord ra = currentNote;
					FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
					favoriteDatabase.openDatabase();
					try
					{
						favoriteDatabase.updateNoteContent(ra);
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					finally
					{
						favoriteDatabase.close();
					}
				}

				System.gc();
			}
			else
			{
				System.gc();
			}
			currentNote = null;
		}
		else if (requestCode == 1237)
		{
			settings.setReturnedFromShare(true);
		}

	}

	/**
	 * The search key opens the search panel (closing the menu) when it is hidden, or starts a
	 * search through the button when it is already shown. The key is always consumed.
	 */
	@Override
	public boolean onSearchRequested()
	{
		if (isTextPanelHidden())
		{
			hideMenu(true);
			showSearchPanel();
		}
		else
		{
			Button btn = searchButton;
			// 点击开始搜索
			if (btn != null)
			{
				btn.performClick();
			}

		}

		return true;
	}

	static void markStateChanged(TextViewerActivity activity)
	{
		activity.stateChanged = true;
	}

	/**
	 * Starts a new AutoPageTurnThread on each call, synchronised on the activity.
	 */
	synchronized final void startBackgroundTask()
	{
		AutoPageTurnThread guard = new AutoPageTurnThread(this);
		guard.start();
	}

	/**
	 * 返回值: [0] 每次滚动的像素数, [1] 滚动间隔
	 */
	static int[] computeScrollStep(TextViewerActivity activity, int speed)
	{
		// The step in pixels falls as the speed rises, and the interval grows with the speed. With
		// the defaults 3 and 30: speed 0 gives a 3 px step at interval 30, speed 30 gives
		// rint(2.4) = 2 px at 39, and speed 100 gives 1 px at 60. The step never exceeds
		// fontSizeLevel.
		int interval = activity.autoScrollSpeed;
		int maxStep = activity.fontSizeLevel;
		int[] result = new int[2];
		result[0] = 1;
		result[0] = (int) (speed == 100 ? 1.0 : Math.rint((100 - speed) * 0.01 * (maxStep - 1) + 1.0));
		result[0] = Math.min(result[0], maxStep);
		result[1] = (int) (interval * (1.0 + speed * 0.01));
		Logger.error("scroll time " + result[1] + " scroll pilex state[0] " + result[0]);
		return result;
	}

	/**
	 * Clears busy first, so keys and pinch zoom stop treating the reader as auto scrolling, then
	 * passes the flag unchanged to the panel's hide.
	 */
	final void setScrollEnabled(boolean running)
	{
		busy = false;
		if (autoScroller != null)
		{
			autoScroller.hide(running);
		}
	}

	/**
	 * Told by the auto-scroll thread as it starts and ends: while it runs the reader is busy (a key or the menu's
	 * scroll button stops it) and its speed panel is on call, a tap on the page bringing it up; at the end both go.
	 */
	final void onAutoScrollStateChanged(boolean running)
	{
		if (!running)
		{
			setScrollEnabled(false);
			return;
		}
		busy = true;
		if (autoScroller != null)
		{
			autoScroller.setPaused(false);
		}
	}

	/** The speed panel's bar moved: the auto-scroll thread takes the new speed before its next step. */
	final void getCurrentPageForRolling()
	{
		autoScrollSettingsChanged = true;
	}

	/**
	 * Moves to a fraction of the text, from 0 to 1 rather than 0 to 100. While the page bitmap is
	 * still being drawn, it waits in 100 ms steps on the calling thread. A caller that arrives
	 * during that wait returns at once, and the jump is dropped if the wait took more than 12
	 * steps.
	 */
	static void jumpToPercent(TextViewerActivity activity, float percent)
	{
		if (activity.textDraw != null)
		{
			activity.jumpPercent = percent;
			if (activity.textDraw.isDrawingBitmap())
			{
				if (!activity.canJump)
				{
					return;
				}
				activity.canJump = false;
				int i;
				// 等待页面位图初始化完成
				for (i = 0; i <= 16 && activity.textDraw.isDrawingBitmap(); i++)
				{
					try
					{
						Thread.sleep(100L);
					}
					catch (InterruptedException e)
					{
						Logger.error(e);
					}
				}
				activity.canJump = true;
				if (i > 12)
				{
					Logger.info("Page bitmap init too long ...");
					return;
				}
			}
			activity.jumpedByProgress = true;
			long offset = 0L;
			try
			{
				// The offset is the length times the fraction: 0.25 of 100000 gives 25000. At
				// exactly 1.0 the offset moves back 40, to 99960, unless it is 40 or less.
				offset = (long) (activity.textReader.length() * activity.jumpPercent);
				if (activity.jumpPercent == 1.0F && offset > 40L)
				{
					offset -= 40L;
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
			// The jump lands at index 0 of that offset.
			activity.textDraw.setOffset(offset, 0, false, true);
			Logger.info("jump to" + offset + "," + activity.jumpPercent);
			activity.refreshPercent();
		}
	}

	/**
	 * Ends a search, but only when a search reader exists: the reader is reset and dropped along
	 * with the keyword, the buffer and the running flag, and the view's highlights are cleared and
	 * its pages relaid out. Without a search reader nothing happens.
	 */
	final void resetReading()
	{
		if (chapterInfo != null)
		{
			chapterInfo.reset();
			chapterInfo = null;
			searchKeyword = null;
			contentBuffer = null;
			hasNoteDraft = false;
			if (textDraw != null)
			{
				textDraw.clearKeywords();
				textDraw.relayoutAllPages();
				textDraw.invalidate();
			}
		}
	}

	/**
	 * Hides the keyboard and moves focus to the view_focus view so the keyword field loses it,
	 * then tells the view that the keyword no longer wants input.
	 */
	static void hideSearchKeyboard(TextViewerActivity activity)
	{
		if (activity.searchInput != null && activity.searchInput.isFocusable())
		{
			AppUtils.hideSoftInput(activity.searchInput);
			View view = activity.findViewById(R.id.view_focus);
			if (view != null)
			{
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			activity.searchInput.clearFocus();
			if (activity.textDraw != null)
			{
				activity.textDraw.setKeyWorkRequest(false);
			}
		}
	}
    View toolPanel = null;

    String bookUrl = null;
    boolean isPendingJump = false; // 是否正在等待跳页返回
    /**
     * Used by showJumpPanel(activity, direction) to choose which neighbour ChapterJumpLoader
     * fetches: true for the next chapter, false for the previous one.
     */
    boolean isMenuShowing = false;
    /**
     * A second ReaderMenuListener, handed to the ListenModeManager; startListenMode mutes it in
     * play-book mode.
     */
    PlayerControl bookmarkListener = new ReaderMenuListener(this);

    /**
     * 显示跳转页：direction 为 1 时显示尾部跳转页（下一篇），否则显示头部跳转页（上一篇）
     */
    static void showJumpPanel(TextViewerActivity activity, int direction) {
        // Nothing is shown while a page turns or a jump panel is pending. isPendingJump is cleared
        // by resetJumpState, which the end-panel branches call.
        try {
            int loadChapter = 0;
            if (activity.menuPanel.getVisibility() == View.VISIBLE) {
                activity.hideMenu(true);
            }
            if (activity.menuPanel.getVisibility() == View.VISIBLE) {
                activity.hideMenu(true);
            }
            if (!activity.textDraw.isTurning() && !activity.isPendingJump) {
                // When auto scroll reaches the end, the panel is skipped: scrolling stops and the
                // next chapter opens.
                if (activity.busy && direction == 1) {
                    activity.setScrollEnabled(false);
                    activity.goToNextChapter(true, false, 0, true, false);
                } else {
                    activity.isPendingJump = true;
                    // Online NDB: the neighbour names come from the intent. An empty name shows
                    // the none label at the first or last chapter; otherwise a blank name is shown
                    // and ChapterJumpLoader fetches the neighbour, reporting to loadHandler.
                    if (activity.isNdb1Online) {
                        Intent intent = activity.getIntent();
                        if (direction == 1) {
                            String chapterName = intent.getStringExtra("next_chapter");
                            if (TextUtils.isEmpty(chapterName)) {
                                if (intent.getBooleanExtra("isLast", true)) {
                                    chapterName = activity.getString(R.string.common_label_none);
                                } else {
                                    activity.isMenuShowing = true;
                                    chapterName = " ";
                                    loadChapter = 1;
                                }
                            }
                            ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(chapterName);
                            if (activity.hideJumpLabel) {
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setVisibility(View.GONE);
                            } else {
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setVisibility(View.VISIBLE);
                            }
                            activity.resetJumpState();
                        } else {
                            String chapterName = intent.getStringExtra("previous_chapter");
                            if (TextUtils.isEmpty(chapterName)) {
                                if (intent.getIntExtra("chapterIndex", 0) == 0) {
                                    chapterName = activity.getString(R.string.common_label_none);
                                } else {
                                    activity.isMenuShowing = false;
                                    chapterName = " ";
                                    loadChapter = 1;
                                }
                            }
                            ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(chapterName);
                            activity.showHeadJumpPanel();
                            activity.showTextDrawHeader();
                        }
                        // 章节名未知时，加载相邻章节的信息
                        if (loadChapter != 0) {
                            // isMenuShowing chooses the neighbour: true loads chapterIndex + 1,
                            // false loads chapterIndex - 1.
                            int targetIndex = activity.getIntent().getIntExtra("chapterIndex", 0);
                            ChapterJumpLoader loader = new ChapterJumpLoader(activity);
                            if (activity.isMenuShowing) {
                                targetIndex++;
                                loader.setChapterIndex(targetIndex);
                            } else {
                                targetIndex--;
                                loader.setChapterIndex(targetIndex);
                            }
                            loader.setBookId(activity.novelId);
                            loader.setUrl(activity.getIntent().getStringExtra("key_primeval_url"));
                            loader.start(activity.loadHandler, 0);
                        }
                    } else if (!activity.hasExtension(".zip") && !activity.hasExtension(".rar")) {
                        if (direction == 1) {
                            // For online books the bars read 100% only at the last chapter of the
                            // list; for local files they always read 100% at the end.
                            if (activity.isReadOnlineUrl()) {
                                if (activity.novelZoneManager != null
                                        && activity.chapterIndex >= activity.novelZoneManager.getPageCount() - 1) {
                                    if (activity.statePanel != null) {
                                        activity.statePanel.setPercent(1.0F);
                                    }
                                    if (activity.stateBanner != null) {
                                        activity.stateBanner.setPercent(1.0F);
                                    }
                                }
                            } else {
                                if (activity.statePanel != null) {
                                    activity.statePanel.setPercent(1.0F);
                                }
                                if (activity.stateBanner != null) {
                                    activity.stateBanner.setPercent(1.0F);
                                }
                            }
                            Logger.debug("show Jump_end");
                            // The di_end2 view is hidden for NDB and NDZ books.
                            if (!activity.hasExtension(".txt")
                                    && (activity.hasExtension(".ndb") || activity.hasExtension(".ndz"))) {
                                activity.findViewById(R.id.di_end2).setVisibility(View.GONE);
                            } else {
                                activity.findViewById(R.id.di_end2).setVisibility(View.VISIBLE);
                            }
                            if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
                                activity.findViewById(R.id.jumpgoal_end).setVisibility(View.GONE);
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) activity.findViewById(R.id.jumplabel_end))
                                        .setText(activity.resources.getString(R.string.next_article));
                                ((TextView) activity.findViewById(R.id.jumpother_end))
                                        .setText(activity.resources.getString(R.string.common_button_return));
                            } else if (activity.isReadOnlineUrl()
                                    && activity.getIntent().getExtras().getString("key_primeval_url") != null
                                    && (activity.getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:readonline") || activity.getIntent().getExtras()
                                    .getString("key_primeval_url").contains("ndaction:listenonline"))) {
                                // The next online chapter's title comes from the loaded list page
                                // if it holds it, else from novelChapterTitles at 20 titles a
                                // page. For chapterIndex 39, the next chapter 40 is on page 3 at
                                // position 0; if another page is loaded, loadOnlineChapter(-2, …)
                                // fetches the right one.
                                String name = getChapterName(activity.novelZoneManager, activity.chapterIndex + 1);
                                if (name != null && !name.equals("")) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(name);
                                } else if (activity.isChapterListReady()) {
                                    // 章节列表每页 20 条
                                    int page = (activity.chapterIndex + 1) / 20 + 1;
                                    if (activity.novelZoneManager != null) {
                                        if (activity.novelZoneManager.getLoadedPage() != page) {
                                            activity.loadOnlineChapter(-2, false, true, activity.purchaseHint, false);
                                        }
                                    } else {
                                        activity.loadOnlineChapter(-2, false, true, activity.purchaseHint, false);
                                    }
                                    // An index past the last one in the list shows the none label.
                                    if (activity.chapterIndex + 1 > activity.novelZoneManager.getPageCount() - 1) {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                .setText(R.string.common_label_none);
                                    } else if (activity.novelChapterTitles != null && !activity.novelChapterTitles.isEmpty()) {
                                        int position = (activity.chapterIndex + 1) % 20;
                                        if (position <= activity.novelChapterTitles.size() - 1) {
                                            ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                    .setText(activity.novelChapterTitles.get(position));
                                        } else {
                                            ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                    .setText(R.string.common_label_none);
                                        }
                                    } else {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText("");
                                    }
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText("");
                                }
                                ((TextView) activity.findViewById(R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) activity.findViewById(R.id.jumplabel_end))
                                        .setText(activity.resources.getString(R.string.next_article));
                                ((TextView) activity.findViewById(R.id.jumpother_end))
                                        .setText(activity.resources.getString(R.string.common_button_return));
                            } else {
                                // Local book: bookFile becomes the next file. The target name
                                // comes from the nextName extra, or else depends on the type: the
                                // NDZ file name without extension, the CHM index entry, the EPUB
                                // table entry, or the plain file name.
                                activity.findViewById(R.id.jumplabel_end).setVisibility(View.VISIBLE);
                                activity.bookFile = activity.nextFile;
                                ((TextView) activity.findViewById(R.id.jumpother_end))
                                        .setText(activity.resources.getString(R.string.common_button_return));
                                ((TextView) activity.findViewById(R.id.jumplabel_end))
                                        .setText(activity.resources.getString(R.string.next_article));
                                if (activity.getIntent().getStringExtra("nextName") != null) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                            .setText(activity.getIntent().getStringExtra("nextName"));
                                } else if (activity.nextFile != null) {
                                    if (activity.hasExtension(".ndz")) {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                .setText(activity.nextFile.getName()
                                                .substring(0, activity.nextFile.getName().lastIndexOf('.')));
                                    } else if (activity.hasExtension(".chm")) {
                                        String name = activity.chmIndexList.getItemAt(activity.chmNextIndex).getName();
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(name);
                                    } else if (activity.hasExtension(".epub")) {
                                        int nextIndex = activity.epubBook.getNextIndex(activity.chapterIndex);
                                        String name = activity.epubBook.getChapter(nextIndex).getName();
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(name);
                                    } else {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                                .setText(activity.nextFile.getName());
                                    }
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                            .setText(R.string.common_label_none);
                                }
                            }
                            activity.resetJumpState();
                        } else {
                            Logger.debug("show Jump_pre");
                            // The previous direction mirrors this with prevFile, the preName
                            // extra, chmPrevIndex and the EPUB previous index, then shows the head
                            // panel.
                            activity.bookFile = activity.prevFile;
                            ((TextView) activity.findViewById(R.id.jumpother_head))
                                    .setText(activity.resources.getString(R.string.common_button_return));
                            ((TextView) activity.findViewById(R.id.jumplabel_head))
                                    .setText(activity.resources.getString(R.string.pre_article));
                            ((TextView) activity.findViewById(R.id.jumplabel_head)).setTextSize(20.0F);
                            if (activity.getIntent().getStringExtra("preName") != null) {
                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                        .setText(activity.getIntent().getStringExtra("preName"));
                            } else if (activity.prevFile != null) {
                                if (activity.hasExtension(".ndz")) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                            .setText(activity.prevFile.getName()
                                            .substring(0, activity.prevFile.getName().lastIndexOf('.')));
                                } else if (activity.hasExtension(".chm")) {
                                    String name = activity.chmIndexList.getItemAt(activity.chmPrevIndex).getName();
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(name);
                                } else if (activity.hasExtension(".epub")) {
                                    int previousIndex = activity.epubBook.getPrevIndex(activity.chapterIndex);
                                    String name = activity.epubBook.getChapter(previousIndex).getName();
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(name);
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                            .setText(activity.prevFile.getName());
                                }
                            } else {
                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                        .setText(R.string.common_label_none);
                            }
                            if (activity.isReadOnlineUrl()
                                    && activity.getIntent().getExtras().getString("key_primeval_url") != null
                                    && (activity.getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:readonline") || activity.getIntent().getExtras()
                                    .getString("key_primeval_url").contains("ndaction:listenonline"))) {
                                // Previous online chapter: for chapterIndex 21 it looks for
                                // chapter 20 on page 2 at position 0, and loadOnlineChapter(-1, …)
                                // fetches another page when needed.
                                String name = getChapterName(activity.novelZoneManager, activity.chapterIndex - 1);
                                if (name != null && !name.equals("")) {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(name);
                                } else if (activity.isChapterListReady()) {
                                    if (activity.chapterIndex - 1 < 0) {
                                        ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                                .setText(R.string.common_label_none);
                                    } else {
                                        // 章节列表每页 20 条
                                        int page = (activity.chapterIndex - 1) / 20 + 1;
                                        if (activity.novelZoneManager != null) {
                                            if (activity.novelZoneManager.getLoadedPage() != page) {
                                                activity.loadOnlineChapter(-1, false, true, activity.purchaseHint, false);
                                            }
                                        } else {
                                            activity.loadOnlineChapter(-1, false, true, activity.purchaseHint, false);
                                        }
                                        if (activity.novelChapterTitles != null && !activity.novelChapterTitles.isEmpty()) {
                                            int position = (activity.chapterIndex - 1) % 20;
                                            if (position <= activity.novelChapterTitles.size() - 1) {
                                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                                        .setText(activity.novelChapterTitles.get(position));
                                            } else {
                                                ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                                        .setText(R.string.common_label_none);
                                            }
                                        } else {
                                            ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText("");
                                        }
                                    }
                                } else {
                                    ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText("");
                                }
                            }
                            if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
                                ((TextView) activity.findViewById(R.id.jumpgoal_head)).setVisibility(View.GONE);
                            }
                            activity.showHeadJumpPanel();
                            activity.showTextDrawHeader();
                        }
                    } else if (direction == 1) {
                        // Archives: the neighbour is the next or previous entry in fileList, shown
                        // by its name after the last backslash or slash; dir\part2.txt shows
                        // part2.txt.
                        activity.statePanel.setPercent(1.0F);
                        if (activity.filePosition + 1 < activity.fileList.size()) {
                            String path = activity.fileList.get(activity.filePosition + 1);
                            if (path.contains("\\")) {
                                activity.bookUrl = path.substring(path.lastIndexOf("\\") + 1);
                            } else {
                                activity.bookUrl = path.substring(path.lastIndexOf("/") + 1);
                            }
                        } else {
                            activity.bookUrl = null;
                        }
                        ((TextView) activity.findViewById(R.id.jumpother_end))
                                .setText(activity.resources.getString(R.string.back_to_lib));
                        ((TextView) activity.findViewById(R.id.jumplabel_end))
                                .setText(activity.resources.getString(R.string.next_article));
                        if (activity.bookUrl != null) {
                            ((TextView) activity.findViewById(R.id.jumpgoal_end)).setText(activity.bookUrl);
                        } else {
                            ((TextView) activity.findViewById(R.id.jumpgoal_end))
                                    .setText(R.string.common_label_none);
                        }
                        activity.resetJumpState();
                    } else {
                        // At the first entry there is no previous name, so the none label shows.
                        if (activity.filePosition <= 0) {
                            activity.bookUrl = null;
                        } else {
                            String path = activity.fileList.get(activity.filePosition - 1);
                            if (path.contains("\\")) {
                                activity.bookUrl = path.substring(path.lastIndexOf("\\") + 1);
                            } else {
                                activity.bookUrl = path.substring(path.lastIndexOf("/") + 1);
                            }
                        }
                        ((TextView) activity.findViewById(R.id.jumpother_head))
                                .setText(activity.resources.getString(R.string.back_to_lib));
                        ((TextView) activity.findViewById(R.id.jumplabel_head))
                                .setText(activity.resources.getString(R.string.pre_article));
                        if (activity.bookUrl != null) {
                            ((TextView) activity.findViewById(R.id.jumpgoal_head)).setText(activity.bookUrl);
                        } else {
                            ((TextView) activity.findViewById(R.id.jumpgoal_head))
                                    .setText(R.string.common_label_none);
                        }
                        activity.showHeadJumpPanel();
                        activity.showTextDrawHeader();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    final void showTextDrawHeader() {
        textDraw.setHEshow(true);
    }

    /**
     * 显示头部跳转页
     */
    final void showHeadJumpPanel() {
        // Slides the status panel and the text down by 70 dp (140 px at density 2) over 300 ms;
        // fillAfter keeps them there until hideHeadJumpPanel slides them back. The panel's buttons
        // are enabled only while it shows.
        if (headJumpPanel.getVisibility() != View.VISIBLE) {
            headJumpPanel.setVisibility(View.VISIBLE);
            findViewById(R.id.jumpother_head).setEnabled(true);
            findViewById(R.id.jumpi_head).setEnabled(true);

            Animation show_jump_anim_head = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.show_jump_top_anim);
            float f = 70 * ReaderSettings.getScreenDensity();
            TranslateAnimation shows = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, f);
            shows.setDuration(300);
            shows.setFillAfter(true);
            statePanel.startAnimation(shows);
            textDraw.startAnimation(shows);

            headJumpPanel.startAnimation(show_jump_anim_head);
        }
    }

    /**
     * 隐藏头部跳转页
     */
    final void hideHeadJumpPanel() {
        // The reverse of showHeadJumpPanel: the panel goes and its buttons are disabled, the text
        // and the status panel slide back up from 70 dp, and AnimationEndListener runs when that
        // slide ends.
        if (headJumpPanel != null
                && headJumpPanel.getVisibility() == View.VISIBLE) {
            Animation hide_jump_anim_head = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.hide_jump_top_anim);
            float f = 70 * ReaderSettings.getScreenDensity();
            TranslateAnimation hides = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, f, Animation.ABSOLUTE, 0);
            hides.setDuration(300);
            hides.setFillAfter(true);

            headJumpPanel.setVisibility(View.GONE);
            findViewById(R.id.jumpother_head).setEnabled(false);
            findViewById(R.id.jumpi_head).setEnabled(false);
            headJumpPanel.startAnimation(hide_jump_anim_head);
            textDraw.startAnimation(hides);
            statePanel.startAnimation(hides);
            hides.setAnimationListener(new AnimationEndListener(this));
        }
    }

    // The jump state is the mode the intent passes as key_jump_state.
    final void applyJumpState(int state) {
        jumpMode = state;
    }

    /**
     * Clears the pending jump and sets jump mode -1.
     */
    final void resetJumpState() {
        isPendingJump = false;
        applyJumpState(-1);
    }

    /**
     * 隐藏尾部跳转页
     */
    final void hideEndJumpPanel() {
        // endJumpPanel is set in initialize, which must have run first. The text and the status
        // panel play the end-text animation with fillAfter, and AnimationEndListener runs when it
        // ends.
        if (endJumpPanel.getVisibility() == View.VISIBLE) {
            Animation hide_jump_anim_end = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.hide_jump_bottom_anim);
            Animation hides_end = AnimationUtils.loadAnimation(
                TextViewerActivity.this, R.anim.hide_jump_bottom_text_anim);
            hides_end.setFillAfter(true);

            endJumpPanel.setVisibility(View.GONE);
            findViewById(R.id.jumpother_end).setEnabled(false);
            findViewById(R.id.jumpi_end).setEnabled(false);
            endJumpPanel.startAnimation(hide_jump_anim_end);
            textDraw.startAnimation(hides_end);
            statePanel.startAnimation(hides_end);
            hides_end.setAnimationListener(new AnimationEndListener(this));
        }

    }
    /**
     * The split service's interface, set when the binding connects. unbindReaderService unbinds
     * only while it is set, and chapter moves ask it to exit its split.
     */
    SplitService bookWriter;
    /**
     * The title that loadFavoriteRecord reads from the favorites record; dialog 461 shows it as
     * its message.
     */
    private String bookTitle;

    /**
     * Builds the reader's dialogs by id: 457 and 458 warn that other audio is playing, 456 picks
     * the screen orientation, 460 confirms leaving during a batch purchase, and 461 shows the
     * favorite book's title. Any other id gets an indeterminate, non-cancelable loading dialog.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        CustomDialog dialog;
        switch (id) {
            case 457:
            case 458: {
                DialogBuilder ttsDlgBuilder = new DialogBuilder(this);
                ttsDlgBuilder.setTitle(com.nd.android.wscc.R.string.title_listen_dialog);
                ScrollView sv = new ScrollView(this);
                TextView tv = new TextView(this);
                tv.setTextColor(getResources().getColor(com.nd.android.wscc.R.color.common_black));
                tv.setTextSize(20);
                tv.setPadding(10, 10, 10, 10);
                tv.setText(getString(com.nd.android.wscc.R.string.hint_other_audio_palying));
                tv.setScrollContainer(true);
                sv.addView(tv);
                ttsDlgBuilder.setView(sv);
                ttsDlgBuilder.setPositiveButton(com.nd.android.wscc.R.string.common_btn_confirm, new DialogActionListener(this, id));
                ttsDlgBuilder.setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener(this));
                dialog = ttsDlgBuilder.create();
                break;
            }

            case 456: {
                DialogBuilder orientationDlgBuilder = new DialogBuilder(this);
                orientationDlgBuilder.setTitle(com.nd.android.wscc.R.string.screen_orientation);
                // The first item of the orientation list is setting 2: setting 0 checks item 1,
                // setting 1 checks item 2, and setting 2 checks item 0.
                final int defaultValue = (settings.getScreenOrientation() + 1) % 3;

                orientationDlgBuilder
                        .setSingleChoiceItems(com.nd.android.wscc.R.array.orientation_option, defaultValue, new ScreenSwitchDialogListener(this));
                orientationDlgBuilder
                        .setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener(this));
                dialog = orientationDlgBuilder.create();
                break;
            }


            case 460: {
                DialogBuilder exitZoneDlgBuilder = new DialogBuilder(this);
                exitZoneDlgBuilder.setTitle(com.nd.android.wscc.R.string.hite_humoral)
                                  .setMessage(com.nd.android.wscc.R.string.hint_exit_textviewer)
                                  .setPositiveButton(com.nd.android.wscc.R.string.common_btn_confirm, new ZoneConfirmListener(this))
                                  .setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener(this));

                dialog = exitZoneDlgBuilder.create();
                break;
            }

            case 461: {
                DialogBuilder bookTitleDlgBuilder = new DialogBuilder(this);
                bookTitleDlgBuilder.setTitle(com.nd.android.wscc.R.string.hite_humoral)
                            .setMessage(bookTitle)
                            .setPositiveButton(com.nd.android.wscc.R.string.common_btn_confirm, new BookTitleConfirmListener(this))
                            .setNegativeButton(com.nd.android.wscc.R.string.cancel, new CancelDialogListener(this));

                dialog = bookTitleDlgBuilder.create();
                break;
            }

            default: {
                ProgressDialog defaultDialog = new ProgressDialog(this);
                defaultDialog
                    .setMessage(resources.getString(com.nd.android.wscc.R.string.common_message_isLoading));
                defaultDialog.setIndeterminate(true);
                defaultDialog.setCancelable(false);
                dialog = defaultDialog;
                break;
            }
        }

        return dialog;
    }

    // Opens the contents screen that fits the type of the current book.
    static void openContents(TextViewerActivity activity) {
        // A .txt book opened from the file browser or a chapter list just closes back to it;
        // otherwise the file browser opens at the book's folder and the reader closes. Each
        // contents screen gets the same position extras: path, book id, chapter, source URL, name,
        // location, percent and index.
        if (activity.hasExtension(".txt")) {
            if (activity.fromSource != null && activity.fromSource.equals("filebrowser")) {
                activity.finish();
            } else if (activity.fromSource != null && activity.fromSource.endsWith("chapteractivity")) {
                activity.finish();
            } else {
                String folder = activity.absolutePath.substring(0, activity.absolutePath.lastIndexOf('/'));
                Intent intent = new Intent(activity, FileBrowser.class);
                Bundle bundle = new Bundle();
                bundle.putString("Path", folder);
                intent.putExtras(bundle);
                String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", activity.absolutePath);
                intent.putExtra("markBookId", bookId);
                intent.putExtra("chapterIndex", activity.chapterIndex);
                intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", activity.chapterName);
                intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
                intent.putExtra("percent", activity.statePanel.getPercent());
                intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (activity.hasExtension(".zip")) {
            // A zip entry closes the reader.
            activity.finish();
        } else if (activity.hasExtension(".ndz")) {
            // NDZ reopens its chapter list through ChapterOpener.
            NDZContents.finishIfActive();
            Bundle bundle = new Bundle();
            String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            bundle.putString("filepath", activity.absolutePath);
            bundle.putString("markBookId", bookId);
            bundle.putInt("chapterIndex", activity.chapterIndex);
            bundle.putString("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            bundle.putString("chapterName", activity.chapterName);
            bundle.putLong("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
            bundle.putFloat("percent", activity.statePanel.getPercent());
            bundle.putInt("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
            ChapterOpener.openChapter(activity, activity.absolutePath);
        } else if (activity.hasExtension(".ndb")) {
            // NDB and UMD open their contents screens while the reader stays open.
            Bundle bundle = new Bundle();
            if (activity.settings.getPageMode() == 1) {
                bundle.putLong("totalOffset", activity.textDraw.getReadLocation());
                bundle.putInt("offset", activity.textDraw.getReadIndex());
            } else {
                bundle.putLong("totalOffset", activity.textDraw.getReadLocation());
                bundle.putInt("offset", activity.textDraw.getReadIndex());
            }
            Intent intent = new Intent(activity, NdbType1Activity.class);
            intent.putExtra("ndbtype1filepath", activity.absolutePath);
            intent.putExtras(bundle);
            String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
            activity.startActivity(intent);
        } else if (activity.hasExtension(".umd")) {
            Bundle bundle = new Bundle();
            if (activity.settings.getPageMode() == 1) {
                bundle.putLong("totalOffset", activity.textDraw.getReadLocation());
                bundle.putInt("offset", activity.textDraw.getReadIndex());
            } else {
                bundle.putLong("totalOffset", activity.textDraw.getReadLocation());
                bundle.putInt("offset", activity.textDraw.getReadIndex());
            }
            Intent intent = new Intent(activity, UMDContents.class);
            intent.putExtra("absolutePath", activity.absolutePath);
            intent.putExtras(bundle);
            String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
            activity.startActivity(intent);
        } else if (activity.hasExtension(".chm")) {
            // CHM and EPUB open for results 10000 and 10010, which onActivityResult turns into a
            // chapter open.
            Intent intent = new Intent(activity.getBaseContext(), CHMIndex2Activity.class);
            intent.putExtra("absolutePath", activity.absolutePath);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_end_content_list", 0);
            String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
            activity.startActivityForResult(intent, 10000);
        } else if (activity.hasExtension(".epub")) {
            Intent intent = new Intent(activity, EpubInfoActivity.class);
            intent.putExtra("absolutePath", activity.absolutePath);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("code_request_info_content", 1);
            intent.putExtra("key_end_content_list", 0);
            String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", activity.absolutePath);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", activity.chapterIndex);
            intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", activity.chapterName);
            intent.putExtra("read_location", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadLocation() : activity.textDraw.getReadLocation());
            intent.putExtra("percent", activity.statePanel.getPercent());
            intent.putExtra("_index", activity.settings.getPageMode() == 0 ? activity.textDraw.getReadIndex() : activity.textDraw.getReadIndex());
            activity.startActivityForResult(intent, 10010);
        }
    }

    /**
     * Copies the view's location, index and page start offset into position; every page mode reads
     * the same values.
     */
    static void fillReadPosition(TextViewerActivity activity, Pageposition position) {
        switch (activity.settings.getPageMode()) {
            case 0:
                position.setOffset(activity.textDraw.getReadLocation());
                position.setIndex(activity.textDraw.getReadIndex());
                break;
            case 1:
                position.setOffset(activity.textDraw.getReadLocation());
                position.setIndex(activity.textDraw.getReadIndex());
                break;
            default:
                position.setOffset(activity.textDraw.getReadLocation());
                position.setIndex(activity.textDraw.getReadIndex());
                break;
        }
        position.setActualOffset(activity.textDraw.getPageStartOffset());
    }

    /**
     * The listen manager's play state, or 3 when there is no manager. State 3 allows the menu and
     * the search panel; states 1 and 2 block pinch zoom and skip the audio-busy check in
     * startListenMode.
     */
    private int getLayoutMode() {
        if (listenModeManager != null) {
            return listenModeManager.getPlayState();
        }

        return 3;
    }

    /**
     * Opens the previous chapter after waiting for any relayout. atChapterEnd chooses where the
     * previous chapter opens (-1 when true, -3 otherwise), and withholdTextScreen asks for a flip
     * inside the view when one is possible. Online NDB, online URLs, rar entries, local files and
     * UMD/NDB books each take their own path.
     */
    static void goToPreviousChapter(TextViewerActivity activity, boolean atChapterEnd, boolean withholdTextScreen,
            boolean trimStorage) {
        int lastPosition = -1;
        int firstPosition = 0;
        activity.waitUntilReady();
        if (activity.isNdb1Online) {
            Intent intent = new Intent(activity.getIntent());
            intent.putExtra("key_auto_scroll", false);
            intent.putExtra("key_jump_state", -1);
            // Online NDB: the intent is replayed without auto scroll and with jump state -1; the
            // position argument is -1 with a flip and 0 without.
            NdbType1OnlineActivity.navigateChapter(activity, intent, 3, withholdTextScreen ? -1 : firstPosition);
        } else if (activity.isReadOnlineUrl() && activity.getIntent().getExtras().getString("key_primeval_url") != null
                && (activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                || activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
            activity.goToPrevChapter(true, withholdTextScreen, trimStorage);
        } else if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
            // Rar entries: at the first entry a toast shows. Otherwise a flip starts when
            // possible, or the previous entry is opened and this reader finishes.
            if (activity.filePosition <= 0) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(com.nd.android.wscc.R.string.first_chapter), 0).show();
            } else if (activity.textDraw != null && activity.textDraw.canAutoFlip() && withholdTextScreen) {
                activity.textDraw.startFlip(1);
            } else {
                activity.filePosition--;
                if (activity.compressEntryIds != null) {
                    activity.chapterIndex = Integer.parseInt(activity.compressEntryIds.get(activity.filePosition));
                }
                activity.pendingChapterName = activity.filePathList.get(activity.filePosition);
                activity.openRarEntry(false, !withholdTextScreen ? 0 : lastPosition, 0);
                activity.finish();
            }
        } else if (!activity.hasExtension(".umd") && !activity.hasExtension(".ndb")) {
            // Other local files get a flip when a previous chapter exists. Otherwise the search
            // state is reset, the split service is told to exit, and the base gotoPrevChapter
            // runs: on failure the view's mode is reset, on success the left-slide transition
            // plays.
            if (activity.hasPrevChapter() && activity.textDraw != null && activity.textDraw.canAutoFlip() && withholdTextScreen) {
                activity.textDraw.startFlip(1);
            } else {
                TimeLogger.appendLogLine(30);
                activity.resetReading();
                activity.resetReading();
                if (activity.bookWriter != null) {
                    try {
                        activity.bookWriter.exitSplit();
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                }
                if (!activity.gotoPrevChapter(!atChapterEnd ? -3 : lastPosition)) {
                    activity.textDraw.resetMode();
                } else {
                    activity.applyExitTransition(com.nd.android.wscc.R.anim.in_from_left);
                }
            }
        } else {
            int currentOffset;
            // UMD and NDB: the current position is location plus index (1200 and 35 give 1235),
            // and the contents give the neighbouring chapter's offset (argument 1 for previous);
            // -1 means there is none.
            if (activity.settings.getPageMode() == 1) {
                currentOffset = (int) (activity.textDraw.getReadLocation() + activity.textDraw.getReadIndex());
            } else {
                currentOffset = (int) (activity.textDraw.getReadLocation() + activity.textDraw.getReadIndex());
            }
            int offset;
            if (activity.hasExtension(".umd")) {
                offset = UMDContents.getAdjacentOffset(currentOffset, 1);
            } else {
                if (!NdbType1Activity.isCurrentBook(activity.absolutePath)) {
                    NdbType1Activity.loadBook(activity.absolutePath);
                }
                offset = NdbType1Activity.getAdjacentChapterOffset(currentOffset, 1);
            }
            if (offset == -1) {
                Toast.makeText(activity.getApplicationContext(), com.nd.android.wscc.R.string.first_chapter, Toast.LENGTH_SHORT).show();
            } else {
                activity.showWaiting(false, 0);
                if (activity.textDraw != null) {
                    activity.textDraw.setWaiting(true);
                }
                activity.textDraw.setOffset(offset, 0, true, false);
                activity.refreshPercent();
            }
        }
    }

    /**
     * Opens the next chapter, first stopping auto scroll and waiting for any relayout. A
     * pendingJump, stored when a flip was started, replaces the three play arguments, so a call
     * made after the flip uses the values given when the flip began.
     */
    final void goToNextChapter(boolean holdScroll, boolean withholdTreeScreen, int playbook,
            boolean withholdTextScreen, boolean trimStorage) {
        if(busy)
            setScrollEnabled(false);
        waitUntilReady();

        if (pendingJump != null) {
            holdScroll = pendingJump.isAutoScroll();
            withholdTreeScreen = pendingJump.isBookmark();
            playbook = pendingJump.getState();
        }

        final int animRight = com.nd.android.wscc.R.anim.in_from_right;

        if (isNdb1Online) {
            // Online NDB with a purchase hint opens the purchase screen for result 4101. At the
            // last chapter the reader closes with result -1; otherwise the next chapter opens with
            // jump state -2.
            if (this.purchaseHint) {
                Intent intent = new Intent(this, PurchaseHintActivity.class);

                intent.putExtra("code_from", "TextViewerActivity");
                intent.putExtra("code_des", destination);
                intent.putExtra("code_payment_entity", paymentEntity);
                intent.putExtra("code_destine_relative_directory", relativeDirectory);

                startActivityForResult(intent, 4101);
            } else {

                if (getIntent().getBooleanExtra("isLast", true)) {
                    finishWithCode(-1);
                } else {

                    Intent iNext = new Intent(getIntent());
                    iNext.putExtra("key_auto_scroll", holdScroll);
                    iNext.putExtra("key_auto_playbook", playbook);
                    iNext.putExtra("key_jump_state", -2);
                    NdbType1OnlineActivity.navigateChapter(this, iNext, 2, -2);
                }
            }
        } else if (isReadOnlineUrl()
                && getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url")
                               .contains("ndaction:readonline")
                || getIntent().getExtras().getString("key_primeval_url")
                              .contains("ndaction:listenonline"))) {
            openOnlineChapter(holdScroll, playbook, withholdTextScreen, trimStorage);
        } else if (fromSource != null && fromSource.equals("RARBrowser")) {
            // Rar entries: the last entry closes the reader with -1. A flip is used when possible
            // and the reader is not opening in place; otherwise the next entry opens, and the
            // reader finishes with the right-slide transition unless it was reopened in place.
            if (filePosition == filePathList.size() - 1) {
                finishWithCode(-1);
            } else if (!isHintEnabled(playbook) && textDraw != null && textDraw.canAutoFlip() && withholdTextScreen) {
                pendingJump = new PendingJump(null);
                pendingJump.setState(playbook);
                pendingJump.setAutoScroll(holdScroll);
                pendingJump.setBookmark(withholdTreeScreen);
                textDraw.startFlip(2);
            } else {
                filePosition++;
                if (compressEntryIds != null) {
                    chapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
                }
                pendingChapterName = filePathList.get(filePosition);
                final int direction = (withholdTextScreen) ? -2 : 0;
                openRarEntry(holdScroll, direction, playbook);

                if (!isHintEnabled(playbook)) {
                    finish();
                    applyExitTransition(animRight);
                }
            }

        } else if (!hasExtension(".ndb") && !hasExtension(".umd")) {
            TimeLogger.appendLogLine(31);
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");

            // A source URL that starts with ndaction:readonline or listenonline, in any case,
            // opens the next online chapter.
            if (primevalUrl != null && (primevalUrl.toLowerCase().startsWith("ndaction:readonline")
                                                || primevalUrl.toLowerCase().startsWith("ndaction:listenonline"))) {
                openOnlineChapter(holdScroll, playbook, withholdTextScreen, false);
            } else if (!isHintEnabled(playbook) && hasNextChapter() && textDraw != null && textDraw.canAutoFlip() && withholdTextScreen) {
                pendingJump = new PendingJump(null);
                pendingJump.setState(playbook);
                pendingJump.setAutoScroll(holdScroll);
                pendingJump.setBookmark(withholdTreeScreen);
                textDraw.startFlip(2);
            } else {
                resetReading();
                
                resetReading();
                if(bookWriter != null){
                    try{
                        bookWriter.exitSplit();
                    }catch(Exception e){
                        Logger.debug(e);
                    }
                }
                if (!gotoNextChapter(holdScroll, playbook)) {
                    textDraw.resetMode();
                } else {
                     applyExitTransition(animRight);
                }
            }
        } else {
            int currentOffset;
            if (settings.getPageMode() == 1) {
                currentOffset = (int) (textDraw.getReadLocation() + textDraw.getReadIndex());
            } else {
                currentOffset = (int) (textDraw.getReadLocation() + textDraw.getReadIndex());
            }

            int offset;
            if (hasExtension(".umd")) {
                // UMD and NDB ask for the next offset (argument 2 for next); at the end the reader
                // closes with result -1.
                offset = UMDContents.getAdjacentOffset(currentOffset, 2);
            } else {
                if (!NdbType1Activity.isCurrentBook(absolutePath)) {
                    NdbType1Activity.loadBook(absolutePath);
                }

                offset = NdbType1Activity.getAdjacentChapterOffset(currentOffset, 2);
            }

            if (offset == -1) {
                finishWithCode(-1);
            } else {
                showWaiting(false, 0);
                if(textDraw != null){
                    textDraw.setWaiting(true);
                }
                textDraw.setOffset(offset, 0, true, false);
                refreshPercent();
            }
        }
    }

    /**
     * True when playing (state 1 or 2) with the app not on top, or whenever the keyguard is
     * locked. State 1 in the background gives true; state 0 on top and unlocked gives false; any
     * state on a locked screen gives true. When it is true, the open...Chapter overrides reopen
     * this activity in place.
     */
    public final boolean isHintEnabled(int state) {
        return ((state == 1
                         || state == 2)
                        && !ActivityStack.isAppOnTop())
                       || AppUtils.isKeyguardLocked(this);
    }

    @Override
    protected final boolean gotoNextChapter(boolean trimStorage, int mode) {
        // When isHintEnabled(mode) holds, the next chapter opens in place. With no next file and
        // no next name, the end panel shows and false is returned. Otherwise the history is
        // recorded, the next file's shelf state is cleared, the open...Chapter override for the
        // type runs, and true is returned. In all other cases the base class handles it.
        if (isHintEnabled(mode)) {
            if (nextFile == null && nextFileName == null) {
                onNoChapterAvailable();
            } else {
                BookshelfCache.clearFileState(nextFile);
                recordHistory();

                if (hasExtension(".zip")) {
                    // A zip needs the next entry's name; its type chooses between text, HTML and
                    // image opening.
                    if (nextFileName == null) {
                        return false;
                    }

                    if (AppUtils.endsWithResourceSuffix(nextFileName, com.nd.android.wscc.R.array.fileEndingText)) {
                        openTextChapter(absolutePath, nextFileName, trimStorage, 0, mode);
                    } else if (AppUtils.endsWithResourceSuffix(nextFileName, com.nd.android.wscc.R.array.fileEndingHTML)) {
                        openHtmlChapter(absolutePath, nextFileName, trimStorage, 0, mode);
                    } else if (AppUtils.endsWithResourceSuffix(nextFileName, com.nd.android.wscc.R.array.fileEndingImage)) {
                        openImageChapter(absolutePath, nextFileName);
                    }
                } else if (hasExtension(".epub")) {
                    // The EPUB table of contents is loaded if it is missing, before the next index
                    // is taken.
                    if (epubBook == null) {
                        epubBook = EpubTocLoader.loadToc(absolutePath);
                    }

                    openEpubChapter(epubBook.getNextIndex(chapterIndex), trimStorage, -2, mode);
                } else if (hasExtension(".chm")) {
                    openChmChapter(chmNextIndex, trimStorage, -2, mode);
                } else if (hasExtension(".ndz")) {
                    openNdzChapter(nextFile, trimStorage, -2, mode);
                } else {
                    if (AppUtils.endsWithResourceSuffix(nextFile.getAbsolutePath(), com.nd.android.wscc.R.array.fileEndingText)) {
                        openTextChapter(nextFile.getAbsolutePath(), null, trimStorage, 0, mode);
                    } else if (AppUtils.endsWithResourceSuffix(nextFile.getAbsolutePath(), com.nd.android.wscc.R.array.fileEndingHTML)) {
                        openHtmlChapter(nextFile.getAbsolutePath(), null, trimStorage, 0, mode);
                    }
                }

                return true;
            }
        } else {
            return super.gotoNextChapter(trimStorage, mode);
        }

        return false;
    }
	int lineCount = 0;
	private LinearLayout.LayoutParams bannerParams = null;
	LoadCallback zoneCallback;
	
	
		
		/**
		 * In place (isHintEnabled), the chapter named by the file is extracted. A result of 1
		 * builds a text reader intent; anything else builds an image intent whose .zip path is
		 * turned into .gif (temp/c3.zip becomes temp/c3.gif). Both carry the chapter list, the
		 * name and position 0, and go to restoreFromIntent. Otherwise the base opens the chapter
		 * and this reader finishes.
		 */
		@Override
		protected final void openNdzChapter(File file, boolean hasStart, int startState, int sourceType)
		{
			if (isHintEnabled(sourceType))
			{
				chapterName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
				int  unzipResult = BookUnzipper.extractBook(absolutePath, chapterName);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if(unzipResult == 1){
					intent = new Intent(this, TextViewerActivity.class);
					bundle.putString("absolutePath", absolutePath);
					bundle.putBoolean("key_auto_scroll", hasStart);
					bundle.putInt("key_auto_playbook", sourceType);
					bundle.putInt("key_jump_state", startState);
				}else{
					intent = new Intent(this, VipImage.class);
					String url = StorageUtils.resolveExistingPath("/temp/" + chapterName);
					
					if(url.endsWith(".zip")){
						url = url.replace(".zip", ".gif");
					}
					bundle.putString("absolutePath", url);
					bundle.putString("ndzpath", absolutePath);
					bundle.putString("from", "NDZ");
				}
				bundle.putStringArrayList("chaptersList", extras.getStringArrayList("chaptersList"));
				bundle.putString("chapterName", chapterName);
				bundle.putLong("location", 0);
				bundle.putInt("sectOffset", 0);
				intent.putExtras(bundle);
				restoreFromIntent(null, intent);
				
			}
			else
			{
				super.openNdzChapter(file, hasStart, startState, sourceType);
				finish();
			}
		}
	
			/**
			 * In place, the reader arguments for the file and chapter, plus the play extras, go to
			 * restoreFromIntent. Otherwise the base opens a new reader and this one finishes.
			 */
			@Override
			protected final void openTextChapter(String absolutePath, String chapName, boolean hasStart, int startState, int sourceType)
			{
				if (isHintEnabled(sourceType))
				{
					Intent intent = new Intent(this, TextViewerActivity.class);
					intent.putExtras(buildReaderArgs(absolutePath, chapName));
					String chaptersPath = absolutePath.substring(0, absolutePath
					            .lastIndexOf("/") + 1)
					            + "info";
					intent.putExtra("key_auto_scroll", hasStart);
					intent.putExtra("key_auto_playbook", sourceType);
					intent.putExtra("key_jump_state", startState);
					restoreFromIntent(null, intent);
				}
				else{
					super.openTextChapter(absolutePath, chapName, hasStart, startState, sourceType);
					finish();
				} 
			}
		
		
		
	   
			/**
			 * In place, the chapter index goes in with source filebrowser and offset 0; otherwise
			 * the base opens it and this reader stays open.
			 */
			@Override
			protected final void openChmChapter(int index, boolean hasStart, int startState, int sourceType)
			{
				if (isHintEnabled(sourceType))
				{
					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(

				            "from", "filebrowser");
					bundle.putString("absolutePath", absolutePath);
					bundle.putInt("sectOffset", 0);
					bundle.putInt("chapterIndex", index);
					bundle.putBoolean("key_auto_scroll", hasStart);
					bundle.putInt("key_auto_playbook", sourceType);
					bundle.putInt("key_jump_state", startState);
					intent.putExtras(bundle);
					restoreFromIntent(null, intent);
				}
				else{
					super.openChmChapter(index, hasStart, startState, sourceType);
				} 
			}
		
		
			/**
			 * Like the CHM case, but the current source is kept.
			 */
			@Override
			protected final void openEpubChapter(int index, boolean hasStart, int startState, int sourceType)
			{
				if (isHintEnabled(sourceType))
				{
					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(

				            "from", fromSource);
					bundle.putString("absolutePath", absolutePath);
					bundle.putInt("sectOffset", 0);
					bundle.putInt("chapterIndex", index);
					bundle.putBoolean("key_auto_scroll", hasStart);
					bundle.putInt("key_auto_playbook", sourceType);
					bundle.putInt("key_jump_state", startState);
					intent.putExtras(bundle);
					restoreFromIntent(null, intent);
				}
				else{
					super.openEpubChapter(index, hasStart, startState, sourceType);
				} 
			}
		
		
		
		/**
		 * The same as openTextChapter, for HTML files.
		 */
		@Override
		protected final void openHtmlChapter(String absolutePath, String chapName, boolean hasStart, int startState, int sourceType)
		{
			if (isHintEnabled(sourceType))
			{
				Intent intent = new Intent(this, TextViewerActivity.class);
				intent.putExtras(buildReaderArgs(absolutePath, chapName));

				intent.putExtra("key_auto_scroll", hasStart);
				intent.putExtra("key_auto_playbook", sourceType);
				intent.putExtra("key_jump_state", startState);
				restoreFromIntent(null, intent);
			}
			else{
				super.openHtmlChapter(absolutePath, chapName, hasStart, startState, sourceType);
				finish();
			} 
		}
		
		
		
		/**
		 * Images always open through the base class, and the reader finishes.
		 */
		@Override
		protected final void openImageChapter(String absolutePath, String chapName)
		{
			super.openImageChapter(absolutePath, chapName);
			finish();
		}

		
		
		/**
		 * Opens the entry named by pendingChapterName from compressFilePath. Without an archive
		 * path nothing happens, and when not opening in place the base handles it. Text entries
		 * reopen in place at the position from the history row (columns 2 and 3). HTML entries
		 * reopen in place after a history row is saved. Images are extracted and shown by VipImage
		 * for result 1000. The waiting indicator is hidden at the end.
		 */
		@Override
		protected final void openRarEntry(boolean hasStart, int startState, int sourceType)
		{
		    if (compressFilePath == null)
		        return;
		    if (!isHintEnabled(sourceType)) {
		        super.openRarEntry(hasStart, startState, sourceType);
		        return;
		    }
		    if (pendingChapterName != null)
		    {
		        chapterName = pendingChapterName;

		        if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingText))
		        {
		            Intent intent = new Intent(this, TextViewerActivity.class);
		            Bundle bundle = new Bundle();

		            bundle.putString(
		                    "from", "RARBrowser");
		            bundle.putBoolean("key_auto_scroll", hasStart);
		            bundle.putInt("key_auto_playbook", sourceType);
		            bundle.putInt("key_jump_state", startState);
		            bundle.putString("absolutePath", compressFilePath);
		            bundle.putString("chapterName", chapterName);

		            // 上次阅读位置
		            if (chapterName != null)
		            {
		                FavoriteDatabase db = new FavoriteDatabase();
		                db.openDatabase();
		                Cursor cursor = db.queryHistoryByChapter(compressFilePath,
		                        chapterName);
		                if (cursor != null && cursor.getCount() > 0)
		                {
		                    cursor.moveToFirst();
		                    bundle.putLong("location", cursor.getLong(2));
		                    bundle.putInt("sectOffset", cursor.getInt(3));
		                    cursor.close();
		                }
		                else if (cursor != null)
		                    cursor.close();
		                db.close();
		            }
		            bundle.putStringArrayList("filePathList", filePathList);
		            bundle.putInt("filePosition", filePosition);

		            bundle.putString("compressFileAbsolutePath", compressFilePath);
		            bundle.putStringArrayList("fileList", fileList);
		            bundle.putInt("chapterIndex", chapterIndex);
		            bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
		            intent.putExtras(bundle);

		            restoreFromIntent(null, intent);

		        }
		        else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingHTML))
		        {

		            Intent intent = new Intent(this, TextViewerActivity.class);
		            Bundle bundle = new Bundle();


		            bundle.putString(

		                    "from", "RARBrowser");
		            bundle.putBoolean("key_auto_scroll", hasStart);
		            bundle.putInt("key_auto_playbook", sourceType);
		            bundle.putInt("key_jump_state", startState);
		            bundle.putString("absolutePath", compressFilePath);
		            bundle.putString("chapterName", chapterName);

		            // 上次阅读位置
		            if (chapterName != null)
		            {
		                try
		                {
		                    favoriteManager.openDatabase();
		                    favoriteManager.saveHistory(compressFilePath, "", 0,
		                            chapterName);
		                }
		                catch (Exception e)
		                {
		                    Logger.error(e);
		                }
		                finally
		                {
		                    favoriteManager.close();
		                }
		            }
		            bundle.putStringArrayList("filePathList", filePathList);
		            bundle.putInt("filePosition", filePosition);

		            bundle.putString("compressFileAbsolutePath", compressFilePath);
		            bundle.putStringArrayList("fileList", fileList);
		            bundle.putInt("chapterIndex", chapterIndex);
		            bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
		            intent.putExtras(bundle);

		            restoreFromIntent(null, intent);
		        }
		        else if (AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingImage))
		        {
		            String strChapter = filePathList.get(filePosition);
		            int streamIndex = -1;

		            // A zip image is extracted by its entry id; a failure shows a toast and closes
		            // the reader.
		            if (compressFilePath.endsWith(".zip"))
		            {
		                streamIndex = Integer.parseInt(compressEntryIds.get(filePosition));
		                ZipCompressFile zipCompressFile = (ZipCompressFile) compressFileCache.getCompressFile(compressFilePath);
		                try {
		                    zipCompressFile.extractIndexAsTempFile(strChapter, streamIndex);
		                } catch (IOException e) {
		                    Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
		                    finish();
		                    return;
		                }
		                strChapter = StorageUtils.resolveExistingPath("/temp/" + filePathList.get(filePosition));
		            }
		            else
		            {
		                try {
							compressFileCache.getCompressFile(compressFilePath).extractEntry(strChapter, false);
						} catch (Exception e) {
			                Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
							finish();
							return;
						}
		                // Other archives extract by name, with backslashes turned into the file
		                // separator: dir\p1.jpg becomes temp/dir/p1.jpg under the storage root.
		                strChapter = StorageUtils.resolvePath("/temp/" + strChapter.replace("\\", File.separator));

		            }

		            Intent intent = new Intent(getBaseContext(),
		                    VipImage.class);

		            Bundle localBundle = new Bundle();
		            localBundle.putString("absolutePath", strChapter);
		            localBundle.putString("from", "RARBrowser");
		            localBundle.putStringArrayList("filePathList", filePathList);
		            localBundle.putInt("filePosition", filePosition);
		            localBundle.putInt("chapterIndex", streamIndex);
		            localBundle.putString("chapterName", pendingChapterName);
		            localBundle.putString("compressFileAbsolutePath",
		                    compressFilePath);
		            localBundle.putStringArrayList("compressEntryIdList",
		                    compressEntryIds);
		            localBundle.putStringArrayList("fileList", fileList);
		            intent.putExtras(localBundle);

		            startActivityForResult(intent, 1000);
		        }

		    }
		    hideWaiting();
		}
		
		
	// Page mode offers only page scrolling; otherwise pixel, line or page scrolling
	static void showScrollStyleDialog(TextViewerActivity activity)
	{
		String[] styles;
		// lineCount is the checked item, the saved type, and the choice that OK saves. With only the
		// page entry shown, it must be 0 to point inside the array.
		if (activity.settings.getReadMode() == 0)
		{
			activity.lineCount = activity.settings.getAutoScrollType();
			styles = new String[] {
					activity.resources.getString(R.string.otherSetting_label_scrollByPels),
					activity.resources.getString(R.string.otherSetting_label_scrollByLine),
					activity.resources.getString(R.string.otherSetting_label_scrollByPage) };
		}
		else
		{
			activity.lineCount = 0;
			styles = new String[] {
					activity.resources.getString(R.string.otherSetting_label_scrollByPage) };
		}
		new DialogBuilder(activity)
				.setTitle(R.string.otherSetting_label_scrollStyle)
				.setSingleChoiceItems(styles, activity.lineCount, new DialogChoiceListener(activity))
				.setPositiveButton(R.string.common_btn_confirm, new DialogConfirmListener(activity))
				.setNegativeButton(R.string.cancel, new ScrollStyleCancelListener(activity))
				.create().show();
	}

	/**
	 * In read mode 1 the page message is used; otherwise the auto-scroll type chooses pixels (0),
	 * lines (1) or pages (2 and 3). Any other type shows nothing.
	 */
	public final void showScrollToast(boolean isStart)
	{
		int scrollStyle = settings.getAutoScrollType();
		switch (settings.getReadMode() == 1 ? 2 : scrollStyle)
		{

		case 0:
			Toast.makeText(getApplicationContext(),
					isStart ? R.string.start_scrollByPels
							: R.string.end_scrollByPels, Toast.LENGTH_SHORT)
					.show();
			break;

		case 1:
			Toast.makeText(getApplicationContext(),
					isStart ? R.string.start_scrollByLine
							: R.string.end_scrollByLine, Toast.LENGTH_SHORT)
					.show();
			break;

		case 2:
		case 3:
			Toast.makeText(getApplicationContext(),
					isStart ? R.string.start_scrollByPage
							: R.string.end_scrollByPage, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	/**
	 * Starts a keyword search. The search panel may be hidden under the app-config flag, the
	 * button is disabled and the waiting indicator shown, then TextSearchThread runs; messages 102
	 * and 103 enable the button again.
	 */
	static void startBackgroundLoad(TextViewerActivity activity)
	{
		if (AppConfig.getInstance().isHidePanelEnabled() && activity.searchPanel != null)
		{
			activity.searchPanel.setVisibility(View.GONE);
		}
		activity.searchButton.setEnabled(false);
		activity.showWaiting(false, 0);
		if (activity.textDraw != null)
		{
			activity.textDraw.setWaiting(true);
		}
		new TextSearchThread(activity).start();
	}

	/**
	 * One shared params object, created on first use with both sizes FILL_PARENT and weight 1.
	 */
	private LinearLayout.LayoutParams getBannerParams()
	{
		if (bannerParams == null)
		{
			bannerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			bannerParams.weight = 1.0f;
		}
		return bannerParams;
	}
	
	// Measured once from the drawable's bounds, scaled by the screen density
	static int getNoteButtonHeight(TextViewerActivity activity)
	{
		// The result is cached in selectedIndex, where -1 means not measured yet. A 40-pixel image
		// at density 1.5 gives 60.
		if (activity.selectedIndex == -1)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(activity.getResources(), R.drawable.note_btn_leftup,
					options);
			float density = activity.getResources().getDisplayMetrics().density;
			activity.selectedIndex = new Float(options.outHeight * density).intValue();
		}
		return activity.selectedIndex;
	}
	
	
	/**
	 * Marks the percent as stale and redraws; textDraw must exist.
	 */
	final void refreshPercent()
	{
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}
	
	
		/**
		 * Opens the online chapter list for result 1236, passing the current position. The chapter
		 * list manager is loaded first if it is missing, and chapter ids are requested when none
		 * are cached for the book; a failure is only logged.
		 */
		final void openNovelZone()
		{
			try {
				
				Intent intent = new Intent(this, ROChapterActivity.class);
				if(novelZoneManager == null){
					loadNovelZone();
				}
				long pos = 0;
				int index = 0;

				// Read modes 0 and 1 read the same location and index; any other mode sends 0.
				switch (settings.getReadMode()) {
				case 0:
					pos = textDraw.getReadLocation();
					index = textDraw.getReadIndex();
					break;
				case 1:
					pos = textDraw.getReadLocation();
					index = textDraw.getReadIndex();
					break;
				}
				
				loadChapterNeighbors();
				
				// 补充拿有效章节的时机
				if(PaymentUrlCache.getSet(novelId) == null){
					try {
						PaymentUrlHelper.requestChapterIds(novelId, ResTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")), false);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putInt("chapterIndex", chapterIndex);
				bundle.putLong("location", pos);
				bundle.putInt("sectOffset", index);
				bundle.putString("siteid", 
						novelTitle);
				bundle.putString("bookid", novelId);
				bundle.putString("chaptersurl",
						novelZoneManager.getUrl());
				bundle.putString("bookname",
						novelZoneManager.getBookKey());
				bundle.putInt("siteFlag", 1);
				bundle.putString("from", "TextViewer");
				 //把key_primeval_url 附加上去
            	bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            	intent.putExtras(bundle);
            	String mPrimevalUrl = getIntent().getStringExtra("key_primeval_url");
            	String mBookId= extractBookId(mPrimevalUrl);
            	
            	intent.putExtra("filepath", absolutePath);
            	intent.putExtra("markBookId", mBookId);
            	intent.putExtra("chapterIndex", chapterIndex);
            	intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            	intent.putExtra("chapterName", chapterName);
    			intent.putExtra("read_location", pos);
	    		intent.putExtra("percent", statePanel.getPercent());
	    		intent.putExtra("_index", index);
	    		startActivityForResult(intent, 1236);
			} catch (Exception e) {
				Logger.error(e);
			}
		
	}
	
	
	
	/**
	 * Forwards to goToNextChapter with auto scroll held on.
	 */
	private void advanceChapter(boolean hasStart, int sourceType,boolean isZip, boolean stopScroll)
	{
		goToNextChapter(true, hasStart, sourceType,isZip,stopScroll);
	}

	/**
	 * Starts a silent background purchase of the chapter in chapterContext. It needs a sale link,
	 * a parsable source URL and a network; without a network a toast explains why. The book id is
	 * novelId, or else the one in the decoded URL.
	 */
	static void startChapterPurchase(TextViewerActivity activity, NdSaleData.SaleInfo info, DownloadResult chapterContext)
	{
		try {
			if (info != null && !TextUtils.isEmpty(info.href) && chapterContext != null) {
				String primevalUrl = activity.getIntent().getStringExtra("key_primeval_url");
				if (!TextUtils.isEmpty(primevalUrl)) {
					NdActionUrl action = NdActionUrl.parse(primevalUrl);
					if (action != null && !TextUtils.isEmpty(action.getUrl())) {
						if (activity.isNetworkAvailable()) {
							String bookPath = decodeActionUrl(primevalUrl);
							String currentBookId = activity.novelId;
							String bookId = TextUtils.isEmpty(currentBookId) ? extractBookId(bookPath) : currentBookId;
							// The book's download folder, where the reader looks for its chapters.
							String fileName = activity.novelZoneManager.getBookKey();
							ChapterPurchaseTask task = new ChapterPurchaseTask(bookId, fileName);
							task.setContext(activity);
							task.setSilent(true);
							task.setSaleUrl(info.href);
							String resType = extractResType(action.getUrl());
							task.setSource(action.getUrl(), activity.novelTitle, resType);
							ChapterCatalog catalog = chapterContext.getNovel();
							// The chapter's page and position in the list: index 45 with 20
							// chapters a page gives page 3 and position 5.
							int pageIndex = chapterContext.getChapter().getChapterIndex() / catalog.getPageSize() + 1;
							// Chapter position relative to the start of the current page
							task.setPageInfo(chapterContext.getChapter().getChapterIndex() - catalog.getPageSize() * (pageIndex - 1),
									pageIndex, catalog.getTotalPages(), catalog.getTotalCount());
							task.downloadType = 3;
							task.setCallback(activity.zoneCallback);
							task.setChapter(chapterContext.getChapter().getChapterTitle(), ChapterLoader2.buildPageUrl(activity.novelZoneManager.getUrl(),
									null, activity.novelZoneManager.getBookId(), activity.novelZoneManager.getBookKey(), null, pageIndex));
							try {
								// If the task cannot be prepared in the download folder, the
								// waiting indicator is hidden; exceptions are logged.
								if (task.prepare(StorageUtils.resolvePath("download/"))) {
									task.start();
								} else {
									activity.hideWaiting();
								}
							} catch (Exception e) {
								Logger.error(e);
							}
						} else {
							ToastHelper.show(R.string.common_message_netConnectFail);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Steps to the next online chapter; the load thread undoes the step when the chapter cannot be
	 * opened (past the end, purchase or error).
	 */
	private void openOnlineChapter(boolean autoScroll, int playbook, boolean withholdTextScreen, boolean forceFetch)
	{
		// The old index is kept in savedChapterIndex before the step.
		savedChapterIndex = chapterIndex;
		chapterIndex++;
		isLoading = true;
		if (textDraw != null)
			textDraw.setWaiting(true);
		new PreviousChapterLoadThread(this, autoScroll, playbook, withholdTextScreen, true, forceFetch).start();
	}

	/**
	 * Steps chapterIndex back and starts the load thread with the waiting indicator on. At index 0
	 * the step is undone, the view's mode is reset and a first-chapter toast shows.
	 */
	final void goToPrevChapter(boolean hasStart, boolean z, boolean stopScroll)
	{
		savedChapterIndex = chapterIndex;
		chapterIndex--;
		if (chapterIndex < 0)
		{
			chapterIndex++;
			textDraw.resetMode();
			Toast.makeText(getApplicationContext(),
					getString(R.string.first_chapter), Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			isLoading = true;
			if (textDraw != null)
				textDraw.setWaiting(true);
			{
				new NextChapterLoadThread(this, z, hasStart, stopScroll).start();
			}
		}
	}

	final boolean isReadyToDraw()
	{
		return textDraw != null && !textDraw.canAutoFlip();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("key_auto_scroll", this.busy ? true : autoScroll);
		outState.putBoolean("isListenScreen", this.isListenScreen);
		outState.putInt("key_jump_state", 0);
       //把key_primeval_url 附加上去
    	outState.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		
		if (textDraw == null || initialized || !textDraw.canRead() || textDraw.isNoPage()) {
			if(initialState != null)
			{
				byteOffset = initialState.getLong("offset");;
				currentOffset = initialState.getInt("index");;
			} else {
				byteOffset = getIntent().getExtras().getLong("location");
				currentOffset = getIntent().getExtras().getInt("sectOffset");
			}
		}
		else {
			switch(settings.getReadMode())
			{
				case 0:
				byteOffset = textDraw.getReadLocation();
				currentOffset = textDraw.getReadIndex();
				break;
				
				case 1:
				byteOffset = textDraw.getReadLocation();
				currentOffset = textDraw.getReadIndex();
				break;
			}
			actualOffset = (int) textDraw.getPageStartOffset();
		}
		outState.putLong("offset", this.byteOffset);
		outState.putInt("index", currentOffset);
		outState.putInt("actualoffset", actualOffset);
		outState.putString("returnMsg", "");
		outState.putString("absolutePath", absolutePath);
		outState.putString("chapterName", chapterName);
		outState.putString("from", fromSource);
		outState.putInt("chapterIndex", chapterIndex);
		outState.putStringArrayList("fileList", extras.getStringArrayList("chaptersList"));
		if(autoScrollBundle == null){
			autoScrollBundle = new Bundle();
			autoScrollBundle.putAll(outState);
			autoScrollBundle.putString("statePath", getIntent().getStringExtra("absolutePath"));
			autoScrollBundle.putInt("stateChapterIndex", chapterIndex);
			autoScrollBundle.putString("stateChapterName", chapterName);
			autoScrollBundle.putBoolean("mNoJumpAdjust", retainedFlagB);
		}
		if(AppUtils.isKeyguardLocked(TextViewerActivity.this)){
			autoScrollBundle.putBoolean("key_auto_scroll", false);
		}else{
			autoScrollBundle.putBoolean("key_auto_scroll", this.busy ? true : autoScroll);
		}

		if (ScreenSize.getCurrent().landscape)
		{
			outState.putBundle("bundle", extras);
		}
	}
	private static final int BACK_TO_STATE_PANEL = 456;

    final String getChapterTitle() {
        String titleStr = "";

        dbHelper.open(TextViewerActivity.this);
        if (dbHelper.getSplitState(absolutePath, chapterName) != 2) {
            dbHelper.close();
            if (chapterName == null) {
                // 章节为空时直接取得书名
                return absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
            } else {
                if (chapterName.lastIndexOf('.') > 0) {
                    return chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName
                            .lastIndexOf('.'));
                } else {
					// 章节名没有扩展名时直接使用
                    return chapterName;
                }
            }
        } else {
            Cursor cur = dbHelper.queryChapters(absolutePath, chapterName);
            if (cur == null || cur.getCount() <= 0) {
                if (cur != null) {
                    cur.close();
                }
                dbHelper.close();
                if (chapterName == null) {
                	titleStr = absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
                } else {
                    titleStr = chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
                }
            } else {
                if (cur.getCount() >= 10) {
                    cur.move(1);
                    for (int i = 0; i < 5; i++) {
                        titleStr += cur.getString(1) + '\r' + '\n';
                        cur.moveToNext();
                        cur.moveToNext();
                    }
                    cur.close();
                    dbHelper.close();
                    return titleStr;
                } else {
                    cur.move(1);
                    for (int i = 0; i < 5; i++) {
                        titleStr += cur.getString(1) + '\r' + '\n';
                        if (!cur.moveToNext()) {
                            cur.close();
                            dbHelper.close();
                            return titleStr;
                        }
                    }
                    cur.close();
                    dbHelper.close();
                    return titleStr;
                }
            }
        }
        return titleStr;
    }

    @Override
    protected final void resolveContentPath() {
        super.resolveContentPath();
    }

    final Boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // 存在有效的数据连接
            return true;
        } else {
            return false;
        }
    }

    private static String findExistingPath(String source, int flag) {
        String retPath = null;
        FavoriteDatabase dbHelper = new FavoriteDatabase();
        dbHelper.openDatabase();
        Cursor slectedCursor = dbHelper.queryChapterRecords(source, flag);
        if (slectedCursor != null) {
            if (slectedCursor.getCount() > 0) {
                slectedCursor.moveToFirst();
                String fileFullPath = slectedCursor.getString(0);
                File f = new File(fileFullPath);
                if (f.exists()) {
                    // 取原文档路径
                    retPath = slectedCursor.getString(8);
                }
            }
        }
        if (slectedCursor != null)
            slectedCursor.close();
        dbHelper.close();
        return retPath;
    }

    /**
     * The callback takes the values in a different order (flag, offset, position, index) than this
     * method's parameters: auto scroll, playbook, jump state and the login request code.
     */
    static void requestChapter(TextViewerActivity activity, int index, boolean flag, int position, int offset) {
        SessionManager.setSession(null, null);
        LogoutDialogs.buildDefaultLogoutDialog(activity, new LoginRequestCallback(activity, flag, offset, position, index)).show();
    }

    @Override
    protected final void onPrepareSettings() {
        super.onPrepareSettings();
        switch (this.settings.getReadMode()) {
            case 0:
                byteOffset = textDraw.getReadLocation();
                currentOffset = textDraw.getReadIndex();
                break;
            case 1:
                byteOffset = textDraw.getReadLocation();
                currentOffset = textDraw.getReadIndex();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case BACK_TO_STATE_PANEL:
                dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this, id));
                dialog.setOnCancelListener(new RemoveDialogOnCancelListener(this, id));
                break;
            default:
                super.onPrepareDialog(id, dialog);
        }
    }

    static void saveReadingProgress(TextViewerActivity activity) {
        try {
            long startTime = ApplicationInit.getCurrentItem().getStartTime();
            long endTime = ApplicationInit.getCurrentItem().getEndTime();
            PageState record = activity.getPageState();
            if (activity.isNdb1Online) {
                String path = record.path;
                long position = record.location;
                activity.saveBookmark(path, record.percent, record.sectOffset, startTime, endTime);
            } else if (record != null) {
                activity.saveReadingRecord(record.path, record.location, record.percent, record.sectOffset, startTime,
                        endTime);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    final void saveReadingRecord(String contentPath, long startTime, float readPercent,
                                 int fileType, long pageCount, long charCount) {
        favoriteManager.openDatabase();
        try {
            int curpos = (int) textDraw.getCharOffset(TextDraw.leftMargin, textDraw.getDownY(),
                    textDraw.getDownY());
            BookItem item = new BookItem();
            item.setCoverUrl(absolutePath);
            item.setRank(savedChapterIndex);
            item.setLastModified(startTime);
            item.setFilePath(contentPath);
            item.setPageCount((int) (readPercent * 100));
            item.setFileSize(System.currentTimeMillis());
            item.setChapterCount(fileType);
            item.setPublisher(novelId);
            item.setLanguage(novelTitle);
            item.setCategory(readState);
            String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
            int urlType = -1;
            if (primevalUrl != null && !primevalUrl.equals("")) {
                primevalUrl = primevalUrl.toLowerCase();
                if (primevalUrl.contains("ndaction:readonline") || primevalUrl.contains("ndaction:listenonline")) {
                    urlType = 0;
                } else if (primevalUrl.contains("ndaction:readcomic")) {
                    urlType = 1;
                } else if (primevalUrl.contains("restype=8") || primevalUrl.contains("ndaction:listenbook")) {
                    urlType = 2;
                } else if (primevalUrl.contains("ndaction:readmag")) {
                    urlType = 3;
                }
            }
            item.setIsbn(primevalUrl);
            item.setWeight(urlType);
            item.setVersion(curpos);
            item.setCreatedTime(pageCount);
            item.setUpdatedTime(charCount);
            item.setReadCount(ApplicationInit.getCurrentItem().getColor());
            item.setTag(ApplicationInit.getCurrentItem().getLocation());
            if (isFileTypeOf(R.array.fileEndingText) || isFileTypeOf(R.array.fileEndingHTML)) {
                item.setAuthor(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
            } else if (hasExtension(".umd")) {
                long chapterIndex = fileType + startTime;
                String chapterName = UMDContents.getChapterName(chapterIndex);
                item.setAuthor(chapterName);
            } else if (hasExtension(".ndb")) {
                long chapterIndex = fileType + startTime;
                if (!NdbType1Activity.isCurrentBook(absolutePath)) {
                    NdbType1Activity.loadBook(absolutePath);
                }
                String chapterName = NdbType1Activity.getChapterName(chapterIndex);
                item.setAuthor(chapterName);
            } else {
                item.setAuthor(chapterName);
            }
            favoriteManager.saveNote(item);

            if (!isReadOnlineUrl() && fromSource != null) {
                fromSource.equals("chapteractivity");
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            favoriteManager.close();
        }
    }

    private void saveBookmark(String absolutePath, float readPercent, int fileType, long pageCount, long charCount) {
        FavoriteDatabase favoriteDb = new FavoriteDatabase();
        try {
            favoriteDb.openDatabase();
            int curpos = (int) textDraw.getCharOffset(TextDraw.leftMargin, textDraw.getDownY(), textDraw.getDownY());
            BookItem item = new BookItem();
            String chapter = getIntent().getStringExtra("chapterName");
            int currIndex = getIntent().getIntExtra("chapterIndex", 0);
            String url = ResourceTag.format(201, magazineId, magazineName);
            item.setCoverUrl(url);
            item.setRank(currIndex);
            item.setAuthor(chapter);
            item.setLastModified(0L);
            item.setFilePath(absolutePath);
            item.setPageCount((int) (readPercent * 100));
            item.setFileSize(System.currentTimeMillis());
            item.setChapterCount(fileType);
            item.setVersion(curpos);
            String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
            int urlType = -1;
            if (primevalUrl != null && !primevalUrl.equals("")) {
                primevalUrl = primevalUrl.toLowerCase();
                if (primevalUrl.contains("restype=5")) {
                    urlType = 0;
                } else if (primevalUrl.contains("ndaction:readcomic")) {
                    urlType = 1;
                } else if (primevalUrl.contains("restype=8")) {
                    urlType = 2;
                } else if (primevalUrl.contains("ndaction:readmag")) {
                    urlType = 3;
                }
            }
            item.setIsbn(primevalUrl);
            String bookId = extractBookId(primevalUrl);
            item.setPublisher(bookId);

            item.setWeight(urlType);
            item.setCreatedTime(pageCount);
            item.setUpdatedTime(charCount);
            item.setReadCount(ApplicationInit.getCurrentItem().getColor());
            item.setTag(ApplicationInit.getCurrentItem().getLocation());
            favoriteDb.saveNote(item);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            favoriteDb.close();
        }
    }

    static void saveReadRecord(ReadRecord record) {
        FavoriteDatabase favoriteDb = new FavoriteDatabase();
        favoriteDb.openDatabase();
        try {
            favoriteDb.updateNoteColor(record);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            favoriteDb.close();
        }
    }

    final String getBookName() {
        String bookName = null;
        if (hasExtension(".txt")) {
            String urlFromIntent = getIntent().getStringExtra("key_primeval_url");
            if (urlFromIntent != null && !urlFromIntent.equals("")) {
                bookName = AppUtils.getBookNameFromUrl(urlFromIntent);
            } else {
                bookName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
            }
        } else if (isFileTypeOf(R.array.fileEndingHTML) || hasExtension(".ndb") || hasExtension(".umd")
                || hasExtension(".ndz") || hasExtension(".chm") || hasExtension(".epub")
                || hasExtension(".zip") || hasExtension(".rar")) {
            bookName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
        }
        int index = bookName.lastIndexOf('.');
        if (index != -1) {
            bookName = bookName.substring(0, index);
        }
        return bookName;
    }

    static String getQuotedBookName(TextViewerActivity activity) {
        return "\u300a" + activity.getBookName() + "\u300b";
    }

    final boolean hasBookmarkRecord() { // 检查当前阅读的章节是否存有书签
        long startPos;
        if (settings.getReadMode() == 0)
            startPos = textDraw.getReadLocation();
        else
            startPos = textDraw.getReadLocation();
        int startOffset;
        if (settings.getReadMode() == 0)
            startOffset = textDraw.getReadIndex();
        else
            startOffset = textDraw.getReadIndex();
        long endPos;
        if (settings.getReadMode() == 0)
            endPos = textDraw.getPageLastOffset();
        else
            endPos = textDraw.getPageLastOffset();
        int endOffset;
        if (settings.getReadMode() == 0)
            endOffset = textDraw.getNextLineStart();
        else
            endOffset = textDraw.getNextLineStart();

        int pageStartPos = (int) textDraw.getPageStartOffset();
        int pageEndPos = (int) textDraw.getNextLineOffset();

        Cursor cursor = null;
        BookmarkDatabase favoriteDb = new BookmarkDatabase();
        favoriteDb.openDatabase();
        try {
            if (!isNdb1Online) {
                String bookId = extractBookId(this.getIntent().getStringExtra("key_primeval_url"));
                String url = this.getIntent().getStringExtra("key_primeval_url");
                cursor = favoriteDb.queryBookmarksInRange(absolutePath, bookId, url,
                        chapterIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            } else {
                String mgzName = this.getIntent().getStringExtra("magazineName");
                long mgzId = this.getIntent().getLongExtra("magazineId", -1);
                int currIndex = this.getIntent().getIntExtra("chapterIndex", 0);
                settings.getReadMode();
                String url = ResourceTag.formatExtended(mgzId, currIndex, startPos, startOffset, mgzName);
                String bookId = String.valueOf(mgzId);
                String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
                cursor = favoriteDb.queryBookmarksInRange(url, bookId, primevalUrl,
                        currIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            Logger.errorLocation();
        } finally {
            BookmarkDatabase.closeCursor(cursor);
            favoriteDb.close();
        }

        return false;
    }

    final boolean updateFavorite() {
        long startPos;
        if (settings.getReadMode() == 0)
            startPos = textDraw.getReadLocation();
        else
            startPos = textDraw.getReadLocation();
        int startOffset;
        if (settings.getReadMode() == 0)
            startOffset = textDraw.getReadIndex();
        else
            startOffset = textDraw.getReadIndex();
        long endPos;
        if (settings.getReadMode() == 0)
            endPos = textDraw.getPageLastOffset();
        else
            endPos = textDraw.getPageLastOffset();
        int endOffset;
        if (settings.getReadMode() == 0)
            endOffset = textDraw.getNextLineStart();
        else
            endOffset = textDraw.getNextLineStart();
        int pageStartPos = (int) textDraw.getPageStartOffset();
        int pageEndPos = (int) textDraw.getNextLineOffset();
        BookmarkDatabase favoriteManager1 = new BookmarkDatabase();
        favoriteManager1.openDatabase();
        try {
            if (!isNdb1Online) {
                String bookId = extractBookId(this.getIntent().getStringExtra("key_primeval_url"));
                String url = this.getIntent().getStringExtra("key_primeval_url");
                return favoriteManager1.markBookmarksInRangeDeleted(
                        absolutePath, bookId, url, chapterIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            } else {
                String mgzName = this.getIntent().getStringExtra("magazineName");
                long mgzId = this.getIntent().getLongExtra("magazineId", -1);
                int chapterIndex = this.getIntent().getIntExtra("chapterIndex", 0);
                settings.getReadMode();
                String primevalUrl = ResourceTag.formatExtended(
                        mgzId, chapterIndex, startPos, startOffset, mgzName);
                String bookId = String.valueOf(mgzId);
                String url = this.getIntent().getStringExtra("key_primeval_url");
                return favoriteManager1.markBookmarksInRangeDeleted(
                        primevalUrl, bookId, url, chapterIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            }
        } catch (Exception ex) {
            Logger.errorLocation();
        } finally {
            favoriteManager1.close();
        }
        return false;
    }

    final void setBookmarkIconSelected() {
        ((ImageButton) this.linkPanel.findViewById(R.id.txt_bookmark)).setImageResource(R.drawable.btn_txt_bookmark_select);
        SkinManager.getInstance().applyTo(this.linkPanel.findViewById(R.id.txt_bookmark), false);
    }

    final void setBookmarkIconNormal() {
        ((ImageButton) this.linkPanel.findViewById(R.id.txt_bookmark)).
                setImageResource(ResourceUtil.getThemeResourceId("drawable", "menu_top_bookmark_selector", 0, ReaderSettings.getInstance().isDayMode()));
        SkinManager.getInstance().applyTo(this.linkPanel.findViewById(R.id.txt_bookmark), false);
    }

    static void reloadReader(TextViewerActivity activity) {
        activity.showWaiting(false, 0);
        if (activity.textDraw != null) {
            activity.textDraw.setWaiting(true);
        }
        try {
            activity.onPrepareSettings();
            activity.onPrepareSettings();
            BitmapPool.getInstance().releaseAll();
            activity.actualOffset = (int) activity.textDraw.getPageStartOffset();
            activity.textDraw.loadChapter(activity.byteOffset, activity.currentOffset, activity.actualOffset);
            activity.textDraw.relayoutAllPages();
        } catch (Exception e) {
            Logger.error(e);
        }
        if (activity.statePanel != null) {
            activity.statePanel.setColor(ReaderSettings.getInstance().getTextColor());
        }
        if (activity.stateBanner != null) {
            activity.stateBanner.setColor(ReaderSettings.getInstance().getTextColor());
        }
        System.gc();
        activity.settings.setSettingsChanged(false);
        activity.textDraw.invalidate();
    }

    @Override
    public void finish() {
        super.finish();
        TextViewerActivity.currentNote = null;
    }

    final void waitUntilReady() {
        while (textDraw != null && textDraw.isRelayouting()) {
            showWaiting(0);
            if (textDraw != null)
                textDraw.setWaiting(true);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
    }

    private String getDocumentTitle() {
        String documentTitle = null;
        if (!TextUtils.isEmpty(compressFilePath)) {
            documentTitle = compressFilePath;
        } else {
            if (hasExtension(".epub")) {
                documentTitle = absolutePath;
            } else if (hasExtension(".chm")) {
                documentTitle = absolutePath;
            }
        }
        return documentTitle;
    }

    final void hideListenPanel() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        View listenPanel = findViewById(R.id.LinearLayoutListener);
        if (listenPanel != null)
            listenPanel.setVisibility(View.GONE);
        textDraw.setListenSettingShow(false);
    }

    final void toggleListenPanel() {
        if ((menuPanel != null && menuPanel.getVisibility() == View.VISIBLE)
                || (linkPanel != null && linkPanel.getVisibility() == View.VISIBLE)) {
            hideMenu(true);
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isListenScreen = true;
            setScreen(0);
        } else {
            if (listenModeManager == null) {
                listenModeManager = new ListenModeManager(this, textDraw,
                        bookmarkListener);
                listenModeManager.bindListenControls();
                if (gestureHandler != null)
                    gestureHandler.applyListenTheme(ReaderSettings.getInstance().isDayMode());
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            textDraw.setListenSettingShow(true);
            listenModeManager.setProgress(textDraw.getReadPercent());
            listenModeManager.updateListenView();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((listenModeManager != null && listenModeManager.unlockScreen())
                || !WizardManager.wasWizardShown(GuideScene.text_viewer)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    final void showListenNotification() {
        try {
            NotificationManager nm = (NotificationManager) this
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.icon,
                    this.getString(R.string.app_name), System.currentTimeMillis());
            Intent notifyIntent = new Intent(this, Class
                    .forName("com.nd.android.pandareader.bookread.text.TextViewerActivity"));
            notifyIntent
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifyIntent.setAction("listen_book");
            PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
            String bookName = null;
            String url = this.getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(url)) {
                bookName = AppUtils.getBookNameFromUrl(decodeActionUrl(url));
            }
            if (TextUtils.isEmpty(bookName)) {
                bookName = statePanel.getChapterName();
            }
            notification.setLatestEventInfo(this, this.getString(R.string.app_name),
                    this.getString(R.string.hint_listening) + bookName, appIntent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            nm.notify(1, notification);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    final void cancelListenNotification() {
        NotificationManager nm = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }

    private void bindChapterService() {
        if (isFirstResume) {
            try {
                dbHelper.open(this);
                if (dbHelper.getSplitState(getIntent().getStringExtra("absolutePath"),
                        getIntent().getStringExtra("chapterName")) != 2) {
                    String localAbsolutePath = absolutePath;
                    if (isFileTypeOf(R.array.fileEndingHTML)) {
                        localAbsolutePath = textDraw.getChapterTitle();
                    }
                    Intent it = new Intent(this, SmartSplitChapter.class);
                    Bundle bd = new Bundle();
                    bd.putString("absolutePath", localAbsolutePath);// intent传absolutePath
                    bd.putString("chapterName", chapterName);
                    int fileCharset = CharsetTextReader.detectFileCharset(localAbsolutePath);
                    bd.putInt("code", fileCharset);// intent传fileCharset
                    it.putExtras(bd);
                    bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Throwable ex) {
                Logger.debug(ex);
            } finally {
                dbHelper.close();
            }
        }
    }

    //============================================================
    // Private methods

    /**
     * 进入听书.
     */
    private void startListenMode(boolean z) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 检查音乐播放
        if ((audioManager.isMusicActive() || PhoneUtils.isCallInProgress())
                && getLayoutMode() != 1
                && getLayoutMode() != 2
                && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            // 检查延时
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                Logger.error(e);
                isAutoPlayStarted = false;
            }
            // 再次检查
            if (audioManager.isMusicActive() || PhoneUtils.isCallInProgress()) {
                showDialog(457);
                isAutoPlayStarted = false;
                return;
            }
        }
        if (settings.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != 1) {
                isListenScreen = true;
                setScreen(0);
                isAutoPlayStarted = false;
                return;
            }
            settings.setScreenOrientation(0);
            setScreen(0);
        }
        if (textDraw != null && textDraw.isPlayBookMode()) {
            bookmarkListener.setMuted(true);
        } else {
            if (settings.getScrollMode() == 0 && !textDraw.isIdle()) {
                textDraw.scrollContent((float) (int) textDraw.getPageRemainder());
            }
            if (listenModeManager == null) {
                listenModeManager = new ListenModeManager(this, textDraw, bookmarkListener);
                listenModeManager.bindListenControls();
                if (gestureHandler != null)
                    gestureHandler.applyListenTheme(ReaderSettings.getInstance().isDayMode());
            }
            isAutoPlayStarted = false;
            listenModeManager.startListen(z, false);
        }
    }

    /**
     * 解除服务绑定.
     */
    final void unbindReaderService() {
        if (bookWriter != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e1) {
                Logger.debug(e1);
            }
        }

    }

    /**
     * 打开侧边栏: 有书籍ID时显示书籍信息, 否则显示本地文件的前几个章节名.
     */
    static void openSidebar(TextViewerActivity activity) {
        int index = 0;
        int maxCount = 5;
        String url = decodeActionUrl(activity.getIntent().getStringExtra("key_primeval_url"));
        String bookId = activity.novelId;
        if (TextUtils.isEmpty(bookId)) {
            bookId = extractBookId(url);
        }
        String bookName = AppUtils.getBookNameFromUrl(url);
        int resType = -1;
        if (url != null && !url.equals("")) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.contains("restype=5")) {
                resType = 5;
            } else if (lowerUrl.contains("restype=8")) {
                resType = 8;
            }
        }
        if (!TextUtils.isEmpty(bookId)) {
            Intent intent = new Intent(activity, SidebarActivity.class);
            intent.putExtra("bookID", bookId);
            intent.putExtra("bookName", bookName);
            intent.putExtra("resType", resType);
            activity.startActivity(intent);
        } else {
            HastenRecord appraisedInfo = NdDataHelper.getAppraisedInfo(activity.absolutePath);
            if (appraisedInfo != null) {
                Intent intent = new Intent(activity, SidebarActivity.class);
                intent.putExtra("bookID", appraisedInfo.coverUrl);
                intent.putExtra("bookName", appraisedInfo.summary);
                intent.putExtra("resType", appraisedInfo.count);
                activity.startActivity(intent);
            } else {
                String chapters = "";
                if (activity.hasExtension(".txt")) {
                    chapters = activity.getChapterNames();
                } else if (activity.hasExtension(".ndb")) {
                    NdbBook chapterList = NdbBook.open(activity.absolutePath);
                    int size = chapterList.getPageCount();
                    if (size <= 5) {
                        maxCount = size;
                    }
                    chapters = "";
                    for (; index < maxCount; index++) {
                        chapters = chapters + chapterList.getPageLabel(index) + '\r' + '\n';
                    }
                } else if (activity.hasExtension(".umd")) {
                    TextBookParser parser = new TextBookParser();
                    try {
                        parser.parseFile(activity.absolutePath);
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                    ChapterList chapterList = parser.getChapters();
                    int count = parser.getChapterCount();
                    if (count <= 5) {
                        maxCount = count;
                    }
                    chapters = "";
                    for (; index < maxCount; index++) {
                        String line = chapters + chapterList.get(index).toString();
                        chapters = line + '\r' + '\n';
                    }
                } else if (activity.hasExtension(".ndz")) {
                    List<String> chapterNames = activity.getIntent().getStringArrayListExtra("chaptersList");
                    if (chapterNames == null || chapterNames.size() == 0) {
                        return;
                    }
                    int size = chapterNames.size();
                    if (size <= 5) {
                        maxCount = size;
                    }
                    for (; index < maxCount; index++) {
                        String name = chapterNames.get(index);
                        String line = chapters + name.substring(4, name.length() - 4);
                        chapters = line + '\r' + '\n';
                    }
                }
                Intent intent = new Intent(activity, SidebarActivity.class);
                intent.putExtra("path", activity.absolutePath);
                intent.putExtra("chapters", chapters);
                intent.putExtra("summary", activity.textDraw.getSampleText());
                activity.startActivity(intent);
            }
        }
    }

    /* ======================== Menu ======================== */

    /**
     * 显示书末推荐面板.
     *
     * @param page 要打开的页, -1 表示当前页
     */
    void showEndRecommend(int page) {
        if (listenModeManager != null)
            listenModeManager.stopReading();
        int page2 = (page == -1 ? 0 : page);

        if (chapterView == null) {
            ((ViewStub) findViewById(R.id.stub_endRecommend)).setVisibility(View.VISIBLE);
            View panel = findViewById(R.id.panel_content);
            ViewGroup.LayoutParams lp = panel.getLayoutParams();
            if (lp != null) {
                lp.height = (int) getResources().getDimension(ScreenSize.getCurrent().landscape ? R.dimen.end_recommend_height_landscape : R.dimen.end_recommend_height);
                panel.requestLayout();
            }
            chapterView = findViewById(R.id.layout_end_recommend);
            chapterView.setOnClickListener(new TapConsumingClickListener(this));

            chapterView.findViewById(R.id.panel_empty_area).setOnClickListener(new OpenSidebarClickListener(this));

            pagedView = (PagedView) findViewById(R.id.paged_view);
            pagedView.setOnPageChangeListener(pagedListener);
            if (!NetworkClients.isNetworkAvailable()) {
                page2 = 1;
            }
            pagedView.setAdapter(new ReadPagerAdapter(this, (byte) 0), page2);

            chapterView.findViewById(R.id.btn_tab_recommend).setOnClickListener(new BottomBarPrimaryClickListener(this));
            chapterView.findViewById(R.id.btn_tab_unfinish).setOnClickListener(new BottomBarSecondaryClickListener(this));

            // 更新推送按钮的状态
            loadingView = chapterView.findViewById(R.id.panel_notify_me_by_new_chapter);
            View pushBt = loadingView.findViewById(R.id.btn_push_chapter);
            String fid = (novelZoneManager != null ? novelZoneManager.getBookId() : novelId);
            pushBt.setSelected(PushScheduler.isBookPushEnabled(fid));
            PushToggleListener pushTL = new PushToggleListener(this, pushBt);
            loadingView.findViewById(R.id.btn_push_chapter).setOnClickListener(pushTL);
            loadingView.findViewById(R.id.panel_push_chapter).setOnClickListener(pushTL);
        }

        if (page == -1) {
            pagedView.scrollToPage(pagedView.getCurrentPage());
            updateTabSelection(pagedView.getCurrentPage());
        } else {
            pagedView.scrollToPage(page2);
            updateTabSelection(page2);
        }

        if (loadingView != null) {
            loadingView.setVisibility(isNovelZoneRefreshNeeded() ? View.GONE : View.VISIBLE);
        }

        if (gestureHandler != null) {
            gestureHandler.applyRecommendTheme();
            if (chapterAdapter != null)
                chapterAdapter.notifyDataSetChanged();
            if (chapterNavigator != null)
                chapterNavigator.notifyDataSetChanged();
        }

        SkinManager.getInstance().applySkin(leftPager);
        SkinManager.getInstance().applySkin(rightPager);

        chapterView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        anim.setDuration(200L);
        chapterView.startAnimation(anim);

        new GuideHandler(this).sendEmptyMessageDelayed(0, 500L);
    }

    /**
     * 打开推荐书籍的详情页.
     */
    static void openRecommendBook(TextViewerActivity activity, BookInfoItem item) {
        String id = item.bookId;
        String type = item.resType;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            int resType = 5;
            if (type.equals(activity.getString(R.string.label_book))) {
                resType = 8;
            } else if (type.equals(activity.getString(R.string.label_magazine))) {
                resType = 6;
            } else if (type.equals(activity.getString(R.string.label_cartoon))) {
                resType = 11;
            }
            StringBuffer buffer;
            switch (resType) {
                case 5:
                    buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.newPandaNovelDetailUrl));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
                case 6:
                    buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.newPandaZineDetailUrl));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
                case 11:
                    buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.newPandaCartoonDetailUrl));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
                default:
                    buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.newPandaBookDetailUrl));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
            }
            AppUtils.openWebUrl(activity, buffer.toString());
        }
    }

    /**
     * 追加推荐书籍并刷新.
     */
    static void appendRecommendItems(TextViewerActivity activity, FavoriteFile[] items) {
        if (activity.chapterAdapter != null && items != null && items.length > 0) {
            if (activity.unreadFiles == null) {
                activity.unreadFiles = new ArrayList<>();
            }
            activity.unreadFiles.addAll(Arrays.asList(items));
            activity.chapterAdapter.setItems(activity.unreadFiles);
            activity.chapterAdapter.notifyDataSetChanged();
        }
    }

    static void refreshRecommendAdapter(TextViewerActivity activity) {
        if (activity.chapterAdapter != null) {
            activity.chapterAdapter.setItems(activity.unreadFiles);
            activity.chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化推荐书籍的分页.
     */
    static void setupRecommendPager(TextViewerActivity activity) {
        // Requires the unread page's pager (leftPager). The adapter is reused, but its data and
        // click listener are replaced on every call.
        if (activity.leftPager != null) {
            if (activity.chapterAdapter == null) {
                activity.chapterAdapter = new RecommendPagerAdapter(activity);
            }
            activity.chapterAdapter.setItems(activity.unreadFiles);
            activity.chapterAdapter.setOnItemClickListener(new FileItemClickListener(activity));
            activity.leftPager.setAdapter(activity.chapterAdapter);
            activity.leftPager.setVisibility(View.VISIBLE);
            activity.leftPager.setFadingEdgeLength(0);
            activity.leftPager.setIndicatorStyle(AnimationMode.FLOAT);
            activity.leftPager.setFloatBottomMargin(AppUtils.dpToPixels(35.0F));
            SkinManager.getInstance().applySkin(activity.leftPager);
        }
    }

    /**
     * 初始化书籍封面的分页.
     */
    static void setupBookCoverPager(TextViewerActivity activity) {
        // Runs only with a non-empty book list. The recommend page view must already be inflated,
        // since rightPager is looked up from it on each call.
        if (activity.recommendBooks != null && activity.recommendBooks.size() > 0) {
            if (activity.chapterNavigator == null) {
                activity.chapterNavigator = new BookCoverPagerAdapter(activity);
            }
            activity.chapterNavigator.setBookList(activity.recommendBooks);
            activity.chapterNavigator.setOnItemClickListener(new RecommendItemClickListener(activity));
            activity.rightPager = (PagerLayout) activity.recommendPageView.findViewById(R.id.pager_layout);
            activity.rightPager.setStyleType(IndicatorStyle.ADVANCED);
            activity.rightPager.setAdapter(activity.chapterNavigator);
            activity.rightPager.setVisibility(View.VISIBLE);
            activity.rightPager.setFadingEdgeLength(0);
            activity.rightPager.setIndicatorStyle(AnimationMode.FLOAT);
            activity.rightPager.setFloatBottomMargin(AppUtils.dpToPixels(35.0F));
            SkinManager.getInstance().applySkin(activity.rightPager);
        }
    }

    /**
     * 隐藏书末推荐面板.
     */
    final void hideEndRecommend() {
        chapterView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        anim.setDuration(300L);
        chapterView.startAnimation(anim);
    }

    @Override
    protected final void onNoChapterAvailable() {
        super.onNoChapterAvailable();
        showEndRecommend(-1);
    }

    /**
     * 更新标签页的样式和选中状态.
     */
    final void updateTabSelection(int position) {
        boolean isDayMode = ReaderSettings.getInstance().isDayMode();
        Button recommendBtn = (Button) findViewById(R.id.btn_tab_recommend);
        Button unfinishBtn = (Button) findViewById(R.id.btn_tab_unfinish);
        recommendBtn.setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "title_selector", R.drawable.title_selector, isDayMode));
        unfinishBtn.setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "title_selector", R.drawable.title_selector, isDayMode));
        findViewById(R.id.panel_tab_fill).setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "title_unsel", R.drawable.title_unsel, isDayMode));

        switch (position) {
            case 0:
                recommendBtn.setSelected(true);
                unfinishBtn.setSelected(false);
                break;
            case 1:
                recommendBtn.setSelected(false);
                unfinishBtn.setSelected(true);
                break;
        }

        SkinManager.getInstance().registerSkinTarget(TabSwitchPanel.class, this);
    }

    @Override
    protected void enterAnimation() {
        this.overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void exitAnimation() {
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 分享文字.
     */
    static void shareText(TextViewerActivity activity, String text) {
        ShareContent shareData = new ShareContent();
        shareData.setTextOnly(true);
        shareData.setContent(text);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareData", shareData);
        Intent intent = new Intent(activity, ShareMenuActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 获取收藏夹的链接.
     */
    private void loadFavoriteRecord() {
        Cursor cursor = null;
        lastChapterUrl = null;
        bookTitle = null;

        // 读取收藏夹中当前书籍的记录
        BookMarkDbHelper dbHelper = null;
        try {
            dbHelper = new BookMarkDbHelper(this);
            dbHelper.open();

            cursor = dbHelper.queryByBookId(novelId);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastChapterUrl = cursor.getString(1);
                bookTitle = cursor.getString(2);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        if (linkPanel != null && !TextUtils.isEmpty(lastChapterUrl)) {
            linkPanel.findViewById(R.id.tool_link).setVisibility(View.VISIBLE);
            applyLinkPanelTheme(ReaderSettings.getInstance().isDayMode());

            ((EditText) linkPanel.findViewById(R.id.link)).setText(lastChapterUrl);
            linkPanel.findViewById(R.id.linkBtn).setOnClickListener(new ShowDialogClickListener(this));
            SkinManager.getInstance().applyViewSkin(linkPanel.findViewById(R.id.linkBtn), false);
        }
    }

    /**
     * Paints the open page in the mode just set: that mode's scheme loaded, the background and the
     * text colour that onResume gives it (the page bitmap, the chapter laid out again in the new
     * text colour, the status bars), then a redraw; and the link bar.
     */
    final void applyNightMode(boolean night) {
        Setting.initSchemeFiles();
        drawBackground();
        reloadReader(this);
        applyLinkPanelTheme(!night);
    }

    /**
     * 更新链接提示框的样式.
     */
    final void applyLinkPanelTheme(boolean isDayMode) {
        if (linkPanel != null) {
            int p = AppUtils.dpToPixels(5.0F);
            if (isDayMode) {
                linkPanel.findViewById(R.id.tool_link).setBackgroundResource(R.drawable.dn_day_menu_bottom_bg);
                linkPanel.findViewById(R.id.tool_link).setPadding(p, AppUtils.dpToPixels(9.0F), p, p);
                ((EditText) linkPanel.findViewById(R.id.link)).setTextColor(getResources().getColor(R.color.uniform_black));
                linkPanel.findViewById(R.id.link).setBackgroundResource(R.drawable.piracy_link_day_bg);
                linkPanel.findViewById(R.id.link).setPadding(p, AppUtils.dpToPixels(3.0F), p, AppUtils.dpToPixels(4.0F));
                ((Button) linkPanel.findViewById(R.id.linkBtn)).setTextColor(getResources().getColor(R.color.uniform_white));
            } else {
                linkPanel.findViewById(R.id.tool_link).setBackgroundResource(R.drawable.dn_night_menu_bottom_bg);
                linkPanel.findViewById(R.id.tool_link).setPadding(p, AppUtils.dpToPixels(9.0F), p, p);
                ((EditText) linkPanel.findViewById(R.id.link)).setTextColor(getResources().getColor(R.color.common_gray));
                linkPanel.findViewById(R.id.link).setBackgroundResource(R.drawable.piracy_link_night_bg);
                linkPanel.findViewById(R.id.link).setPadding(p, AppUtils.dpToPixels(3.0F), p, AppUtils.dpToPixels(4.0F));
                ((Button) linkPanel.findViewById(R.id.linkBtn)).setTextColor(getResources().getColor(R.color.uniform_black));
            }
        }
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return menuPanel != null && menuPanel.getVisibility() == View.VISIBLE;
    }
    String lastChapterUrl;
    PagerLayout leftPager, rightPager;
    private View loadingView;

    private OnPageChangeListener pagedListener = new PageChangeListener(this);

    // ---- members added for the handlers (tr-a)
    // Cleared by InitFinishHandler once init has finished, so a later start creates a new task.
    static Runnable initTask;
    // Runs the pending action that InitFinishHandler schedules 500 ms after init.
    Handler actionHandler = new Handler();

    // Page mode 0 scrolls the text continuously; mode 1 turns pages.
    final boolean isScrollMode() {
        return settings.getPageMode() == 0;
    }

    // Scroll mode sends message 1 once the text's end is on the screen and 5 at its head (a drag, the auto scroll, a
    // pull past the edge): as in page mode the reader goes on to the next or the previous chapter. Scrolling the text
    // again there only sent the message again, for ever.
    final void scrollPage(int what) {
        if (what == 1) {
            goToNextChapter(autoScroll, true, 0, true, false);
        } else {
            goToPreviousChapter(this, true, true, false);
        }
    }

    // Runs once, 3 s after init showed the auto-scroll panel: the panel hides again on its own.
    final void onDelayedInit() {
        if (autoScroller != null) {
            autoScroller.hide(true);
        }
    }

    // Loads the current page once init has finished; the page is built when the view redraws.
    static void loadCurrentPage(TextViewerActivity activity, boolean redraw, boolean holdScroll, int playbook,
            boolean withholdTextScreen, boolean trimStorage) {
        if (activity.textDraw != null && redraw) {
            activity.textDraw.setWaiting(false);
            activity.textDraw.invalidate();
        }
    }

    // After init the percent shown for the loaded page is brought up to date, and a reader opened to
    // listen (the next chapter of a listening, the store's "listen online") starts listening once.
    static void afterInitFinished(TextViewerActivity activity) {
        if (activity.textDraw != null) {
            activity.refreshPercent();
        }
        if (activity.autoPlaybookMode != 0 && activity.isAutoPlayStarted) {
            activity.startListenMode(false);
        }
    }

    // A locked menu swallows the tap.
    final boolean interceptMenuAction(int id) {
        return menuLocked;
    }

    final boolean isLastPage() {
        return textDraw != null && textDraw.isAtEnd();
    }

    // At the last page the forward and back buttons show the page history state.
    final void showLastPageMenu() {
        updateNavigationButtons(this);
    }

    final void showPageMenu() {
        updateNavigationButtons(this);
    }

    // ---- members added for chapter loading (tr-b)
    /** Message 1 from the auto-scroll thread: there is no usable step, so auto scrolling stops. */
    Handler autoScrollErrorHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                isAutoScrolling = false;
                stopAutoScroll(TextViewerActivity.this);
            }
        }
    };

    /** Reopens the text at the position saved before an import scan. */
    final void reloadChapter() {
        byteOffset = savedOffset;
        currentOffset = savedSubOffset;
        reloadReader(this);
    }

    /**
     * The rolling panel hidden by its done button (or by a key or the menu's stop while busy): false ends the auto
     * turn, whose thread stops on its next step, and the text is redrawn.
     */
    final void updateReadingState(boolean rollingShown) {
        isAutoScrolling = rollingShown;
        if (textDraw != null) {
            textDraw.setRollingShow(rollingShown);
            textDraw.postInvalidate();
        }
    }

    // ---- members added for the screens (tr-c)
    /** The top-right menu button opens the sidebar with the book's details. */
    final void showActionDialog() {
        openSidebar(this);
    }

    /** The brightness panel replaces the reading menu while it is shown. */
    final void updateBrightnessButtonStatus() {
        if (menuPanel != null && menuPanel.getVisibility() == View.VISIBLE) {
            hideMenu(false);
        }
    }

    /** Shows the listen panel in the current play state, once the listen manager exists. */
    final void refreshListenViews() {
        if (listenModeManager != null) {
            listenModeManager.updateListenView();
        }
    }

    /** A new keyword search reads the text from a fresh block and runs until stopped. */
    final void prepareSearch() {
        currentText = null;
        searchIndex = -1;
        searchRunning = true;
    }

    /** The search button stays disabled while a search runs. */
    final void updateSearchButtons() {
        if (searchButton != null) {
            searchButton.setEnabled(!hasNoteDraft);
        }
    }
}
