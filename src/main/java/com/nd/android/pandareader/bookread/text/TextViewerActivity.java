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
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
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

public class TextViewerActivity extends ViewerActivity {
	static ReadRecord readRecord;
	private static final int drawFlag = TextDraw.DRAW_FLAG;
	public static boolean isFirstOpen = true;
	/**
	 * Static, so it outlives this activity. onCreate keeps it as pendingState and drops it when
	 * matchesSavedState rejects it; restoreFromIntent clears it.
	 */
	public static Bundle autoScrollBundle = null;
	private FrameLayout centerFrameLayout;
	ReaderSettings settings;
	Resources resources;
	private View textSizeInclude;
	private TextView textSizeText;
	private int textSize;
	private float s1;
	private ViewSlideController bannerManager;
	BrightnessRegulator pageMenu;
	RollingPanelController autoScroller;
	boolean stateSaved;
	PagedView pagedView;
	View pageView;
	FetchChapterTask fetchChapterTask;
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
	ReadMenuThemer gestureHandler;
	RequestHandler qClient;
	CustomDialog bpDialog;
	StatePanelView statePanel;
	StateBannerView stateBanner;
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
	int currentOffset = 0;
	long byteOffset = 0L;
	/**
	 * volatile, so a write from one thread is seen by others without locking.
	 */
	volatile boolean isLoading = false;
	SeekBar progressBar = null;
	EditText searchInput2 = null;
	TextView percentText = null;
	CustomDialog jumpDialog = null;
	private ChapterDatabase dbHelper = new ChapterDatabase();
	View progressTopLayout = null;
	View menuPanel = null;
	private View headJumpPanel = null;
	View searchPanel = null;
	Button searchButton = null;
	EditText searchInput = null;
	float progressRatio = 0.0F;
	/**
	 * -1 marks that no percent has been recorded yet.
	 */
	float lastPercent = -1.0F;
	private Animation topInAnim = null;
	private Animation topOutAnim = null;
	private Animation bottomInAnim = null;
	private Animation bottomOutAnim = null;
	File bookFile = null;
	boolean firstLayout = true;
	float jumpPercent = 0.0F;
	private View contentBottomLayout = null;
	private View searchBottomLayout = null;
	String bookshopShare = null;
	boolean showStatus = true;
	boolean isJumping = false;
	String searchKey = null;
	CharsetTextReader textReader = null;
	boolean isPaging = false;
	int chapterCount = 0;
	boolean isLoadingNext = false;
	boolean isLoadingPrev = false;
	private boolean isPaused = false;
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
	ListenModeManager listenManager = null;
	private int pageMode = 2;
	public int jumpMode = 0;
	Boolean isVertical = false;
	String shareTitle = null;
	String shareUrl = null;
	ArrayList<FavoriteFile> chapterList = null;
	RecommendPagerAdapter chapterAdapter = null;
	ArrayList<BookInfoItem> pageList = null;
	boolean coverShown = false;
	View chapterView = null;
	PendingJump pendingJump = null;
	long jumpTime = 0L;
	/**
	 * -1 until onCreate reads the display metrics.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	boolean isAutoPlayStarted = false;
	boolean autoPlayDone = false;
	private boolean isDestroyed = false;
	private TimeBatteryListener panelListener = new PanelTimeListener(this);
	ServiceConnection serviceConnection = new ReaderServiceConnection(this);
	ReaderEventCallback readerCallback = new ReaderEventHandler(this);
	Handler mainHandler = new MainHandler(this);
	private View.OnClickListener forwardClickListener = new ForwardClickListener(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	Handler progressHandler = new ProgressHandler(this);
	DialogInterface.OnClickListener dialogClickListener = new ProgressJumpListener(this);
	Handler jumpHandler = new JumpHandler(this);
	View.OnClickListener toolClickListener = new ToolClickListener(this);
	private View.OnClickListener contentClickListener = new CatalogClickListener(this);
	private View.OnClickListener backClickListener2 = new DialogClickListener(this);
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	private Handler loadHandler = new ShareHandler(this);
	int fontSizeLevel = 3;
	int autoScrollSpeed = 30;
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new ProgressSeekListener(this);
	Handler uiHandler = new PageOffsetHandler(this);
	TextWatcher searchTextWatcher = new SearchTextWatcher(this);
	private View.OnClickListener menuClickListener3 = new MenuClickListener2(this);
	private View.OnClickListener menuClickListener4 = new MenuClickListener3(this);
	private View.OnClickListener dictClickListener = new DictClickListener(this);
	boolean dictShown = false;
	private View.OnClickListener menuClickListener = new MenuClickListener(this);
	private View.OnClickListener settingClickListener = new SettingClickListener(this);
	public Handler pageHandler = new TextViewerHandler(this);
	Handler chapterHandler = new RefreshHandler2(this);
	private Handler chapterLoadHandler = new PeriodicRefreshHandler(this);
	Handler errorHandler2 = new DelayedInitHandler(this);
	Handler resultHandler = new RefreshHandler(this);
	private Handler delayHandler = new InitFinishHandler(this);
	Handler adjustScrollHandler = new TouchPointHandler(this);
	private View.OnTouchListener pageTouchListener = new TextViewerTouchListener(this);
	Handler timerHandler = new TextViewerHandler2(this);
	LoadCallback loadCallback = new PurchaseLoadCallback(this);
	Handler pageStateHandler = new BatchDownloadHandler(this);
	private BrightnessPanelCallback backgroundListener = new BrightnessCallback(this);
	private ViewSlideCallback brightnessListener = new BannerSlideCallback(this);
	private RollingPanelListener fontListener = new RollingCallback(this);
	private View.OnClickListener menuClickListener2 = new ActionClickListener(this);
	Handler refreshHandler = new ReaderRefreshHandler(this);
	Handler stateHandler = new ReaderStateHandler(this);
	PlayerControl execCommandListener = new ReaderMenuListener(this);
	private com.nd.android.pandareader.common.widget.PagedView.OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.text_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//非全屏状态下调整窗口大小
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		FrameLayout mainView = (FrameLayout) FrameLayout.inflate(this, R.layout.textbrowser, null);
		SmartSplitChapter.stopActive();
		Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
		getApplicationContext().startService(intent);

		if (savedInstanceState != null) {
			initialState = savedInstanceState;
		}

		if (autoScrollBundle != null) {
		    pendingState = autoScrollBundle;
		}
		settings = ReaderSettings.getInstance();
		screen_set = settings.getScreenSet();

		//恢复听小说状态的设置
		if (savedInstanceState != null && savedInstanceState.getBoolean("isListenScreen", false)){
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
		headJumpPanel = findViewById(R.id.tool_top);
		forwareBtn = (Button) findViewById(R.id.button_forware);
		backwarkBtn = (Button) findViewById(R.id.button_backwark);
		backwarkBtn.setOnClickListener(backClickListener);
		forwareBtn.setOnClickListener(forwardClickListener);

		findViewById(R.id.btn_right).setOnClickListener(menuClickListener2);
		gestureHandler = new ReadMenuThemer(this);
		mainView.setFocusable(true);
		/** 阅读页不切换皮肤 */
		isNeedSkinSwitch = false;

		// Finishes a synopsis or sidebar activity left on the stack; the instanceof check guards
		// against other classes the filter may match.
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

        // Views are bound above, before this call; the inherited book fields (absolutePath,
        // extras, fromSource, chapterName) are read only below it.
        super.onCreate(savedInstanceState);
        qClient = new RequestHandler();
        resources = getResources();

		if(settings.isResetNightMode()){
			TextPanelUtil.resetNightMode();
		}

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		// Needs the launching intent to carry extras, since getExtras() is dereferenced directly.
		textDraw = new TextDraw(this, null, absolutePath, null, null, getIntent().getExtras().getInt("chapterIndex"), chapterName, getDocumentTitle(), screenWidth, screenHeight);
		// The empty view stays until initReader loads text.
		textDraw.setEmptyView(true);
		attachTextDraw((RelativeLayout) findViewById(R.id.textbrowseview));
		setupStatePanel();
		setupStateBanner();

		String bookUrl = getIntent().getStringExtra("key_primeval_url");
		// Chapter location comes from the extras when "ro" is set or the source is chapteractivity
		// or online. Otherwise, when key_primeval_url is set, it comes from the favorites row
		// stored for this path.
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
			favoriteManager.open();

			Cursor cursor = favoriteManager.queryByPath(absolutePath);

			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				// Columns 9 to 12 are read by position as chapter index, site id, book id and read
				// state, so the query's column order must stay as it is.
				chapterIndex = cursor.getInt(9);

				novelTitle = cursor.getString(10);
				novelId = cursor.getString(11);
				loadChapterNeighbors();
				readState = cursor.getInt(12);

                ScanManager manager = ScanManager.getInstance();
                manager.markRunning();
                manager.setDirPath(novelId);
			}

			// The cursor is closed whether or not it had rows.
			if (cursor != null) {
				cursor.close();
			}

			favoriteManager.close();
		}

		// Falls back to the "info" file beside the book, e.g. "/sdcard/a/1.txt" gives
		// "/sdcard/a/info". A path with no '/' gives a bare relative "info".
		if (novelTitle == null) {
			String dir = absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1);
			File infoFile = new File(dir + "info");
			Book info = Book.readFromFile(infoFile);

			if (info != null) {
				novelTitle = info.getSiteId();
			}
		}

		// These sources override any chapter index found above, including the one from the
		// favorites row.
		if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
			chapterIndex = extras.getInt("chapterIndex");
		}

		// Snapshot taken only after every override above has run.
		savedChapterIndex = chapterIndex;
		//自动播放
		autoScroll = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : savedInstanceState.getBoolean("key_auto_scroll");
		// && binds before ||, so auto scroll is turned off whenever AppUtils blocks it, or when it
		// was requested but the pending bundle's key_auto_scroll is false. In both cases a pending
		// bundle is then marked with key_auto_scroll true.
		if (autoScroll && autoScrollBundle != null && !autoScrollBundle.getBoolean("key_auto_scroll", false) || AppUtils.isAutoScrollBlocked(this)) {
			autoScroll = false;
			if (null != autoScrollBundle) {
				autoScrollBundle.putBoolean("key_auto_scroll", true);
			}
		}
		//竖版跳转
		jumpMode = (savedInstanceState == null && autoScrollBundle == null || !retainedFlagB) ? getIntent().getIntExtra("key_jump_state", 0) : 0;
		// A pending bundle that matchesSavedState rejects is dropped, so it is not applied to this
		// book.
		if (!(null == autoScrollBundle || matchesSavedState(autoScrollBundle))) {
			autoScrollBundle = null;
		}
		if (jumpMode != 0) {
			retainedFlagB = false;
		}
		// A hint value of 1 for this book turns hints off for the whole app. The database is
		// closed in finally even if the lookup throws.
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
		// A Throwable here is only logged and can leave later controllers null, which is why
		// restoreFromIntent checks each one for null before release.
		try {
			bannerManager = ViewSlideController.create(this);
			bannerManager.setCallback(brightnessListener);
			bannerManager.setViews(new View[]{headJumpPanel});
			pageMenu = BrightnessRegulator.create(this, centerFrameLayout);
			pageMenu.setPanelCallback(backgroundListener);
			autoScroller = RollingPanelController.create(this, centerFrameLayout);
			autoScroller.setListener(fontListener);
		} catch (Throwable e) {
			Logger.error(e);
		}
		//播放模式
		autoPlaybookMode = (savedInstanceState == null && autoScrollBundle == null || retainedFlagA) ? getIntent().getIntExtra("key_auto_playbook", 0) : 0;
		if (autoPlaybookMode == 2) {
			findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
		}
		// A nonzero bookshop extra takes the place of key_auto_playbook, under the same
		// fresh-start rule.
		if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
			autoPlaybookMode = (savedInstanceState == null && autoScrollBundle == null || retainedFlagA) ? getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) : 0;
		}
		if (autoPlaybookMode != 0) {
			retainedFlagA = true;
			isAutoPlayStarted = true;
		}
		// Jump mode opens with no transition animation.
		if (jumpMode != 0) {
			overridePendingTransition(0, 0);
		}

		// A failed receiver registration is only logged, so reading still starts.
		try{
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
		}catch (Throwable t){
			Logger.debug(t);
		}

		AppUtils.initReadStyle(this);
		new Thread(new BackColorInitTask(this)).start();

		// Registered in onStart and unregistered in onStop, so time and battery updates arrive
		// only while the activity is visible.
		panelController = new TimeBatteryMonitor(this);
		panelController.setListener(panelListener);
		needJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
		AppUtils.hideNavigationBar(getWindow().getDecorView());
		initReader();
	}

	/**
	 * Only fills novelId, and only while it is null, from the key_primeval_url extra. When QA
	 * config is ready, the missing id is also shown as a toast and logged.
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
	 * On China Mobile MM builds the search panel state comes from textDraw; elsewhere it comes
	 * from searchPanel's visibility. A null panel counts as not showing.
	 */
	final boolean isTextPanelShowing() {
		if (AdaptConfig.getInstance().isChinaMobileMm()) {
			return textDraw != null && textDraw.isSearchPanelShow();
		}
		return searchPanel != null && searchPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Must stay the exact complement of isTextPanelShowing for both build kinds.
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
	 * Tears the reader down and builds it again for a new intent. The old TextDraw is released and
	 * removed from the layout before the base class reloads, and a new one is attached only after
	 * it.
	 */
	@Override public final void restoreFromIntent(Bundle savedInstanceState,
			Intent dataIntent) {
		if (textDraw != null) {
			textDraw.releaseResources();
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.textbrowseview);
			layout.removeView(textDraw);
			textDraw = null;
		}
		bookFile2 = null;
		//听小说
		if (listenManager != null){
			listenManager.stopPlayback(true, false);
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
		if (listenManager != null) {
		    listenManager.release();
		    listenManager = null;
		}
		if (isTextPanelShowing()){
			hideSearchPanel();
		}
		autoScrollBundle = null;
		initialState = null;
		pendingState = null;
		pendingJump = null;
		// Shared pending state is cleared before the reload so nothing from the previous book
		// carries over.
		resetState();
		showWaiting(false, 0);

		super.restoreFromIntent(savedInstanceState, dataIntent);

		textDraw = new TextDraw(this, null, absolutePath, null, null, getIntent().getExtras().getInt("chapterIndex"), chapterName, getDocumentTitle(), screenWidth, screenHeight);
		textDraw.setEmptyView(true);
		attachTextDraw((RelativeLayout) findViewById(R.id.textbrowseview));
		setupStatePanel();
		setupStateBanner();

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
			favoriteManager.open();
			Cursor cursor = favoriteManager.queryByPath(absolutePath);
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
			bannerManager.setViews(new View[]{headJumpPanel});
			pageMenu = BrightnessRegulator.create(this, centerFrameLayout);
			pageMenu.setPanelCallback(backgroundListener);
			autoScroller = RollingPanelController.create(this, centerFrameLayout);
			autoScroller.setListener(fontListener);
		} catch (Throwable e) {
			Logger.error(e);
		}
		autoScroll = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : savedInstanceState.getBoolean("key_auto_scroll");
		autoPlaybookMode = (savedInstanceState == null && autoScrollBundle == null) ? getIntent().getIntExtra("key_auto_playbook", 0) : 0;
		if (autoPlaybookMode == 2) {
			findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
		}
		// Assigned outright, so a mode of 0 resets the flag, unlike in onCreate.
		isAutoPlayStarted = autoPlaybookMode != 0;

		// The menu is hidden and the display set up before initReader starts loading.
		hideMenu(false);
		initDisplay();
		initReader();
	}

	/**
	 * Falls back to the state panel title when chapterName is null or empty, so statePanel must be
	 * set by then. A .txt or .zip suffix is dropped case-insensitively before trimming: "Book.TXT"
	 * gives "Book", but "Book.txt " (trailing space) gives "Book.txt".
	 */
	private String getBookTitle() {
		String input = chapterName;
		// 没有章节名时使用状态栏的标题
		if (input == null || input.length() == 0) {
			input = statePanel.getTitle();
		}
		String name = AppUtils.normalizeName((input.lastIndexOf('.') != -1
				&& (input.toLowerCase().endsWith(".txt") || input
						.toLowerCase().endsWith(".zip")) ? input.substring(0,
				input.lastIndexOf('.')) : input).trim());
		return name;
	}

    /**
     * Returns null until both textDraw and statePanel exist. Mode 1 stores the page preview; mode
     * 0 and any other value store the current line. The byte offset, percent and current offset
     * are saved in every case.
     */
    @Override protected final ChapterInfo getPageState() {
        ChapterInfo chapterInfo = null;
        if (null != textDraw && null != statePanel) {
            switch (settings.getBookmarkMode()) {
            case 0:
                chapterInfo = new ChapterInfo(
                        textDraw.getCurrentLineText(), byteOffset, statePanel.getPercent(),
                        currentOffset);
                break;
            case 1:
                chapterInfo = new ChapterInfo(
                        textDraw.getPagePreview(), byteOffset, statePanel.getPercent(),
                        currentOffset);
                break;
                default:
                    chapterInfo = new ChapterInfo(
                            textDraw.getCurrentLineText(), byteOffset, statePanel.getPercent(),
                            currentOffset);
                    break;
            }
        }
        return chapterInfo;
    }
}
