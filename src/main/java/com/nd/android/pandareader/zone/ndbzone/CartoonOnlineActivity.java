/*
 * Shows an online comic one page image at a time, with tap, swipe and volume-key paging, pinch
 * zoom, panning, rotation and a screen-orientation lock panel. onCreate resolves which book to
 * open from the intent extras and two databases, then asks pageLoader to start downloading; each
 * page change goes through pageLoader.requestPage after pageTurnDirection is set. Decoded page
 * files are shown in three rotating ImageViews, each carrying a PageState tag under key -1000 that
 * fitImageToScreen reads to centre or clamp the image. That method also updates the shared
 * imageMatrix, fitScale, zoomState and edge flags that the touch handling depends on. onPause
 * saves the reading position to both the magazine database and the favourites history.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.ndb.view.AdView;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.ViewSlideCallback;
import com.nd.android.pandareader.common.ViewSlideController;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ImageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * 视图类，显示漫画阅读界面
 *
 */
public class CartoonOnlineActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Page source for this reader, built with this activity as its constructor argument; it
     * supplies page file paths, page count, chapter lists, price data and the download requests
     * used throughout.
     */
    MagazinePageLoader pageLoader = new CartoonMessageHandler(this);
    private String bookName;
    /**
     * Numeric id of the comic, taken from a type-202 resource tag or the "magazine" extra;
     * resolveBookFromIntent treats any value <= 0 as "not found", and the same id, as a string, is
     * the folder path handed to ScanManager.
     */
    private long magazineId;
    /**
     * Key of this book's row in EzineDatabase; it is null until a row is found or created, and it
     * is reset to null when a stored tag is not type 202, which sends resolveBookFromIntent down
     * the create-or-find path.
     */
    private String bookId;
    /**
     * Zero-based index of the page on currentPage; labels show it as pageIndex + 1, and it is the
     * value written back as reading progress.
     */
    int pageIndex = 0;
    /**
     * Number of pages reported by pageLoader, refreshed in showCurrentPage; it stays 0 until the
     * first page is shown, so bounds checks in goToNextPage and loadAdjacentPage reject every
     * index before then.
     */
    int pageCount = 0;

    private ViewGroup rootLayout, titleLayout;
    //三个ImageView轮换显示，实现左右滑动翻页
    ImageView leftPage;
    ImageView currentPage;
    ImageView rightPage;
    /**
     * Panel shown after the last page; while it is visible, paging back hides it instead of
     * moving, and drags no longer pull in neighbour pages.
     */
    AdView adView;
    private ViewSlideController overlayController;
    /**
     * Tells the page request which way the turn goes: 1 for previous, 2 for next, and 3 or 4 when
     * loadAdjacentPage fetches the left or right neighbour; -1 before any turn.
     */
    int pageTurnDirection = -1;
    /**
     * Start page of each chapter as decimal strings, in ascending order, which
     * findCurrentChapterIndex relies on; chapterTitles holds the matching names at the same
     * positions.
     */
    ArrayList<String> chapterPages;
    ArrayList<String> chapterTitles;

    private View placeholderView = null;
    private WindowManager windowManager = null;

    /**
     * Four 300 ms slides built in onCreate; showNextPage and showPreviousPage pair one "in" slide
     * on the arriving view with one "out" slide on currentPage.
     */
    Animation slideInFromLeft;
    Animation slideOutToLeft;
    Animation slideOutToRight;
    Animation slideInFromRight;
    /**
     * Static, so it outlives this activity; once true, each configuration change shows the lock
     * panel, and it becomes true on the first change seen while the saved orientation mode is 2.
     */
    public static boolean orientationLockEnabled = false;
    /**
     * True when the image's left edge is on screen (or the image is narrower than the screen);
     * fitImageToScreen keeps it current, and a swipe that starts while it is set can turn to the
     * previous page.
     */
    private boolean atLeftEdge = false;
    /**
     * Right-hand counterpart of atLeftEdge, used to allow an edge swipe to the next page.
     */
    private boolean atRightEdge = false;
    /**
     * When true, onPause skips saveReadingProgress.
     */
    boolean progressSaved = false;
    /**
     * Armed on ACTION_DOWN when either edge flag is set and cleared on the matching ACTION_UP that
     * checks for an edge swipe.
     */
    private boolean edgeTapPending = false;
    /**
     * Mirrors whether the base class waiting indicator is up, so showWaiting and hideWaiting are
     * each called once per cycle; while it is true onClick ignores every click and
     * loadAdjacentPage refuses to load.
     */
    private boolean waitingShown = false;
    /**
     * Orientation mode this screen is in: onPause maps portrait to 0 and landscape to 1 when
     * pinning the screen, and 2 is the unlocked mode that the unlock button passes to setScreen.
     */
    private int savedOrientationMode = 0;

    View lockPanel = null;
    private ImageButton lockButton = null;
    private ImageButton unlockButton = null;
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    /**
     * Static holder whose handler field points at sensorHandler only between onResume (when
     * orientation is not unlocked) and onPause, which sets it back to null.
     */
    static MessageDispatcher sensorHolder = new MessageDispatcher();
    /**
     * Static accelerometer listener registered in onResume and unregistered in onPause; being
     * static, it is shared by every instance of this screen.
     */
    static SensorEventListener orientationListener = new TiltPageListener();
    public static boolean hintEnabled = true;
    /**
     * Page-jump panel with the seek bar; while it is visible, ACTION_MOVE events are swallowed so
     * dragging the bar neither pans nor turns the page.
     */
    View jumpBar = null;
    SeekBar jumpSeekBar = null;
    TextView jumpLabel = null;

    private View rotateLayout = null;
    private View rotateLeftButton = null;
    private View rotateRightButton = null;

    Handler sensorHandler = new OrientationHandler(this);
    Runnable hideControlsTask = new HideTipRunnable(this);
    Handler pageLoadHandler = new LockTimerHandler(this);
    Handler pageRetryHandler = new NoOpHandler(this);
    /**
     * Only one delayed panel task is pending at a time: each new schedule first cancels the
     * previous Timer, and hideLockPanel cancels it too; every task here runs after 3000 ms.
     */
    Timer hideTimer = null;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new ChapterSeekBarListener(this);

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.cartoon_online;
    }

    /**
     * 按菜单事件
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Maps the menu item id straight onto handleActionCode, so ids 1, 2, 8, 9 and 10 act and
        // any other id returns false to the framework.
        return handleActionCode(item.getItemId());
    }

    /**
     * 页面完成的事件处理函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android only accepts window features before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The waiting indicator stays up until showCurrentPage (or showNextPage) hides it after a
        // page image is decoded.
        showWaitingOverlay();
        // When no source yields a positive magazine id, the reader exits here, before any view is
        // inflated or any field below is set.
        if (!resolveBookFromIntent()) {
            exitReader();
            return;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);

        rootLayout = (ViewGroup) inflater.inflate(R.layout.main_comic, null);
        setContentView(rootLayout);

        //获取顶层布局控件和页面三个子布局控件；
        titleLayout = (ViewGroup) findViewById(R.id.main_comic_titleLayout);
        currentPage = (ImageView) findViewById(R.id.imageView);
        leftPage = (ImageView) findViewById(R.id.imageViewLeft);
        rightPage = (ImageView) findViewById(R.id.imageViewRight);
        adView = (AdView) findViewById(R.id.adView);

        //设置三个控件监听事件
        currentPage.setOnTouchListener(this);
        leftPage.setOnTouchListener(this);
        rightPage.setOnTouchListener(this);

        //标题栏返回
        findViewById(R.id.main_comic_topbar_back).setOnClickListener(this);

        // Tapping the content area opens the chapter list dialog through onClick.
        findViewById(R.id.main_comic_content).setOnClickListener(this);

        //页面方向锁定
        lockPanel = findViewById(R.id.comic_lockorientation_panel);
        lockButton = (ImageButton) findViewById(R.id.comic_button_lockorientation);
        lockButton.setOnClickListener(this);
        findViewById(R.id.comic_text_lockorientation).setOnClickListener(this);
        unlockButton = (ImageButton) findViewById(R.id.comic_button_unlockorientation);
        unlockButton.setOnClickListener(this);
        findViewById(R.id.comic_text_unlockorientation).setOnClickListener(this);

        //页面跳转
        jumpBar = findViewById(R.id.jumpbarlayout);
        jumpSeekBar = (SeekBar) findViewById(R.id.jump_seekbar);
        jumpLabel = (TextView) findViewById(R.id.jump_label);
        findViewById(R.id.jump_next).setOnClickListener(this);
        findViewById(R.id.jump_previous).setOnClickListener(this);
        findViewById(R.id.jump_previous).setOnClickListener(this);
        jumpSeekBar.setOnSeekBarChangeListener(seekBarListener);
        SpanUtils.bindSeekBarTouch(jumpSeekBar);

        //旋转图片
        rotateLayout = findViewById(R.id.rotatelayout);
        rotateLeftButton = findViewById(R.id.rotate_left);
        rotateRightButton = findViewById(R.id.rotate_right);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);

        //翻页动画
        slideInFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideInFromLeft.setDuration(300);
        slideInFromLeft.setFillEnabled(false);

        slideOutToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideOutToLeft.setDuration(300);
        slideOutToLeft.setFillEnabled(false);

        slideOutToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideOutToRight.setDuration(300);
        slideOutToRight.setFillEnabled(false);

        slideInFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideInFromRight.setDuration(300);
        slideInFromRight.setFillEnabled(false);

        // These listeners fire when currentPage finishes sliding out during a turn made by
        // showPreviousPage or showNextPage.
        slideOutToRight.setAnimationListener(new TopPageFlipListener(this));
        slideOutToLeft.setAnimationListener(new BottomPageFlipListener(this));

        // Resets zoom bookkeeping before the first page; fitImageToScreen later always overwrites
        // zoomState with -3, -1, 1 or 3.
        fitScale = 1;
        zoomState = 0;

        // The loader is keyed by bookName and the "key_primeval_url" extra; the "chapterIndex"
        // extra, default 0, sets the starting position before the download starts for magazineId.
        pageLoader.setEntityId(bookName);
        pageLoader.setActionUrl(getIntent().getStringExtra("key_primeval_url"));
        //设置起始章节
        pageLoader.setPageBaseFromPosition(getIntent().getIntExtra("chapterIndex", 0));
        pageLoader.startDownload(magazineId, 2);

        // settingContent comes from the base activity; the stored orientation mode is applied
        // right away so the screen opens locked or unlocked as saved.
        settingContent = ReaderSettings.getInstance();
        savedOrientationMode = settingContent.getOrientationMode();
        //设置屏幕方向
        setScreen(savedOrientationMode);
        // Any failure creating the slide controller is logged and leaves overlayController null;
        // showControls and hideControls then just skip the title bar slide.
        try {
            overlayController = ViewSlideController.create(this);
            overlayController.setCallback(readerListener);
            overlayController.setViews(new View[]{titleLayout});
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.init();
        }
        if (overlayController != null) {
            ViewSlideController controller = overlayController;
        }
    }

    /**
     * Initialised with the field, before onCreate runs, so it is ready when the slide controller
     * is given its callback.
     */
    private ViewSlideCallback readerListener = new EmptyCallback(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the lock feature is active, mode 2 (unlocked) offers the lock button and other
        // modes offer the unlock button, and a 3 s task replaces any pending one. The flag is only
        // set afterwards, so with mode 2 the first change after start arms it and the panel
        // appears from the next change. The current page is then refitted to the new screen size.
        super.onConfigurationChanged(newConfig);

        if (orientationLockEnabled) {
            int orientation = settingContent.getOrientationMode();
            if (orientation == 2) {
                showLockPanel(true);
            } else {
                showLockPanel(false);
            }
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            hideTimer = new Timer();
            hideTimer.schedule(new AdHandlerTask(this), 3000);
        }
        int orien = settingContent.getOrientationMode();
        if (orien == 2) {
            orientationLockEnabled = true;
        }
        fitImageToScreen(currentPage);
    }

    /**
     * 显示锁定屏幕方向的面板
     */
    void showLockPanel(boolean landscape) {
        Logger.debug("showLockPanel");
        lockPanel.setVisibility(View.VISIBLE);
        lockPanel.requestFocus();
        if (landscape) {
            lockButton.setVisibility(View.VISIBLE);
            findViewById(R.id.comic_text_lockorientation).setVisibility(View.VISIBLE);
            lockButton.setEnabled(true);
            unlockButton.setVisibility(View.GONE);
            findViewById(R.id.comic_text_unlockorientation).setVisibility(View.GONE);
        } else {
            unlockButton.setVisibility(View.VISIBLE);
            findViewById(R.id.comic_text_unlockorientation).setVisibility(View.VISIBLE);
            unlockButton.setEnabled(true);
            lockButton.setVisibility(View.GONE);
            findViewById(R.id.comic_text_lockorientation).setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏锁定屏幕方向的面板
     */
    void hideLockPanel() {
        // Cancelling the timer first keeps a pending 3 s task from acting after the panel is gone.
        if (lockPanel != null) {
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            lockPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Tries three sources in turn, each accepted only as a type-202 ResourceTag: the "bookId"
     * extra (via EzineDatabase, else favourites history), the serialized "magazine" extra, and the
     * "absolutePath" extra. Returns false when none gives a positive magazine id. If no
     * EzineDatabase row is known yet, one is found by tag key or created, and the starting page is
     * restored; a numeric "ndaction_chapter_index" extra overrides that page.
     */
    private boolean resolveBookFromIntent() {
        bookId = getIntent().getStringExtra("bookId");
        if (bookId != null) {
            BookMeta savedMeta = EzineDatabase.getBookByCondition(getBaseContext(), bookId);
            if (savedMeta == null) {
                FavoriteDatabase favDb = new FavoriteDatabase();
                Cursor cursor = null;
                try {
                    favDb.openDatabase();
                    // History rows of type 1 for this key; column 0 holds the resource path and
                    // column 3 the last page, which the code reads as the chapter.
                    cursor = favDb.queryBookHistoryByType(bookId, 1);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String book_path = cursor.getString(0);
                        int chapter = cursor.getInt(3);
                        ResourceTag resTag = new ResourceTag(book_path);
                        // A different tag type drops bookId, so the find-or-create step near the
                        // end looks the book up by its formatted key instead.
                        if (resTag.getType() != 202) {
                            bookId = null;
                        } else {
                            magazineId = resTag.getValue();
                            bookName = resTag.getPayload();
                            pageIndex = chapter;
                            // Each accepted source marks the scan manager running and points it at
                            // the folder named by the magazine id; exitReader later checks that
                            // manager.
                            ScanManager manager = ScanManager.getInstance();
                            manager.markRunning();
                            manager.setDirPath(String.valueOf(magazineId));
                        }
                    }
                } catch (Exception exc) {
                    Logger.error(exc);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    favDb.close();
                }
            } else {
                // The stored row's category holds the formatted tag; its word count is where this
                // screen keeps the last page, as set with setWordCount when the row is created.
                ResourceTag resTag = new ResourceTag(savedMeta.getCategory());
                if (resTag.getType() != 202) {
                    bookId = null;
                } else {
                    magazineId = resTag.getValue();
                    bookName = resTag.getPayload();
                    pageIndex = savedMeta.getWordCount();
                    ScanManager manager = ScanManager.getInstance();
                    manager.markRunning();
                    manager.setDirPath(String.valueOf(magazineId));
                }
            }
        }

        if (magazineId <= 0) {
            // Fallback: the title of the passed BookInfo is parsed as the id with default 0, so a
            // non-numeric title leaves the id at 0 and the next source is tried.
            BookInfo magInfo = (BookInfo) getIntent().getSerializableExtra("magazine");
            if (magInfo != null) {
                String tt = magInfo.getTitle();
                magazineId = AppUtils.getIntValue(tt, 0);
                bookName = magInfo.getFilePath();
                ScanManager manager = ScanManager.getInstance();
                manager.markRunning();
                manager.setDirPath(String.valueOf(magazineId));

                FavoriteDatabase favDb = new FavoriteDatabase();
                Cursor cursor = null;
                try {
                    favDb.openDatabase();
                    // Here history is looked up by the magazine id string; a matching type-202 row
                    // only restores the page.
                    cursor = favDb.queryBookHistoryByType(String.valueOf(magazineId), 1);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String book_path = cursor.getString(0);
                        int chapter = cursor.getInt(3);
                        ResourceTag resTag = new ResourceTag(book_path);
                        if (resTag.getType() == 202) {
                            pageIndex = chapter;
                        }
                    }
                } catch (Exception exc) {
                    Logger.error(exc);

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    favDb.close();
                }
            }
        }

        if (magazineId <= 0) {
            // Last fallback: a path given when the book is opened locally, parsed as a resource
            // tag.
            String absolutePath = getIntent().getStringExtra("absolutePath");//本地打开的路径
            ResourceTag resTag = new ResourceTag(absolutePath);
            if (resTag.getType() == 202) {
                magazineId = resTag.getValue();
                bookName = resTag.getPayload();
                ScanManager manager = ScanManager.getInstance();
                manager.markRunning();
                manager.setDirPath(String.valueOf(magazineId));
            }
        }

        if (magazineId <= 0) {
            return false;
        }

        // Still no database row: look one up by the same formatted key that saveReadingProgress
        // writes to history, or create it.
        if (bookId == null) {
            if (bookName == null) {
                bookName = null;
            } else {
                bookName = bookName.trim();
            }
            // Format 202 with id and trimmed name, for example (202, 42, "Name"), gives one key
            // shared by this lookup, the new row's category and the history entry.
            final String bookKey = ResourceTag.format(202, magazineId, bookName);

            // Try to find existing book in database
            BookMeta existBookMeta = EzineDatabase.getBookByCondition(getBaseContext(),
                    bookKey);
            if (existBookMeta != null) {
                // An existing row supplies bookId, and the page comes from history when it holds a
                // type-202 path, otherwise it restarts at 0.
                bookId = existBookMeta.getTitle();
                FavoriteDatabase favDb = new FavoriteDatabase();
                Cursor cursor = null;
                try {
                    favDb.openDatabase();
                    cursor = favDb.queryBookHistoryByType(
                            String.valueOf(magazineId), 1);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String book_path = cursor.getString(0);
                        int chapter = cursor.getInt(3);
                        ResourceTag resTag = new ResourceTag(book_path);
                        if (resTag.getType() == 202) {
                            pageIndex = chapter;
                        } else {
                            pageIndex = 0;
                        }
                    } else {
                        pageIndex = 0;
                    }
                } catch (Exception exc) {
                    Logger.error(exc);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    favDb.close();
                }
            } else {
                // New row: its category is the lookup key so the next open finds it, the subject
                // is today's date formatted with the app's date_format string, and the word count
                // stores the current page.
                BookMeta bookMeta = new BookMeta();
                String picUrl = bookName;
                bookMeta.setCoverUrl(picUrl);
                bookMeta.setCategory(bookKey);
                bookMeta.markLoaded();
                String publishDate = null;
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                publishDate = DateFormat.format(getString(R.string.date_format), cal).toString();
                bookMeta.setSubject(publishDate);
                bookMeta.setWordCount(pageIndex);

                // saveBook returns the id of the stored row, which becomes bookId for later
                // progress updates.
                bookId = EzineDatabase.saveBook(this, bookMeta);
            }

            String chapterIndex = getIntent().getStringExtra("ndaction_chapter_index");
            // Only an all-digit value is used, so "12" opens page 12 while "-1", "3a" or an empty
            // string keep the restored page.
            if (!TextUtils.isEmpty(chapterIndex) && chapterIndex.matches("\\d+")) {
                pageIndex = Integer.parseInt(chapterIndex);
            }
        }
        return true;
    }

    /**
     * 重新请求当前页
     */
    void reloadCurrentPage() {
        // Re-requests the same index behind the waiting indicator without changing
        // pageTurnDirection.
        showWaitingOverlay();
        pageLoader.requestPage(pageIndex);
    }

    /**
     * 显示当前页并刷新章节信息和跳转栏
     */
    void showCurrentPage() {
        // Reads the page from external storage when the file exists there, otherwise from the
        // internal path.
        StorageLocation storage = StorageUtils.chooseStorage(pageLoader.getPageFilePath(pageIndex), 0L);
        String srcFilename = storage.existsInExternal ? storage.externalPath : storage.internalPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_4444 stores two bytes per pixel instead of four, halving the memory of large page
        // images.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bitmap = BitmapFactory.decodeFile(srcFilename, options);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        currentPage.setImageDrawable(drawable);
        int[] screenSize = AppUtils.getScreenSize();
        int screen_height = screenSize[1];
        int screen_width = screenSize[0];
        // Scale is composed onto the view's current matrix. The fit scale is the smaller of the
        // two screen/image ratios: a 1000x1000 page on a 720x1280 screen gives 0.72 and 1.28, so
        // 0.72 is used.
        imageMatrix.set(currentPage.getImageMatrix());
        fitScale = (float) screen_width / imageWidth;
        float scal = (float) screen_height / imageHeight;
        if (fitScale > scal) {
            fitScale = scal;
        }
        imageMatrix.postScale(fitScale, fitScale);
        currentPage.setImageMatrix(imageMatrix);

        // The tag records height in current, width in total, scale in progress and zoom state in
        // mode; fitImageToScreen needs non-zero current and total to act.
        PageState state = new PageState();
        state.index = pageIndex;
        state.current = imageHeight;
        state.total = imageWidth;
        state.progress = fitScale;
        state.mode = zoomState;
        currentPage.setTag(-1000, state);
        fitImageToScreen(currentPage);

        // Chapter data and page count are refreshed on every full page show; the seek bar range is
        // 0..pageCount-1 so its progress equals pageIndex.
        pageCount = pageLoader.getPageCount();
        chapterPages = pageLoader.getChapterIndexes();
        chapterTitles = (ArrayList<String>) pageLoader.getChapterNames();
        jumpSeekBar.setMax(pageCount - 1);
        jumpSeekBar.setProgress(pageIndex);
        updateTitleAndPageInfo();
        hideWaitingOverlay();
        // Opening straight into the chapter list is done once, after the first page shows; the
        // extra is cleared so a recreate does not reopen it.
        if (getIntent().getBooleanExtra("ndaction_showdir", false)) {
            getIntent().putExtra("ndaction_showdir", false);
            onClick(findViewById(R.id.main_comic_content));
        }
    }

    /**
     * Finds the chapter containing pageIndex in the ascending list of chapter start pages. An
     * exact match returns that chapter; otherwise the one before the first larger start is
     * returned. For starts [0,10,20], page 10 gives 1 and page 15 gives 1. A page past the last
     * start gives the last chapter. It returns -1 when the list is null or empty.
     */
    private int findCurrentChapterIndex() {
        if (chapterPages != null) {
            for (int i = 0; i < chapterPages.size(); i++) {
                // Each start is parsed from its string on every comparison; a page before the
                // first start (starts [5,10], page 2) stops at i = 0 and yields -1.
                if (pageIndex <= Integer.parseInt(chapterPages.get(i))) {
                    return pageIndex == Integer.parseInt(chapterPages.get(i)) ? i
                            : i - 1;
                }
            }
            if (!chapterPages.isEmpty()) {
                return chapterPages.size() - 1;
            }
        }
        return -1;
    }

    /**
     * Returns "book/chapter" when a chapter is found and titles are loaded, otherwise just the
     * book name; the same text is saved as the history snapshot.
     */
    private String buildChapterTitle() {
        String chapterName = bookName;
        int chapterIndex = findCurrentChapterIndex();
        if (chapterIndex != -1 && chapterTitles != null) {
            chapterName = bookName + "/" + chapterTitles.get(chapterIndex);
        }
        return chapterName;
    }

    final void updateTitleAndPageInfo() {
        String chapterName = buildChapterTitle();

        TextView titleView = (TextView) findViewById(R.id.main_comic_topbar_title);
        titleView.setText(chapterName);

        TextView pageInfo = (TextView) findViewById(R.id.page_info);
        // One-based label: pageIndex 4 of 20 pages shows "5/20".
        pageInfo.setText(String.valueOf(pageIndex + 1) + "/" + pageCount);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //设置全屏显示；
        if (titleLayout == null || titleLayout.getVisibility() != View.VISIBLE) {
            if (settingContent.isFullScreen()) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
        // In unlocked mode setScreen(2) is applied again and savedOrientationMode reset to 2,
        // undoing the pin that onPause applies; otherwise the accelerometer listener is registered
        // and the static holder is pointed at sensorHandler, both undone in onPause.
        if (settingContent.getOrientationMode() == 2) {
            int ort = getResources().getConfiguration().orientation;
            if ((ort == Configuration.ORIENTATION_PORTRAIT && savedOrientationMode == 1)
                    || (ort == Configuration.ORIENTATION_LANDSCAPE && savedOrientationMode == 0)) {
                savedOrientationMode = 2;
                setScreen(2);
            } else {
                savedOrientationMode = 2;
                setScreen(2);
            }
        } else {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(orientationListener,
                    accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorHolder.handler = sensorHandler;
        }
    }

    @Override
    public void onSkinChanged(boolean isNight) {
        // The background colour is reset before the base class applies the rest of the skin.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(
                    R.color.common_background));
        }
        super.onSkinChanged(isNight);
    }

    final void showWaitingOverlay() {
        // The waitingShown guard makes repeated calls show the indicator once; hideWaitingOverlay
        // mirrors it, so a show and a hide always pair.
        if (!waitingShown) {
            waitingShown = true;
            showWaiting(false, 0);
        }
    }

    final void hideWaitingOverlay() {
        if (waitingShown) {
            waitingShown = false;
            hideWaiting();
        }
    }

    /**
     * 以界面中心为基准的缩放动画
     *
     * @param fromScale 起始缩放比例
     * @param toScale   结束缩放比例
     */
    public Animation getScaleAnimation(double fromScale, double toScale) {
        // Pivot is the centre of the root layout in absolute pixels (integer halves of width and
        // height), and fillAfter keeps the final scale once the 300 ms animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation((float) fromScale, (float) toScale,
                (float) fromScale, (float) toScale, rootLayout.getWidth() / 2,
                rootLayout.getHeight() / 2);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        return scaleAnimation;
    }

    /**
     * Action codes: 1 previous page, 2 next page, 8 accepted with no effect, 9 chapter dialog, 10
     * rotate all three pages by 90 degrees; other codes return false so callers know it went
     * unhandled.
     */
    private boolean handleActionCode(int code) {
        switch (code) {
            case 1:
                goToPreviousPage();
                break;
            case 2:
                goToNextPage();
                break;
            case 8:
                break;
            case 9:
                // -1 (no chapter list, or a page before the first chapter) becomes 0 so the dialog
                // preselects the first entry.
                int currClter = findCurrentChapterIndex();
                if (currClter == -1) {
                    currClter++;
                }
                int chapterCount = chapterTitles.size();
                String[] chapterNames = new String[chapterCount];
                for (int i = 0; i < chapterCount; i++) {
                    chapterNames[i] = chapterTitles.get(i);
                }
                DialogUtils.showChoiceDialog(this,
                        chapterNames,
                        currClter,
                        new ChapterSeekListener(this)
                );
                break;
            case 10:
                // The angle wraps at full turns: 270 + 90 = 360 gives 0 and clears rotateMatrix,
                // while 90, 180 and 270 build a new rotation matrix.
                rotationDegrees += 90;
                if ((rotationDegrees % 360) == 0) {
                    rotationDegrees = 0;
                    rotateMatrix = null;
                } else {
                    rotateMatrix = new Matrix();
                    rotateMatrix.postRotate(rotationDegrees);
                }
                Logger.debug(Integer.valueOf(rotationDegrees));
                currentPage.setImageDrawable(ImageUtils.rotateDrawable90(currentPage.getDrawable()));
                leftPage.setImageDrawable(ImageUtils.rotateDrawable90(leftPage.getDrawable()));
                rightPage.setImageDrawable(ImageUtils.rotateDrawable90(rightPage.getDrawable()));
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // The sensor listener is unregistered and the static holder cleared before the base class
        // pauses, so no orientation message reaches this activity while it is paused.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
        sensorHolder.handler = null;
        super.onPause();

        // Progress is written on every pause unless progressSaved was set.
        if (!progressSaved) {
            saveReadingProgress();
        }

        // An unlocked screen is pinned to its current orientation on pause, and
        // savedOrientationMode becomes 0 or 1 to match; onResume sets it back to 2.
        if (savedOrientationMode == 2) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                savedOrientationMode = 0;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                savedOrientationMode = 1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 4101 is the request code goToNextPage uses for the purchase screen; a successful result
        // deletes the loader's index file, and every result closes the reader.
        if (requestCode == 4101) {
            if (resultCode == RESULT_OK) {
                File indexFile = new File(StorageUtils.resolvePath(pageLoader
                        .getIndexPath()));
                if (indexFile.exists()) {
                    indexFile.delete();
                }
            }
            exitReader();
        }
    }

    /**
     * Finishes a turn to the previous page from wherever the drag left the views. leftPage must
     * hold pageIndex - 1 by its tag, otherwise it is reloaded and parked one width to the left.
     * Its scroll offset is then moved into the animation: with width 720 and currentPage scrolled
     * to -200, leftPage slides from -520 to 0 while currentPage slides from 0 to 520, so the two
     * stay edge to edge. leftSlideListener runs when leftPage's slide ends.
     */
    private void animatePreviousPage() {
        if (pageIndex > 0) {
            //确保leftPage中是上一页，否则重新加载图片
            PageState tag = (PageState) leftPage.getTag(-1000);
            if (tag == null || tag.index != pageIndex - 1) {
                loadAdjacentPage(pageIndex - 1, leftPage, 3);
                leftPage.scrollTo(-leftPage.getWidth(), 0);
            }
            leftPage.setVisibility(View.VISIBLE);

            Animation slideLeft = new TranslateAnimation(
                    -currentPage.getScrollX() - currentPage.getWidth(), 0,
                    0, 0
            );
            slideLeft.setDuration(300);
            slideLeft.setFillEnabled(true);

            Animation slideRight = new TranslateAnimation(
                    0, currentPage.getScrollX() + currentPage.getWidth(),
                    0, 0
            );
            slideRight.setDuration(300);
            slideRight.setFillEnabled(true);

            slideLeft.setAnimationListener(leftSlideListener);
            leftPage.scrollTo(0, 0);
            leftPage.startAnimation(slideLeft);
            currentPage.startAnimation(slideRight);
        }
    }

    /**
     * Mirror of animatePreviousPage: with width 720 and currentPage scrolled to 200, rightPage
     * slides from 520 to 0 and currentPage from 0 to -520. A missing pageIndex + 1 is loaded
     * first; loadAdjacentPage rejects an index past the end, so rightPage then keeps whatever it
     * showed. rightSlideListener runs when rightPage's slide ends.
     */
    private void animateNextPage() {
        PageState tag = (PageState) rightPage.getTag(-1000);
        if (tag == null || tag.index != pageIndex + 1) {
            loadAdjacentPage(pageIndex + 1, rightPage, 4);
            rightPage.scrollTo(rightPage.getWidth(), 0);
        }
        rightPage.setVisibility(View.VISIBLE);

        Animation slideLeft = new TranslateAnimation(
                0, currentPage.getScrollX() - currentPage.getWidth(),
                0, 0
        );
        slideLeft.setDuration(300);
        slideLeft.setFillEnabled(true);

        Animation slideRight = new TranslateAnimation(
                -currentPage.getScrollX() + currentPage.getWidth(), 0,
                0, 0
        );
        slideRight.setDuration(300);
        slideRight.setFillEnabled(true);

        slideRight.setAnimationListener(rightSlideListener);
        rightPage.scrollTo(0, 0);
        rightPage.startAnimation(slideRight);
        currentPage.startAnimation(slideLeft);
    }

    /**
     * Shows the page with the current rotation and the shared imageMatrix, so a new page keeps the
     * zoom and pan of the previous one until fitImageToScreen recentres or clamps it. imageWidth
     * and imageHeight are overwritten with this page's size.
     */
    void loadPageInto(int index, ImageView page) {
        String imagePath = pageLoader.getPageFilePath(index);
        StorageLocation storage = StorageUtils.chooseStorage(imagePath, 0L);
        String srcFilename = storage.existsInExternal ? storage.externalPath : storage.internalPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bitmap = BitmapFactory.decodeFile(srcFilename, options);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable = (BitmapDrawable) getRotatedDrawable(drawable, rotationDegrees);
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        page.setImageDrawable(drawable);

        page.setImageMatrix(imageMatrix);

        PageState state = new PageState();
        state.index = index;
        state.current = imageHeight;
        state.total = imageWidth;
        state.progress = fitScale;
        state.mode = zoomState;
        page.setTag(-1000, state);

        fitImageToScreen(page);
    }

    /**
     * 翻到下一页（最后一页之后显示广告）
     */
    void showNextPage(int index) {
        // While the end-of-book panel is visible, the panel is slid in and the page hidden;
        // otherwise the new page slides in from the right, pageIndex is updated, and currentPage
        // slides out to the left.
        if (adView.getVisibility() == View.VISIBLE) {
            adView.startAnimation(slideInFromRight);
            currentPage.setVisibility(View.GONE);
        } else {
            loadPageInto(index, rightPage);
            rightPage.startAnimation(slideInFromRight);
            pageIndex = index;
            currentPage.startAnimation(slideOutToLeft);
        }
        updateTitleAndPageInfo();
        hideControls();
        hideWaitingOverlay();
    }

    /**
     * 翻到上一页（正在显示广告时先关闭广告）
     */
    void showPreviousPage(int index) {
        // Going back from the end panel only hides it and shows currentPage again; otherwise the
        // page slides in from the left and currentPage out to the right.
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
            currentPage.setVisibility(View.VISIBLE);
        } else {
            loadPageInto(index, leftPage);
            leftPage.startAnimation(slideInFromLeft);
            currentPage.startAnimation(slideOutToRight);
            pageIndex = index;
        }
        updateTitleAndPageInfo();
        hideControls();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回
                exitReader();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys turn pages unless a page is loading; returning true consumes the
                // key, so the system volume does not change.
                if (!isWaiting()) {
                    handleActionCode(1);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!isWaiting()) {
                    handleActionCode(2);
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (!isWaiting()) {
                    if (titleLayout.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 保存当前阅读进度和阅读记录
     */
    final void saveReadingProgress() {
        FavoriteDatabase favDb = null;
        try {
            int page = pageIndex;
            if (bookId != null && page >= 0) {
                EzineDatabase.updateReadProgress(this, bookId, page, buildChapterTitle());
            }

            String bookIdTag = ResourceTag.format(202, magazineId, bookName);

            String chapterName = buildChapterTitle();
            int pageNo = pageIndex;
            float progress = (float) 0;
            if (pageCount > 0) {
                progress = (float) (pageNo + 1) / pageCount;
            }
            favDb = new FavoriteDatabase();
            favDb.openDatabase();
            favDb.markHistoryDeleted(bookIdTag);
            HistoryItem item = new HistoryItem();
            item.setBookName(bookIdTag);
            item.setMarkExcursion(0L);
            item.setContentSnap(chapterName);
            item.setPercent((int) (progress * 100));
            item.setLastReadTimer(System.currentTimeMillis());
            item.setSectOffset(pageNo);
            item.setChapterIndex(pageNo);
            item.setRowId(pageNo);
            String coverUrl = getIntent().getStringExtra("key_primeval_url");
            // A URL like "prefix(inner)" with '(' after position 0 and a later ')' keeps the
            // prefix and rewrites it as prefix('normalized inner'); a URL with no '(' or one at
            // position 0 is normalized whole.
            int leftBrace = coverUrl != null ? coverUrl.indexOf('(') : -1;
            if (leftBrace > 0) {
                int rightBrace = coverUrl.lastIndexOf(')');
                if (rightBrace > leftBrace) {
                    String leftUrl = coverUrl.substring(0, leftBrace).trim();
                    String rightUrl = UrlUtils.normalizeUrl(coverUrl.substring(leftBrace + 1,
                            rightBrace).trim());
                    coverUrl = leftUrl + "('" + rightUrl + "')";
                }
            } else if (coverUrl != null) {
                coverUrl = UrlUtils.normalizeUrl(coverUrl);
            }
            // The book path is the id or bookid query value of the cover URL, or "" when there is
            // no URL.
            String bookPath = coverUrl != null ? extractBookId(coverUrl) : "";
            item.setCoverPath(coverUrl);
            item.setBookPath(bookPath);
            int pageType = 0;
            // History type follows the URL scheme: readonline 0, readcomic 1, readbook 2, readmag
            // 3; an unknown, empty or null URL gives -1.
            if (coverUrl != null && !coverUrl.equals("")) {
                if (coverUrl.contains("ndaction:readonline")) {
                    pageType = 0;
                } else if (coverUrl.contains("ndaction:readcomic")) {
                    pageType = 1;
                } else if (coverUrl.contains("ndaction:readbook")) {
                    pageType = 2;
                } else if (coverUrl.contains("ndaction:readmag")) {
                    pageType = 3;
                } else {
                    pageType = -1;
                }
            } else {
                pageType = -1;
            }
            item.setPageIndex(pageType);
            item.setState(1);
            favDb.saveBookmark(item);
        } catch (Throwable exc) {
            Logger.error(exc);
        } finally {
            if (favDb != null) {
                favDb.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored while a page is loading, so nothing here can start a second
        // request.
        if (waitingShown) {
            return;
        }

        switch (v.getId()) {
            case R.id.main_comic_topbar_back:
                exitReader();
                return;

            case R.id.main_comic_content:
                int currClter = findCurrentChapterIndex();
                if (currClter == -1) {
                    currClter++;
                }
                int chapterCount = chapterTitles.size();
                if (chapterCount == 0) {
                    Toast.makeText(CartoonOnlineActivity.this,
                            R.string.no_contents,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                String[] chapterNames = new String[chapterCount];
                for (int i = 0; i < chapterCount; i++) {
                    chapterNames[i] = chapterTitles.get(i);
                }
                DialogUtils.showChoiceDialog(
                        CartoonOnlineActivity.this,
                        chapterNames,
                        currClter,
                        new ChapterSelectListener(this)
                );
                break;

            case R.id.comic_button_lockorientation:
            case R.id.comic_text_lockorientation:
                Configuration config = getResources().getConfiguration();
                // Locking pins the orientation the screen has now: landscape gives mode 1,
                // anything else mode 0; the panel then offers unlock and a 3 s task is scheduled
                // in place of any pending one.
                int orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
                setScreen(orientation);
                showLockPanel(false);
                if (hideTimer != null) {
                    Logger.debug("lock_timer != null");
                    hideTimer.cancel();
                }
                hideTimer = new Timer();
                hideTimer.schedule(new LockTimerTask(this), 3000);
                break;
            case R.id.comic_button_unlockorientation:
            case R.id.comic_text_unlockorientation:
                // Unlocking selects mode 2, offers the lock button again and replaces any pending
                // panel task.
                setScreen(2);
                showLockPanel(true);
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                hideTimer = new Timer();
                hideTimer.schedule(new AdRefreshTask(this), 3000);
                break;
            case R.id.jump_previous:
                goToPreviousPage();
                break;
            case R.id.jump_next:
                goToNextPage();
                break;
            case R.id.rotate_left:
                rotateByStep(true);
                break;
            case R.id.rotate_right:
                rotateByStep(false);
                break;
            default:
                break;
        }
    }

    /**
     * Steps the running angle by 90 degrees and wraps at full turns in either direction: -270 - 90
     * = -360 gives 0. Only currentPage is rotated here; neighbour pages get rotationDegrees
     * applied when they are next decoded.
     */
    private void rotateByStep(boolean left) {
        if (left) {
            rotationDegrees -= 90;
        } else {
            rotationDegrees += 90;
        }
        if ((Math.abs(rotationDegrees) % 360) == 0) {
            rotationDegrees = 0;
        }
        if (left) {
            rotateImageView(currentPage, -90);
        } else {
            rotateImageView(currentPage, 90);
        }
    }

    /**
     * Rotates the shown image and refits it from an identity matrix, dropping any pan. The new
     * scale is the smallest of width fit, height fit and the old scale: a 1000x500 page at 0.72 on
     * a 720x1280 screen becomes 500x1000, giving 1.44 and 1.28, so 0.72 is kept.
     */
    private void rotateImageView(ImageView view, int rotate) {
        BitmapDrawable drawable = (BitmapDrawable) getRotatedDrawable(view.getDrawable(), rotate);
        if (drawable != null) {
            float oldScale = fitScale;
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
            view.setImageDrawable(drawable);
            int[] screenSize = AppUtils.getScreenSize();
            int screen_height = screenSize[1];
            int screen_width = screenSize[0];

            Matrix matrix = new Matrix();
            imageMatrix.set(matrix);
            fitScale = (float) screen_width / imageWidth;
            float scal = (float) screen_height / imageHeight;
            if (fitScale > scal) {
                fitScale = scal;
            }
            if (fitScale > oldScale) {
                fitScale = oldScale;
            }
            imageMatrix.postScale(fitScale, fitScale);
            view.setImageMatrix(imageMatrix);

            PageState state = new PageState();
            state.index = pageIndex;
            state.current = imageHeight;
            state.total = imageWidth;
            state.progress = fitScale;
            state.mode = zoomState;
            view.setTag(-1000, state);
            fitImageToScreen(view);
        }
    }

    /**
     * 从链接参数中取出书籍id
     *
     * @return 找不到时返回空串
     */
    private static String extractBookId(String keyUrl) {
        // A parsed action URL contributes its inner URL; otherwise the text is split as is.
        NdActionUrl actionUrl = NdActionUrl.parse(keyUrl);
        String url = actionUrl != null ? actionUrl.getUrl() : keyUrl;
        String bookId = "";
        // Splits on '?' and '&' and takes the first parameter whose name is "id" or "bookid" in
        // any case; the value keeps its case, so "p?a=1&BookId=Ab" gives "Ab".
        String[] params = url.split("[?&]");
        for (int i = 0; i < params.length; i++) {
            String tmp = params[i].toLowerCase();
            if (tmp.startsWith("id=")) {
                bookId = params[i].substring("id=".length());
                break;
            } else if (tmp.startsWith("bookid=")) {
                bookId = params[i].substring("bookid=".length());
                break;
            }
        }
        return bookId;
    }

    private void goToPreviousPage() {
        if (pageIndex > 0) {
            // With the end panel showing, pageIndex is not decremented, so the same last page is
            // requested again instead of the one before it.
            if (adView.getVisibility() != View.VISIBLE) {
                pageIndex--;
            }
            showWaitingOverlay();
            pageTurnDirection = 1;
            pageLoader.requestPage(pageIndex);
        } else {
            Toast.makeText(this, getString(R.string.first_page),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出阅读
     */
    private void exitReader() {
        ScanManager manager = ScanManager.getInstance();
        // When the scan manager has work pending, a scan runs with a waiting callback; otherwise
        // the manager is reset and the activity finishes at once.
        if (manager.isShouldScan()) {
            ScanManager.getInstance().startScan(new WaitingCallback(this));
        } else {
            ScanManager.getInstance().reset();
            finish();
        }
    }

    /**
     * Next page when one exists; at the last page it shows a cached end panel or a "last page"
     * message. A priced book (price set and not "0") opens the purchase screen with request code
     * 4101. Afterwards the page after the new current one is queued for download when it is on
     * neither storage: moving from 3 to 4 queues 5 if 5 <= pageCount - 1.
     */
    private void goToNextPage() {
        if (pageIndex < pageCount - 1) {
            if (isWaiting()) {
                return;
            }

            pageIndex++;
            showWaitingOverlay();
            pageTurnDirection = 2;
            pageLoader.requestPage(pageIndex);
        } else if (adView.getVisibility() != View.VISIBLE && pageIndex == pageCount - 1) {
            if (adView.hasCachedAd()) {
                adView.loadRandomAd();
                // Marking the left edge lets an edge swipe back from the end panel call action 1.
                atLeftEdge = true;
                zoomState = 0;
                hideControls();

            } else {
                Toast.makeText(this, getString(R.string.last_page),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (!TextUtils.isEmpty(pageLoader.getPrice()) && !"0".equals(pageLoader.getPrice())) {
            Toast.makeText(this, getString(R.string.last_page),
                    Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, PurchaseHintActivity.class);
            intent.putExtra("code_des",
                    pageLoader.getDescription());
            intent.putExtra("code_payment_entity",
                    pageLoader.createPaymentEntity());
            intent.putExtra("code_destine_relative_directory", pageLoader.getBookDir());
            startActivityForResult(intent, 4101);
        } else if (adView.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, getString(R.string.last_page),
                    Toast.LENGTH_SHORT).show();
        }

        int nextIndex = pageIndex + 1;
        if (nextIndex <= pageCount - 1) {
            final String nextPath = pageLoader.getPageFilePath(nextIndex);
            StorageLocation storage = StorageUtils.chooseStorage(nextPath, 0L);
            final boolean exists = storage.existsInExternal || storage.existsInInternal;
            if (!exists) {
                MagazinePageLoader.queuePage(nextIndex);
            }
        }
    }

    /**
     * Zoom bucket set by fitImageToScreen: -3, -1, 1 or 3 as its comment explains; pinch zoom
     * stops growing at 3 and shrinking at -3, and a drag pans only when it is above 0.
     */
    int zoomState;
    /**
     * Current scale of the shown image against its pixel width, recomputed by fitImageToScreen as
     * mapped width / image width.
     */
    float fitScale;
    /**
     * Running rotation in 90 degree steps, kept within -270..270 by the wrap checks; pages decoded
     * later are rotated by it.
     */
    private int rotationDegrees;
    private Matrix rotateMatrix;
    /**
     * Finger distance at the last applied zoom step; it is updated after each step, so every
     * ACTION_MOVE scales only by the change since the previous one.
     */
    private float pinchStartDistance;
    /**
     * Set once two fingers start a pinch and cleared on the next ACTION_DOWN; while set, tap
     * zones, edge swipes and page drags are skipped.
     */
    private boolean pinchInProgress;
    /**
     * Becomes true when a finger moves more than 20 px on either axis from the down point; until
     * then an ACTION_UP counts as a tap.
     */
    private boolean moveStarted;
    Animation.AnimationListener leftSlideListener = new PreviousPageAnimationListener(
            this);
    Animation.AnimationListener rightSlideListener = new NextPageAnimationListener(this);

    /**
     * Deltas at the previous ACTION_MOVE, so panning applies only the increment since then.
     */
    private float lastDx = 0;
    private float lastDy = 0;
    /**
     * True once a drag has pulled a neighbour page into view; ACTION_UP then completes or cancels
     * the turn instead of treating it as a tap.
     */
    private boolean horizontalSwipe = false;
    /**
     * Set on ACTION_UP and cleared on ACTION_DOWN; in between, every other event is consumed and
     * ignored.
     */
    private boolean upEventSeen = false;

    private static final int MOVE = 0x01;
    private static final int ZOOM = 0x02;
    /**
     * 0 when idle, MOVE for one finger, ZOOM during a pinch.
     */
    private int touchMode = 0;
    PointF touchDownPoint = new PointF();
    PointF pinchCenter = new PointF();
    /**
     * Size of the image decoded or rotated most recently, which may be a neighbour page rather
     * than the one on screen.
     */
    int imageHeight = 0;
    int imageWidth = 0;
    /**
     * Working matrix shared by all three pages: copied from currentPage on each ACTION_DOWN,
     * changed by zoom and pan, and applied to neighbour pages so they match the current zoom.
     */
    protected Matrix imageMatrix = new Matrix();

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        //触摸由dispatchTouchEvent统一处理
        if (view instanceof ImageView && zoomState <= 0) {
        }
        // Always false, so the page views never consume touches themselves.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;

        // The gesture detector sees every event first; child views such as buttons and the seek
        // bar then get their chance, and if one consumes the event nothing below runs.
        TouchGestureDetector.onTouchEvent(ev);
        if (super.dispatchTouchEvent(ev)) {
            return true;
        } else if (isWaiting() && upEventSeen) {
            // guard against a second Up event while waiting for a page
            return true;
        } else if (upEventSeen && (ev.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            // after an Up event, ignore everything until the next Down event
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets all state and starts from the matrix currentPage shows now;
                // a down while an edge flag is set arms the edge-swipe check.
                upEventSeen = false;
                touchMode = MOVE;
                imageMatrix.set(currentPage.getImageMatrix());
                touchDownPoint.set(ev.getX(), ev.getY());

                moveStarted = false;
                pinchInProgress = false;
                lastDx = 0;
                lastDy = 0;
                horizontalSwipe = false;

                if (atLeftEdge || atRightEdge) {
                    edgeTapPending = true;
                }

                return true; // consume
            case MotionEvent.ACTION_UP:
                upEventSeen = true;
                if (touchMode == MOVE) {
                    touchMode = 0;
                    if (horizontalSwipe) {
                        // Shift binds tighter than the comparison, so the threshold is a quarter
                        // of the width: with width 720, moving right more than 180 px turns back
                        // and moving left more than 180 px turns forward.
                        if (ev.getX() - touchDownPoint.x > currentPage.getWidth() >> 2) {// 向右滑动时
                            animatePreviousPage();
                            return true;
                        } else if (Math.abs(ev.getX() - touchDownPoint.x) > currentPage
                                .getWidth() >> 2) {
                            animateNextPage();
                            return true;
                        } else {//滑动距离较小时，对调页面后回到原页
                            if (ev.getX() - touchDownPoint.x > 0) {
                                if (pageIndex <= 0) {
                                    return true;
                                }
                                ImageView ivInfo = currentPage;
                                currentPage = leftPage;
                                leftPage = rightPage;
                                rightPage = ivInfo;
                                pageIndex--;
                                animateNextPage();
                                return true;
                            } else {
                                if (pageIndex >= pageCount) {
                                    return true;
                                }
                                ImageView ivInfo = currentPage;
                                currentPage = rightPage;
                                rightPage = leftPage;
                                leftPage = ivInfo;
                                pageIndex++;
                                animatePreviousPage();
                                return true;
                            }
                        }
                    }
                    // A drag that started at an edge of the image turns the page only if the
                    // detector reports a horizontal swipe with direction 17 while at the left edge
                    // (previous) or 66 while at the right edge (next); any horizontal swipe is
                    // consumed here.
                    if (edgeTapPending && !pinchInProgress) {
                        edgeTapPending = false;
                        if (TouchGestureDetector.isHorizontalSwipe()) {
                            if (TouchGestureDetector
                                    .isSwipeDirection(17)) {
                                if (atLeftEdge) {
                                    handleActionCode(1);
                                    TouchGestureDetector.reset();
                                }
                            } else if (TouchGestureDetector
                                    .isSwipeDirection(66)) {
                                if (atRightEdge) {
                                    handleActionCode(2);
                                    TouchGestureDetector.reset();
                                }
                            }

                            return true;
                        }
                    }

                    if (!moveStarted && !pinchInProgress) {
                        // Tap zones are quarters of the root width: with width 720, x < 180 goes
                        // back, x > 540 goes forward, and the middle toggles the controls.
                        if (ev.getX() < (rootLayout.getWidth() >> 2)) {
                            // received a "click" event for the area on the left
                            handleActionCode(1);
                            TouchGestureDetector.reset();
                        } else if (ev.getX() > (rootLayout.getWidth() - (rootLayout
                                .getWidth() >> 2))) {
                            // received a "click" event for the area on the right
                            handleActionCode(2);
                            TouchGestureDetector.reset();
                        } else {
                            // show the menu if it's hidden, or dismiss it if shown
                            if (titleLayout.getVisibility() == View.VISIBLE) {
                                hideControls();
                            } else {
                                showControls();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = TouchGestureDetector
                        .distanceBetweenPointers(ev);
                // A pinch starts only when the fingers are more than 5 px apart, one finger was
                // already down and no page drag is under way; its centre is the midpoint of the
                // first two pointers.
                if (pinchStartDistance > 5f && touchMode == MOVE
                        && !horizontalSwipe) {
                    // assign mid start point
                    pinchCenter.set((ev.getX(0) + ev.getX(1)) / 2,
                            (ev.getY(0) + ev.getY(1)) / 2);
                    pinchInProgress = true;
                    touchMode = ZOOM;
                }
                moveStarted = false;
                return true; // consume touch event
            case MotionEvent.ACTION_POINTER_UP:
                // Ending a pinch copies the zoomed matrix to whichever neighbour already holds a
                // page, so a later swipe shows it at the same zoom.
                if (touchMode == ZOOM) {
                    touchMode = MOVE;

                    //左右页同步缩放后的矩阵
                    if(rightPage.getTag(-1000)!=null){
                        rightPage.setImageMatrix(imageMatrix);
                        fitImageToScreen(rightPage);
                    }
                    if(leftPage.getTag(-1000)!=null){
                        leftPage.setImageMatrix(imageMatrix);
                        fitImageToScreen(leftPage);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动：缩放模式下缩放图片，否则拖动图片或翻页

                boolean jumpShown = (jumpBar != null && jumpBar
                        .getVisibility() == View.VISIBLE);
                if (jumpShown) {
                    return true;
                }

                // Zoom steps are clamped to 0.5..2: fingers going from 100 to 150 px apart scale
                // by 1.5, from 100 to 300 px by 2; zoom does not apply while the end panel is
                // shown.
                if (touchMode == ZOOM) {

                    if (adView.getVisibility() != View.VISIBLE) {
                        float pinchDistance = TouchGestureDetector
                                .distanceBetweenPointers(ev);
                        if (pinchDistance > 5f) {
                            float scale = pinchDistance / pinchStartDistance;
                            if ((scale > 1 && zoomState >= 3)
                                    || (scale < 1 && zoomState <= -3)) {
                                return true;
                            }
                            if (scale > 2) {
                                scale = 2;
                            } else if (scale < 0.5f) {
                                scale = 0.5f;
                            }
                            imageMatrix.postScale(scale, scale, pinchCenter.x,
                                    pinchCenter.y);
                            pinchStartDistance = pinchDistance;

                            //应用缩放后的矩阵
                            currentPage.setImageMatrix(imageMatrix);
                            fitImageToScreen(currentPage);
                        }
                    }
                } else if (touchMode == MOVE && !pinchInProgress) {
                    if (!moveStarted) {
                        if (Math.abs(ev.getX() - touchDownPoint.x) > 20
                                || Math.abs(ev.getY() - touchDownPoint.y) > 20) {
                            moveStarted = true;
                        }
                    }

                    if (moveStarted) {
                        float deltaX = ev.getX() - touchDownPoint.x;
                        float deltaY = ev.getY() - touchDownPoint.y;
                        // With the image larger than the screen, the drag pans it by the change
                        // since the last event, and fitImageToScreen then clamps it so no gap
                        // opens at an edge.
                        if (zoomState > 0) {//当文档图片已大于显示区域时，对图片进行位移；
                            imageMatrix.postTranslate(deltaX - lastDx,
                                    deltaY - lastDy);


                            currentPage.setImageMatrix(imageMatrix);
                            fitImageToScreen(currentPage);
                        } else if (adView.getVisibility() != View.VISIBLE) {//广告不可见时进行翻页拖动

                            // A finger moving right shows the left neighbour. If that page cannot
                            // be loaded the event is returned unconsumed and horizontalSwipe stays
                            // false, so ACTION_UP does not animate a turn.
                            if (-deltaX < 0) {
                                PageState tag = (PageState) leftPage.getTag(-1000);
                                if (tag == null || tag.index != pageIndex - 1) {
                                    horizontalSwipe = false;
                                    boolean loaded = loadAdjacentPage(pageIndex - 1,
                                            leftPage, 3);
                                    if (!loaded) {
                                        return false;
                                    }
                                    leftPage.setImageMatrix(imageMatrix);
                                    fitImageToScreen(leftPage);
                                    leftPage.scrollTo(-leftPage.getWidth(), 0);
                                }
                                horizontalSwipe = true;
                                int[] screenSize = AppUtils.getScreenSize();
                                // With screen width 720 and a 200 px drag right, leftPage scrolls
                                // to 520, putting its right edge at x = 200, next to currentPage
                                // scrolled to -200.
                                leftPage.scrollTo(
                                        screenSize[0] + (int) (-deltaX), 0);
                                leftPage.setVisibility(View.VISIBLE);
                                rightPage.setVisibility(View.INVISIBLE);
                            } else {
                                PageState tag = (PageState) rightPage.getTag(-1000);
                                if (tag == null || tag.index != pageIndex + 1) {
                                    horizontalSwipe = false;
                                    boolean loaded = loadAdjacentPage(pageIndex + 1,
                                            rightPage, 4);
                                    if (!loaded) {
                                        return false;
                                    }
                                    rightPage.setImageMatrix(imageMatrix);
                                    fitImageToScreen(rightPage);
                                    rightPage.scrollTo(-rightPage.getWidth(), 0);
                                }
                                horizontalSwipe = true;
                                int[] screenSize = AppUtils.getScreenSize();
                                // With a 200 px drag left, rightPage scrolls to 200 - 720 = -520,
                                // so it sits just right of currentPage scrolled to 200.
                                rightPage.scrollTo((int) (-deltaX)
                                        - screenSize[0], 0);
                                rightPage.setVisibility(View.VISIBLE);
                                leftPage.setVisibility(View.INVISIBLE);
                            }
                            currentPage.scrollTo((int) (-deltaX), 0);//当前页区域跟随滑动

                        }
                        lastDx = deltaX;
                        lastDy = deltaY;
                    }
                }
                return true;
            default:
                break;
        }
        return consume;
    }

    /**
     * 加载上一页或下一页图片
     *
     * @param index         页面索引
     * @param pageImageView 显示页面的对应view
     * @param turnDirection 翻页方向标记
     * @return 页面索引有效且未在等待时返回true
     */
    private boolean loadAdjacentPage(int index, ImageView pageImageView, int turnDirection) {
        // Out-of-range indexes are rejected, as is any load while a page request is already
        // pending.
        if (index < 0 || index >= pageCount || waitingShown) {
            return false;
        }

        final String imagePath = pageLoader.getPageFilePath(index);
        StorageLocation storage = StorageUtils.chooseStorage(imagePath, 0L);
        String srcFilename = storage.existsInExternal ? storage.externalPath : storage.internalPath;
        // retrieve from file cache
        PageState state = new PageState();
        state.index = index;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bitmap = BitmapFactory.decodeFile(srcFilename, options);

        // A page already on disk is shown at once with the current rotation and the shared matrix,
        // and its tag gets full size data.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable = (BitmapDrawable) getRotatedDrawable(drawable, rotationDegrees);
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
            pageImageView.setImageDrawable(drawable);
            pageImageView.setImageMatrix(imageMatrix);
            state.current = imageHeight;
            state.total = imageWidth;
            state.progress = fitScale;
            state.mode = zoomState;

            fitImageToScreen(pageImageView);
        } else {
            // A missing page is requested behind the waiting indicator, and the page one further
            // in the same direction is queued if absent (index + 1 going forward, index - 1 going
            // back); lookup errors are only logged. The view is cleared, and its tag holds only
            // the index, so fitImageToScreen leaves it alone.
            showWaitingOverlay();
            pageTurnDirection = turnDirection;
            pageLoader.requestPage(index);
            int nextIndex = index + 1;
            if (index < pageIndex) {
                nextIndex = index - 1;
            }
            try {
                StorageLocation nextStorage = StorageUtils.chooseStorage(
                        pageLoader.getPageFilePath(nextIndex), 0L);
                final boolean exists = nextStorage.existsInExternal
                        || nextStorage.existsInInternal;
                if (!exists) {
                    MagazinePageLoader.queuePage(nextIndex);
                }
            } catch (Exception exc) {
                Logger.error(exc);
            }
            pageImageView.setImageDrawable(null);
        }

        // The index is tagged even when the image is still downloading, so a later check by tag
        // index does not request the same page twice.
        pageImageView.setTag(-1000, state);
        return true;
    }

    /**
     * 设置显示适合屏幕大小的图片；
     *
     * @param pageImageView 当前显示的imageView控件
     */
    private void fitImageToScreen(ImageView pageImageView) {
        // Maps the image corners (0,0) and (width,height) through the view's matrix to get its
        // on-screen box. On either axis an image smaller than the screen is centred; a larger one
        // is shifted so no gap shows at the top, bottom, left or right.
        Matrix nowMatrix = pageImageView.getImageMatrix();
        PageState tag = (PageState) pageImageView.getTag(-1000);

        int[] screenSize;
        float transX = 0;
        float transY = 0;

        if (tag == null || tag.current == 0 || tag.total == 0) {
            return;
        }

        float[] nowPositionLeftTop = {0, 0};
        float[] nowPositionRightBottom = {tag.total, tag.current,};
        //获取当前matrix相对rect的变换，
        nowMatrix.mapPoints(nowPositionLeftTop);
        nowMatrix.mapPoints(nowPositionRightBottom);
        float nowHeight = nowPositionRightBottom[1] - nowPositionLeftTop[1];
        float nowWidth = nowPositionRightBottom[0] - nowPositionLeftTop[0];

        screenSize = AppUtils.getScreenSize();
        if (nowHeight < screenSize[1]) {
            transY = (screenSize[1] - nowHeight) / 2 - nowPositionLeftTop[1];
        } else {
            if (nowPositionLeftTop[1] > 0) {
                transY = -nowPositionLeftTop[1];
            } else if (nowPositionRightBottom[1] < screenSize[1]) {
                transY = screenSize[1] - nowPositionRightBottom[1];
            }
        }
        // Edge flags follow the horizontal fit: narrower than the screen sets both, a gap on the
        // left sets only left, a gap on the right sets only right. An exact fit with left at 0 and
        // right at screen width sets neither.
        if (nowWidth < screenSize[0]) {
            atLeftEdge = true;
            atRightEdge = true;
            transX = (screenSize[0] - nowWidth) / 2 - nowPositionLeftTop[0];
        } else if (nowPositionLeftTop[0] > 0) {
            transX = -nowPositionLeftTop[0];
            atRightEdge = false;
            atLeftEdge = true;
        } else if (nowPositionRightBottom[0] < screenSize[0]) {
            transX = screenSize[0] - nowPositionRightBottom[0];
            atLeftEdge = false;
            atRightEdge = true;
        } else {
            atLeftEdge = false;
            atRightEdge = false;
        }

        // Example: a 1000x1000 page at 0.72 on a 720x1280 screen maps to 720x720, so fitScale is
        // 0.72, the image is moved down to top 280, and zoomState is -1.
        fitScale = nowWidth / tag.total;
        tag.progress = fitScale;//记录缩放比例；
        tag.loaded = atRightEdge;
        tag.flipping = atLeftEdge;
        //1：图片大于屏幕；-1：不大于屏幕；3：达到屏幕4倍；-3：不超过屏幕1/4
        if ((nowHeight > screenSize[1]) || (nowWidth > screenSize[0])) {
            zoomState = 1;
        } else {
            zoomState = -1;
        }
        if ((nowHeight >= (screenSize[1] << 2))
                || (nowWidth >= (screenSize[0] << 2))) {
            zoomState = 3;
        } else if ((nowHeight <= (screenSize[1] >> 2))
                && (nowWidth <= (screenSize[0] >> 2))) {
            zoomState = -3;
        }
        tag.mode = zoomState;

        // The view's matrix plus the correction becomes both the shared working matrix and the
        // view's new matrix.
        imageMatrix.set(nowMatrix);
        imageMatrix.postTranslate(transX, transY);
        pageImageView.setImageMatrix(imageMatrix);
    }

    private void showControls() {
        // The jump bar appears only when there is more than one page; the rotate buttons and the
        // title bar are shown in any case.
        if (pageCount > 1) {
            jumpSeekBar.setMax(pageCount - 1);
            jumpSeekBar.setProgress(pageIndex);
            jumpLabel.setText(String.valueOf(pageIndex + 1) + "/" + pageCount);
            jumpBar.setVisibility(View.VISIBLE);
        }
        rotateLayout.setVisibility(View.VISIBLE);

        if (overlayController != null) {
            overlayController.show(settingContent.isFullScreen());
        }
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    final void hideControls() {
        // The jump label is hidden separately from its bar, along with the rotate buttons and the
        // title bar.
        jumpBar.setVisibility(View.GONE);
        jumpLabel.setVisibility(View.GONE);

        rotateLayout.setVisibility(View.GONE);

        if (overlayController != null) {
            overlayController.hide(settingContent.isFullScreen());
        }
    }

    /**
     * A null bitmap is returned as is; otherwise a filtered copy rotated by the given degrees is
     * made, so a 90 degree turn swaps width and height.
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int rotation) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public Drawable getRotatedDrawable(Drawable d, int rotation) {
        // Only BitmapDrawables are rotated; any other drawable, or null, comes back unchanged.
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            bitmap = getRotatedBitmap(bitmap, rotation);
            d = new BitmapDrawable(getResources(), bitmap);
        }
        return d;
    }
}
