/*
 * Shows the books under the app's storage folder as a paged grid, three cells per row, and lets
 * the user enter subfolders, go back up and filter by name. loadFileList rebuilds bookFiles from
 * currentDir, and fillPage binds one page's slice of that list into a BookShelfTableLayout through
 * bindBookView, reusing existing rows when their shape fits. openFolder, goUpLevel, performSearch
 * and reloadFiles change currentDir or the list, then notify pagerAdapter and resync the page
 * indicator. The handlers and listeners built from this activity share its fields: bookFiles,
 * currentDir, isLibRoot, editMode, inSearchMode and the row and column counts. Methods that touch
 * viewPager or pagerAdapter need both assigned before they run; only some of them check
 * pagerAdapter for null.
 */
package com.nd.android.pandareader.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.settings.EzineChecker;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.widget.CircleFlowIndicator;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.ViewPager;

public class BookSelectActivity extends BaseActivity {
    /**
     * Index of the selected item; clearSelection resets it to -1, the same value noSelection
     * holds.
     */
    int selectedIndex;
    final private int noSelection = -1;
    /**
     * Static, so it is shared by every instance in the process; it lets AppUtils.checkShelfSpace
     * run only on the first onResume after the class loads.
     */
    private static boolean resumedOnce = false;

    // Edit mode
    boolean editMode = false;

    CircleFlowIndicator indicator;

    /**
     * Set by reloadMetrics; until then rowCount and columnCount are zero, which refreshPageColors
     * and applyEditMode check before dividing or indexing.
     */
    BookSelectLayoutMetrics shelfMetrics;
    int rowCount;
    int columnCount;


    /**
     * The current listing, replaced as a whole by loadFileList and narrowed in place by
     * performSearch; it stays null until the first load.
     */
    ArrayList<File> bookFiles;

    Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);

    private FavoriteDatabase favoriteList = new FavoriteDatabase();
    /**
     * Only read by bindBookView; while null or empty, every cell gets download state -1 and an
     * empty id.
     */
    private ArrayList<DownloadData> downloadList = null;

    /**
     * True at the top of the shelf. loadFileList recomputes it from currentDir, and openFolder and
     * goUpLevel also set it directly.
     */
    boolean isLibRoot = true;
    /**
     * Holds the database helpers made in onCreate, in creation order; entries are added only after
     * every helper was created without an exception.
     */
    private List<Object> objectList = new ArrayList<Object>();

    boolean isListMode = false;

    File currentDir;
    BookFileFilter filterConfig;
    private ChapterDatabase bookStateCache;
    private FileOpener fileBrowser;
    private CoversDbHelper shelfLoader;
    private BookmarkDatabase favorites;

    ShelfViewPager viewPager;

    ShelfPagerAdapter pagerAdapter;

    boolean needRefresh = false;
    boolean inSearchMode = false;
    boolean isDragging = false;

    /**
     * The text performSearch filters by; null or empty means no filter.
     */
    String searchKeyword = null;
    /**
     * Set by a press on a page's search box.
     */
    boolean searchTouched = false;
    /**
     * Set to let the next page selection pass without moving the page's search bar.
     */
    boolean skipNextPageSelect = false;
    String selectedPath = null;

    /**
     * Intent extras from the launching intent, replaced by onNewIntent when the activity is
     * reused.
     */
    Bundle launchExtras;


    /**
     * The same object as this, kept for the lambda in onPause and the helpers built in onCreate.
     */
    Activity self;

    View shelfView;

    /**
     * Queue for cover loading jobs. It is created lazily in onCreate and loadFileList, and paused
     * and dropped in onDestroy; loadCover does nothing while it is null.
     */
    TaskQueue imageLoader = null;

    BookshelfFileBrowser keyboardHelper = null;

    /**
     * When true, the next onResume skips its reload and posts a delayed update message instead,
     * and loadCover queues jobs without resuming the queue.
     */
    private boolean pendingRefresh = false;
    private String pendingKeyword = null;
    private View syncPanel;

    /**
     * Cached row parameters whose height depends on the item width; reloadMetrics clears them so
     * the next request uses new metrics.
     */
    private TableLayout.LayoutParams rowParams = null;

    /**
     * Shared by every inflated cell; weight 1 makes the three cells of a row split its width
     * equally.
     */
    LinearLayout.LayoutParams rowLayoutParams = null;

    /**
     * Each handler and listener below is constructed with this activity and works on its fields;
     * mInitHandler receives one empty message near the end of onCreate's setup.
     */
    private Handler mInitHandler = new BookSelectInitHandler(this);

    Handler mLoadHandler = new BookSelectMessageHandler(this);

    Handler mUiHandler = new BookSelectRefreshHandler(this);

    private Handler mUpdateHandler = new BookSelectUpdateHandler(this);

    Handler mScrollHandler = new BookSelectCoverHandler(this);

    private View.OnClickListener bookClickListener = new BookItemClickListener(this);

    ShowTopListener showTopListener = new BookSelectPullListener(this);

    private ShelfItemListener searchListener = new BookSelectKeyListener(this);

    private ShelfItemFilter editListener = new BookSelectCoverListener(this);

    void clearSelection() {
        selectedIndex = -1;
    }

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.bookshelf;
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            imageLoader.pause();
            imageLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Old page count by ceiling division: 10 books on a 3 by 3 grid give 10 / 9 = 1 plus 1 for
        // the remainder, so 2 pages.
        int oldPageSize = rowCount * columnCount;
        int oldPageCount;
        if (oldPageSize > 0 && bookFiles != null) {
            oldPageCount = bookFiles.size() / oldPageSize + (bookFiles.size() % oldPageSize > 0 ? 1 : 0);
        } else {
            oldPageCount = 0;
        }
        // Rebuilds the metrics for the new configuration and clears cached row parameters, so the
        // counts read next reflect the new screen.
        reloadMetrics();
        // Example: 10 books at 2 rows by 3 were 2 pages; at 4 rows by 3 they fit on 1 page, so the
        // pager moves to page 0.
        int newPageSize = rowCount * columnCount;
        int newPageCount = 0;
        if (newPageSize > 0 && bookFiles != null) {
            newPageCount = bookFiles.size() / newPageSize + (bookFiles.size() % newPageSize > 0 ? 1 : 0);
        }
        // Fewer pages after the layout change: stay on the last one
        if (newPageCount > 0 && newPageCount < oldPageCount) {
            viewPager.setCurrentItem(newPageCount - 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true; back finishes the activity, and only when
        // finish throws is the key handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finish();
            } catch (Exception e) {
                Logger.error(e);
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    void goUpLevel() {
        AppUtils.applyIntPair(9001193, 2000);
        this.scrollPageToTop();
        // Reaching the external storage folder or the parent of the internal app folder marks the
        // shelf as the library root before the move.
        String parent = currentDir.getParent();
        if (parent.equalsIgnoreCase(StorageUtils.externalDir)
                || parent.equalsIgnoreCase(new File(StorageUtils.getInternalAppDir()).getParent())) {
            isLibRoot = true;
            updateTopPanel();
        }
        // Remembered so that, after the reload, the pager can show the page holding the folder
        // just left.
        String name = currentDir.getName();
        // At the root the shelf goes to the storage folder rather than the parent path;
        // loadFileList then recomputes isLibRoot from the new folder.
        if (isLibRoot) {
            currentDir = new File(StorageUtils.getStorageDir());
        } else {
            currentDir = new File(currentDir.getParent());
        }
        this.loadFileList();
        if (!TextUtils.isEmpty(name) && bookFiles != null) {
            for (int i = 0; i < bookFiles.size(); i++) {
                if (name.equalsIgnoreCase(bookFiles.get(i).getName())) {
                    // Page size here is three columns times rowCount, matching fillPage's fixed
                    // three columns; with rowCount 4, index 13 falls on page 13 / 12 = 1.
                    int page = i / (3 * rowCount);
                    viewPager.setCurrentItem(page);
                    break;
                }
            }
        }
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter.notifyDataSetChanged();
        this.updateIndicatorVisibility();
        this.updateIndicator();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isFromBrowser preference decides whether the activity stack is cleared on creation;
        // onPause writes it back to false each time.
        AppUtils.hideNavigationBar(getWindow().getDecorView());
        launchExtras = getIntent().getExtras();
        pendingRefresh = false;
        setContentView(R.layout.shelf_layout);
        AppUtils.enableHardwareAcceleration(getWindow());
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        boolean isFromBrowser = sp.getBoolean("isFromBrowser", false);
        if (!isFromBrowser) {
            ActivityStack.getInstance().clear();
        }
        self = this;

        // The shelf always starts at the storage folder, treated as the library root.
        String value = StorageUtils.getStorageDir();
        currentDir = new File(value);
        isLibRoot = true;


        // List mode is read from the same preference file and, when set, stops onResume from
        // reloading files.
        isListMode = sp.getBoolean("isListMode", false);

        indicator = (CircleFlowIndicator) findViewById(R.id.shelf_viewflowindic);

        if (imageLoader == null) {
            imageLoader = new TaskQueue();
        }
        // If any helper throws, the ones after it are not created, the init message is not sent
        // and objectList stays empty; the exception is only logged. onResume checks fileBrowser
        // for null for this reason.
        try {
            EzineChecker.checkEzineReady(self);
            fileBrowser = FileOpener.create(self);
            shelfLoader = new CoversDbHelper(self);
            favorites = new BookmarkDatabase();
            bookStateCache = new ChapterDatabase();
            mInitHandler.sendEmptyMessage(0);
            objectList.add(shelfLoader);
            objectList.add(favoriteList);
            objectList.add(favorites);
            objectList.add(bookStateCache);
        } catch (Exception e) {
            Logger.debug(e);
        }

        // Sets the top bar for book selection: the sort panel and selection display are shown, the
        // sort and complete buttons hidden.
        updateTopPanel();
        findViewById(R.id.shelf_sort_setting_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.shelf_sort_setting_button).setVisibility(View.GONE);
        findViewById(R.id.shelf_select_book_display).setVisibility(View.VISIBLE);
        findViewById(R.id.shelf_complete_button).setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras replace the old ones, and the entry uses a slide animation
        // instead of the default.
        launchExtras = intent.getExtras();
        overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_exit_left);
    }

    /**
     * Page change and view flow listeners are wired only when the indicator view exists in the
     * layout.
     */
    void initPageIndicator() {
        if (indicator != null) {
            viewPager.setOnPageChangeListener(new BookSelectPageListener(this));
            indicator.setGetViewFlowListener(new BookSelectWidgetCallback(this));
            this.updateIndicatorVisibility();
        }
    }

    void initUpLevelButton() {
        Button upLevelBtn = (Button) findViewById(R.id.btn_uplevel);
        if (upLevelBtn != null) {
            upLevelBtn.setOnClickListener(new BookSelectBackListener(this));
        }
    }

    /**
     * Builds the filter once from three string arrays in resources; later calls keep the first
     * instance.
     */
    void initFileFilter() {
        if (filterConfig == null) {
            String[] filters = getResources().getStringArray(R.array.bookShelfFilter);
            String[] includeFolders = getResources().getStringArray(R.array.bookShelfIncludeFolder);
            String[] listFiles = getResources().getStringArray(R.array.list_file);
            filterConfig = new BookFileFilter(filters, includeFolders, listFiles);
        }
    }

    /**
     * Hides the sync panel and shows the up-level button; either view is skipped if the layout
     * lacks it.
     */
    final void updateTopPanel() {
        Button pinBtn = (Button) findViewById(R.id.btn_uplevel);
        syncPanel = findViewById(R.id.panel_btn_sync);
        if (syncPanel != null) {
            syncPanel.setVisibility(View.GONE);
        }
        if (pinBtn != null) {
            pinBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing happens until the pager adapter exists. In plain grid browsing the files are
        // reloaded; in search mode the shelf is only refreshed so the filtered list survives; edit
        // and list modes leave the view alone.
        if (pagerAdapter != null) {
            if (pendingRefresh == false) {
                if (!editMode && !isListMode && !inSearchMode && fileBrowser != null) {
                    this.reloadFiles();
                } else {
                    if (inSearchMode) {
                        refreshShelf();
                    }

                }

            } else {
                // The pending flag is consumed here, and the update handler runs after 300 ms
                // instead of an immediate reload.
                pendingRefresh = false;
                mUpdateHandler.sendEmptyMessageDelayed(0, 300);
            }
        }

        if (resumedOnce == false) {
            AppUtils.checkShelfSpace();
        }
        resumedOnce = true;
    }

    @Override
    public void onSkinChanged(boolean force) {
        // The complete button's background follows the edit mode on each skin change.
        if (editMode) {
            findViewById(R.id.shelf_complete_button).setBackgroundResource(R.drawable.shelf_topbutton_blue_selector);
        } else {
            findViewById(R.id.shelf_complete_button).setBackgroundResource(R.drawable.shelf_menu_selector);
        }
        ActivityStack.getInstance();
        // The top panel is refreshed only when this activity sits at index 0 of the activity
        // stack.
        if (ActivityStack.getActivityAt(0) == this) {
            updateTopPanel();
        }
        super.onSkinChanged(force);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag means the next onCreate clears the activity stack unless something
        // sets it again before then.
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isFromBrowser", false).commit();
        try {
            // The activity stays alive only while the stack holds it; otherwise pausing finishes
            // it, and any failure is logged.
            if (ActivityStack.hasActivityMatching(activity -> activity == self)) {
                return;
            }
            finish();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    final void loadFileList() {
        if (imageLoader == null) {
            imageLoader = new TaskQueue();
        }
        // Pending cover jobs refer to the old listing, so they are dropped before the list is
        // rebuilt.
        imageLoader.clearQueue();


        // Case-insensitive string comparison of absolute paths against the external app folder and
        // the internal data folder; any other folder is not the root.
        this.isLibRoot = currentDir.getAbsolutePath().equalsIgnoreCase(StorageUtils.externalDir + StorageUtils.getAppDirName()) ||
                currentDir.getAbsolutePath().equalsIgnoreCase(StorageUtils.internalDir + StorageUtils.getDataPath());
        // Inside a subfolder outside search mode the title shows the folder name; otherwise it
        // shows the app name.
        if (findViewById(R.id.label_top) != null) {
            if (!isLibRoot && !inSearchMode) {
                ((TextView) findViewById(R.id.label_top)).setText(currentDir.getName());
            } else {
                ((TextView) findViewById(R.id.label_top)).setText(R.string.app_name);
            }
        }

        File directory = currentDir;
        ArrayList<File> newfiles = new ArrayList<File>();
        ArrayList<File> subdirs = new ArrayList<File>();
        // The .ndl files found anywhere below currentDir are added before
        // BookFileHelper.scanDirectory runs; the subfolders it reports are then merged in by
        // mergeDirectories.
        this.collectNdlFiles(currentDir, newfiles);
        BookFileHelper.scanDirectory(directory.getAbsolutePath(), newfiles, subdirs);
        BookFileHelper.mergeDirectories(subdirs, newfiles);

        // The field is replaced only after the new list is complete, so readers never see a partly
        // built listing.
        bookFiles = newfiles;
    }

    /**
     * Depth-first walk that gathers files whose path ends in .ndl in any letter case, such as
     * Book.NDL; folders that can't be listed are skipped.
     */
    private void collectNdlFiles(File dir, ArrayList<File> allFiles) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    this.collectNdlFiles(files[i], allFiles);
                } else if (files[i].getPath().toLowerCase().endsWith(".ndl")) {
                    allFiles.add(files[i]);
                }
            }
        }

    }


    // Moves the focus to the hidden button
    /**
     * Narrows the listed books to those whose name holds the search box's text, ignoring case; an
     * empty box lists the folder again.
     */
    final void performSearch() {
        clearSearchFocus();
        // Reloads from the folder first, so each search filters the full listing rather than the
        // previous result; the keyword sea matches a file named Deep_Sea.txt.
        loadFileList();
        inSearchMode = !TextUtils.isEmpty(searchKeyword);
        if (inSearchMode) {
            ArrayList<File> found = new ArrayList<File>();
            String keyword = searchKeyword.toLowerCase();
            for (File file : bookFiles) {
                if (file.getName().toLowerCase().contains(keyword)) {
                    found.add(file);
                }
            }
            bookFiles = found;
        }
        refreshShelf();
    }

    /**
     * Focus is requested on the hidden button both normally and from touch, which draws it away
     * from the search box.
     */
    final void clearSearchFocus() {
        if (findViewById(R.id.hide_btn) != null) {
            findViewById(R.id.hide_btn).requestFocus();
            findViewById(R.id.hide_btn).requestFocusFromTouch();
        }

    }

    /**
     * Only at the library root in grid mode, while not dragging and not searching: an empty list
     * locks the current page's scroll view, and any other list unlocks it.
     */
    void updateScrollState() {
        if (isLibRoot && !isListMode && !isDragging && !inSearchMode) {
            try {
                if (bookFiles.size() == 0) {
                    ((BookShelfScrollView) pagerAdapter.getPageView(viewPager.getCurrentItem()).getParent().getParent()).disableScroll();
                } else {
                    ((BookShelfScrollView) pagerAdapter.getPageView(viewPager.getCurrentItem()).getParent().getParent()).enableScroll();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * After the adapter changes, a current page past the new end is pulled back; on page 3 with 2
     * pages left, the pager moves to page 1.
     */
    final void refreshShelf() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            if (viewPager.getCurrentItem() >= pagerAdapter.getCount()) {
                viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
            }
            this.updateIndicator();
        }
        this.updateIndicatorVisibility();
    }

    /**
     * Repaints every page's panel background and logo, then clears row backgrounds; counts are
     * reloaded first if still zero.
     */
    final void refreshPageColors() {
        if (pagerAdapter == null) {
            return;
        }
        if (columnCount == 0 || rowCount == 0) {
            reloadMetrics();
        }

        int pageCount = columnCount * rowCount;

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View rootView = pagerAdapter.getPageView(i);
            BookShelfTableLayout tableLayout = (BookShelfTableLayout) rootView;
            if (tableLayout != null) {
                View contentPanelLayout = (View) tableLayout.getParent().getParent();
                if (contentPanelLayout != null) {
                    View contentPanel = contentPanelLayout.findViewById(R.id.panel_scrollView);
                    contentPanel.setBackgroundColor(getResources().getColor(R.color.common_background));
                    View logoView = contentPanelLayout.findViewById(R.id.img_logo);
                    logoView.setBackgroundResource(R.drawable.load_bg);

                    if (!(contentPanelLayout instanceof ImageView)) {
                        contentPanelLayout.findViewById(R.id.shelf_tablelayout);
                    }
                }

                int pageOffset = (i * pageCount);
                int offset = pageOffset;
                for (int j = 0; j < pageCount; j++) {
                    // The row is the cell's offset within the page divided by the column count;
                    // with 3 columns cell 4 is in row 1, and its background is cleared only when
                    // the offset is a multiple of rowCount.
                    int row = (offset - pageOffset) / shelfMetrics.getColumns();
                    shelfMetrics.getColumns();
                    LinearLayout container = (LinearLayout) tableLayout.getChildAt(row);
                    if (j % rowCount == 0 && container != null) {
                        container.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    offset++;
                }

            }
        }
    }

    /**
     * Each cover is loaded by a queued job; while a refresh is pending the job is only queued, and
     * otherwise the queue is resumed as well.
     */
    private void loadCover(String rootPath, ImageView img, File file) {
        if (imageLoader != null) {
            CoverLoadRunnable viewRunnable = new CoverLoadRunnable(this, file, rootPath, img);
            if (!pendingRefresh) {
                imageLoader.enqueueAndResume(viewRunnable);
            } else {
                imageLoader.enqueue(viewRunnable);
            }

        }
    }

    /**
     * Binds the book at itemIndex into a cell: its title, cover, download progress, click tag and
     * delete button. Download state only applies at the library root, and the first record whose
     * name matches the book path wins.
     */
    private void bindBookView(View bindingView, final int itemIndex) {
        File bookFile = bookFiles.get(itemIndex);
        String bookName = bookFile.getName();
        String bookPath = bookFile.getAbsolutePath();

        // -1 means no matching download record. The id stays empty in that case.
        int downState = -1;
        String id = "";
        if (isLibRoot && downloadList != null && !downloadList.isEmpty()) {
            for (int i = 0; i < downloadList.size(); i++) {
                DownloadData rec = downloadList.get(i);
                if (rec != null) {
                    // A record matches when its name equals the book's full path, ignoring case.
                    if (rec.getName().equalsIgnoreCase(bookFiles.get(itemIndex).getPath())) {
                        downState = rec.getPercent();
                        id = rec.getId();
                        break;
                    }
                }
            }
        }


        // The title text is set from the path and sized to the computed item width.
        BookFileHelper.setBookName(bookPath, (TextView) bindingView.findViewById(R.id.book_name), shelfMetrics.computeItemWidth());
        BookShelfImageView cover = (BookShelfImageView) bindingView.findViewById(R.id.shelf_cover);


        cover.setDownloadProgress(downState);
        cover.setText(bookName);
        cover.setFilePath(bookPath);
        // The cached drawable for the path is shown first, so the cell has an image before any
        // load finishes.
        cover.setImageDrawable(CoverCache.getInstance().getCoverDrawable(bookFile.getAbsolutePath()));

        boolean hasCover = false;

        // For a file whose cover is unset in the cache, a cover file found through getCoverPath is
        // shown at once with the title hidden; otherwise a load is queued. When hasCover ends
        // true, the default drawable and the title text are shown.
        if (bookFile.isFile()) {
            if (CoverCache.getInstance().isCoverUnset(bookPath)) {
                String coverPath = BookFileHelper.getCoverPath(bookPath);
                if (coverPath != null && new File(coverPath).exists()) {
                    cover.setImageBitmap(CoverCache.getInstance().loadCoverFile(coverPath));
                    cover.setTextShow(false);
                } else {
                    hasCover = true;

                    this.loadCover(currentDir.getAbsolutePath(), cover, bookFiles.get(itemIndex));
                }
            } else {
                hasCover = true;
            }

            if (hasCover) {
                cover.setDefaultCoverDrawable(CoverCache.getInstance().getCoverDrawable(bookFile.getAbsolutePath()));
                cover.setTextShow(true);
            }
        } else {

            // Folders always get a queued cover load against the current folder.
            cover.loadCover(true);
            this.loadCover(currentDir.getAbsolutePath(), cover, bookFiles.get(itemIndex));
        }

        // An existing BookTag is updated in place, so a reused cell keeps its tag object while
        // pointing at the new position, file and download id.
        if (cover != null) {
            Object tag = cover.getTag();
            if (tag instanceof BookTag) {
                ((BookTag) tag).setPosition(itemIndex);
                ((BookTag) tag).setFile(bookFile);
                ((BookTag) tag).setExtra(id);
            } else {
                cover.setTag(new BookTag(itemIndex, bookFile, id));
            }
            // Every cover shares one click listener, which tells cells apart by their BookTag.
            cover.setOnClickListener(bookClickListener);
        }

        // The delete button shows only in edit mode and is raised above the cover so it can
        // receive presses.
        ImageButton delBtn = (ImageButton) bindingView.findViewById(R.id.shelf_delete);
        if (delBtn != null) {
            if (editMode) {
                delBtn.bringToFront();
                delBtn.setVisibility(View.VISIBLE);
            } else {
                delBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears focus and hides the keyboard for the current page's search box first. Only an
     * in-range index naming a directory enters it, reloads the list and returns to page 0.
     */
    void openFolder(int index) {
        View view = pagerAdapter.getPageView(viewPager.getCurrentItem());
        if (view != null && ((View) view.getParent()).findViewById(R.id.search_text) != null) {
            ((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
            AppUtils.hideSoftInput(((View) view.getParent()).findViewById(R.id.search_text));
            this.clearSearchFocus();
        }
        if (bookFiles != null && bookFiles.size() > index) {
            File file = bookFiles.get(index);
            if (file != null && file.isDirectory()) {
                isLibRoot = false;
                currentDir = file;
                updateTopPanel();
                this.loadFileList();
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                this.updateIndicatorVisibility();
                this.updateIndicator();
            }
        }
    }

    /**
     * Rows fill the table's width, are as tall as one item is wide, share spare height by weight 1
     * and have 10 dp side margins.
     */
    final TableLayout.LayoutParams getRowLayoutParams() {
        if (rowParams == null) {
            rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, shelfMetrics.computeItemWidth());
            rowParams.weight = 1.0F;
            rowParams.leftMargin = AppUtils.dpToPixels(10.0F);
            rowParams.rightMargin = AppUtils.dpToPixels(10.0F);
        }
        return rowParams;
    }

    /**
     * Fills one pager page. With 3 rows the page holds 9 cells; asking for page 2 with 10 books
     * steps back to page 1, which shows 10 - 9 = 1 book, and an empty list gives page 0 with 0
     * books.
     */
    void fillPage(Context context, BookShelfTableLayout tableLayout, int pageNumber, BookSelectLayoutMetrics metrics) {
        if (tableLayout != null) {
            tableLayout.setLibRoot(isLibRoot);
        }
        metrics.getColumns();
        int rows = metrics.computeRowCount();
        // The page size uses a fixed three columns rather than columnCount, so it can differ from
        // the rowCount * columnCount used in onConfigurationChanged and applyEditMode.
        int pageSize = rows * 3;
        int itemCount = 0;
        // Step back to the last page that still holds books
        while (pageNumber >= 0 && bookFiles.size() < pageSize * pageNumber) {
            pageNumber--;
        }
        if (bookFiles.size() > pageSize * pageNumber) {
            itemCount = bookFiles.size() - pageSize * pageNumber;
        }
        if (itemCount > pageSize) {
            itemCount = pageSize;
        }

        // The existing rows can be reused if every row holds three filled cells
        boolean reusable;
        if (tableLayout.getChildCount() == rows) {
            reusable = true;
            rowCheck:
            for (int r = 0; r < rows; r++) {
                if (((ViewGroup) tableLayout.getChildAt(r)).getChildCount() != 3) {
                    reusable = false;
                    break;
                }
                for (int c = 0; c < 3; c++) {
                    if (((ViewGroup) ((ViewGroup) tableLayout.getChildAt(r)).getChildAt(c)).getChildCount() == 0) {
                        reusable = false;
                        break rowCheck;
                    }
                }
            }
        } else {
            reusable = false;
        }

        // Reused cells are rebound or, past the last book, emptied and made invisible; INVISIBLE
        // keeps their space so the grid does not shift.
        if (reusable) {
            ViewGroup row = null;
            for (int i = 0; i < pageSize; i++) {
                int column = i % 3;
                if (column == 0) {
                    row = (ViewGroup) tableLayout.getChildAt(i / 3);
                    row.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                View bookView = row.getChildAt(column);
                if (i < itemCount) {
                    this.bindBookView(bookView, pageSize * pageNumber + i);
                    bookView.setVisibility(View.VISIBLE);
                } else {
                    bookView.setTag(null);
                    bookView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A row is added to the table when its first cell is added, and the same row object
            // then takes the next two cells.
            tableLayout.removeAllViews();
            LinearLayout row = null;
            for (int i = 0; i < pageSize; i++) {
                if (i % 3 == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                View bookView = View.inflate(context, R.layout.shelf_book_layout, null);
                if (i < itemCount) {
                    bookView.setVisibility(View.VISIBLE);
                    this.bindBookView(bookView, pageSize * pageNumber + i);
                } else {
                    bookView.setTag(null);
                    bookView.setVisibility(View.INVISIBLE);
                }
                if (rowLayoutParams == null) {
                    rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    rowLayoutParams.weight = 1.0F;
                }
                bookView.setLayoutParams(rowLayoutParams);
                if (row != null) {
                    row.addView(bookView);
                }
                if (i % 3 == 0 && row != null) {
                    tableLayout.addView(row, getRowLayoutParams());
                }
            }
            if (row != null && row.getChildCount() > 0 && row.getChildCount() < 3) {
                int childCount = row.getChildCount();
                for (int i = 0; i < 3 - childCount; i++) {
                    row.addView(new LinearLayout(this), getRowLayoutParams());
                }
            }
            if (tableLayout.getChildCount() < rows) {
                int childCount = tableLayout.getChildCount();
                for (int i = 0; i < rows - childCount; i++) {
                    LinearLayout emptyRow = new LinearLayout(context);
                    emptyRow.setOrientation(LinearLayout.HORIZONTAL);
                    emptyRow.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tableLayout.addView(emptyRow, getRowLayoutParams());
                }
            }
        }
        // The layout is told the fixed column count, the row count and how many cells hold books.
        tableLayout.setColCount(3);
        tableLayout.setRowCount(rows);
        tableLayout.setItemCount(itemCount);
        // The scroll view two levels up gets the pull listener and the search and scroll distances
        // from resources.
        if (tableLayout.getParent().getParent() instanceof BookShelfScrollView) {
            ((BookShelfScrollView) tableLayout.getParent().getParent()).setShowTopListener(showTopListener);
            ((BookShelfScrollView) tableLayout.getParent().getParent())
                    .setSearchDistance(AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance));
            ((BookShelfScrollView) tableLayout.getParent().getParent())
                    .setScrollDistance(AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
        }
        // Edit mode is applied after binding, so it sees the pages filled with the final page
        // number.
        if (editMode) {
            this.applyEditMode(tableLayout, pageNumber);
        }
    }

    /**
     * New metrics come from this activity, and the cached row parameters are dropped so they are
     * rebuilt at the new item width.
     */
    final void reloadMetrics() {
        shelfMetrics = new BookSelectLayoutMetrics(this);
        columnCount = shelfMetrics.getColumns();
        rowCount = shelfMetrics.computeRowCount();
        rowParams = null;
    }


    private void applyEditMode(BookShelfTableLayout tableLayout, int pageNumber) {
        if (tableLayout != null) {
            // Edit mode locks scrolling, raises the drag layer and hands its image view to the
            // table for drawing; leaving edit mode unlocks scrolling.
            if (editMode) {
                ((BookShelfScrollView) tableLayout.getParent().getParent()).disableScroll();
                findViewById(R.id.layout_drag).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_drag).bringToFront();
                tableLayout.setDrawView((ImageView) findViewById(R.id.draw_view));
            } else {
                ((BookShelfScrollView) tableLayout.getParent().getParent()).enableScroll();
            }

            ((BookShelfScrollView) tableLayout.getParent().getParent()).setEditWindowShow(editMode);

            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                LinearLayout row = (LinearLayout) tableLayout.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (columnCount == 0 || rowCount == 0) {
                        reloadMetrics();
                    }

                    // List index of a cell; with 3 columns and 4 rows, row 2 column 1 on page 1 is
                    // 2 * 3 + 1 + 12 = 19, and the walk stops at the first index past the list.
                    int index = i * columnCount + j + pageNumber * rowCount * columnCount;
                    if (index >= bookFiles.size()) {
                        return;
                    }
                    View bookView = row.getChildAt(j);
                    if (!editMode) {
                        ImageButton delBtn = (ImageButton) bookView.findViewById(R.id.shelf_delete);
                        if (delBtn != null) {
                            delBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

    }


    /**
     * Snapshots the old list, reloads, and compares the two lists element by element in order; a
     * change refreshes the pager, while an unchanged list only repaints the page colors.
     */
    final void reloadFiles() {
        ArrayList<File> oldFiles = new ArrayList<File>();
        if (bookFiles != null) {
            oldFiles.addAll(bookFiles);
        }
        this.loadFileList();

        if (!oldFiles.equals(bookFiles)) {
            refreshShelf();
        } else {
            refreshPageColors();
        }
    }

    /**
     * Recomputes the indicator's visibility and forces its parent to lay out again on the next
     * pass.
     */
    final void updateIndicator() {
        if (indicator != null) {
            this.updateIndicatorVisibility();
            ((View) indicator.getParent()).forceLayout();
        }
    }

    void hideSoftKeyboard() {
        // Without a focused view, getCurrentFocus returns null and the call throws.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // no focused view to hide the keyboard from
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isListMode && this.keyboardHelper != null) {
            BookshelfFileBrowser.noOp();
        }
    }

    /**
     * Clears the search box and focus, then scrolls the page's scroll view to the
     * shelf_scroll_distance offset. It returns true only when a scroll was needed, and false when
     * already there or when the page view is missing.
     */
    final boolean scrollPageToTop() {
        View view = pagerAdapter.getPageView(viewPager.getCurrentItem());
        if (view != null) {
            if (((View) view.getParent()).findViewById(R.id.search_text) != null) {
                ((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
                AppUtils.hideSoftInput(((View) view.getParent()).findViewById(R.id.search_text));
            }
            this.clearSearchFocus();

            if (view instanceof BookShelfTableLayout) {
                int top = ((View) view.getParent().getParent()).getScrollY();
                if (top != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance)) {
                    ((View) view.getParent().getParent()).scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * The indicator shows whenever the page count is not 1, including zero pages, and stays
     * invisible while there is no adapter.
     */
    final void updateIndicatorVisibility() {
        if (indicator == null) {
            return;
        }
        if (pagerAdapter != null && pagerAdapter.getCount() != 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

    }
}
