/*
 * Opens a magazine page by page from an online source and tracks where the reader is.
 * loadIntentData works out the magazine id, name, record id and starting page from the launching
 * intent and the local databases, and onCreate then configures and starts magazineLoader. Each
 * page arrives through onPageLoaded, which shows it as a thumbnail layer and replaces pageFlipper,
 * the cursor over that page's blocks. Touch, key and menu input all go through handleMenuItem,
 * which either steps pageFlipper within the page or calls goToPage; pendingPage carries the block
 * to open across a page change. onContentPaused saves progress and history, and leaving goes
 * through scheduleZoomHide.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.ndb.EffectActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineViewActivity;
import com.nd.android.pandareader.bookread.ndb.ScreenInfo;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.ndb.effect.point.Point2;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.ChapterCursor;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.settings.MagazineConfig;
import com.nd.android.pandareader.bookread.ndb.ui.ChildViewManager;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.ndb.view.AdView;
import com.nd.android.pandareader.bookread.ndb.view.BaseLayerView;
import com.nd.android.pandareader.bookread.ndb.view.StackedComposeLayerView;
import com.nd.android.pandareader.bookread.ndb.view.ImageLayerView;
import com.nd.android.pandareader.bookread.ndb.view.TextLayerView;
import com.nd.android.pandareader.bookread.ndb.view.ThumbImageView;
import com.nd.android.pandareader.bookread.ndb.view.WholeModeView;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.ToolJumpBarPanel;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.pandareaderlib.parser.ndb.layer.GroupLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.JumpEntry;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.PartType;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class MagazineOnlineActivity extends MagazineViewActivity {

    /**
     * Numeric magazine id, taken from a type-203 ResourceTag, a BookInfo title or a stored record;
     * it is part of buildMagazineKey and of the history query.
     */
    private long magazineId;
    private String magazineName;
    private String bookId;
    private ViewGroup rootLayout;
    private Animation entryAnimation;
    /**
     * Cursor over the blocks of the currently loaded page. It is replaced on every onPageLoaded,
     * so any block index it holds refers to currentPage only.
     */
    ChapterCursor pageFlipper;
    /**
     * Per-page type codes. An index past the end is treated as type 0, type 3 marks the catalog
     * page for findCatalogIndex, and in whole mode any non-zero type falls back to the thumbnail.
     */
    int[] pageTypes;
    int pageCount;
    int currentPage;
    /**
     * While true, the next and previous actions only call resetView, and showLayer keeps a visible
     * compose layer underneath a newly shown image layer. resetView and the display-mode toggle
     * clear it.
     */
    boolean needsRefresh = false;
    /**
     * Block to open once the next page finishes loading; -1 means none. Moving forward across a
     * page sets 0 and moving backward sets Integer.MAX_VALUE; onPageLoaded passes the value to
     * pageFlipper.getPage and then resets it.
     */
    int pendingPage = -1;
    /**
     * Screen offset of the thumbnail view, subtracted from raw touch coordinates before hit
     * testing in onTouchEvent.
     */
    int[] viewLocation;
    /**
     * Single toast reused by showToast, so repeated page presses replace the message instead of
     * queueing new ones.
     */
    private Toast toast;
    /**
     * Request code for EffectActivity. onActivityResult reacts to it only when resultCode is
     * positive.
     */
    private static final int REQUSET_EFFECT_AFTERSAVE = 10001;
    /**
     * Progress callback shared by the thumbnail and every layer view.
     */
    private Callback<Integer> callback;
    /**
     * Manages the stack of the six content children: thumbnail, whole mode, ad, compose, image and
     * text.
     */
    ChildViewManager layerManager;
    AbsoluteLayout thumbLayout;
    ThumbImageView thumbView;
    private ImageLayerView imageLayerView;
    private TextLayerView textLayerView;
    private StackedComposeLayerView composeLayerView;
    private WholeModeView wholeModeView;
    private AdView adView;
    private View.OnClickListener backClickListener = new MagazineMenuClickListener(this);
    /**
     * Downloads pages and answers page requests. goToPage asks it for pages and
     * onToolbarContentChanged reads its price data.
     */
    MagazinePageLoader magazineLoader = new MagazineMessageHandler(this);

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.magazine_online;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 获取要显示的内容
        rootLayout = (ViewGroup) View.inflate(this, R.layout.main_ezine, null);
        // The window feature is requested before setContentView, as Android requires. The content
        // view is then in place before the superclass onCreate runs.
        setContentView(rootLayout);
        super.onCreate(savedInstanceState);

        // If no magazine can be identified, a toast is shown and the activity leaves through
        // scheduleZoomHide; none of the views below are created on this path.
        if (!loadIntentData()) {
            Toast.makeText(getApplicationContext(), "invalid parameter", Toast.LENGTH_SHORT)
                    .show();
            scheduleZoomHide();
            return;
        }

        // 初始化屏幕信息
        Display display = getWindowManager().getDefaultDisplay();
        // The display size is cached in static ScreenInfo fields; scheduleZoomHide clears that
        // cache when it finishes the activity.
        ScreenInfo.defaultWidth = display.getWidth();
        ScreenInfo.defaultHeight = display.getHeight();

        // The waiting indicator stays up until onPageLoaded or goToPage hides it.
        showWaiting(false, 0);

        // 开始内容下载
        magazineLoader.setEntityId(magazineName);
        // loadIntentData has already set currentPage and magazineName, so the download starts from
        // the restored or requested page.
        magazineLoader.setPageBase(currentPage);
        magazineLoader.setActionUrl(getIntent().getStringExtra("key_primeval_url"));
        magazineLoader.startDownload(magazineId, 3);
        // 初始化界面资源
        ViewGroup contentLayout = (ViewGroup) this.rootLayout.findViewById(R.id.contentLayout);
        titleLayout = (ViewGroup) this.rootLayout.findViewById(R.id.main_ezine_titleLayout);
        titleLayout.setOnClickListener(new MagazineClickListener(this));
        this.rootLayout.findViewById(R.id.top_back).setOnClickListener(this.backClickListener);
        ((TextView) this.findViewById(R.id.name_label)).setText(magazineName);

        if (rootLayout != null) {
            final int colorKey = Color.WHITE;
            rootLayout.setBackgroundColor(colorKey);
        }

        thumbLayout = (AbsoluteLayout) View.inflate(this, R.layout.thumb, null);
        thumbView = (ThumbImageView) thumbLayout.findViewById(R.id.thumb);

        // The two marker overlays follow config flags four and five; handleMenuItem cases 13 and
        // 14 toggle them later.
        boolean isStar = contentLoader.isFourthFlag();
        boolean isTag = contentLoader.isFifthFlag();
        thumbView.setMarksVisible(isStar, isTag);

        callback = new MagazineProgressHandler(this);
        thumbView.setCallback(callback);
        // One completion callback is shared by the compose view and the whole-mode view.
        MagazineOpenCallback onCompleteCallback = new MagazineOpenCallback(this);

        imageLayerView = new ImageLayerView(this);
        imageLayerView.setCallback(callback);
        textLayerView = new TextLayerView(this);
        textLayerView.setCallback(callback);
        composeLayerView = new StackedComposeLayerView(this);
        composeLayerView.setCallback(callback);
        composeLayerView.setLayerCallback(onCompleteCallback);
        wholeModeView = new WholeModeView(this);
        wholeModeView.setOnlineMode(true);
        wholeModeView.setCallback(callback);
        wholeModeView.setLayerCallback(onCompleteCallback);
        adView = new AdView(this);
        adView.setCallback(callback);

        // The zoom controls are wrapped in a RelativeLayout so they can be pinned to the
        // bottom-right corner over the full-size thumbnail layer.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        final View zoomControls = getZoomControls();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(zoomControls,
                layoutParams);

        thumbLayout.addView(relativeLayout,
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

        // Every child is hidden first, then the thumbnail is made visible, so at startup it is the
        // only visible layer and the one that createLayerView and onTouchEvent see.
        layerManager = new ChildViewManager(contentLayout);
        layerManager.addViews(thumbLayout, wholeModeView, adView,
                composeLayerView, imageLayerView, textLayerView);
        layerManager.hideAll();

        thumbLayout.setVisibility(View.VISIBLE);

        entryAnimation = AnimationUtils.loadAnimation(this, R.anim.layer_entry);

        // View layout setup is posted so that it runs after onCreate has returned.
        scheduleLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroyWebView();
        }
    }

    /**
     * Shared exit path. If ScanManager reports that a scan is due, a scan starts with a
     * MagazineLoadCallback and the activity stays open. Otherwise the scan state is reset, the
     * activity finishes and the ScreenInfo cache is cleared.
     */
    private void scheduleZoomHide() {
        // 在线打开杂志，关闭后，扫描本地
        if (ScanManager.getInstance().isShouldScan()) {
            ScanManager.getInstance().startScan(new MagazineLoadCallback(this));
        } else {
            ScanManager.getInstance().reset();
            finish();
            ScreenInfo.resetCache();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean isChanged) {
        SkinManager.getInstance().applySkin(ToolJumpBarPanel.class, this);
        super.onSkinChanged(isChanged);
    }

    /**
     * Returns false only when no magazine can be identified. The sources are tried in order: a
     * serialized BookInfo, a bookId extra, and an absolutePath holding a type-203 tag. A stored
     * EzineDatabase record supplies the id, name and page; failing that, a new record is built and
     * saved. The page then comes from reading history, and a numeric ndaction_chapter_index extra
     * overrides it last.
     */
    private boolean loadIntentData() {
        BookMeta bookMeta = null;
        BookInfo bookInfo = null;
        Cursor cursor = null;

        Intent intent = getIntent();
        bookInfo = (BookInfo) intent.getSerializableExtra("magazine");

        if (bookInfo == null) {
            this.bookId = intent.getStringExtra("bookId");
            if (this.bookId == null) {
                String absolutePath = intent.getStringExtra("absolutePath");
                ResourceTag rt = new ResourceTag(absolutePath);
                // Only tags of type 203 are accepted; any other tag in absolutePath makes the
                // whole load fail.
                if (rt.getType() == 203) {
                    this.magazineId = rt.getValue();
                    this.magazineName = rt.getPayload();
                } else {
                    return false;
                }

                ScanManager scanManager = ScanManager.getInstance();
                scanManager.markRunning();
                scanManager.setDirPath(String.valueOf(magazineId));
            }
        } else {
            // The BookInfo title must hold the numeric id; parseInt throws on any other text.
            this.magazineId = Integer.parseInt(bookInfo.getTitle());
            this.magazineName = bookInfo.getBookUrl();
            if (StringUtils.isEmpty(this.magazineName)) {
                this.magazineName = getIntent().getStringExtra("magazineName");
            }

            ScanManager scanManager = ScanManager.getInstance();
            scanManager.markRunning();
            scanManager.setDirPath(String.valueOf(magazineId));
        }

        if (this.bookId != null) {
            bookMeta = EzineDatabase.getBookByCondition(getBaseContext(), this.bookId);
        } else {
            // Without a record id, the record is looked up by the same key that buildMagazineKey
            // writes.
            bookMeta = EzineDatabase.getBookByPath(getBaseContext(), buildMagazineKey());
        }

        if (bookMeta == null) {
            FavoriteDatabase favoriteDb = null;
            // This covers the case of a record id that was given but not found: magazineId is
            // still 0, so no BookInfo is built and the method returns false at the next check.
            if (bookInfo == null && this.magazineId > 0) {
                bookInfo = new BookInfo();
                bookInfo.setFilePath(magazineName);
                bookInfo.setTitle(String.valueOf(this.magazineId));

                ScanManager scanManager = ScanManager.getInstance();
                scanManager.markRunning();
                scanManager.setDirPath(String.valueOf(magazineId));
            }

            if (bookInfo == null) {
                return false;
            }

            favoriteDb = new FavoriteDatabase();
            try {
                favoriteDb.openDatabase();
                cursor =
                        favoriteDb.queryBookHistoryByType(String.valueOf(this.magazineId), 3);
                // History column 0 holds the stored tag text and column 3 the page index. The page
                // is restored only when that tag is of type 203.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String historyPath = cursor.getString(0);
                    int sectIndex = cursor.getInt(3);
                    ResourceTag r = new ResourceTag(historyPath);
                    if (r.getType() == 203) {
                        this.currentPage = sectIndex;
                    }
                }
            } catch (Exception ex) {
                Logger.error(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                favoriteDb.close();
            }

            bookMeta = new BookMeta();
            bookMeta.setCoverUrl(magazineName);
            bookMeta.setCategory(buildMagazineKey());
            // The new record reuses the BookMeta fields: the cover URL holds the name, the
            // category holds the key and the word count holds the page, which the stored-record
            // branch reads back.
            bookMeta.markLoaded();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String date = DateFormat.format(getString(R.string.date_format), calendar).toString();
            bookMeta.setSubject(date);
            bookMeta.setWordCount(currentPage);
            bookMeta.setUri(bookInfo.getCategory());
            bookMeta.setKeywords(bookInfo.getCoverUrl());
            bookMeta.setPublisher(bookInfo.getSiteName());
            bookMeta.setSummary(bookInfo.getCoverUrl());
            this.bookId = EzineDatabase.saveBook(this, bookMeta);
            // The id is kept only if the saved record can be read back. A null bookId makes
            // onContentPaused skip the progress update.
            if (this.bookId != null) {
                if (EzineDatabase.getBookByCondition(this, this.bookId) == null) {
                    this.bookId = null;
                }
            }
        } else {
            this.bookId = bookMeta.getTitle();
            ResourceTag resTag = new ResourceTag(bookMeta.getCategory());
            this.magazineId = resTag.getValue();
            this.magazineName = bookMeta.getCoverUrl();

            FavoriteDatabase favoriteDb = new FavoriteDatabase();
            try {
                favoriteDb.openDatabase();

                cursor = favoriteDb.queryBookHistoryByType(String.valueOf(this.magazineId), 3);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int sectIndex = cursor.getInt(3);
                    // Here the type check uses the record's own category tag. Type 203 takes the
                    // history page, any other type takes the page saved in the record's word
                    // count, and no history at all starts at page 0.
                    if (resTag.getType() == 203) {
                        this.currentPage = sectIndex;
                    } else {
                        currentPage = bookMeta.getWordCount();
                    }
                } else {
                    currentPage = 0;
                }

            } catch (Exception ex) {
                Logger.error(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                favoriteDb.close();
            }

            if (StringUtils.isEmpty(this.magazineName)) {
                this.magazineName = getIntent().getStringExtra("magazineName");
            }
        }

        // An explicit chapter index from the action URL wins over every restored value. A
        // non-numeric or missing value leaves currentPage unchanged.
        String tag = getIntent().getStringExtra("ndaction_chapter_index");
        if (NumberParser.isNumeric(tag)) {
            currentPage = Integer.parseInt(tag);
        }

        return true;
    }

    /**
     * The Handler is bound to the calling thread's looper, so ViewLayoutInitializer runs on that
     * thread after the current message finishes.
     */
    final void scheduleLoad() {
        Handler handler = new Handler();
        handler.post(new ViewLayoutInitializer(this));
    }

    /**
     * The thumbnail and whole-mode layers replace everything. Block views are pushed on top after
     * the current top view is hidden. An image layer opened while needsRefresh is set and the
     * compose layer is visible keeps the compose layer beneath it. Hidden layers are notified in
     * every case.
     */
    private void showLayer(ViewGroup child) {
        if (child == thumbLayout) {
            layerManager.hideAll();
            child.setVisibility(View.VISIBLE);
        } else if (child == wholeModeView) {
            layerManager.hideAll();
            child.setVisibility(View.VISIBLE);
        } else if (child == imageLayerView) {
            if (!needsRefresh || !layerManager.containsVisible(new View[] { composeLayerView })) {
                layerManager.hideTopVisibleChild();
            }
            layerManager.showOnTop(child);
        } else if (child == textLayerView) {
            layerManager.hideTopVisibleChild();
            layerManager.showOnTop(child);
        } else if (child == composeLayerView) {
            layerManager.hideTopVisibleChild();
            layerManager.showOnTop(child);
        }
        layerManager.notifyHiddenLayers();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Checks run in this order: closing the content panel consumes the event and returns false;
     * while the bottom bar is up, every action except ACTION_UP is swallowed, and UP hides the bar
     * and continues; while waiting, everything is swallowed; with the thumbnail layer not visible,
     * the method returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (dismissContentPanel()) {
            return flag;
        }

        // 底部工具栏可见时，只在抬起时将其收起
        if (currentState == 1) {
            if (action != MotionEvent.ACTION_UP) {
                return true;
            }
            disableBottomBar();
        }

        if (isWaiting()) {
            return true;
        }

        if (!layerManager.containsVisible(new View[] { this.thumbLayout })) {
            return flag;
        }

        TouchGestureDetector.onTouchEvent(event);

        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_MOVE:
            // A horizontal swipe toward FOCUS_LEFT runs action 4 (previous) and one toward
            // FOCUS_RIGHT runs action 5 (next). The detector is reset first so one swipe does not
            // fire twice across MOVE events.
            if (TouchGestureDetector.isHorizontalSwipe()) {
                if (TouchGestureDetector.isSwipeDirection(View.FOCUS_LEFT)) {
                    TouchGestureDetector.reset();
                    handleMenuItem(4);
                } else if (TouchGestureDetector.isSwipeDirection(View.FOCUS_RIGHT)) {
                    TouchGestureDetector.reset();
                    handleMenuItem(5);
                }
                break;
            }

            if (!TouchGestureDetector.isTap()) {
                break;
            }

            // The tap zones apply only when findHitIndex returns 0 for the tap point, given in
            // thumbnail coordinates; any other hit index ends handling here.
            int hitIndex =
                    thumbView.findHitIndex(new Point2(event.getX() - viewLocation[0],
                            event.getY() - viewLocation[1]));
            if (hitIndex != 0) {
                break;
            }

            // Integer thirds of the screen width. At 1080 px, x > 720 goes to the next page, x <
            // 360 goes to the previous page, and taps in between open the bottom bar.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (event.getX() > screenWidth * 2 / 3) {
                TouchGestureDetector.reset();
                handleMenuItem(5);
            } else if (event.getX() < screenWidth / 3) {
                TouchGestureDetector.reset();
                handleMenuItem(4);
            } else {
                enableBottomBar();
            }
            break;
        default:
            break;
        }
        flag = true;
        return flag;
    }

    /**
     * The action dispatcher behind menu, touch and keys. Most cases return true directly. Only
     * case 15, and case 21 when removeBookmark fails, break out of the switch to the add-bookmark
     * view at the end.
     */
    @Override
    protected final boolean handleMenuItem(int id) {
        boolean _continue;
        switch (id) {
        case 1:
            // Cases 1 and 2 forward show and hide to whichever layer is on top, with the thumbnail
            // layer mapped to thumbView.
            createLayerView().onShow();
            return true;
        case 2:
            createLayerView().onHide();
            return true;
        case 3:
            // 跳到目录页
            id = findCatalogIndex();
            if (id >= 0) {
                goToPage(id);
                return true;
            }

            Toast.makeText(getApplicationContext(), R.string.no_catalog, Toast.LENGTH_LONG).show();
            return true;
        case 4:
            // 上一页
            dismissContentPanel();

            if (currentState == 1) {
                disableBottomBar();
            }

            // With needsRefresh set, a press only closes the top layer and does not turn the page.
            if (needsRefresh) {
                resetView();
                return true;
            }

            // Going back from the ad, which sits after the last page, only closes the ad.
            if (layerManager.containsVisible(new View[] { adView })) {
                layerManager.hideTopVisibleChild();
                return true;
            } else if (layerManager.containsVisible(imageLayerView, textLayerView,
                    composeLayerView)) {
                // Inside a block view, the cursor steps back within the page first. At the page's
                // first block with an earlier page available, the block view is closed and
                // pendingPage is set so the previous page opens at a block once it loads. Control
                // then falls through to goToPage.
                if (pageFlipper.movePrevious()) {
                    onPageEvent(pageFlipper.getCurrentPage());
                    return true;
                } else if (hasPrevPage()) {
                    resetView();
                    pendingPage = Integer.MAX_VALUE;
                }
            }

            if (!hasPrevPage()) {
                showToast(R.string.first_page);
                return true;
            }

            goToPage(currentPage - 1);
            return true;
        case 5:
            // 下一页
            dismissContentPanel();

            if (currentState == 1) {
                disableBottomBar();
            }

            if (needsRefresh) {
                resetView();
                return true;
            }

            // The ad is shown only past the last page, so next while it is visible just repeats
            // the last-page toast.
            if (layerManager.containsVisible(new View[] { adView })) {
                showToast(R.string.last_page);
                return true;
            } else if (layerManager.containsVisible(imageLayerView, textLayerView,
                    composeLayerView)) {
                // Inside a block view, the cursor steps forward first. At the page's last block
                // with a later page available, pendingPage 0 asks onPageLoaded to open the first
                // block of the next page.
                if (pageFlipper.moveNext()) {
                    onPageEvent(pageFlipper.getCurrentPage());
                    return true;
                } else if (hasNextPage()) {
                    resetView();
                    pendingPage = 0;
                }
            }

            if (!hasNextPage()) {
                // Past the last page, a cached ad is pushed on top with no base layer; otherwise
                // only a toast appears.
                if (adView.hasCachedAd()) {
                    layerManager.showOnTop(adView);
                    adView.setBaseLayer(null);
                    return true;
                }
                showToast(R.string.last_page);
                return true;
            }

            goToPage(currentPage + 1);
            return true;
        case 7:
            reloadContent();
            return true;
        case 8:
            // 跳页对话框
            final int max = Math.max(1, pageCount - 1);
            final int index = Math.max(0, Math.min(pageCount, currentPage));
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.setTitle(R.string.common_label_jump);
            View dialogLayout = View.inflate(this, R.layout.layout_mag_jump, null);
            TextView textView = (TextView) dialogLayout.findViewById(R.id.textView);
            textView.setText(this.getPageLabel(index));

            SeekBar seekBar = (SeekBar) dialogLayout.findViewById(R.id.seekBar);
            seekBar.setMax(max);
            seekBar.setProgress(index);
            ProgressLabelListener progressLabelListener =
                    new ProgressLabelListener(this, textView);
            SpanUtils.bindSeekBarTouch(seekBar);
            seekBar.setOnSeekBarChangeListener(progressLabelListener);
            SkinManager.getInstance().applySeekBarSkin(seekBar, false);
            dialog.setView(dialogLayout);

            dialog.setPositiveButton(R.string.common_btn_confirm,
                    new ProgressDialogClickListener(this, seekBar));
            dialog.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
            dialog.show();
            return true;
        case 9:
            // 切换整页/焦点模式
            displayMode.toggle();

            needsRefresh = false;
            if (this.displayMode.isWholeMode()) {
                try {
                    showWholePage();
                } catch (IOException ioex) {
                    Toast.makeText(getApplicationContext(), R.string.file_not_exist,
                            Toast.LENGTH_SHORT).show();
                    Logger.error(ioex);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), R.string.fileFormatError,
                            Toast.LENGTH_SHORT).show();
                    Logger.error(ex);
                }
            } else {
                thumbView.setBaseLayer(pageFlipper.getBook());
                showLayer(thumbLayout);
            }

            return true;
        case 10:
            Intent intent = new Intent(this, EffectActivity.class);
            intent.putExtra("isonline", true);
            this.startActivityForResult(intent, REQUSET_EFFECT_AFTERSAVE);
            return true;
        case 15:
            break;
        case 11:
        case 17:
        case 18:
            resetView();
            return true;
        case 12:
            return true;
        case 13: {
            // Case 13 inverts flag four and keeps flag five; case 14 inverts flag five only while
            // flag four is set. Both refresh the thumbnail marks.
            _continue = !this.contentLoader.isFourthFlag();
            boolean isTag = this.contentLoader.isFifthFlag();
            this.contentLoader.setExtraFlags(_continue, isTag);
            this.thumbView.updateMarksVisible(_continue, isTag);
            return true;
        }
        case 14: {
            boolean isStar = this.contentLoader.isFourthFlag();
            if (isStar) {
                boolean isTag = !this.contentLoader.isFifthFlag();
                this.contentLoader.setExtraFlags(isStar, isTag);
                this.thumbView.updateMarksVisible(isStar, isTag);
            }
            return true;
        }
        case 16:
            if (!displayMode.isWholeMode()) {
                showZoomControls();
            }
            return true;
        case 19: {
            // Flags two and three switch together: if both are set, both are cleared, otherwise
            // both are set. The activity then restarts to apply them.
            _continue = contentLoader.isSecondFlag() && contentLoader.isThirdFlag();
            titleLayout = (ViewGroup) this.rootLayout.findViewById(R.id.main_ezine_titleLayout);
            if (_continue) {
                contentLoader.setPrimaryFlags(contentLoader.isFirstFlag(), false, false);
            } else {
                contentLoader.setPrimaryFlags(contentLoader.isFirstFlag(), true, true);
            }

            restartActivity();
            return true;
        }
        case 20:
            showContentPanel();
            return true;
        case 21:
            if (!removeBookmark()) {
                break;
            }
            return true;
        default:
            dismissContentPanel();
            return true;
        }

        // Reached only from case 15 and from case 21 when removeBookmark returns false.
        showAddBookmarkView(buildMagazineKey(), getPageLabel(currentPage), 0, getProgress()
                , currentPage, new BookmarkIconUpdater(this));
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected final void onToolbarContentChanged() {
        // A price that is non-empty and not "0" routes through the purchase hint first. Its
        // result, request 4101, also ends in scheduleZoomHide.
        if (!TextUtils.isEmpty(magazineLoader.getPrice())
        && !"0".equals(magazineLoader.getPrice())) {
            Intent intent = new Intent(this, PurchaseHintActivity.class);
            intent.putExtra("code_des", magazineLoader.getDescription());
            intent.putExtra("code_payment_entity", magazineLoader.createPaymentEntity());
            intent.putExtra("code_destine_relative_directory",
                    magazineLoader.getBookDir());
            this.startActivityForResult(intent, 4101);
            return;
        }
        scheduleZoomHide();
    }

    private void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
            toast.setText(resId);
        } else {
            toast = Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the primary flags differ, the activity restarts. Otherwise the new config is
        // adopted, flag four is inverted, and handleMenuItem(13) inverts it back while updating
        // the thumbnail. For example, a new value of true is set to false and then back to true,
        // and the marks are redrawn.
        if (requestCode == REQUSET_EFFECT_AFTERSAVE && resultCode > 0) {
            MagazineConfig _cfg = new MagazineConfig(this);
            if (_cfg.getPrimaryFlags() != contentLoader.getPrimaryFlags()) {
                restartActivity();
            } else {
                contentLoader = _cfg;
                contentLoader.setExtraFlags(!contentLoader.isFourthFlag(), contentLoader.isFifthFlag());
                handleMenuItem(13);
            }
        } else if (requestCode == 10000 && 1101 == resultCode) {
            // Only a non-blank summary, after trimming, becomes a bookmark at the current page.
            // Any failure, including a null data intent, is logged and shown as an add failure.
            try {
                String summary = data.getStringExtra("summary");
                if (summary != null) {
                    summary = summary.trim();
                    if (summary.length() != 0) {
                        final String articleKey = buildMagazineKey();
                        final float progress = getProgress();
                        addBookmark(articleKey, summary, 0L, progress
                                , currentPage);
                    }
                }
            } catch (Throwable caught) {
                Logger.error(caught);
                ToastHelper.showShort(R.string.textBrowser_label_addFail);
            }
        } else if (requestCode == 4101) {
            // After a confirmed purchase, the downloaded index file is deleted, if present, before
            // leaving.
            if (resultCode == RESULT_OK) {
                File file = new File(StorageUtils.resolvePath(magazineLoader.getIndexPath()));

                if (file.exists()) {
                    file.delete();
                }
            }

            scheduleZoomHide();
        }
    }

    /**
     * Saves reading state on pause. First the EzineDatabase record gets the page and its label,
     * but only when a record id exists. Then the history entry for this key is marked deleted and
     * a fresh HistoryItem is saved, so one entry per key holds the latest position.
     */
    @Override
    protected final void onContentPaused() {
        FavoriteDatabase favoriteDb = null;
        try {
            int siteId = 1;
            String path = null;
            String catalogName = null;
            int pageIndex = currentPage;

            if (this.bookId != null && pageIndex >= 0) {
                catalogName = getPageLabel(pageIndex);
                EzineDatabase.updateReadProgress(this, bookId, pageIndex
                        , catalogName);
            }

            String primeval_url =
                    decodeUrl(getIntent().getStringExtra("key_primeval_url"));
            path = extractBookId(primeval_url);

            if (magazineName == null || magazineName.equals("")) {
                this.magazineName = AppUtils.getBookNameFromUrl(primeval_url);
            }

            String articleKey = buildMagazineKey();
            catalogName = getPageLabel(currentPage);
            pageIndex = currentPage;
            // This local shadows the pageCount field and holds the 0..1 progress ratio. Page 3 of
            // 10 gives 0.3, stored as 30 percent.
            final float pageCount = getProgress();
            favoriteDb = new FavoriteDatabase();
            favoriteDb.openDatabase();
            favoriteDb.markHistoryDeleted(articleKey);
            HistoryItem historyItem = new HistoryItem();
            historyItem.setBookName(articleKey);
            historyItem.setMarkExcursion(0L);
            historyItem.setContentSnap(catalogName);
            historyItem.setPercent((int) (pageCount * 100));
            historyItem.setLastReadTimer(System.currentTimeMillis());
            historyItem.setSectOffset(pageIndex);
            historyItem.setChapterIndex(pageIndex);
            historyItem.setRowId(pageIndex);
            historyItem.setCoverPath(primeval_url);
            historyItem.setBookPath(path);

            // The source kind comes from the action prefix in the URL: readonline 0, readcomic 1,
            // readbook 2, readmag 3. An empty or unmatched URL gives -1, so the initial 1 is
            // always overwritten.
            if (primeval_url == null || primeval_url.equals("")) {
                siteId = -1;
            } else if (primeval_url.contains("ndaction:readonline")) {
                siteId = 0;
            } else if (primeval_url.contains("ndaction:readcomic")) {
                siteId = 1;
            } else if (primeval_url.contains("ndaction:readbook")) {
                siteId = 2;
            } else if (primeval_url.contains("ndaction:readmag")) {
                siteId = 3;
            } else {
                siteId = -1;
            }

            final int siteIndex = siteId;
            historyItem.setPageIndex(siteIndex);
            historyItem.setState(1);
            favoriteDb.saveBookmark(historyItem);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (favoriteDb != null) {
                favoriteDb.close();
            }
        }
    }

    /**
     * Builds the page label from the run of consecutive pages sharing the page's type. For
     * example, pageTypes [3,0,0,0,5] with page 2: the run starts at 1 and ends at 4, giving "2/3",
     * or "<type label>[2/3]" when the type has a label. A run of a single page shows just the type
     * label, or "1/1" when the label is empty.
     */
    final String getPageLabel(int pageIndex) {
        if (pageTypes == null) {
            return "";
        }

        int pageType = 0;
        if (pageIndex >= pageTypes.length) {
            pageType = 0;
        } else {
            pageType = pageTypes[pageIndex];
        }

        // 找出与当前页同类型的连续页范围
        int startIndex = -1;
        int endIndex = -1;
        int i = 0;
        // A run that closes before pageIndex is dropped by resetting startIndex. The first run
        // that closes after pageIndex fixes endIndex and ends the scan.
        while (true) {
            if (i >= pageTypes.length) {
                break;
            }
            if (startIndex == -1 && pageTypes[i] == pageType) {
                startIndex = i;
            }

            if (startIndex != -1 && pageTypes[i] != pageType) {
                if (i > pageIndex) {
                    endIndex = i;
                    break;
                }
                startIndex = -1;
            }
            i++;
        }

        // startIndex stays -1 only when no run of the type reaches the page, as with a type-0 default
        // on an index past the end. The range then shrinks to the page itself, so the counter reads 1/0.
        if (startIndex == -1) {
            startIndex = pageIndex;
            endIndex = pageIndex;
        } else if (endIndex == -1) {
            // A run that reaches the end of the array is closed at pageCount.
            endIndex = pageCount;
        }

        String typeLabel = new PartType(pageType).getLabel();

        if (endIndex - startIndex <= 1) {
            if (StringUtils.isEmpty(typeLabel)) {
                typeLabel = new StringBuilder(String.valueOf(pageIndex - startIndex + 1)).append("/")
                        .append(endIndex - startIndex).toString();
            }
            return typeLabel;
        }

        if (StringUtils.isEmpty(typeLabel)) {
            return new StringBuilder(String.valueOf(pageIndex - startIndex + 1)).append("/")
                    .append(endIndex - startIndex).toString();
        }

        return new StringBuilder(String.valueOf(typeLabel)).append("[").append(pageIndex - startIndex + 1)
                .append("/").append(endIndex - startIndex)
                .append("]").toString();
    }

    @Override
    protected final BaseLayerView createLayerView() {
        View view = layerManager.findTopVisibleChild();
        if (view == thumbLayout) {
            return thumbView;
        }
        return (BaseLayerView) view;
    }

    final int findCatalogIndex() {
        for (int i = 0; i < pageTypes.length; i++) {
            if (pageTypes[i] == 3) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes the top layer and clears needsRefresh. If the thumbnail is then visible, the block
     * the cursor is on is highlighted there.
     */
    final boolean resetView() {
        layerManager.hideTopVisibleChild();
        needsRefresh = false;

        if (layerManager.containsVisible(new View[] { thumbLayout })) {
            thumbView.highlightPage(pageFlipper.getIndex());
        }

        rootLayout.requestLayout();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _continue = true;
        switch (keyCode) {
        // Every path in the back handler returns true and keeps the activity open: it closes the
        // panel, bar or waiting indicator, pops the top layer when more than one is visible, or
        // else reloads the content. Control reaches scheduleZoomHide below only when an exception
        // is caught here.
        case KeyEvent.KEYCODE_BACK:
            try {
                if (!dismissContentPanel()) {
                    if (currentState == 1) {
                        disableBottomBar();
                        return _continue;
                    }
                    if (isWaiting()) {
                        hideWaiting();
                        return _continue;
                    }

                    if (layerManager.countVisible() > 1) {
                        handleMenuItem(11);
                        return _continue;
                    }

                    reloadContent();
                }
                return _continue;
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        // The D-pad moves the block highlight through the cursor, and center opens the entry from
        // getLastPage. These keys then also reach super.onKeyDown after the switch.
        case KeyEvent.KEYCODE_DPAD_UP:
            try {
                if (layerManager.containsVisible(new View[] { thumbLayout })) {
                    thumbView.highlightPage(pageFlipper.retreatIndex());
                }
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            try {
                if (layerManager.containsVisible(new View[] { thumbLayout })) {
                    thumbView.highlightPage(pageFlipper.advanceIndex());
                }
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            try {
                if (layerManager.containsVisible(new View[] { thumbLayout })) {
                    onPageEvent(pageFlipper.getLastPage());
                }
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        // Volume up and down turn to the previous and next page and consume the key.
        case KeyEvent.KEYCODE_VOLUME_UP:
            try {
                handleMenuItem(4);
                return _continue;
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            try {
                handleMenuItem(5);
                return _continue;
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        // With Shift held, A toggles flag five (case 14) and M toggles flag four (case 13).
        case KeyEvent.KEYCODE_A:
            try {
                if (event.isShiftPressed()) {
                    handleMenuItem(14);
                    return _continue;
                }
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        case KeyEvent.KEYCODE_M:
            try {
                if (event.isShiftPressed()) {
                    handleMenuItem(13);
                    return _continue;
                }
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            try {
                if (!dismissContentPanel()) {
                    // The menu key first closes the jump bar if it is open; otherwise it toggles
                    // the bottom bar based on currentState.
                    if (findViewById(R.id.jumpLayout).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.jumpLayout).setVisibility(View.GONE);
                    } else if (currentState == 1) {
                        disableBottomBar();
                    } else if (currentState == 0) {
                        enableBottomBar();
                    }
                }
            } catch (Throwable ex) {
                Logger.error(ex);
            }
            break;
        default:
            break;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scheduleZoomHide();
        } else {
            // Keys handled above without a return, and all unlisted keys, take their result from
            // the superclass.
            _continue = super.onKeyDown(keyCode, event);
        }

        return _continue;
    }

    final void showWholePage() throws IOException {
        // Only type-0 pages have a whole-page view; other types stay on the thumbnail even in
        // whole mode.
        int pageType = getPageType(currentPage);
        if (pageType != 0) {
            showLayer(thumbLayout);
            return;
        }

        wholeModeView.setBaseLayer(pageFlipper.getBook(), hasNextPage());
        showLayer(wholeModeView);
    }

    final int getPageType(int pageIndex) {
        // Indexes past the end of pageTypes count as type 0, matching getPageLabel.
        if (pageIndex >= pageTypes.length) {
            return 0;
        }
        return pageTypes[pageIndex];
    }

    Animation getAnimationFor(Layer layer) {
        // Image and group blocks share the preloaded entry animation, text blocks get a fresh text
        // animation, and any other layer gets null. With null, showLayerView skips both loading
        // data and animating.
        if ((layer instanceof ImageBlock) || (layer instanceof GroupLayer)) {
            return entryAnimation;
        } else if (layer instanceof TextBlock) {
            return AnimationUtils.loadAnimation(this, R.anim.text_layer_entry);
        }

        return null;
    }

    /**
     * Validates the index and asks the loader for the page. If the page is not ready, the waiting
     * indicator stays up until onPageLoaded. Opening the catalog page closes the top layer, twice
     * when needsRefresh is set. The following page is queued when its file exists in neither
     * storage; with pageIndex 4 and pageCount 5, next is 5, which is out of range, so nothing is
     * queued.
     */
    final void goToPage(int pageIndex) {
        if (magazineLoader == null) {
            hideWaiting();
            return;
        }

        // The valid range is 0 to pageCount - 1; with pageCount 0, every index is rejected with a
        // toast.
        if (pageIndex < 0 || pageIndex > pageCount - 1) {
            hideWaiting();
            Toast.makeText(getApplicationContext(), R.string.page_none, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!magazineLoader.requestPage(pageIndex)) {
            showWaiting(false, 0);
        }

        if (pageTypes.length > pageIndex && pageTypes[pageIndex] == 3) {
            if (needsRefresh) {
                layerManager.hideTopVisibleChild();
            }

            layerManager.hideTopVisibleChild();
            rootLayout.requestLayout();
        }

        // 预取下一页
        int nextPageIndex = pageIndex + 1;

        if (nextPageIndex >= 0 && nextPageIndex <= pageCount - 1) {
            StorageLocation storageLoc =
                    StorageUtils.chooseStorage(magazineLoader.getPageFilePath(nextPageIndex), 0L);
            if (!storageLoc.existsInExternal && !storageLoc.existsInInternal) {
                magazineLoader.queuePage(nextPageIndex);
            }
        }
    }

    void onPageEvent(JumpEntry entry) {
        if (entry == null) {
            return;
        }

        // Jump type 1 opens a block within the current page through the cursor; type 2 switches to
        // another page by index. Other types, and null entries, are ignored.
        switch (entry.jumpType) {
        case 1: {
            Layer layer = pageFlipper.seekToPage(entry);
            Animation animation = getAnimationFor(layer);

            if (layer != null) {
                try {
                    // Layers without children are not shown.
                    if (layer.getChildren() != null) {
                        showPageLayer(layer, animation);
                    }
                } catch (IOException ioex) {
                    Toast.makeText(getApplicationContext(), R.string.file_not_exist, Toast.LENGTH_SHORT)
                            .show();
                    Logger.error(ioex);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), R.string.fileFormatError, Toast.LENGTH_SHORT)
                            .show();
                    Logger.error(ex);
                }
            }

            break;
        }
        case 2:
            int index = entry.jumpIndex;
            goToPage(index);
            break;
        default:
            break;
        }
    }

    final void showPageLayer(Layer layer, Animation animation) throws IOException {
        if (layer instanceof ImageBlock) {
            showLayerView(imageLayerView, layer, animation);
        } else if (layer instanceof TextBlock) {
            showLayerView(textLayerView, layer, animation);
        } else if (layer instanceof GroupLayer) {
            showLayerView(composeLayerView, layer, animation);
        }
    }

    /**
     * The view is bound to the layer together with whether more blocks and more pages follow. It
     * is brought forward only if it is not already on top. The fade is enabled only when the
     * previous top view was not a block view, such as when coming from the thumbnail.
     */
    private void showLayerView(BaseLayerView view, Layer baseLayer, Animation animation) throws IOException {
        view.setBaseLayer(baseLayer, pageFlipper.hasNext(), hasNextPage());

        View topView = layerManager.findTopVisibleChild();

        if (topView != view) {
            showLayer(view);
        }

        if (animation != null) {
            try {
                // Block data is loaded from the book stream before the animation starts. A read
                // failure is swallowed, so the animation still plays.
                baseLayer.loadData(pageFlipper.getBook().getStream());
            } catch (IOException ignored) {
            }

            view.asView().startAnimation(animation);
        }

        boolean isVisible =
                topView != imageLayerView && topView != textLayerView
                        && topView != composeLayerView;

        view.setVisibleFade(isVisible);
    }

    /**
     * Prefers the external copy of the page when it exists, otherwise the internal path. On
     * success, the thumbnail, currentPage and a new cursor are set, and whole mode redraws. A
     * pending block is opened only in focus mode. IOExceptions, including those from
     * showWholePage, are logged, and the waiting indicator is hidden in every case.
     */
    void onPageLoaded(int pageIndex) throws IOException {
        StorageLocation storageLoc =
                StorageUtils.chooseStorage(magazineLoader.getPageFilePath(pageIndex), 0L);
        String pagePath = storageLoc.existsInExternal ? storageLoc.externalPath : storageLoc.internalPath;
        ContainerNode page = new ContainerNode(getPageType(pageIndex));
        try {
            page.open(pagePath);
            thumbView.setBaseLayer(page);
            thumbLayout.setVisibility(View.VISIBLE);
            currentPage = pageIndex;
            pageFlipper = new ChapterCursor(page);
            if (displayMode.isWholeMode()) {
                showWholePage();
            }

            // 翻页跨越页面时，定位到待显示的块
            if (pendingPage >= 0 && !displayMode.isWholeMode()) {
                JumpEntry entry = pageFlipper.getPage(pendingPage);
                pendingPage = -1;
                if (entry != null && entry.jumpType == 1) {
                    onPageEvent(entry);
                }
            }
        } catch (IOException ioex) {
            Logger.error(ioex);
        }
        hideWaiting();
    }

    private boolean hasPrevPage() {
        return currentPage > 0;
    }

    private boolean hasNextPage() {
        // With pageCount 0 this is false for any non-negative page.
        return (currentPage < pageCount - 1);
    }

    @Override
    protected final void onContentCleared() {
        showAddBookmarkView(buildMagazineKey(), getPageLabel(currentPage), 0, getProgress()
                , currentPage, new MagazineBookmarkCallback(this));
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        // Fling-to-exit applies only while the toolbar is visible.
        if (toolBar == null) {
            return false;
        } else {
            return toolBar.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    protected final void enableBottomBar() {
        super.enableBottomBar();
        // currentState 1 is the value that onTouchEvent and onKeyDown read as "bottom bar up".
        currentState = 1;
        titleLayout.setOnClickListener(pageButtonListener);

        TextView textView = (TextView) findViewById(R.id.text_menu_item_4);
        textView.setText(this.displayMode.getModeLabelRes());

        // The mode-toggle item is not clickable while the ad layer is visible.
        boolean clickable = !layerManager.containsVisible(new View[] { adView });
        textView.setClickable(clickable);

        if (this.displayMode.isWholeMode()) {
            Drawable icon =
                    this.getResources().getDrawable(R.drawable.menu_whole_selector);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                    null);
        } else {
            Drawable icon =
                    this.getResources().getDrawable(R.drawable.menu_focus_selector);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                    null);
        }
        SkinManager.getInstance().applyTextViewSkin(textView, false);

        toolBar.setVisibility(View.VISIBLE);
        this.toolBar.startAnimation(this.showAnimation);
    }

    @Override
    protected final void disableBottomBar() {
        super.disableBottomBar();
        // Setting state 0 lets touch handling reach the page again.
        currentState = 0;
        rootLayout.requestLayout();
        toolBar.setVisibility(View.INVISIBLE);
        toolBar.startAnimation(hideAnimation);
    }

    /**
     * Rebuilds an action URL of the form prefix(inner) as prefix('S'), where S is the trimmed
     * inner text after stripSessionParams. If '(' is missing or at index 0, the whole string is
     * stripped instead. If no ')' follows the '(', the URL is returned unchanged, and a null URL
     * returns null.
     */
    private static String decodeUrl(String url) {
        String url_modify = null;
        if (url == null) {
            return null;
        }
        int primeval_url_bracket_index = url.indexOf('(');
        if (primeval_url_bracket_index > 0) {
            int index2 = url.lastIndexOf(')');
            if (index2 > primeval_url_bracket_index) {
                url_modify = url.substring(0, primeval_url_bracket_index).trim();
                url_modify += "('";
                url_modify += UrlUtils.stripSessionParams(url.substring(primeval_url_bracket_index + 1, index2).trim());
                url_modify += "')";
                return url_modify;
            }
        } else {
            url_modify = UrlUtils.stripSessionParams(url);
            return url_modify;
        }

        return url;
    }

    /**
     * Unwraps the action URL when NdActionUrl can parse it, then splits on '?' and '&'. It returns
     * the value of the first id= or bookid= parameter, matching the name case-insensitively. For
     * example, "x?a=1&ID=42" yields "42". A null URL, or one with neither parameter, yields "".
     */
    private static String extractBookId(String primeval_url) {
        String path = "";
        if (primeval_url == null) {
            return path;
        }
        NdActionUrl actionUrl = NdActionUrl.parse(primeval_url);
        if (actionUrl != null) {
            primeval_url = actionUrl.getUrl();
        }
        String[] params = primeval_url.split("[?&]");
        for (int i = 0; i < params.length; i++) {
            String param = params[i];

            if (param.toLowerCase().startsWith("id=")) {
                return param.substring(3);
            } else if (param.toLowerCase().startsWith("bookid=")) {
                return param.substring(7);
            }
        }
        return path;
    }

    @Override
    protected int addBookmark(String coverUrl, String summaryTs, long markExcursion, float ratio
            , int chapterIndex) {
        FavoriteItem favoriteItem = null;
        int result = 0; // 0：书签已存在 -1：添加失败  1：添加成功

        // The database is closed in every case. Only Resources.NotFoundException is caught here,
        // and it returns -1.
        BookmarkDatabase dataBase = new BookmarkDatabase();
        try {
            dataBase.openDatabase();
            favoriteItem = new FavoriteItem();
            favoriteItem.setLastRead(markExcursion);
            favoriteItem.setSummary(summaryTs);
            // The ratio is stored as a whole percent: 0.3 becomes 30.
            int percent = (int) (ratio * 100);
            favoriteItem.setPageCount(percent);
            long timeStamp = System.currentTimeMillis();
            favoriteItem.setTimestamp(timeStamp);
            favoriteItem.setProgress(chapterIndex);
            favoriteItem.setFileType(chapterIndex);
            favoriteItem.setState(chapterIndex);
            String primeval_url =
                    decodeUrl(getIntent().getStringExtra("key_primeval_url"));
            String path = extractBookId(primeval_url);
            favoriteItem.setAuthor(primeval_url);
            favoriteItem.setBookId(path);

            // The same prefix-to-type mapping that onContentPaused uses for history items.
            int fileType;
            if (primeval_url == null || primeval_url.equals("")) {
                fileType = -1;
            } else if (primeval_url.contains("ndaction:readonline")) {
                fileType = 0;
            } else if (primeval_url.contains("ndaction:readcomic")) {
                fileType = 1;
            } else if (primeval_url.contains("ndaction:readbook")) {
                fileType = 2;
            } else if (primeval_url.contains("ndaction:readmag")) {
                fileType = 3;
            } else {
                fileType = -1;
            }

            favoriteItem.setBookType(fileType);
            favoriteItem.setVersion(1);

            String articleKey = coverUrl;
            favoriteItem.setFileName(articleKey);

            // A bookmark already at this key and chapter index is reported and left in place,
            // returning 0.
            if (!dataBase.isSectOffsetFree(coverUrl, chapterIndex)) {
                ToastHelper.showShort(R.string.textBrowser_label_bookMarkExistAlready);
            } else if (dataBase.addBookmark(favoriteItem)) {
                ToastHelper.showShort(R.string.textBrowser_label_addSuccess);
                result = 1;
            } else {
                ToastHelper.showShort(R.string.textBrowser_label_addFail);
                result = -1;
            }
        } catch (Resources.NotFoundException ex) {
            Logger.error(ex);
            return -1;
        } finally {
            dataBase.close();
        }

        return result;
    }

    private float getProgress() {
        // The last page, or anything past it, counts as complete. With currentPage 3 and pageCount
        // 10 the result is 0.3; with currentPage 9 it is 1. With pageCount 0 the comparison 0 < -1
        // fails, so the result is also 1.
        return currentPage < pageCount - 1 ? (float) currentPage / (float) pageCount : 1;
    }

    private String buildMagazineKey() {
        // The type-203 key that links the EzineDatabase record, reading history and bookmarks.
        // Lookups in loadIntentData match only keys built this same way.
        return ResourceTag.format(203, magazineId, magazineName);
    }

    @Override
    protected final boolean canDeleteItem() {
        // Checks for a bookmark at this key and the current page, at offset 0.
        return hasBookMark(buildMagazineKey(), 0L, currentPage);
    }

    @Override
    protected final boolean canAddItem() {
        // Passes the key, the current page's label and the page to delectBookMark, and returns its
        // result.
        return delectBookMark(buildMagazineKey(), -1, getPageLabel(currentPage), 0L,
                currentPage, 0);
    }
}
