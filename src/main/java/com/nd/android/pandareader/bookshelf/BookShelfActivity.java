/*
 * Shows the books in the current folder as pages of cover grids in a ViewPager, or as a directory
 * list when list mode is on, and handles search, edit mode, renaming, download progress and the
 * activity lifecycle around them. loadShelfFiles builds bookFiles from currentFolder. fillPage and
 * bindItem then turn it into pages of columnCount * rowCount cells, and at the library root the
 * pager keeps one page in front of the books, so a pager position there is the shelf page plus
 * one. Downloads read from the download database are put at the head of bookFiles and matched to
 * cells by name. The handlers and listeners built in the constructor all hold this activity and
 * call back into its package-private fields and methods. Edit mode pauses downloads, locks paging
 * and shows delete buttons, and exitEditMode undoes this and applies any pending rename.
 */
package com.nd.android.pandareader.bookshelf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.h.Tip;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.pandareader.bookread.ndb.settings.EzineChecker;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.NdlInfoStore;
import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ProxyFactory;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.common.widget.CircleFlowIndicator;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.DownloadClient;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareader.download.IDownloadService;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.NoteCache;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PushNotificationScheduler;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader.update.UpdateChecker;
import com.nd.android.pandareader.update.UpdatePrefs;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.SyncStartPanel;
import com.nd.android.pandareader.zone.ChapterUpdater;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.support.v4.view.ViewPager;

/**
 * Unqualified calls not defined here, such as disableFlingExit, hideWaiting and
 * unregistScreenChangeReceiver, and the isEnable field come from BaseActivity.
 */
public class BookShelfActivity extends BaseActivity {

	/**
	 * Static, so it outlives one shelf instance: onResume calls AppUtils.onAppStart only while it
	 * is false and then sets it, and onDestroy clears it, so the start hook runs once per shelf
	 * lifetime rather than on every resume.
	 */
	private static boolean appStarted = false;
	public static boolean sListModeDefault = false;

	/**
	 * Holds what bindService returned in onResume; onPause unbinds only when it is true.
	 */
	private boolean isServiceBound;
	/**
	 * Built lazily in onResume and then reused, so the same connection object goes to bindService
	 * and later to unbindService.
	 */
	private BaseDownloadServiceConnection downloadCallback;
	/**
	 * At the library root pager position 0 is a page in front of the books, so pager position
	 * equals shelf page plus one there; code that converts between them adds or subtracts that
	 * one.
	 */
	ShelfViewPager viewPager;
	View searchListView;
	private ChapterDatabase chapterDb;
	CircleFlowIndicator pageIndicator;
	/**
	 * Built once by initFileFilter from three string arrays; loadShelfFiles asks it how each root
	 * entry is displayed.
	 */
	BookFileFilter fileFilter;
	int savedIndex;
	/**
	 * True while the sort panel is shown and the search button hidden; showSortPanel sets it,
	 * hideSortPanel clears it, and onKeyDown reads it to choose what back does.
	 */
	boolean isSearchPanelShown;
	View searchPanelView;
	/**
	 * Cancelled with interruption and dropped in onPause, and again before the PDF plugin install
	 * dialog is shown.
	 */
	AsyncTask<Object, Object, Object> pdfOpenTask;
	LinearLayout syncButtonPanel;
	PopupWindow popupMenu;
	boolean isFirstRun;
	ImageView syncIcon;
	SyncLabelView syncLabel;
	private UpdateChecker updateChecker;
	/**
	 * Two-slot screen position array, allocated in onCreate before the title bar layout listener
	 * is attached.
	 */
	int[] shelfLocation;
	View bottomPanel;
	private Tip gdtAdManager;
	/**
	 * Holds the sort type read by cacheSortSettings, not a count. onResume compares it and
	 * sortCacheMode with the current settings and forces a full page rebuild if either changed
	 * while the shelf was away.
	 */
	private int filterCountCache;
	private int sortCacheMode;
	Activity activityRef;
	BookShelfTableLayout currentTableLayout;
	/**
	 * Shelf items in display order; paging divides an index by columnCount * rowCount.
	 * loadShelfFiles replaces it with a new list after clearing the old one, and at the library
	 * root downloads sit at its head.
	 */
	ArrayList<File> bookFiles;
	FileOpener fileBrowser;
	/**
	 * columnCount and rowCount stay 0 until initPageMetrics runs; every method here that divides
	 * by their product first calls initPageMetrics when either is 0.
	 */
	int columnCount;
	int rowCount;
	ShelfLayoutHelper layoutMetrics;
	File currentFolder;
	/**
	 * First entry of helperList and the listener set on BookshelfCache in onCreate.
	 */
	CoversDbHelper coversDb;
	BookmarkDatabase bookmarkDb;
	/**
	 * Declared as Object but cast to File when the delete dialog is built, so it must hold a File
	 * whenever dialog 0 is shown.
	 */
	Object pendingDeleteFile;
	BookShelfPagerAdapter pagerAdapter;
	private final int noneCode;
	boolean isEditMode;
	FavoriteDatabase favoriteDb;
	/**
	 * Pager position, reset to 0 on every folder change; getCurrentPageStartIndex overwrites it
	 * from the pager and lowers it by one at the library root.
	 */
	int currentPage;
	/**
	 * Re-read from the download database on each root load. Null or empty means no downloads, and
	 * onPause passes that emptiness to unbindService.
	 */
	ArrayList<DownloadData> downloadItems;
	/**
	 * Directory that list mode returns to when back is pressed on a search result.
	 */
	File pendingFolder;
	/**
	 * Recomputed from the path of currentFolder on every loadShelfFiles, so an assignment made
	 * elsewhere lasts only until the next load.
	 */
	boolean isLibraryRoot;
	/**
	 * Filled in onCreate with the covers, favorite, bookmark and chapter databases, in that order;
	 * handed to renames and to the list adapter.
	 */
	List<Object> helperList;
	int lastPosition;
	IDownloadService downloadService;
	Animation fadeAnimation;
	BookshelfFileBrowser listAdapter;
	/**
	 * Queue of thumbnail tasks. It is cleared at each load so covers of a folder left behind are
	 * not drawn, paused when a folder is opened, and nulled in onDestroy, after which loadCover
	 * does nothing.
	 */
	TaskQueue coverLoader;
	/**
	 * Text of the search field; showSortPanel resets it to "" unless a search is running or
	 * closing.
	 */
	String searchText;
	/**
	 * While set, the next ACTION_DOWN in dispatchTouchEvent is swallowed and the flag cleared.
	 */
	boolean isSearchClosing;
	boolean isSearching;
	/**
	 * Saved under "isListMode" in the "setting" preferences by finish and read back in onCreate.
	 */
	boolean isListMode;
	boolean isSearchResult;
	/**
	 * Directory shown by list mode; null until showListMode picks one, and shown again by
	 * onResume.
	 */
	String lastListPath;
	ChapterUpdater chapterUpdater;
	/**
	 * Maps a book title to the count that loadFavoriteCounts reads from column 8 of the store;
	 * updateHint shows it as the badge.
	 */
	HashMap<String, Integer> favoriteCounts;
	/**
	 * When not empty, a root folder whose absolute path equals this, ignoring case, is left out of
	 * the shelf.
	 */
	private String excludedPath;
	BookShelfDragController dragController;
	BookEditPanel editPanel;
	/**
	 * Download id to percent. applyPendingProgress copies these onto the reloaded downloads and
	 * then empties the map; onDestroy sets it to null.
	 */
	HashMap<String, Integer> pendingProgress;
	boolean isReloading;
	private boolean isFirstLoad;
	/**
	 * Loaded lazily from the book_type array; root folders with one of these names get their cover
	 * reloaded in refreshPageItems.
	 */
	private String[] bookTypeNames;
	/**
	 * Set by a successful rename; exitEditMode then reloads and rebuilds the pages once and clears
	 * it.
	 */
	boolean hasPendingRename;
	/**
	 * Pager position whose next selection is ignored, or -1.
	 */
	int skipPagePosition = -1;
	/**
	 * Shelf page to show once the pager is rebuilt, or -1 for none.
	 */
	int pendingPage = -1;
	/**
	 * Shelf page that keeps its search bar in view, or -1 for none.
	 */
	int searchPage = -1;
	/**
	 * The handlers and listeners below are all built in the constructor around this activity, so
	 * they exist before onCreate runs and call back into its package-private fields and methods.
	 */
	private Handler initHandler;
	View.OnClickListener upLevelListener;
	View.OnClickListener syncClickListener;
	Handler upLevelHandler;
	/**
	 * Receives empty message 2 (from back during a search and from requestReload) and message 5
	 * (from sendRefreshMessage).
	 */
	Handler reloadHandler;
	DownloadClient downloadProgressListener;
	Handler progressHandler;
	View.OnClickListener itemClickListener;
	Handler itemLongHandler;
	private View.OnClickListener coverClickListener;
	LinearLayout.LayoutParams itemLayoutParams;
	private TableLayout.LayoutParams rowLayoutParams;
	EditCallback editCallback;
	ShelfController showTopListener;
	private BookShelfCallback shelfRefresher;
	ShowTopListener searchDistanceListener;
	View.OnClickListener deleteClickListener;
	View.OnTouchListener touchListener;
	/**
	 * Receives message 1060 from updateHints, and message 1050 from refreshShelfDelayed 100 ms
	 * after it is sent.
	 */
	private Handler uiHandler;
	/**
	 * Registered in onCreate for media mount and removal broadcasts, unregistered in onDestroy.
	 */
	private final BroadcastReceiver mediaReceiver;

	/**
	 * Sets up fields only; views, databases and the download connection come later, in onCreate
	 * and onResume.
	 */
	public BookShelfActivity() {
		noneCode = -1;
		isEditMode = false;
		favoriteDb = new FavoriteDatabase();
		currentPage = 0;
		downloadItems = null;
		pendingFolder = null;
		isLibraryRoot = true;
		helperList = new ArrayList<Object>();
		lastPosition = 0;
		downloadService = null;
		fadeAnimation = new AlphaAnimation(0f, 1f);
		listAdapter = null;
		coverLoader = null;
		searchText = null;
		isSearchClosing = false;
		isSearching = false;
		isListMode = false;
		isSearchResult = false;
		lastListPath = null;
		chapterUpdater = null;
		favoriteCounts = new HashMap<String, Integer>();
		excludedPath = null;
		dragController = null;
		editPanel = null;
		pendingProgress = new HashMap<String, Integer>();
		isReloading = false;
		isFirstLoad = true;
		bookTypeNames = null;
		hasPendingRename = false;
		initHandler = new ShelfInitHandler(this);
		upLevelListener = new ShelfEditClickListener(this);
		syncClickListener = new ShelfSyncClickListener(this);
		upLevelHandler = new ShelfUpLevelHandler(this);
		reloadHandler = new ShelfUpdateHandler(this);
		downloadProgressListener = new DownloadProgressListener(this);
		progressHandler = new SearchMessageHandler(this);
		itemClickListener = new ShowDialogClickListener(this);
		itemLongHandler = new ThumbnailLoadHandler(this);
		coverClickListener = new ShelfItemClickListener(this);
		itemLayoutParams = null;
		rowLayoutParams = null;
		editCallback = new ShelfFileActionHandler(this);
		showTopListener = new ShelfDragHandler(this);
		shelfRefresher = new ShelfEditListener(this);
		searchDistanceListener = new ShelfScrollListener(this);
		deleteClickListener = new ShelfSortClickListener(this);
		touchListener = new ShelfTouchListener(this);
		uiHandler = new ShelfMessageHandler(this);
		mediaReceiver = new ShelfMediaReceiver(this);
	}

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.bookshelf;
	}

	/**
	 * The pager and the thumbnail queue are released before super.onDestroy; the steps after it
	 * tear down the session, the download service and the caches.
	 */
	@Override
	protected void onDestroy() {
		if (pagerAdapter != null) {
			pagerAdapter.release();
		}
		if (coverLoader != null) {
			coverLoader.pause();
			coverLoader = null;
		}
		super.onDestroy();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1236);
		ApplicationInit.loadSplash = true;
		SessionManager.setSession(null, null);
		SessionManager.setBookshelf(null);
		ServiceController.getInstance().stopService(getApplicationContext(), DownloadManagerService.class, true);
		// Cleared so that the next shelf instance calls AppUtils.onAppStart again on its first
		// resume.
		appStarted = false;
		try {
			// 172800000 ms is 48 hours, so temp files under the storage temp directory older than
			// that are removed; any failure is only logged.
			FileUtils.deleteOlderThan(new File(StorageUtils.resolvePath("/temp/")), 172800000L);
		} catch (Exception e) {
			Logger.error(e);
		}
		if (pendingProgress != null) {
			pendingProgress.clear();
			pendingProgress = null;
		}
		if (updateChecker != null) {
			UpdateChecker.prepare();
		}
		NoteCache.getInstance().reset();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, as when registration failed in onCreate; the catch lets destroy carry on.
		try {
			unregisterReceiver(mediaReceiver);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * Saves list mode so the next onCreate opens in the same mode, then stops the screen-change
	 * receiver and the sync work and clears the cached item states.
	 */
	@Override
	public void finish() {
		super.finish();
		// Passing 0 and 0 removes the closing transition animation.
		overridePendingTransition(0, 0);
		getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("isListMode", isListMode).commit();
		resetPreferences();
		unregistScreenChangeReceiver();
		SynchroManager.suspendSync();
		SynchroManager.releaseSyncTask();
		SynchroManager.cancelSync();
		BookshelfCache.clearStates();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// currentFolder must be non-null here; onCreate sets it before any state can be saved.
		outState.putParcelable("systemSet", SavePower.getSystemSettings());
		outState.putString("currentFoldPath", currentFolder.getAbsolutePath());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Page counts before and after the metrics change use ceiling division: 30 books at 12 per
		// page give 30 / 12 = 2, plus 1 for the remainder, so 3 pages.
		int oldPageCapacity = columnCount * rowCount;
		int currentPageCount = oldPageCapacity > 0 ? (this.bookFiles.size() / oldPageCapacity
				+ (this.bookFiles.size() % oldPageCapacity > 0 ? 1 : 0)) : 0;

		initPageMetrics();

		int newPageCapacity = columnCount * rowCount;
		int currentPageCountAfter = (newPageCapacity > 0 && bookFiles != null) ? (this.bookFiles.size() / newPageCapacity
				+ (this.bookFiles.size() % newPageCapacity > 0 ? 1 : 0)) : 0;

		// The pager moves only when the page count shrinks, and then to the last page. With 30
		// books going from 12 to 15 per page, 3 pages become 2, and the pager goes to position 2
		// at the root (front page plus two) or to position 1 elsewhere.
		if (currentPageCountAfter > 0 && currentPageCountAfter < currentPageCount) {
			viewPager.setCurrentItem(isAtLibraryRoot() ? currentPageCountAfter : currentPageCountAfter - 1);
		}
	}

	/**
	 * control the activity back logic here
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// While a drag is in progress in edit mode every key is consumed, so a back press
			// cannot leave edit mode under the dragged item.
			if (isEditMode && !dragController.isNotDragging()) {
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// An open edit panel is closed first, and nothing else happens for that press.
				if (editPanel != null && editPanel.isEditVisible()) {
					editPanel.hideBookEdit();

					return true;
				}

				// This branch covers the normal state with the sort panel up; the code after it
				// handles an expanded search field.
				if (isSearchPanelShown && !isSearchButtonVisible()) {
					boolean fromPandareader = false;
					Activity activity = this.getParent();
					// When the parent activity group reports its menu open, back goes to showMenu
					// instead of moving within the shelf.
					if (isInPandareaderActivityGroup(activity)) {
						fromPandareader = ((Pandareader) activity).isMenuOpen();
					}
					if (fromPandareader) {
						showMenu();

						return true;
					} else if (isSearching) {
						if (isEditMode) {
							exitEditMode();
						} else {
							isSearching = false;
							updateTopButtons();
							updateHints();
							searchText = "";
							reloadHandler.sendEmptyMessage(2);
						}

						return true;
					} else if (isListMode || isLibraryRoot) {
						// In list mode, while the adapter reports the current directory as not
						// valid, back walks up: out of a search result to pendingFolder, or else
						// to the parent directory.
						if (isListMode && !listAdapter.isCurrentDirValid()) {
							if (isSearchResult) {
								isSearchResult = false;
								updateTopButtons();
								ListView listView = (ListView) searchListView
										.findViewById(R.id.shelf_listview);
								listAdapter.setSearchMode(false);
								listAdapter.showDirectory(listView, pendingFolder);
							} else {
								listAdapter.goToParentDir();
							}

							return true;
						}

						if (isEditMode) {
							exitEditMode();

							return true;
						}

						if (popupMenu != null) {
							popupMenu.dismiss();
							popupMenu = null;

							return true;
						}

						// Inside the parent activity group, returning false leaves the back key to
						// the parent instead of finishing this activity.
						if (isInPandareaderActivityGroup()) {
							return false;
						}

						// Outside a group the shelf finishes itself and returns false without
						// calling super.
						finish();

						return false;
					} else {
						// A subfolder in grid mode goes up one level, and the press is consumed.
						goUpLevel();
					}

					return true;
				}
				// Reached when the search field is expanded: back hides the keyboard, brings the
				// sort panel back and moves focus off the field.
				isSearchClosing = false;
				AppUtils.hideKeyboard(this);
				restoreSearchPanel();

				resetFocus();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				showMenu();
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves the current folder for its parent, or for the storage root when that parent is a
	 * top-level directory, then shows the page that holds the folder just left.
	 */
	final void goUpLevel() {
		AppUtils.applyIntPair(9001193, 3000);
		resetShelfState();
		exitEditMode();

		String parentPath = currentFolder.getParent();
		// When the parent is the external storage directory or the directory above the internal
		// app directory, the folder sits at the top, so going up returns to the library root.
		if (!TextUtils.isEmpty(parentPath)
				&& (parentPath.equalsIgnoreCase(StorageUtils.externalDir) || parentPath
						.equalsIgnoreCase(new File(StorageUtils.getInternalAppDir()).getParent()))) {
			isLibraryRoot = true;
			updateTopButtons();
		}
		// Name of the folder being left, looked up after the reload to choose the page.
		String fileName = currentFolder.getName();
		if (isLibraryRoot) {
			currentFolder = new File(StorageUtils.getStorageDir());
		} else {
			currentFolder = new File(currentFolder.getParent());
		}
		currentPage = 0;

		// loadShelfFiles recomputes isLibraryRoot from the new folder's path.
		loadShelfFiles();
		int curPageIndex = viewPager.getCurrentItem();
		// The page is the index of the folder just left divided by the page capacity. Index 14
		// with 12 per page gives shelf page 1, shown at pager position 2 at the root. When no name
		// matches, the pager's current position is kept.
		if (!TextUtils.isEmpty(fileName) && bookFiles != null) {
			for (int i = 0; i < bookFiles.size(); i++) {
				if (fileName.equalsIgnoreCase(bookFiles.get(i).getName())) {
					curPageIndex = i / (rowCount * columnCount);
					break;
				}
			}
		}
		setPage(isAtLibraryRoot() ? curPageIndex + 1 : curPageIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_layout);
		disableFlingExit();
		shelfLocation = new int[2];
		// The title bar listener runs after layout, so ShelfLocationListener can read the bar's
		// position on screen.
		final View titleView = findViewById(R.id.shelf_titlebar);
		if (titleView != null) {
			titleView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ShelfLocationListener(this, titleView));
		}

		// Caches the sort settings so the first onResume has values to compare against.
		cacheSortSettings();

		AppUtils.enableHardwareAcceleration(getWindow());

		NoteCache.getInstance().reset();

		SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Unless the shelf was reached from the browser, the app's activity stack is cleared;
		// onPause sets this flag back to false.
		if (!preferences.getBoolean("isFromBrowser", false)) {
			ActivityStack.getInstance().clear();
		}
		activityRef = this;
		ApplicationInit.loadSplash = true;
		// When InitPrefs does not report the current version string as its saved value, this run
		// is handled as a first run. The guide is turned off, the cached temp home page is deleted
		// from both storage places, needDefaultBook is set, and the version is saved, so the block
		// runs once per version.
		if (!InitPrefs.isInitialValue(getString(R.string.version))) {
			ReaderSettings.getInstance().setShowGuide(false);

			StorageLocation storageLocation = StorageUtils.chooseStorage("/temp/home.htm", 0L);
			if (storageLocation.existsInExternal) {
				new File(storageLocation.externalPath).delete();
			}
			if (storageLocation.existsInInternal) {
				new File(storageLocation.internalPath).delete();
			}

			if (!preferences.getBoolean("needDefaultBook", false)) {
				preferences.edit().putBoolean("needDefaultBook", true).commit();
			}
			InitPrefs.saveInitialValue(this, getString(R.string.version));

			this.isFirstRun = true;
		}
		if (preferences == null) {
			preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		}

		String startPath = StorageUtils.getStorageDir();
		String defaultPath = StorageUtils.externalDir + StorageUtils.getAppDirName();
		// The last shelf path is restored only when the storage directory is the default external
		// app directory, and only if that path still exists; otherwise the storage directory is
		// used.
		if (startPath.equals(defaultPath)) {
			String savedPath = preferences.getString("last_BookShelfPath", null);
			if (savedPath == null || !new File(savedPath).exists()) {
				savedPath = startPath;
			}
			startPath = savedPath;
		}
		currentFolder = new File(startPath);
		// A restored state outside the storage directory starts in a subfolder; loadShelfFiles
		// recomputes this flag from the path anyway.
		if (savedInstanceState != null
				&& !currentFolder.getAbsolutePath().equalsIgnoreCase(
						StorageUtils.getStorageDir())) {
			isLibraryRoot = false;
		} else {
			isLibraryRoot = true;
		}

		isListMode = preferences.getBoolean("isListMode", false);

		pageIndicator = (CircleFlowIndicator) findViewById(R.id.shelf_viewflowindic);
		// At the library root the indicator starts at position 1, past the page in front of the
		// books.
		pageIndicator.setPosition(isAtLibraryRoot() ? 1 : 0);

		if (!AdaptConfig.getInstance().isKeepOnRecord()
				&& !AdaptConfig.getInstance().isNoSysPush()) {
			PushNotificationScheduler.schedule();
		}
		if (coverLoader == null) {
			coverLoader = new TaskQueue();
		}

		// Database and helper setup. A failure here is only logged and leaves the later fields
		// null.
		try {
			EzineChecker.checkEzineReady(activityRef);
			BookshelfCache.reload();

			fileBrowser = FileOpener.create(activityRef);

			coversDb = new CoversDbHelper(activityRef);
			BookshelfCache.setListener(coversDb);
			bookmarkDb = new BookmarkDatabase();
			chapterDb = new ChapterDatabase();

			// Message 0 hands the rest of the setup to ShelfInitHandler once these helpers exist.
			initHandler.sendEmptyMessage(0);

			helperList.add(coversDb);
			helperList.add(favoriteDb);
			helperList.add(bookmarkDb);
			helperList.add(chapterDb);
		} catch (Exception ex) {
			Logger.warn(ex);
		}

		try {
			// Media broadcasts carry a file URI, so without the "file" data scheme the filter
			// would match none of these actions.
			IntentFilter sdcradFilter = new IntentFilter(
					Intent.ACTION_MEDIA_MOUNTED);
			sdcradFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			sdcradFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			sdcradFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			sdcradFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, sdcradFilter);
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Stores the sort type in filterCountCache and the sort order in sortCacheMode; this is the
	 * snapshot onResume compares against.
	 */
	final void cacheSortSettings() {
		filterCountCache = ReaderSettings.getInstance().getSortType();

		sortCacheMode = ReaderSettings.getInstance().getSortOrder();
	}

	// true when the title bar lies lower on screen than the given location
	boolean isAboveTitleBar(int[] location) {
		// A null or short array, or a missing title bar, gives false.
		boolean above = false;
		if (location != null && location.length >= 2) {
			View titleView = findViewById(R.id.shelf_titlebar);
			if (titleView != null) {
				int[] titleLocation = new int[2];
				titleView.getLocationOnScreen(titleLocation);
				if (titleLocation.length >= 2) {
					above = titleLocation[1] > location[1];
				}
			}
		}
		return above;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_exit_left);
	}

	/**
	 * Decides which library scan, if any, to run after the first load; isFirstRun is cleared at
	 * the end on every path.
	 */
	void checkUpgradeGuide() {
		int guideType = 1;
		// An item-init value of 2 is only lowered to 1, and no scan runs in that call.
		if (BookshelfCache.getItemInit() == 2) {
			BookshelfCache.setItemInit(1);
		} else if (isFirstRun || BookshelfCache.isItemInitDefault()) {
			int versionType;
			// The version type comes from the saved initial version. An empty value gives 1.
			// Otherwise the single character after an optional leading "v" is parsed: "v4.2" gives
			// 4, which is below 5, so type 2, and "6.0" gives type 0. Only one character is read,
			// so "v10.1" reads as 1.
			if (TextUtils.isEmpty(InitPrefs.initialValue)) {
				versionType = 1;
			} else {
				int start;
				if (InitPrefs.initialValue.substring(0, 1).equalsIgnoreCase("v")) {
					start = 1;
				} else {
					start = 0;
				}
				versionType = Integer.parseInt(InitPrefs.initialValue.subSequence(start, start + 1).toString()) < 5 ? 2
						: 0;
			}
			// With the default item-init the guide type stays 1 whatever the version; otherwise it
			// takes the version type, and type 0 means no scan.
			if (!BookshelfCache.isItemInitDefault()) {
				guideType = versionType;
			}
			if (guideType != 0) {
				BookshelfCache.scanLibrary(guideType);
			}
		}
		isFirstRun = false;
	}

	/**
	 * Does nothing without an indicator; otherwise it wires page changes and the flow view lookup,
	 * then shows or hides the indicator.
	 */
	void initIndicator() {
		if (pageIndicator != null) {
			viewPager.setOnPageChangeListener(new ShelfPageChangeListener(this));
			pageIndicator.setGetViewFlowListener(new ShelfLayoutMetrics(this));
			updateIndicatorVisibility();
		}
	}

	void notifyParentShelfReady() {
		((Pandareader) getParent()).onGuideReady();
	}

	/**
	 * Synchronized and guarded by updateChecker, so at most one checker is created per activity,
	 * and only while the adapt config shows the panel.
	 */
	public final synchronized void checkUpdate() {
		if (AdaptConfig.getInstance().getPanelVisibility() == View.VISIBLE) {
			if (updateChecker == null) {
				updateChecker = UpdateChecker.create(this, false, true);
				if (updateChecker != null) {
					Context context = ApplicationInit.appContext;
					long nowTime = System.currentTimeMillis();

					boolean checkUpdateByTime = false;
					long checkInterval;
					// The interval comes from the QA config once that is ready; otherwise it is
					// 86400000 ms (24 hours) on Wi-Fi and 172800000 ms (48 hours) without it.
					if (QaConfig.getInstance().isConfigReady()) {
						checkInterval = QaConfig.getInstance().getSmartUpdateCheckInterval();
					} else {
						checkInterval = NetworkClients.isWifiAvailable() ? 86400000L : 172800000L;
					}
					// The no-hint flag forces a check; otherwise the time since lastCheckTime in
					// the "setting" preferences must exceed the interval. The new time is stored
					// before the check starts.
					if (UpdatePrefs.isCheckUpdateNoHint() || nowTime - context.getSharedPreferences("setting", 0).getLong("lastCheckTime", 0L) > checkInterval) {
						checkUpdateByTime = true;
					}

					if (checkUpdateByTime) {
						UpdatePrefs.setLastCheckTime(nowTime);
						updateChecker.check(true);
					}
				}
			}
		}
	}

	void checkLoginState() {
		// Runs only once the shelf panel layout exists and a session is logged in.
		if ((FrameLayout) findViewById(R.id.shelf_panel_framelayout) != null
				&& SessionManager.isLoggedIn()) {
			refreshIfOnTop();
			Pandareader.refreshAccountTabBadge();
		}
	}

	void initZoneMonitor() {
		// Created once; the chapter update check and the push alarm start along with it.
		if (chapterUpdater == null) {
			chapterUpdater = new ChapterUpdater();
			chapterUpdater.checkUpdate(new ShelfZoneListener(this));
			if (PushScheduler.hasPendingChapters()) {
				PushScheduler.startPushAlarm();
			}
		}
	}

	void initSyncButton() {
		syncButtonPanel = (LinearLayout) findViewById(R.id.panel_btn_sync);
		// The click listener goes through a proxy from ProxyFactory rather than being set
		// directly.
		syncButtonPanel.setOnClickListener((View.OnClickListener) new ProxyFactory<>()
				.createProxy(syncClickListener));
		// The icon and the label are added only when missing, so calling this again does not add
		// them twice.
		if (syncIcon == null) {
			syncIcon = new ImageView(this);
			syncIcon.setBackgroundResource(R.drawable.shelf_sync);
			syncIcon.setScaleType(ImageView.ScaleType.CENTER);
			syncButtonPanel.addView(syncIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (syncLabel == null) {
			syncLabel = new SyncLabelView(this);
			syncLabel.setText(R.string.syn_label, false);
			syncLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			syncLabel.setPadding(0, AppUtils.dpToPixels(2.0F), 0, 0);
			syncLabel.setTextColor(getResources()
					.getColorStateList(R.color.topbar_center_color));
			syncButtonPanel.addView(syncLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	void initUpLevelButton() {
		Button button = (Button) findViewById(R.id.btn_uplevel);
		if (button != null) {
			button.setOnClickListener(new ShelfBackClickListener(this));
		}
	}

	void initFileFilter() {
		// Built once; filterShelfFiles builds its own filter from the same three arrays.
		if (fileFilter == null) {
			String[] filters = getResources().getStringArray(R.array.bookShelfFilter);
			String[] includeFolders = getResources().getStringArray(R.array.bookShelfIncludeFolder);
			String[] listFiles = getResources().getStringArray(R.array.list_file);
			fileFilter = new BookFileFilter(filters, includeFolders, listFiles);
		}
	}

	final void updateTitle() {
		if (findViewById(R.id.label_top) != null) {
			// The search-result title shows for a list search result or a grid search. The app
			// name shows for a valid list directory or the grid root. Otherwise the title is the
			// list directory's name or the current folder's name.
			if (isListMode && isSearchResult || !isListMode && isSearching) {
				((TextView) findViewById(R.id.label_top))
						.setText(R.string.fileSearchResults_label_searchResult);
			} else {
				boolean dirValid = listAdapter != null ? listAdapter.isCurrentDirValid() : false;
				if (isListMode && dirValid || (isLibraryRoot || isSearching) && !isListMode) {
					((TextView) findViewById(R.id.label_top)).setText(R.string.app_name);
				} else if (isListMode) {
					((TextView) findViewById(R.id.label_top)).setText(listAdapter.getCurrentDir().getName());
				} else {
					((TextView) findViewById(R.id.label_top)).setText(currentFolder.getName());
				}
			}
		}
	}

	final void updateTopButtons() {
		int upLevelVisibility = View.GONE;
		int syncVisibility = View.VISIBLE;
		Button button = (Button) findViewById(R.id.btn_uplevel);
		// The up-level button replaces the sync button whenever there is somewhere to go back to:
		// a list search result, a list directory that is not valid, a grid search or a subfolder.
		if (isListMode && (isSearchResult || listAdapter != null && !listAdapter.isCurrentDirValid())
				|| !isListMode && (isSearching || !isLibraryRoot)) {
			syncVisibility = View.GONE;
			upLevelVisibility = View.VISIBLE;
		}
		if (syncButtonPanel != null) {
			syncButtonPanel.setVisibility(syncVisibility);
		}
		if (button != null) {
			button.setVisibility(upLevelVisibility);
		}
	}

	public final void startSync() {
		// Without a network only a toast shows. Sync goes on only when auto sync is on or the sync
		// condition is 1. Mode 1 shows the dialog, mode 0 runs the refresh task on a new thread,
		// and any other mode shows the dialog with a null second argument.
		if (!NetworkClients.isNetworkAvailable()) {
			ToastHelper.showShort(R.string.common_message_netConnectFail);
		} else if (SynchroManager.isAutoSync() || SynchroManager.getSyncCondition() == 1) {
			NoteCache.getInstance().reset();
			if (SynchroManager.getSyncMode() == 1) {
				SynchroManager.showSyncDialog(activityRef);
			} else if (SynchroManager.getSyncMode() != 1) {
				if (SynchroManager.getSyncMode() == 0) {
					new Thread(SynchroManager.createRefreshTask()).start();
				} else {
					SynchroManager.showSyncDialog(activityRef, null);
				}
			}
		}
	}

	final void refreshIfOnTop() {
		// Acts only when this activity is at index 0 of ActivityStack.
		if (ActivityStack.getActivityAt(0) == this) {
			updateTopButtons();
		}
	}

	/**
	 * Reads the store's new-update rows into list, with column 1 as key and column 8 as value; a
	 * later row with the same key overwrites an earlier one. The list is cleared only after the
	 * query returns, so a failed open keeps the old counts and returns false. Cursor and store are
	 * closed in finally.
	 */
	private boolean loadFavoriteCounts(HashMap<String, Integer> list) {
		boolean succeed = true;
		try {
			NdlInfoStore store = new NdlInfoStore(this);
			Cursor cursor = null;
			try {
				store.open();
				cursor = store.queryNewUpdateBooksOnShelf();

				list.clear();

				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						cursor.moveToFirst();
						for (int i = 0; i < count; i++) {
							String key = cursor.getString(1);
							list.put(key, cursor.getInt(8));
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				Logger.warn(e);
				succeed = false;
			} finally {
				NdlInfoStore.closeCursor(cursor);
				store.close();
			}
		} catch (Exception e) {
			Logger.warn(e);
			succeed = false;
		}

		return succeed;
	}

	public final void sendRefreshMessage() {
		reloadHandler.sendEmptyMessage(5);
	}

	public final synchronized void initStatistics() {
		// The Tip is built once, with type NECESSARY.
		if (gdtAdManager == null) {
			TipFactory builder = new TipFactory(this);
			builder.setType(TipType.NECESSARY);
			gdtAdManager = builder.create();
		}

		// Analytics start unless the keep-on-record flag is set and the Tip also says it should
		// show.
		if (!AdaptConfig.getInstance().isKeepOnRecord() || !gdtAdManager.shouldShow()) {
			AnalyticsHelper.init(activityRef);
			AnalyticsHelper.startSession(activityRef);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initStatistics();
		AppUtils.applyIntPair(9001193, 3000);
		// showListMode sets lastListPath and creates listAdapter, so the path is non-null whenever
		// this branch runs; a search result is left as it is.
		if (isListMode && searchListView != null && listAdapter != null) {
			ListView listView = (ListView) searchListView
					.findViewById(R.id.shelf_listview);
			if (!isSearchResult) {
				File lastFile = new File(lastListPath);
				listAdapter.showDirectory(listView, lastFile);
			}

			listView.requestLayout();
			listAdapter.refreshAdapter();
		}

		if (downloadCallback == null) {
			downloadCallback = new ShelfDownloadCallback(this);
		}

		// In grid mode, edit mode leaves pages untouched so edits are not lost, and a running
		// search only refreshes the pages. Otherwise files are reloaded and compared, with a full
		// rebuild forced when the sort settings changed since they were cached.
		if (pagerAdapter != null && !isListMode) {
			if (isEditMode || isListMode || isSearching) {
				if (isSearching) {
					refreshPages();
				}
			} else {
				if (fileBrowser != null) {
					boolean fullReload = filterCountCache != ReaderSettings.getInstance().getSortType()
							|| sortCacheMode != ReaderSettings.getInstance().getSortOrder();
					reloadAndCompare(fullReload);
				}
			}
		}

		// Cached again after the comparison, so the next resume compares against the current
		// settings.
		cacheSortSettings();
		if (pagerAdapter != null) {
			pagerAdapter.resumePanel();
		}

		// The download service is bound on every resume and unbound in onPause.
		isServiceBound = ServiceController.getInstance().bindService(getApplicationContext(),
				DownloadManagerService.class, downloadCallback);

		if (!appStarted) {
			AppUtils.onAppStart();
		}
		appStarted = true;
		refreshIfOnTop();

		updateHints();

		resetFocus();
	}

	@Override
	public void onSkinChanged(boolean fullChange) {

		// The complete button's background follows the same choice as enterEditMode and
		// exitEditMode, so a skin change keeps it matching the mode.
		if (isEditMode) {
			findViewById(R.id.shelf_complete_button)
					.setBackgroundResource(R.drawable.shelf_topbutton_blue_selector);
		} else {
			findViewById(R.id.shelf_complete_button).setBackgroundResource(
					R.drawable.shelf_menu_selector);

			SkinManager.getInstance().applyBackground(findViewById(R.id.shelf_complete_button), false);
		}
		SkinManager.getInstance().applyImage(syncIcon, 24, false);
		SkinManager.getInstance().applyText(syncLabel);
		if (popupMenu != null) {
			SkinManager.getInstance().applyStyle(SyncStartPanel.class, popupMenu.getContentView());
		}

		if (isListMode && listAdapter != null) {
			listAdapter.refreshAdapter();
		}
		SkinManager.getInstance().applyText(bottomPanel);

		super.onSkinChanged(fullChange);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NoteCache.getInstance().reset();
		// Resets the flag that onCreate reads; a later arrival from the browser must set it again.
		getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("isFromBrowser", false).commit();
		AnalyticsHelper.stopSession(this);
		// The last argument is true when there are no downloads.
		if (isServiceBound) {
			ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, downloadCallback,
					downloadItems == null || downloadItems.isEmpty());
		}

		// A running PDF open task is cancelled so it does not outlive the pause.
		if (pdfOpenTask != null) {
			pdfOpenTask.cancel(true);
			pdfOpenTask = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.pausePanel();
		}
	}

	final void resetEditState() {
		shelfRefresher.execute();
	}

	/**
	 * 设置文件列表、更新
	 */
	final void loadShelfFiles() {
		// Creates the queue if none exists, then clears it so thumbnails of the previous listing
		// stop loading.
		if (coverLoader == null) {
			coverLoader = new TaskQueue();
		}
		coverLoader.clearQueue();

		// The root is either the external app directory or the internal data path, compared
		// ignoring case.
		isLibraryRoot = currentFolder.getAbsolutePath().equalsIgnoreCase(
				StorageUtils.externalDir + StorageUtils.getAppDirName())
				|| currentFolder.getAbsolutePath().equalsIgnoreCase(
						StorageUtils.internalDir + StorageUtils.getDataPath());

		updateTitle();

		File folder = currentFolder;

		ArrayList<File> files = new ArrayList<File>();

		ArrayList<File> folders = new ArrayList<File>();

		if (isLibraryRoot) {
			// At the root each entry is asked for its display type. NeedDisplay entries are kept
			// as files or folders, and NoDisplayButInclude entries are replaced by their children,
			// flattened into the same two lists.
			File[] list = folder.listFiles();

			if (list != null && list.length > 0) {
				DisplayType dtype = DisplayType.NoNeed;
				for (int i = 0; i < list.length; i++) {
					dtype = fileFilter.getDisplayType(list[i]);
					if (dtype == DisplayType.NeedDisplay) {
						if (list[i].isFile()) {
							files.add(list[i]);
						} else {
							if (TextUtils.isEmpty(excludedPath) || !excludedPath.equalsIgnoreCase(list[i].getAbsolutePath())) {
								folders.add(list[i]);
							}
						}
					} else if (dtype == DisplayType.NoDisplayButInclude) {
						File[] children = FileOpener.listChildren(list[i], ".");
						for (int j = 0; j < children.length; j++) {
							if (children[j].isFile()) {
								files.add(children[j]);
							} else {
								folders.add(children[j]);
							}
						}
					}
				}
			}
			// Existing files from the local reading history are added as well, so books stored
			// elsewhere appear at the root.
			appendLocalHistoryFiles(files);
		} else {
			// A missing subfolder sends the shelf up a level. goUpLevel calls this method again,
			// so the walk repeats until an existing folder or the root is reached, and this call
			// leaves bookFiles untouched.
			if (!folder.exists()) {
				goUpLevel();
				return;
			}
			File[] list = FileUtils.listFiles(folder,
					new ListedFileFilter(this), false);
			if (list != null && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].isFile()) {
						files.add(list[i]);
					} else {
						folders.add(list[i]);
					}
				}
			}
		}

		// The flag that tryParse returns for the folder chooses between dropping hidden items and
		// recording every book as new.
		filterDisplayFiles(files, folders, BookshelfCache.tryParse(folder.getAbsolutePath(), false));

		BookshelfCache.scanDirectory(folder, fileFilter);

		ArrayList<File> splitFileList = new ArrayList<File>();
		// With special sort on, files named after the app are taken out before sorting and put
		// back in front afterwards, keeping their own order.
		if (AdaptConfig.getInstance().isSpecialSortEnabled()) {
			splitFileList = splitFavoriteFiles(files);
		}
		BookFileHelper.sortFiles(folder.getAbsolutePath(), files, folders);

		if (AdaptConfig.getInstance().isSpecialSortEnabled()) {
			prependItems(files, splitFileList);
		}

		// mergeFolders combines folders and files into files; at the root, downloads are then
		// inserted at the head.
		BookFileHelper.mergeFolders(folders, files);

		if (isLibraryRoot) {
			appendDownloadingItems(files);
		}

		// The old list is cleared before it is replaced, so any holder of it sees it empty;
		// reloadAndCompare copies it first for that reason.
		if (bookFiles != null) {
			bookFiles.clear();
			bookFiles = null;
		}
		bookFiles = files;
		isFirstLoad = false;

		hideWaiting();
	}

	/**
	 * With filter false, items whose paths BookshelfCache marks hidden are removed from both lists
	 * in place. With filter true, every book gets a NEW record with one shared timestamp, the
	 * records are inserted in one batch, and each state is then set in the cache. With filter
	 * false the record list stays empty, so batchInsert gets an empty list.
	 */
	private static void filterDisplayFiles(ArrayList<File> bookItems, ArrayList<File> folderItems, boolean filter) {

		if (bookItems == null) {
			return;
		}

		ArrayList<File> filterList = new ArrayList<File>();

		int size = bookItems.size();
		if (!filter) {
			for (int i = 0; i < size; i++) {
				if (!BookshelfCache.isHidden(bookItems.get(i).getAbsolutePath())) {
					filterList.add(bookItems.get(i));
				}
			}

			ArrayList<File> folderFilterList = new ArrayList<File>();
			int size2 = folderItems.size();
			for (int i = 0; i < size2; i++) {
				if (!BookshelfCache.isHidden(folderItems.get(i).getAbsolutePath())) {
					folderFilterList.add(folderItems.get(i));
				}
			}
			bookItems.clear();
			bookItems.addAll(filterList);
			folderItems.clear();
			folderItems.addAll(folderFilterList);
		}

		size = bookItems.size();
		long nowTime = System.currentTimeMillis();
		BookRecord bookRecord;
		ArrayList<BookRecord> bookRecords = new ArrayList<BookRecord>();
		for (int i = 0; i < size; i++) {
			String path = bookItems.get(i).getAbsolutePath();

			if (filter) {
				bookRecord = BookshelfCache.createRecord(path, nowTime, ShelfItemState.NEW);
				bookRecords.add(bookRecord);
			}
		}

		BookshelfCache.batchInsert(bookRecords);

		for (BookRecord record : bookRecords) {
			BookshelfCache.setState(record.path, record.state);
		}
	}

	/**
	 * Uses its own FavoriteDatabase, opened and closed here. Column 0 of each history row is a
	 * path, and only paths that exist on disk are added.
	 */
	private static void appendLocalHistoryFiles(ArrayList<File> files) {
		FavoriteDatabase favoriteDb = new FavoriteDatabase();
		Cursor cursor = null;
		try {
			favoriteDb.openDatabase();
			cursor = favoriteDb.queryLocalHistory();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String path = cursor.getString(0);
					if (!TextUtils.isEmpty(path)) {
						File bookFile = new File(path);
						if (bookFile.exists()) {
							files.add(bookFile);
						}
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			FavoriteDatabase.closeCursor(cursor);
			favoriteDb.close();
		}
	}

	/**
	 * Refills bookFiles in place from the given array using a newly built filter, keeping
	 * NeedDisplay entries and the children of NoDisplayButInclude ones. Unlike loadShelfFiles it
	 * does no sorting, folder merge or downloads. Returns the same items as an array; a null or
	 * empty input gives an empty array and leaves bookFiles empty.
	 */
	File[] filterShelfFiles(File[] files) {
		File[] result = new File[0];
		if (coverLoader != null) {
			coverLoader.clearQueue();
		}
		if (bookFiles == null) {
			bookFiles = new ArrayList<File>();
		} else {
			bookFiles.clear();
		}
		if (files != null && files.length > 0) {
			String[] filters = getResources().getStringArray(R.array.bookShelfFilter);
			String[] includeFolders = getResources().getStringArray(R.array.bookShelfIncludeFolder);
			String[] listFiles = getResources().getStringArray(R.array.list_file);
			BookFileFilter filter = new BookFileFilter(filters, includeFolders, listFiles);
			DisplayType dtype = DisplayType.NoNeed;
			for (int i = 0; i < files.length; i++) {
				dtype = filter.getDisplayType(files[i]);
				if (dtype == DisplayType.NeedDisplay) {
					bookFiles.add(files[i]);
				} else if (dtype == DisplayType.NoDisplayButInclude) {
					File[] children = FileOpener.listChildren(files[i], ".");
					for (int j = 0; j < children.length; j++) {
						bookFiles.add(children[j]);
					}
				}
			}
			if (bookFiles != null && bookFiles.size() > 0) {
				result = new File[bookFiles.size()];
				bookFiles.toArray(result);
				return result;
			}
			return result;
		}
		return result;
	}

	/**
	 * Downloads are re-read from the download database on each call, replacing downloadItems.
	 */
	private void appendDownloadingItems(List<File> files) {
		if (files == null) {
			return;
		}
		int index = 0;
		downloadItems = EzineDatabase.getAllDownloads(this);
		if (downloadItems != null) {
			DownloadData item;
			for (int i = 0; i < downloadItems.size(); i++) {
				item = downloadItems.get(i);
				// Download state 5 is the one shown as an error in bindItem. Such items get
				// state 1, and that change is written back to the download database.
				if (item != null && item.getDownloadState() == 5) {
					item.setDownloadState(1);
					EzineDatabase.updateDownloadProgress(this, item);
				}

				index = i;
				// Each download is inserted at index i, so downloads appear before all files, in
				// database order. The inserted File is built from the download name, which is
				// what bindItem matches on.
				files.add(index, new File(item.getName()));
			}
		}
		// Pending percents are applied after the reload, so updates that arrived before it are
		// kept.
		applyPendingProgress();
	}

	private void applyPendingProgress() {
		if (pendingProgress == null || pendingProgress.isEmpty()) {
			return;
		}

		if (downloadItems != null && !downloadItems.isEmpty()) {
			DownloadData item;
			for (int i = 0; i < downloadItems.size(); i++) {
				item = downloadItems.get(i);
				if (item == null) {
					continue;
				}

				// Pending progress is keyed by download id. Items with an empty id are never
				// updated.
				if (!TextUtils.isEmpty(item.getId()) && pendingProgress.containsKey(item.getId())) {
					item.setPercent(pendingProgress.get(item.getId()));
				}
			}
		}

		// The map is emptied and replaced, so each pending percent is applied only once.
		pendingProgress.clear();
		pendingProgress = new HashMap<String, Integer>();
	}

	public final boolean isShelfInStack() {
		// True when ActivityStack holds an activity that ShelfActivityMatcher accepts.
		return ActivityStack.getActivityMatching(new ShelfActivityMatcher(this)) != null;
	}

	/**
	 * Walks every page, row and cell in order and returns the running index of the first cell
	 * whose BookTag extra equals key. bindItem sets that extra to the download id, so key is a
	 * download id. Returns -1 when a page view is missing or a cell lies past the end of
	 * bookFiles.
	 */
	int findItemIndex(String key) {
		int index = 0;
		for (int page = 0; page < pagerAdapter.getShelfPageCount(); page++) {
			BookShelfTableLayout layout = (BookShelfTableLayout) pagerAdapter.getPageView(page);
			if (layout == null) {
				return -1;
			}
			for (int row = 0; row < layout.getChildCount(); row++) {
				LinearLayout rowView = (LinearLayout) layout.getChildAt(row);
				for (int col = 0; col < rowView.getChildCount(); col++) {
					if (getPageStartIndex(page) + columnCount * row + col >= bookFiles.size()) {
						return -1;
					}
					if (((BookTag) rowView.getChildAt(col).findViewById(R.id.shelf_cover).getTag()).getExtra()
							.equals(key)) {
						return index;
					}
					index++;
				}
			}
		}
		return -1;
	}

	final boolean restoreSearchPanel() {
		return showSortPanel(this.searchPanelView, false);
	}

	final boolean isSearchButtonVisible() {
		return searchPanelView != null
				&& searchPanelView.findViewById(R.id.btn_search)
						.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the sort panel, hides the search button and fills the search field on panelView; with
	 * makeCurrent the panel is also recorded as searchPanelView. A null panel gives false.
	 */
	boolean showSortPanel(View panelView, boolean makeCurrent) {
		boolean result = false;
		if (makeCurrent) {
			searchPanelView = panelView;
		}

		if (panelView != null) {
			panelView.findViewById(R.id.panel_list_sort).setVisibility(View.VISIBLE);
			panelView.findViewById(R.id.btn_search).setVisibility(View.GONE);
			if (!isSearching && !isSearchClosing) {
				searchText = "";
			}
			((EditText) panelView.findViewById(R.id.search_text))
					.setText(searchText);
			isSearchPanelShown = true;
			result = true;
		}

		return result;
	}

	/**
	 * Records panelView even when nothing changes, but switches the panels only while the sort
	 * panel is shown.
	 */
	boolean hideSortPanel(View panelView) {
		boolean result = false;
		searchPanelView = panelView;
		if (panelView != null && isSearchPanelShown) {
			panelView.findViewById(R.id.panel_list_sort).setVisibility(View.GONE);
			panelView.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
			isSearchPanelShown = false;
			result = true;
		}
		return result;
	}

	protected final boolean isAtLibraryRoot() {
		return isLibraryRoot;
	}

	/**
	 * Moves both key focus and touch focus to the hidden button so the search field loses focus.
	 */
	final void resetFocus() {
		if (findViewById(R.id.hide_btn) != null) {
			findViewById(R.id.hide_btn).requestFocus();
			findViewById(R.id.hide_btn).requestFocusFromTouch();
		}
	}

	void updateCurrentScrollView() {
		// Only for the grid at the root outside a search: an empty shelf has its scroll view
		// locked, otherwise scrolling is allowed. The page view's grandparent is the scroll view.
		if (isLibraryRoot && !isListMode && !isSearchResult && !isSearching) {
			try {
				View view = pagerAdapter.getCurrentPageView();
				if (view != null) {
					if (bookFiles.size() == 0) {
						updateScrollViewTop((View) view.getParent().getParent(), false);
					} else {
						updateScrollViewTop((View) view.getParent().getParent(), true);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Runs setPage again on the current position, which rebuilds the pager pages.
	 */
	final void refreshPages() {
		setPage(viewPager.getCurrentItem());
	}

	/**
	 * renew page status
	 */
	final void refreshPageItems() {
		// Updates the existing page views in place, without rebuilding the pager: backgrounds, the
		// sort panel, badges and folder covers.
		if (pagerAdapter == null) {
			return;
		}
		if (rowCount == 0 || columnCount == 0) {
			initPageMetrics();
		}
		// Slot j of page i maps to item i * capacity + row * columnCount + column. With 3 columns
		// and 12 per page, page 1 slot 5 is row 1, column 2, so item 12 + 3 + 2 = 17.
		final int fixedPageCapacity = columnCount * rowCount;
		for (int i = 0; i < pagerAdapter.getShelfPageCount(); i++) {
			BookShelfTableLayout page = (BookShelfTableLayout) pagerAdapter.getPageView(i);
			if (page != null) {
				View oldParent = (View) page.getParent().getParent();
				if (oldParent != null) {
					oldParent.findViewById(R.id.panel_scrollView).setBackgroundColor(
							getResources().getColor(R.color.common_background));
					oldParent.findViewById(R.id.img_logo).setBackgroundResource(
							R.drawable.load_bg);
					if (!(oldParent instanceof ImageView)) {
						showSortPanel(oldParent.findViewById(R.id.panel_bs_shelf_opt), false);
						oldParent.findViewById(R.id.shelf_tablelayout);
					}
				}

				int rowIndex = 0;
				int columnIndex = 0;
				int beginPosition = fixedPageCapacity * i;
				int currentPosition = beginPosition;
				int itemPosition;
				LinearLayout cols;
				int offset;
				for (int j = 0; j < fixedPageCapacity; j++) {
					offset = currentPosition - beginPosition;
					rowIndex = offset / layoutMetrics.getColumnCount();
					columnIndex = offset % layoutMetrics.getColumnCount();
					itemPosition = beginPosition + rowIndex * columnCount
							+ columnIndex;

					cols = (LinearLayout) page.getChildAt(rowIndex);

					// At the first slot of each row, that row's background is made transparent.
					if (j % columnCount == 0 && cols != null) {
						cols.setBackgroundColor(getResources().getColor(
								R.color.transparent));
					}

					// Slots past the end of bookFiles, and rows missing from the page, are
					// skipped.
					if (cols != null && itemPosition < bookFiles.size() && page.getChildCount() > rowIndex) {
						updateHint(cols.getChildAt(columnIndex),
								bookFiles.get(itemPosition));
						View item = cols.getChildAt(columnIndex);
						File file = bookFiles.get(itemPosition);
						// Only root folders whose name equals an entry of book_type get their
						// cover reloaded through the thumbnail queue.
						if (file.isDirectory() && isLibraryRoot) {
							String dirName = file.getName();
							if (bookTypeNames == null) {
								bookTypeNames = getResources().getStringArray(
										R.array.book_type);
							}

							boolean pic = false;
							for (int k = 0; k < bookTypeNames.length; k++) {
								if (dirName.equals(bookTypeNames[k])) {
									pic = true;
								}
							}

							if (pic) {
								BookShelfImageView view = (BookShelfImageView) item
										.findViewById(R.id.shelf_cover);

								loadCover(currentFolder.getAbsolutePath(), view, file);
							}
						}
					}
					currentPosition++;
				}
			}
		}
	}

	// true when one more item needs a new page
	boolean needsNewPage(int count) {
		// Compares the page counts for last - 1 and last items, where last = count - 1. With 12
		// per page, count 13 gives last 12: 11 / 12 + 1 = 1 against 12 / 12 + 1 = 2, so true.
		// Count 14 gives 2 against 2, so false. The result is true exactly when count - 1 is a
		// positive multiple of the capacity, and false when bookFiles is null.
		if (bookFiles != null) {
			if (columnCount == 0 || rowCount == 0) {
				initPageMetrics();
			}
			int last = count - 1;
			if ((last - 1) / (columnCount * rowCount) + 1 < last / (columnCount * rowCount) + 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Badge rules, in order: hidden in edit mode; a favorite count under the book's cached title,
	 * capped so 150 shows as "99+"; "new" when BookshelfCache parses the path as new; otherwise
	 * hidden. Favorites are looked up only when favoriteCounts is non-empty and the title is not
	 * empty.
	 */
	private void updateHint(View item, File bookFile) {
		String fullPath = bookFile.getAbsolutePath();
		if (item != null) {
			TextView hintView = (TextView) item.findViewById(R.id.hint_tip);
			if (isEditMode) {
				hintView.setVisibility(View.GONE);
			} else {
				if (hintView != null) {
					boolean isFavorite = false;
					String bookKey = null;
					if (favoriteCounts.size() != 0 && !(TextUtils.isEmpty(bookKey = BookshelfCache.getTitle(fullPath)))) {
						isFavorite = favoriteCounts.containsKey(bookKey);
					}

					boolean isNew = BookshelfCache.tryParse(fullPath, bookFile.isDirectory());
					if (isFavorite) {
						int count = favoriteCounts.get(bookKey);
						hintView.setText(count > 99 ? "99+" : String.valueOf(count));
						hintView.setVisibility(View.VISIBLE);
					} else if (isNew && !TextUtils.isEmpty(fullPath)) {
						hintView.setText("new");
						hintView.setVisibility(View.VISIBLE);
						item.findViewById(R.id.shelf_cover).invalidate();
					} else {
						hintView.setVisibility(View.GONE);
						item.findViewById(R.id.shelf_cover).invalidate();
					}
				}
			}
		}
	}

	/**
	 * Does nothing once coverLoader is null; otherwise it queues a thumbnail task for file and
	 * resumes the queue.
	 */
	private void loadCover(String key, ImageView imageView, File file) {
		if (coverLoader != null) {
			ShelfThumbnailTask thumbnailTask = new ShelfThumbnailTask(this, file, key, imageView);
			coverLoader.enqueueAndResume(thumbnailTask);
		}
	}

	/**
	 * Fills one cover cell from bookFiles[position]: name, download overlay, cover image, tag and
	 * listeners, delete button and badge.
	 */
	void bindItem(View item, int position) {
		File file = bookFiles.get(position);
		String fileName = file.getName();

		String fullPath = file.getAbsolutePath();

		BookFileHelper.setBookName(fullPath,
				(TextView) item.findViewById(R.id.book_name),
				layoutMetrics.getGridWidth());

		BookShelfImageView itemIconView = (BookShelfImageView) item.findViewById(R.id.shelf_cover);
		// Cells are reused across items, so the progress is first reset to -1, the value kept when
		// no download matches.
		itemIconView.setDownloadProgress(-1);
		int downloadPercent = -1;
		String downloadId = "";
		if (isLibraryRoot && downloadItems != null && !downloadItems.isEmpty()) {
			DownloadData download;
			for (int i = 0; i < downloadItems.size(); i++) {
				download = downloadItems.get(i);

				// A shelf item is matched to its download by comparing the download name with the
				// item path, ignoring case.
				if (download != null && download.getName().equalsIgnoreCase(bookFiles.get(position).getPath())) {
					downloadPercent = download.getPercent();
					downloadId = download.getId();
					break;
				}
			}
		}
		itemIconView.setDownloadProgress(downloadPercent);
		itemIconView.setText(fileName);
		itemIconView.setFilePath(fullPath);

		// The cached cover drawable is set first; the branches below may replace it.
		itemIconView.setImageDrawable(CoverCache.getInstance().getCoverDrawable(file.getAbsolutePath()));

		DownloadData downloading = null;

		boolean isDownloading = false;
		View downloadView = item.findViewById(R.id.shelf_download_layout);
		if (isLibraryRoot && downloadItems != null && downloadItems.size() > 0) {
			for (int i = 0; i < downloadItems.size(); i++) {
				DownloadData downloadData = downloadItems.get(i);
				if (downloadData.getName().equalsIgnoreCase(bookFiles.get(position).getPath())) {
					downloading = downloadData;
					isDownloading = true;
					break;
				}
			}
			if (isDownloading) {
				if (downloading != null) {
					ImageView coverView = (ImageView) item.findViewById(R.id.shelf_cover);
					// The download overlay is inflated from its ViewStub the first time this cell
					// shows a download; later binds find the inflated layout directly.
					if (downloadView == null) {
						ViewStub vs = (ViewStub) item.findViewById(R.id.shelf_book_item_download);
						vs.setVisibility(View.VISIBLE);
						downloadView = item.findViewById(R.id.shelf_download_layout);
					}
					// The download state code is read from getDownloadState. Code 5 shows the error
					// text; any other code shows the percentage from getPercent.
					int downloadState = downloading.getDownloadState();
					TextView text = (TextView) item.findViewById(R.id.shelf_download_textview);
					if (downloadState == 5) {
						text.setTextSize(12.0f);
						text.setTextColor(Color.RED);
						text.setText(R.string.label_download_error);
					} else {
						text.setTextSize(16.0f);
						text.setTextColor(Color.GREEN);
						text.setText(downloading.getPercent() + "%");
					}

					ImageView stateIcon = (ImageView) item.findViewById(R.id.img_download_state);
					if (stateIcon != null) {
						switch (downloadState) {
						case 0:
							stateIcon.setImageResource(R.drawable.download_state_downloading);
							break;
						case 1:
							stateIcon.setImageResource(R.drawable.download_state_paused);
							break;
						case 3:
							stateIcon.setImageResource(R.drawable.download_state_waiting);
							break;
						default:
							stateIcon.setImageResource(R.drawable.download_state_downloading);
							break;
						}
					}

					downloadView.setVisibility(View.VISIBLE);

					((BookShelfImageView) coverView).setDownloadProgress(downloading.getPercent());
				}
			}
		}
		// A reused cell that showed a download earlier has its overlay hidden here.
		if (!isDownloading && downloadView != null) {
			downloadView.setVisibility(View.GONE);
		}

		// Folders that are not downloads load their cover through the queue, with the title text
		// hidden.
		if (!isDownloading && !file.isFile()) {
			itemIconView.setTextShow(false);
			loadCover(currentFolder.getAbsolutePath(),
					itemIconView, bookFiles.get(position));

		} else {
			boolean loadCover = true;
			// For files, an existing cover file is decoded right away and shown without title
			// text. When the cover path is missing the load is queued, and the default cover with
			// title text is also set until the load finishes.
			if (CoverCache.coverFileExists(fullPath)) {
				String logoPath = BookFileHelper.getCoverPath(fullPath);
				if (logoPath != null && new File(logoPath).exists()) {
					itemIconView.setImageBitmap(CoverCache.getInstance().loadCoverFile(logoPath));
					itemIconView.setTextShow(false);
					loadCover = false;
					itemIconView.setVisibility(View.VISIBLE);
					itemIconView.invalidate();
				} else {
					loadCover(currentFolder.getAbsolutePath(), itemIconView, bookFiles.get(position));
				}
			}

			if (loadCover) {
				itemIconView.setDefaultCoverDrawable(CoverCache.getInstance().getCoverDrawable(file.getAbsolutePath()));

				itemIconView.setTextShow(true);
			}
		}

		itemIconView.requestLayout();
		if (itemIconView != null) {
			// An existing BookTag is updated rather than replaced. Its extra is the download id,
			// "" for items that are not downloads, and findItemIndex matches against it.
			Object tag = itemIconView.getTag();
			if (tag instanceof BookTag) {
				((BookTag) tag).setPosition(position);
				((BookTag) tag).setFile(file);
				((BookTag) tag).setExtra(downloadId);
			} else {
				tag = new BookTag(position, file, downloadId);
				itemIconView.setTag(tag);
			}
			itemIconView.setOnClickListener(coverClickListener);

			// A new long-click listener is created on every bind.
			itemIconView.setOnLongClickListener(new ShelfLongClickListener(this));
		}

		ImageButton deleteBtn = (ImageButton) item.findViewById(R.id.shelf_delete);

		if (deleteBtn != null) {
			if (isEditMode) {
				deleteBtn.bringToFront();
				deleteBtn.setVisibility(View.VISIBLE);
			} else {
				deleteBtn.setVisibility(View.GONE);
			}
		}

		try {
			updateHint(item, bookFiles.get(position));

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Finds the download whose id equals key exactly, then acts on its state. State 0, drawn as
	 * downloading, is paused. States 1 and 5 are added again with the size already downloaded.
	 * State 3, drawn as waiting, is cancelled. Other states are left alone. No match does nothing,
	 * and remote failures are logged. downloadItems and downloadService must be set.
	 */
	void toggleDownload(String key) {
		int size = downloadItems.size();
		DownloadData data = null;
		for (int i = 0; i < size; i++) {
			if (downloadItems.get(i).getId().equals(key)) {
				data = downloadItems.get(i);
				break;
			}
		}
		if (data != null) {
			try {
				switch (data.getDownloadState()) {
				case 0:
					downloadService.pauseTask(data.getDownloadType(), data.getId());
					break;
				case 1:
				case 5:
					downloadService.addTask(data.getDownloadType(), data.getId(), data.getName(), data.getDownloadedSize());
					break;
				case 3:
					downloadService.cancelTask(data.getDownloadType(), data.getId());
					break;
				default:
					break;
				}
			} catch (RemoteException e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Pauses and clears the thumbnail queue, folds the search field back into the sort panel, and
	 * enters the item only when it is a directory; for files and out-of-range positions only the
	 * search state changes.
	 */
	void openFolder(int position) {
		if (coverLoader != null) {
			coverLoader.pause();
			coverLoader.clearQueue();
		}
		View view = pagerAdapter.getCurrentPageView();
		if (view != null && ((View) view.getParent()).findViewById(R.id.search_text) != null) {
			((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
			AppUtils.hideSoftInput(((View) view.getParent()).findViewById(R.id.search_text));
			showSortPanel(((View) view.getParent()).findViewById(R.id.panel_bs_shelf_opt), true);
			resetFocus();
		}
		if (bookFiles != null && bookFiles.size() > position) {
			File file = bookFiles.get(position);
			if (file != null && file.isDirectory()) {
				isLibraryRoot = false;
				currentFolder = file;
				updateTopButtons();
				currentPage = 0;
				reloadAndRefresh();
			}
		}
	}

	/**
	 * At the library root page 1 is the first shelf page, past the front page.
	 */
	final void reloadAndRefresh() {
		loadShelfFiles();

		if (isAtLibraryRoot()) {
			setPage(1);
		} else {
			setPage(0);
		}
	}

	/**
	 * Built once and shared by every row: the row height is layoutMetrics.itemWidth, and each side
	 * margin is 10 dp.
	 */
	final TableLayout.LayoutParams getRowLayoutParams() {
		if (rowLayoutParams == null) {
			rowLayoutParams = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, layoutMetrics.itemWidth);
			rowLayoutParams.weight = 1;
			rowLayoutParams.leftMargin = AppUtils.dpToPixels(10.0F);
			rowLayoutParams.rightMargin = AppUtils.dpToPixels(10.0F);
		}
		return rowLayoutParams;
	}

	/**
	 * Fills one page layout with the items of page. The layout's cells are reused when it already
	 * has the expected shape; otherwise rows are built.
	 */
	void fillPage(Context context, BookShelfTableLayout layout, int page, ShelfLayoutHelper helper) {
		if (layout != null) {
			layout.setLibRoot(isLibraryRoot);
		}
		helper.getColumnCount();
		int lineCount = helper.getRowCount();
		// Rows always hold three items, so the capacity is the helper's row count times 3.
		int pageCapacity = lineCount * 3;
		int itemCount = 0;
		// step back to the last page that still holds items
		for (; page >= 0 && bookFiles.size() < pageCapacity * page; page--) {
		}
		// With 12 per page and 20 books, a request for page 3 steps down because 20 < 36 and 20 <
		// 24, then stops because 20 < 12 is false. Page 1 is filled with items 12 to 19, so
		// itemCount is 8.
		if (bookFiles.size() > pageCapacity * page) {
			itemCount = bookFiles.size() - pageCapacity * page;
		}
		if (itemCount > pageCapacity) {
			itemCount = pageCapacity;
		}
		boolean reusable;
		// A layout is reused only when it has exactly lineCount rows, each with three cells that
		// have children; any other shape is built again.
		if (layout.getChildCount() == lineCount) {
			reusable = true;
			check:
			for (int i = 0; i < lineCount; i++) {
				if (((ViewGroup) layout.getChildAt(i)).getChildCount() != 3) {
					reusable = false;
					break;
				}
				for (int j = 0; j < 3; j++) {
					if (((ViewGroup) ((ViewGroup) layout.getChildAt(i)).getChildAt(j)).getChildCount() == 0) {
						reusable = false;
						break check;
					}
				}
			}
		} else {
			reusable = false;
		}
		if (reusable) {
			ViewGroup group = null;
			for (int i = 0; i < pageCapacity; i++) {
				int column = i % 3;
				if (column == 0) {
					group = (ViewGroup) layout.getChildAt(i / 3);
					group.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				View child = group.getChildAt(column);
				// Cells past itemCount lose their tag and turn invisible, keeping the grid shape
				// while dropping the link to old items.
				if (i < itemCount) {
					bindItem(child, pageCapacity * page + i);
					child.setVisibility(View.VISIBLE);
				} else {
					child.setTag(null);
					child.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			LinearLayout line = null;
			// A row is added to the layout as soon as its first cell is created; the next two
			// cells join that same row object.
			for (int i = 0; i < pageCapacity; i++) {
				if (i % 3 == 0) {
					line = new LinearLayout(context);
					line.setOrientation(LinearLayout.HORIZONTAL);
					line.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				View view = View.inflate(context, R.layout.shelf_book_layout, null);
				if (i < itemCount) {
					view.setVisibility(View.VISIBLE);
					bindItem(view, pageCapacity * page + i);
				} else {
					view.setTag(null);
					view.setVisibility(View.INVISIBLE);
				}
				if (itemLayoutParams == null) {
					itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					itemLayoutParams.weight = 1.0F;
				}
				view.setLayoutParams(itemLayoutParams);
				if (line != null) {
					line.addView(view);
				}
				if (i % 3 == 0 && line != null) {
					layout.addView(line, getRowLayoutParams());
				}
			}
			// A last row with fewer than three cells is padded with empty layouts, and missing
			// rows are added empty, so the page ends with lineCount rows.
			if (line != null && line.getChildCount() > 0 && line.getChildCount() < 3) {
				int childCount = line.getChildCount();
				for (int i = 0; i < 3 - childCount; i++) {
					line.addView(new LinearLayout(this), getRowLayoutParams());
				}
			}
			if (layout.getChildCount() < lineCount) {
				int childCount = layout.getChildCount();
				for (int i = 0; i < lineCount - childCount; i++) {
					LinearLayout emptyLine = new LinearLayout(context);
					emptyLine.setOrientation(LinearLayout.HORIZONTAL);
					emptyLine.setBackgroundColor(getResources().getColor(R.color.transparent));
					layout.addView(emptyLine, getRowLayoutParams());
				}
			}
		}
		layout.setColCount(3);
		layout.setRowCount(lineCount);
		layout.setItemCount(itemCount);
		// When the page sits in a BookShelfScrollView, that view gets the search-distance listener
		// and its search and scroll distances from dimension resources.
		if (layout.getParent().getParent() instanceof BookShelfScrollView) {
			((BookShelfScrollView) layout.getParent().getParent()).setShowTopListener(searchDistanceListener);
			BookShelfScrollView scrollView = (BookShelfScrollView) layout.getParent().getParent();
			scrollView.setSearchDistance(AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance));
			scrollView.setScrollDistance(AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
		}
		// Pages built during edit mode get their delete buttons and drag setup straight away.
		if (isEditMode) {
			updatePageEditState(layout, page);
		}
	}

	final void initPageMetrics() {
		// Each call replaces the helper, and rowCount and columnCount are copied from the new one.
		layoutMetrics = new ShelfLayoutHelper(this);
		rowCount = layoutMetrics.getRowCount();
		columnCount = layoutMetrics.getColumnCount();
	}

	final void updateEditPanels() {
		if (this.isEditMode) {
			// Edit mode hides the parent's tabs and shows the sort settings panel; leaving it
			// reverses both.
			Pandareader.setTabVisibility(this, View.GONE);
			findViewById(R.id.shelf_sort_setting_panel).setVisibility(View.VISIBLE);
		} else {
			Pandareader.setTabVisibility(this, View.VISIBLE);
			findViewById(R.id.shelf_sort_setting_panel).setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the scroll and search state, stops the sensor, pauses downloads, locks paging,
	 * switches the complete button and gives every page its delete buttons.
	 */
	void enterEditMode() {
		int i = 0;
		resetShelfState();
		SensorController.getInstance().stopListening();
		// Only at the root: downloads in state 0 or 3 are paused so they do not change during the
		// edit, and updatePageEditState then shows the paused icon for partial downloads.
		if (isLibraryRoot && downloadItems != null && downloadItems.size() > 0) {
			for (int j = 0; j < downloadItems.size(); j++) {
				DownloadData data = downloadItems.get(j);
				if (data != null) {
					try {
						switch (data.getDownloadState()) {
						case 0:
							downloadService.pauseTask(data.getDownloadType(), data.getId());
							break;
						case 3:
							downloadService.pauseTask(data.getDownloadType(), data.getId());
							break;
						default:
							break;
						}
					} catch (RemoteException e) {
						Logger.error(e);
					}
				}
			}
		}
		isEditMode = true;
		if (viewPager != null) {
			viewPager.setNoScroll(true);
		}
		updateEditPanels();
		Button button = (Button) findViewById(R.id.shelf_complete_button);
		if (button != null) {
			button.setText(R.string.pad_text_complete);
			button.setBackgroundResource(R.drawable.shelf_topbutton_blue_selector);
			button.requestLayout();
		}
		// currentPage takes the pager position here, not a shelf page number.
		currentPage = viewPager.getCurrentItem();
		currentTableLayout = (BookShelfTableLayout) pagerAdapter.getCurrentPageView();
		// The pages are updated only when the current page view exists.
		if (currentTableLayout != null) {
			for (; i < pagerAdapter.getShelfPageCount(); i++) {
				BookShelfTableLayout layout = (BookShelfTableLayout) pagerAdapter.getPageView(i);
				if (layout != null) {
					updatePageEditState(layout, i);
				}
			}
		}
		WizardManager.showWizardWithoutCallback(this, GuideScene.book_shelf_file);
	}

	/**
	 * Applies the edit state to one page. In edit mode this means the scroll lock and drag layer;
	 * outside it, scrolling is turned back on when there are books. Each cell then gets its
	 * position, delete button and badge.
	 */
	private void updatePageEditState(BookShelfTableLayout pageView, int currentView) {
		if (pageView == null) {
			return;
		}
		ImageButton deleteBtn = null;

		if (isEditMode) {
			updateScrollViewTop((BookShelfScrollView) pageView.getParent().getParent(), false);
			findViewById(R.id.layout_drag).setVisibility(
					View.VISIBLE);
			findViewById(R.id.layout_drag).bringToFront();
			pageView.setDrawView((ImageView) findViewById(R.id.draw_view));

		} else {
			if (bookFiles.size() > 0) {
				((BookShelfScrollView) pageView.getParent().getParent()).enableScroll();
			}
		}
		((BookShelfScrollView) pageView.getParent().getParent()).setEditWindowShow(isEditMode);

		for (int i = 0; i < pageView.getChildCount(); i++) {
			LinearLayout linearLayout = (LinearLayout) pageView.getChildAt(i);
			for (int j = 0; j < linearLayout.getChildCount(); j++) {
				// Positions are rewritten as currentView times the page capacity plus the cell
				// offset; the loop returns at the first cell past bookFiles, since the later cells
				// are empty.
				int index = getPageStartIndex(currentView) + columnCount * i + j;

				if (index >= bookFiles.size()) {
					return;
				}

				View view = linearLayout.getChildAt(j);

				BookShelfImageView bookImageView = ((BookShelfImageView) linearLayout
						.getChildAt(j).findViewById(R.id.shelf_cover));
				BookTag bookTag = (BookTag) bookImageView.getTag();
				bookTag.setPosition(index);
				linearLayout.getChildAt(j).findViewById(R.id.shelf_cover)
						.setTag(bookTag);

				if (!isEditMode) {
					deleteBtn = (ImageButton) view.findViewById(R.id.shelf_delete);
					if (deleteBtn != null) {
						deleteBtn.setVisibility(View.GONE);
					}
				} else {
					deleteBtn = (ImageButton) view.findViewById(R.id.shelf_delete);

					if (deleteBtn != null) {

						if (deleteBtn != null) {
							if (bookTag != null) {
								// The delete button carries the cell's BookTag, so
								// ShelfDeleteClickListener knows which item to delete.
								deleteBtn.setTag(bookTag);
							}

							if (isEditMode) {
								deleteBtn.setVisibility(View.VISIBLE);
							} else {
								deleteBtn.setVisibility(View.GONE);
							}
							deleteBtn.setOnClickListener(new ShelfDeleteClickListener(this));
						}

						deleteBtn.bringToFront();
						deleteBtn.setVisibility(View.VISIBLE);
					}
				}
				int progress = bookImageView.getDownloadProgress();
				// A partial download, from 0 to 99 percent, gets the paused icon, matching the
				// pausing done in enterEditMode.
				if (progress >= 0 && progress < 100) {
					ImageView stateIcon = (ImageView) linearLayout.getChildAt(
							j).findViewById(R.id.img_download_state);
					stateIcon
							.setImageResource(R.drawable.download_state_paused);
				}

				updateHint(view, bookTag.getFile());
			}
		}
	}

	/**
	 * First bookFiles index of page currentView: page 2 with 12 per page starts at 24.
	 */
	private int getPageStartIndex(int currentView) {
		if (rowCount == 0 || columnCount == 0) {
			initPageMetrics();
		}
		return columnCount * rowCount * currentView;
	}

	/**
	 * Converts the pager position to a shelf page before multiplying: at the root pager position 3
	 * is page 2, which starts at 24. currentPage is overwritten with that page.
	 */
	int getCurrentPageStartIndex() {
		if (rowCount == 0 || columnCount == 0) {
			initPageMetrics();
		}
		currentPage = viewPager.getCurrentItem();
		if (isAtLibraryRoot()) {
			currentPage--;
		}
		return columnCount * rowCount * currentPage;
	}

	final void exitEditMode() {
		// The sensor restarts even when edit mode was already off.
		SensorController.getInstance().startListening(this);
		if (isEditMode) {
			// The drag controller is reset while isEditMode is still true.
			dragController.reset();

			isEditMode = false;

			if (viewPager != null) {
				viewPager.setNoScroll(false);
			}
			updateEditPanels();

			Button closeBtn = (Button) findViewById(R.id.shelf_complete_button);
			if (closeBtn != null) {
				closeBtn.setText(null);
				closeBtn.setBackgroundResource(
						R.drawable.shelf_menu_selector);

				SkinManager.getInstance().applyBackground(closeBtn, false);

				closeBtn.requestLayout();
			}

			resetEditState();

			for (int i = 0; i < pagerAdapter.getShelfPageCount(); i++) {
				BookShelfTableLayout pageView = (BookShelfTableLayout) pagerAdapter.getPageView(i);
				if (pageView != null) {
					updatePageEditState(pageView, i);
				}
			}

			// A rename during edit mode changed bookFiles without rebuilding the pages; the reload
			// and rebuild happen here, once.
			if (hasPendingRename) {
				hasPendingRename = false;
				loadShelfFiles();

				refreshPages();
			}
		}
	}

	public final void requestReload() {
		// When the inherited isEnable is false, the request is dropped.
		if (isEnable) {
			reloadHandler.sendEmptyMessage(2);
		}
	}

	void reloadAndCompare(boolean manual) {
		// The old list is copied first because loadShelfFiles clears it. manual forces a full page
		// rebuild; otherwise pages are rebuilt only when the file list changed, and refreshed in
		// place if not. The counts load before either step so the badges are current.
		ArrayList<File> oldFiles = new ArrayList<File>();
		if (bookFiles != null) {
			oldFiles.addAll(bookFiles);
		}

		loadShelfFiles();

		loadUpdateCounts();

		if (manual || hasFileListChanged(bookFiles, oldFiles)) {

			refreshPages();
		} else {
			refreshPageItems();
		}
	}

	/**
	 * A size difference counts as a change. With equal sizes and sort type 2, a change in the last
	 * read book also counts. Paths that moved are then compared as sets: old paths at differing
	 * positions are joined with a separator, and the list changed if any new path at those
	 * positions is not found among them. Old [a,b,c] and new [b,a,c] differ at 0 and 1, but both
	 * new paths are found, so nothing changed; new [a,d,c] has d missing, so it changed.
	 */
	private boolean hasFileListChanged(ArrayList<File> newFiles, ArrayList<File> curFiles) {
		boolean otherChanged = false;
		if (curFiles.size() == newFiles.size()) {

			if (ReaderSettings.getInstance().getSortType() == 2) {
				if (curFiles.size() > 0) {
					File latestFile = null;

					// The first plain file in the old list is the one checked against the history.
					for (File f : curFiles) {
						if (f.isFile()) {
							latestFile = f;
							break;
						}

					}

					if (isLatestReadChanged(latestFile)) {
						return true;
					}
				}
			}
			StringBuffer sb = new StringBuffer(24 * 1024);
			int fileSize = curFiles.size();
			ArrayList<Integer> zdCache = new ArrayList<Integer>();
			for (int i = 0; i < fileSize; i++) {

				if (!curFiles.get(i).getAbsolutePath()
						.equals(newFiles.get(i).getAbsolutePath())) {
					sb.append(curFiles.get(i).getAbsolutePath());
					sb.append("xx_#_$$");
					zdCache.add(i);
				}
			}

			int size = zdCache.size();
			for (int i = 0; i < size; i++) {
				String file = newFiles.get(zdCache.get(i)).getAbsolutePath()
						+ "xx_#_$$";
				if (sb.indexOf(file) == -1) {
					otherChanged = true;
					break;
				}
			}
		} else {
			otherChanged = true;
		}

		return otherChanged;
	}

	/**
	 * Compares file with the newest history entry. A null file or empty history gives false; a
	 * database that does not open, or any exception, gives true. For files that
	 * BookPacker.isNdlFile accepts, the title from the cache or package info is compared with the
	 * entry's book path; other paths must end with the entry's book name. The database is closed
	 * in finally, including on the early return.
	 */
	private boolean isLatestReadChanged(File file) {
		boolean loadedRecord = false;

		if (file != null) {
			try {
				if (favoriteDb.openDatabase()) {
					ArrayList<HistoryItem> histories = favoriteDb.getLastReadHistory();
					if (histories.size() == 0) {
						return false;
					}
					String path = file.getAbsolutePath();
					if (BookPacker.isNdlFile(path)) {
						String fileTitle = BookshelfCache.getTitle(path);
						if (TextUtils.isEmpty(fileTitle)) {
							fileTitle = BookPacker.readBookInfo(path).getBookName();
						}
						if (TextUtils.isEmpty(histories.get(0).getBookPath()) || !fileTitle.equals(histories.get(0).getBookPath())) {
							loadedRecord = true;
						}
					} else if (!path.endsWith(histories.get(0).getBookName())) {
						loadedRecord = true;
					}
				} else {
					loadedRecord = true;
				}
			} catch (Exception e) {
				Logger.error(e);
				loadedRecord = true;
			} finally {
				if (favoriteDb != null) {
					favoriteDb.close();
				}
			}
		}
		return loadedRecord;
	}

	/**
	 * Maps position to page, row and column: with 12 per page and 3 columns, position 17 is page
	 * 1, offset 5, row 1, column 2. It then sets the cover progress, the text and the state icon
	 * with the same rules as bindItem. A missing page, row or cell does nothing.
	 */
	void updateDownloadProgress(int position, int state, int progress) {
		if (rowCount == 0 || columnCount == 0) {
			initPageMetrics();
		}
		int page = position / (rowCount * columnCount);
		int offset = position % (rowCount * columnCount);
		int row = offset / columnCount % rowCount;
		int column = offset % columnCount;
		BookShelfTableLayout layout = (BookShelfTableLayout) pagerAdapter.getPageView(page);
		if (layout != null && layout.getChildCount() > row) {
			LinearLayout rowView = (LinearLayout) layout.getChildAt(row);
			if (rowView != null && rowView.getChildCount() > column) {
				View item = rowView.getChildAt(column);
				BookShelfImageView coverView = (BookShelfImageView) item.findViewById(R.id.shelf_cover);
				if (coverView != null) {
					coverView.setDownloadProgress(progress);
					coverView.invalidate();
				}
				if (item != null) {
					TextView text = (TextView) item.findViewById(R.id.shelf_download_textview);
					if (text != null) {
						if (state == 5) {
							text.setTextSize(12.0F);
							text.setTextColor(Color.RED);
							text.setText(R.string.label_download_error);
						} else {
							text.setTextSize(16.0F);
							text.setTextColor(Color.GREEN);
							text.setText(progress + "%");
						}
					}
					ImageView stateIcon = (ImageView) item.findViewById(R.id.img_download_state);
					if (stateIcon != null) {
						switch (state) {
						case 0:
							stateIcon.setImageResource(R.drawable.download_state_downloading);
							break;
						case 1:
							stateIcon.setImageResource(R.drawable.download_state_paused);
							break;
						case 3:
							stateIcon.setImageResource(R.drawable.download_state_waiting);
							break;
						default:
							stateIcon.setImageResource(R.drawable.download_state_downloading);
							break;
						}
					}
					item.invalidate();
				}
			}
		}
	}

	/**
	 * pendingDeleteFile must be a File; confirm and cancel go to their own listeners.
	 */
	final Dialog createDeleteDialog() {
		String deleteFileTemplate = BookFileHelper.getDeleteMessage((File) pendingDeleteFile, this);

		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(R.string.delete_hint)).setMessage(deleteFileTemplate)
				.setPositiveButton(R.string.common_btn_confirm,
						new ShelfDeleteConfirmListener(this))
				.setNegativeButton(R.string.cancel, new ShelfDismissListener(this));
		return builder.create();
	}

	/**
	 * notifyDataSetChanged runs before the clamp so getCount reflects the current bookFiles: 5
	 * with 3 pages becomes 2, and a negative value becomes 0. The move is not animated.
	 */
	void setPage(int currentPage) {
		synchronized (pagerAdapter) {
			if (pagerAdapter == null) {
				return;
			}
			viewPager.setOffscreenPageLimit(1);
			pagerAdapter.notifyDataSetChanged();
			if (currentPage >= pagerAdapter.getCount()) {
				currentPage = pagerAdapter.getCount() - 1;
			} else if (currentPage < 0) {
				currentPage = 0;
			}
			viewPager.setCurrentItem(currentPage, false);

			currentTableLayout = (BookShelfTableLayout) pagerAdapter.getCurrentPageView();
			updateIndicatorVisibility();

			pageIndicator.setPosition(currentPage);
			if (pageIndicator != null) {
				updateIndicatorVisibility();
				((View) pageIndicator.getParent()).forceLayout();
				pageIndicator.invalidate();
			}
		}
	}

	/**
	 * Any failure, such as a missing cover view or tag, gives -1.
	 */
	private static int getItemIndex(View v) {
		int index = -1;
		try {
			index = ((BookTag) ((BookShelfImageView) v.findViewById(R.id.shelf_cover))
					.getTag()).getPosition();
		} catch (Exception e) {
		}

		return index;
	}

	/**
	 * Failures are logged and give null.
	 */
	private static File getItemFile(View v) {
		File file = null;
		try {
			file = ((BookTag) ((BookShelfImageView) v.findViewById(R.id.shelf_cover))
					.getTag()).getFile();
		} catch (Exception e) {
			Logger.error(e);
		}
		return file;
	}

	/**
	 * The new path is the item's parent path plus newName, plus the old extension for files:
	 * renaming "a.txt" to "b" gives "b.txt", and for "c.tar.gz" only ".gz" is kept. Folders get no
	 * extension. A blank name, an item whose file or index cannot be found, an existing target or
	 * a failed rename each show a toast and return false.
	 */
	boolean renameItem(View item, String newName) {
		boolean renamed;
		if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.trim())) {
			File file = getItemFile(item);
			if (file == null) {
				Toast.makeText(activityRef, R.string.edit_name_failed_for_error_name, Toast.LENGTH_LONG).show();
				renamed = false;
			} else {
				int index = getItemIndex(item);
				if (index == -1) {
					Toast.makeText(activityRef, R.string.edit_name_failed_for_error_name, Toast.LENGTH_LONG).show();
					renamed = false;
				} else {
					String name = file.getName();
					String fullPath = file.getAbsolutePath();
					String parentPath = fullPath.substring(0, fullPath.length() - name.length());
					String newPath = parentPath + newName;
					if (!file.isDirectory()) {
						int dotIndex = name.lastIndexOf('.');
						newPath = newPath + (dotIndex >= 0 ? name.substring(dotIndex) : "");
					}
					File newFile = new File(newPath);
					if (newFile.exists()) {
						Toast.makeText(this, R.string.edit_name_failed_for_same_name, Toast.LENGTH_LONG).show();
						renamed = false;
					} else {
						if (BookFileHelper.rename(file, newPath, helperList) == BookFileHelper.RENAME_FAILED) {
							Toast.makeText(activityRef, R.string.edit_name_failed_for_error_name,
									Toast.LENGTH_LONG).show();
							renamed = false;
						} else {
							// On success the cached state for the new path is cleared, the list
							// entry at the same index is replaced, and the full reload is left to
							// exitEditMode through hasPendingRename.
							BookshelfCache.clearState(newPath);
							bookFiles.remove(index);
							bookFiles.add(index, newFile);
							updateHint(item, newFile);
							hasPendingRename = true;
							renamed = true;
						}
					}
				}
			}
		} else {
			Toast.makeText(this, R.string.edit_name_failed_for_empty_name, Toast.LENGTH_SHORT).show();
			renamed = false;
		}
		return renamed;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog dialog;
		// Dialog 0 is the delete confirmation, and 3100 is the sort dialog built with the current
		// sort order and type; any other id gives null.
		switch (id) {
		case 0:
			dialog = (CustomDialog) createDeleteDialog();
			break;
		case 3100:
			ReaderSettings settings = ReaderSettings.getInstance();
			int sortOrder = settings.getSortOrder();
			int latestRead = settings.getSortType();

			dialog = (CustomDialog) FileOpener.createSortDialog(this,
					new ShelfSortDialogListener(this, sortOrder, latestRead));
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 3100:
			// The sort dialog's choice is restored each time it is shown.
			FileOpener.restoreSortChoice((CustomDialog) dialog);
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// For request 3 at the root, downloads are re-read and compared with the ones shown, first
		// by size and then by reference; any difference re-reads the metrics and reloads at the
		// first shelf page.
		if (requestCode == 3) {
			if (isLibraryRoot) {
				List<DownloadData> queryDownloads = EzineDatabase
						.getAllDownloads(this);
				if (queryDownloads != null && downloadItems != null) {
					boolean hasChanged = false;

					if (queryDownloads.size() != downloadItems.size()) {
						hasChanged = true;
					} else {
						for (int i = 0; i < queryDownloads.size(); i++) {
							if (hasChanged) {
								break;
							}

							for (int j = 0; j < downloadItems.size(); j++) {
								if (queryDownloads.get(i) != downloadItems
										.get(j)) {
									hasChanged = true;
									break;
								}
							}
						}
					}
					if (hasChanged) {
						initPageMetrics();
						reloadAndRefresh();
					}
				}
			}
			refreshIfOnTop();
		} else if (requestCode == 10) {

			refreshIfOnTop();
		} else if (requestCode == 122) {
			// Requests 122 and 123 continue actions that needed a login: 122 opens ShakeShareGroup
			// and 123 clicks the sync button, each only when a session is now logged in.
			if (SessionManager.isLoggedIn()) {
				Intent shakeShareIntent = new Intent(this, ShakeShareGroup.class);
				startActivity(shakeShareIntent);
			}
		} else if (requestCode == 123) {
			if (SessionManager.isLoggedIn() && syncButtonPanel != null) {
				syncButtonPanel.performClick();
			}
		} else if (requestCode == 100858687
				&& resultCode == Activity.RESULT_OK) {
			// Request 100858687 with RESULT_OK passes the "url" extra to the parent activity, and
			// with result 1 the "read_url" extra is routed through ActionRouter. With RESULT_OK
			// the intent and its extras must not be null.
			String url = intent.getExtras().getString("url");
			if (!TextUtils.isEmpty(url)) {
				Activity activity = this.getParent();
				if (activity != null && activity instanceof Pandareader) {
					((Pandareader) activity).containsActivity(url);
				}
			}
		} else if (requestCode == 100858687
				&& resultCode == 1) {
			String url = null;
			if (intent != null) {
				url = intent.getStringExtra("read_url");
			}
			if (!TextUtils.isEmpty(url)) {
				ActionRouter.forActivity(this).handleUrlWithFlag(url, false);
			}
		}
	}

	/**
	 * Switches to the list: shows the list view with its sort panel, wires the search field and
	 * buttons, creates the adapter once, opens lastListPath unless a search result is shown, and
	 * hides the indicator and the pager.
	 */
	void showListMode() {
		searchListView.setVisibility(View.VISIBLE);
		View panelView = searchListView.findViewById(R.id.panel_bs_list_opt);
		showSortPanel(panelView, true);
		EditText searchEdit = (EditText) searchListView.findViewById(R.id.search_text);
		searchEdit.clearFocus();
		searchEdit.setText(searchText);
		// showSortPanel just above sets searchText to "" unless a search is running or closing.
		searchEdit.setSelection(searchText.length());
		// Under this config flag a WordLimitWatcher with 255 is attached to the field.
		if (AdaptConfig.getInstance().isChinaMobileMm()) {
			searchEdit.addTextChangedListener(new WordLimitWatcher(searchEdit, 255));
		}
		// These listeners and watchers are attached on every call.
		searchEdit.setOnEditorActionListener(new ShelfSearchEditorListener(this));
		searchEdit.setOnTouchListener(new ShelfSearchTouchListener(this, panelView));
		searchEdit.setOnFocusChangeListener(new ShelfFocusListener(this, panelView));
		searchEdit.addTextChangedListener(new ShelfSearchTextWatcher(this));
		searchListView.findViewById(R.id.btn_search).setOnClickListener(new ShelfSearchButtonListener(this, searchEdit));
		searchListView.findViewById(R.id.btn_bs_list_flow).setSelected(false);
		searchListView.findViewById(R.id.btn_bs_list_list).setSelected(true);
		((ImageButton) searchListView.findViewById(R.id.btn_bs_list_flow))
				.setOnClickListener(new ShelfModeClickListener(this));
		if (listAdapter == null) {
			listAdapter = new BookshelfFileBrowser(this);
			listAdapter.setItems(helperList);
		}
		ListView listView = (ListView) searchListView.findViewById(R.id.shelf_listview);
		listAdapter.setDownloadCallback(downloadService);
		ShelfActionListener listCallback = new ShelfActionListener(this);
		listAdapter.setPathListener(listCallback);
		// On first entry the storage directory is used, or the saved last_BookListPath when the
		// storage directory is the default external app directory and that saved path still
		// exists.
		if (lastListPath == null) {
			lastListPath = StorageUtils.getStorageDir();
			if (lastListPath.equals(StorageUtils.externalDir + StorageUtils.getAppDirName())) {
				String savedPath = getSharedPreferences("setting", Context.MODE_PRIVATE).getString("last_BookListPath", null);
				if (savedPath != null && new File(savedPath).exists()) {
					lastListPath = savedPath;
				}
			}
		}
		isListMode = true;
		if (isSearchResult) {
			updateTopButtons();
		} else {
			File file = new File(lastListPath);
			listAdapter.showDirectory(listView, file);
		}
		updateTitle();
		if (pageIndicator != null) {
			pageIndicator.setVisibility(View.GONE);
		}
		viewPager.setVisibility(View.GONE);
	}

	void hideSoftInput() {
		// Exceptions, such as having no focused view, are ignored.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// The first finger down after the search closed is swallowed. In grid edit mode, with the
		// edit panel hidden and no search running, single-finger events go to the drag controller,
		// and when it returns false they are consumed without dispatch.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && isSearchClosing) {
			isSearchClosing = false;
			handled = true;
		} else if (ev.getPointerCount() == 1 && !isListMode && !isSearching && editPanel != null && !editPanel.isEditVisible() && isEditMode && !dragController.handleTouch(ev)) {
			handled = true;
		} else {
			handled = super.dispatchTouchEvent(ev);
		}

		return handled;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		try {
			View view = pagerAdapter.getCurrentPageView();

			boolean focused = view != null && ((View) view.getParent()).findViewById(R.id.search_text) != null ? (
					((View) view.getParent()).findViewById(R.id.search_text).isFocused()) : false;
			// Trackball events are passed on only in list mode or while the page's search field
			// has focus; all others, and any failure, are consumed.
			if (isListMode || focused) {
				return super.dispatchTrackballEvent(ev);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isListMode && listAdapter != null) {
			BookshelfFileBrowser.noOp();
		}
	}

	/**
	 * In grid mode this collapses the search field. If the page is not scrolled to
	 * shelf_scroll_distance, it scrolls there with scrolling enabled and returns true. List mode
	 * or a missing adapter also gives true; otherwise the result is false.
	 */
	final boolean resetShelfState() {
		boolean result;
		if (isListMode || pagerAdapter == null) {
			result = true;
		} else {
			View view = pagerAdapter.getCurrentPageView();
			if (view != null) {
				if (((View) view.getParent()).findViewById(R.id.search_text) != null) {
					((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
					AppUtils.hideSoftInput(
							((View) view.getParent()).findViewById(R.id.search_text));
				}
				restoreSearchPanel();

				resetFocus();

				if (view instanceof BookShelfTableLayout) {
					int offSet = ((View) view.getParent().getParent()).getScrollY();
					if (offSet != AppUtils.getDimensionPixelSize(
							R.dimen.shelf_scroll_distance)) {
						updateScrollViewTop((BookShelfScrollView) view.getParent().getParent(), true);
						((View) view.getParent().getParent()).scrollTo(
								0,
								AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
						return true;
					}
				}
			}

			result = false;
		}
		return result;
	}

	void hideEditMainView() {
		findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
	}

	public final void updateHints() {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(1060);
		}
	}

	public final void refreshShelfDelayed() {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessageDelayed(1050, 100L);
		}
	}

	final void loadUpdateCounts() {
		loadFavoriteCounts(favoriteCounts);
	}

	/**
	 * Non-PDF paths, judged by the lower-cased suffix, and PDFs with plugin status 2 are allowed.
	 * Status 0 shows the plugin download dialog with the last read offset from history, 0 when
	 * there is none. Status 1 cancels the open task and shows the install dialog. Those cases and
	 * empty paths return false.
	 */
	boolean checkPdfPlugin(String path) {
		boolean allowed = false;
		if (!TextUtils.isEmpty(path)) {
			if (!path.toLowerCase().endsWith(".pdf")) {
				allowed = true;
			} else {
				int pluginState = PlugInUtils.getPluginStatus(1, "pdfparser");

				if (pluginState == 2) {
					allowed = true;
				} else if (pluginState == 0) {
					int laseRead = 0;
					try {
						favoriteDb.openDatabase();
						HistoryItem historyItem = favoriteDb.getHistoryByPath(path);
						if (historyItem != null) {
							laseRead = historyItem.getSectOffset();
						}
					} catch (Exception e) {
						Logger.error(e);
					} finally {
						favoriteDb.close();
					}
					PdfViewActivity.createPluginDownloadDialog(this, path, laseRead).show();
				} else if (pluginState == 1) {
					if (pdfOpenTask != null) {
						pdfOpenTask.cancel(true);
						pdfOpenTask = null;
					}

					PdfViewActivity.createInstallDialog(activityRef, new PdfPluginInstallListener(this, path)).show();
				}
			}
		}

		return allowed;
	}

	final void updateIndicatorVisibility() {
		if (pageIndicator == null) {
			return;
		}
		// Visible only in grid mode with a pager count other than 1, so a count of 0 also shows
		// it.
		if (!isListMode && pagerAdapter != null && pagerAdapter.getCount() != 1) {
			pageIndicator.setVisibility(View.VISIBLE);
		} else {
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}

	final void showMenu() {
		Activity activity = this.getParent();
		// Works only inside the parent group; elsewhere nothing happens.
		if (isInPandareaderActivityGroup(activity)) {
			((Pandareader) activity).toggleMenu(true);
		}
	}

	final void updateScrollViewTop(View scrollView, boolean allowScroll) {
		if (scrollView == null || !(scrollView instanceof BookShelfScrollView)) {
			return;
		}
		BookShelfScrollView v = (BookShelfScrollView) scrollView;
		// Scrolling is locked when allowScroll is false, or at the root with no books and no
		// search running; views that are not a BookShelfScrollView are ignored.
		if (isLibraryRoot && !this.isSearching
				&& this.bookFiles.size() == 0 || !allowScroll) {
			v.disableScroll();
		} else {
			v.enableScroll();
		}
	}

	/**
	 * 取出以应用名开头的文件
	 */
	private ArrayList<File> splitFavoriteFiles(List list) {
		// Items whose name up to the first dot equals the app_name string are returned; the rest
		// stay in list in their order. Failures are logged.
		ArrayList<File> includeFavoriteList = new ArrayList<File>();
		ArrayList<File> excludeFavoriteList = new ArrayList<File>();
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					File file = (File) list.get(i);
					if (file.getName().split("\\.")[0].equals(getString(R.string.app_name))) {
						includeFavoriteList.add(file);
					} else {
						excludeFavoriteList.add(file);
					}
				}
			}
			list.clear();
			list.addAll(excludeFavoriteList);
		} catch (Exception e) {
			Logger.error(e);
		}

		return includeFavoriteList;
	}

	/**
	 * 把cellList里的项插到bookList最前面
	 */
	private static void prependItems(List bookList, List cellList) {
		// The items keep their order at the front: cellList[i] lands at index i.
		if (cellList != null && cellList.size() > 0) {
			for (int i = 0; i < cellList.size(); i++) {
				bookList.add(i, cellList.get(i));
			}
		}
	}

	/**
	 * Builds the guide image for a scene. For the file scene the image is placed at the first cell
	 * of the current page, below it when the page has fewer than three rows and above it
	 * otherwise, and two device models get fixed offsets. The folder scene lines up with the
	 * folder list. A missing view gives null.
	 */
	public View getWizardView(GuideScene scene) {
		switch (scene) {
		case book_shelf_file:
			if (pagerAdapter != null) {
				BookShelfTableLayout table = (BookShelfTableLayout) pagerAdapter.getCurrentPageView();
				if (table != null && table.getChildCount() > 0) {
					LinearLayout rowView = (LinearLayout) table.getChildAt(0);
					if (rowView != null && rowView.getChildCount() > 0) {
						View colView = rowView.getChildAt(0);
						int location[] = new int[2];
						colView.getLocationOnScreen(location);
						ImageView view = new ImageView(this);
						view.setImageResource(R.drawable.wizard_book_shelf_file);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams.leftMargin = location[0]
								+ AppUtils.dpToPixels(3.0F);
						if (table.getChildCount() < 3) {
							layoutParams.topMargin = location[1]
									+ (int) getResources().getDimension(
											R.dimen.wizard_book_shelf_file);
						} else {
							layoutParams.topMargin = location[1]
									- (int) getResources().getDimension(
											R.dimen.wizard_book_shelf_file);
						}
						if (Build.MODEL.equals("M351")) {
							layoutParams.leftMargin = location[0]
									+ AppUtils.dpToPixels(10.0F);
							layoutParams.topMargin = location[1]
									+ AppUtils.dpToPixels(5.0F);
						} else if (Build.MODEL.equals("GT-I9200")) {
							layoutParams.leftMargin = location[0]
									+ AppUtils.dpToPixels(20.0F);
							layoutParams.topMargin = location[1]
									+ AppUtils.dpToPixels(5.0F);
						}
						view.setLayoutParams(layoutParams);
						return view;
					}
				}
			}
			return null;
		case book_shelf_foder:
			ListView folderList = (ListView) findViewById(R.id.folder_file_list);
			if (folderList != null) {
				int location[] = new int[2];
				folderList.getLocationOnScreen(location);
				ImageView view = new ImageView(this);
				view.setImageResource(R.drawable.wizard_book_shelf_foder);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.leftMargin = AppUtils.dpToPixels(5.0F)
						+ (int) getResources().getDimension(
								R.dimen.wizard_book_shelf_foder);
				if (Build.MODEL.equals("M351")) {
					layoutParams.leftMargin = AppUtils.dpToPixels(20.0F);
				} else if (Build.MODEL.equals("GT-I9200")) {
					layoutParams.leftMargin = AppUtils.dpToPixels(30.0F);
				}
				// topMargin is the list top plus 126 dp minus the image height, so the image's
				// bottom edge sits 126 dp below the top of the list.
				layoutParams.topMargin = location[1]
						+ AppUtils.dpToPixels(126.0F)
						- BitmapUtils.getResourceSize(R.drawable.wizard_book_shelf_foder).height;
				view.setLayoutParams(layoutParams);
				return view;
			}
			return null;
		default:
			break;
		}
		return null;
	}

	public final void backToFirstPage() {
		// Outside search and list mode, a later page returns to the first shelf page, which is
		// position 1 at the root, and position 0 goes up a level.
		if (!isSearching && !isListMode && viewPager != null) {
			if (viewPager.getCurrentItem() > 0) {
				if (viewPager != null && !isListMode && viewPager.getCurrentItem() != 0) {
					if (isAtLibraryRoot()) {
						viewPager.setCurrentItem(1);
					} else {
						viewPager.setCurrentItem(0);
					}
				}
			} else {
				goUpLevel();
			}
		}
	}

	/**
	 * Sets up what the shelf needs before its files are listed: the display filter and the two top
	 * buttons, then the update check for the books on the shelf.
	 */
	final void initGridLayout() {
		initFileFilter();
		initUpLevelButton();
		initSyncButton();
		initZoneMonitor();
	}

	/**
	 * Brings the indicator and the upgrade guide in line with the files shown, and tells the home
	 * screen that the shelf is ready.
	 */
	final void refreshShelfView() {
		updateIndicatorVisibility();
		checkUpgradeGuide();
		if (isInPandareaderActivityGroup()) {
			notifyParentShelfReady();
		}
	}

	/**
	 * Shows the shelf page remembered in pendingPage; at the library root the pager holds the
	 * library page in front, so the pager position is one higher.
	 */
	final void jumpToPendingPage() {
		if (pendingPage >= 0) {
			setPage(isAtLibraryRoot() ? pendingPage + 1 : pendingPage);
		}
	}

	/**
	 * True when the pager rests on the library page in front of the books, which the shelf skips
	 * when it opens.
	 */
	final boolean shouldOpenSecondPage() {
		return isAtLibraryRoot() && !isListMode && pendingPage < 0 && viewPager.getCurrentItem() == 0
				&& pagerAdapter != null && pagerAdapter.getCount() > 1;
	}

	/**
	 * Leaves the list for the pages of covers; the list's mode buttons follow.
	 */
	final void prepareShelfMode() {
		isListMode = false;
		if (searchListView != null) {
			searchListView.findViewById(R.id.btn_bs_list_flow).setSelected(true);
			searchListView.findViewById(R.id.btn_bs_list_list).setSelected(false);
		}
	}

	public CircleFlowIndicator getCircleFlowIndicator() {
		return pageIndicator;
	}
}
