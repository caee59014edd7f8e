/*
 * An Android activity that browses the device's storage: it lists one directory at a time, opens a
 * tapped file or folder, and offers file operations and a whole-disk search mode. onCreate chooses
 * the start directory and posts message 7050 to the handler. onResume posts 7030 unless a
 * whole-disk search is active. Taps go through onItemSelected to openFile: folders are loaded
 * through DirectoryLoadTask, and showFiles then rebuilds displayItems; other files go to
 * FileOpener. A long press leads through showItemOptions and getOperationType to performOperation.
 * The state these paths share is currentDir, previousDir, displayItems, selectedPosition, busy and
 * wholeDiskSearch.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.iconifiedText.FileListAdapter;
import com.nd.android.pandareader.common.PopupMenu;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareader.download.IDownloadService;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.input.InputHelper;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowser extends BaseActivity {
	public static final String pandaReaderPath = AppUtils.getExternalStoragePath() + "/PandaReader/";
	/**
	 * Compared against the current directory's path in showItemOptions to recognise the built-in
	 * entries of the library root.
	 */
	public static final String defaultRootPath = StorageUtils.getStorageDir();
	public static final String ndPath = AppUtils.getExternalStoragePath() + "/nd/pandareader/";
	private boolean serviceBound;

	/**
	 * Cleared with the other lists in showFiles, and cleared and set to null in onDestroy.
	 */
	ArrayList<ArrayList<FileItem>> groupedItems = new ArrayList<ArrayList<FileItem>>();
	ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
	ArrayList<FileItem> folderItems = new ArrayList<FileItem>();
	List<Object> helpers;
	FileOpener fileManager;
	private Animation hideAnimation;
	Animation showAnimation;
	private BaseDownloadServiceConnection downloadCallback;
	/**
	 * Rows shown in the list, in list order: an optional header or up-level row, then the merged
	 * file and folder items. List positions, lastPosition and selectedPosition all index into this
	 * list.
	 */
	ArrayList<FileItem> displayItems = new ArrayList<FileItem>();
	/**
	 * Set to currentDir before each directory load, and to an opened file in some cases. showFiles
	 * uses it to pick the row to re-select, and goBack and exitBrowser reopen it when leaving
	 * whole-disk search.
	 */
	File previousDir = null;
	int lastPosition = -1;
	private TextView leftText = null;
	private TextView rightText = null;
	/**
	 * While true, currentDir stays fixed, rows are resolved by their stored path instead of
	 * currentDir plus name, and row 0 is a results header.
	 */
	boolean wholeDiskSearch;
	boolean listPending = false;
	private FavoriteDatabase bookmarks = new FavoriteDatabase();
	/**
	 * Cleared on every showFiles call and passed as "fileList" to TextViewerActivity in
	 * onActivityResult.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();
	/**
	 * Set in onItemSelected before a row is acted on and cleared when openFile finishes. While
	 * set, onKeyDown consumes every key.
	 */
	boolean busy = false;
	/**
	 * Index into displayItems of the row the operation menu acts on. Readers check it against the
	 * list bounds first.
	 */
	int selectedPosition = 0;
	CustomDialog currentDialog = null;
	boolean dirty = false;
	boolean paused = false;
	private boolean noBackButton = false;
	private ReaderSettings settings = null;
	/**
	 * Sort mode read from ReaderSettings once, in onCreate.
	 */
	int settingsValue = -1;
	File currentDir;

	@Override
	public void onSkinChanged(boolean repaint) {
		super.onSkinChanged(repaint);
	}

	Handler handler = new BrowserHandler(this);
	EditText keywordText;
	Button searchButton;
	View searchPanel;

	private View.OnClickListener backClickListener = new RefreshClickListener(this);
	private View.OnClickListener wifiClickListener = new TransferClickListener(this);
	private View.OnClickListener sortClickListener = new ShowDialogClickListener(this);
	private View.OnClickListener searchClickListener = new SearchWholeDiskClickListener(this);
	private View.OnClickListener reloadClickListener = new ReloadClickListener(this);
	private View.OnClickListener searchButtonListener = new SearchToggleClickListener(this);
	Activity activity = this;
	IDownloadService downloadHelper = null;

	@Override
	public void onCreate(Bundle icicle) {
		// requestWindowFeature must run before setContentView, so the theme and no-title flag are
		// set first.
		super.onCreate(icicle);
		this.setTheme(R.style.ListScrollBar);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lib_layout);
		settings = ReaderSettings.getInstance();
		settingsValue = settings.getSortMode();

		this.helpers = new ArrayList<Object>(2);
		this.helpers.add(new CoversDbHelper(ApplicationInit.appContext));
		this.helpers.add(this.bookmarks);
		this.helpers.add(new BookmarkDatabase());
		this.helpers.add(new ChapterDatabase());

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);

		fileManager = FileOpener.create(this);

		// A "Path" extra is used only if that file exists; otherwise currentDir stays null and the
		// fallback below applies.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.noBackButton = bundle.getBoolean("noBack");
			String directoryPath = getIntent().getStringExtra("Path");
			if (!TextUtils.isEmpty(directoryPath)) {
				File selectedFile = new File(directoryPath);
				if (selectedFile.exists()) {
					currentDir = selectedFile;
				}
			}
		}

		if (currentDir == null) {
			String tmpRootPath = StorageUtils.getStorageDir();
			String path;

			// The saved "last_accessPath" is resumed only when the storage dir is the app
			// directory on external storage and the saved path still exists. In every other case
			// the list starts at the storage dir.
			if (tmpRootPath.equals(StorageUtils.externalDir + StorageUtils.getAppDirName())) {
				SharedPreferences preferences = getSharedPreferences("setting", 0);
				path = preferences.getString("last_accessPath", null);
				if (path == null || !new File(path).exists()) {
					path = tmpRootPath;
				}

				System.gc();

			} else {
				path = tmpRootPath;
			}
			currentDir = new File(path);
		}

		leftText = (TextView) findViewById(R.id.left_text);
		rightText = (TextView) findViewById(R.id.right_text);

		updateTitle();
		// 调整title的padding
		View titleParent = (View) findViewById(R.id.custom_title).getParent();
		titleParent.setPadding(0, 0, 0, 0);
		((TextView) findViewById(R.id.name_label)).setText(R.string.localfile);

		searchPanel = findViewById(R.id.panel_search);
		keywordText = ((EditText) findViewById(R.id.keyword_text));
		TextWatcher textWatcher = new SearchTextWatcher(this);
		TextWatcher limitWatcher = new SearchLimitTextWatcher(this, keywordText);
		// Exactly one watcher is attached: limitWatcher under the isChinaMobileMm configuration,
		// textWatcher otherwise.
		keywordText.addTextChangedListener(!AdaptConfig.getInstance().isChinaMobileMm() ? textWatcher : limitWatcher);
		keywordEmpty = TextUtils.isEmpty(keywordText.getText());

		searchButton = (Button) findViewById(R.id.btn_search_start);
		// An empty keyword shows the cancel label; otherwise the search label is shown.
		// onKeywordChanged and clearSearch apply the same rule.
		searchButton.setText(keywordEmpty ? R.string.cancel : R.string.label_third_website_browser);
		searchButton.setOnClickListener(searchButtonListener);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		listView.setSelection(0);
		Resources resources = getResources();
		listView.setDivider(resources.getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setFooterDividersEnabled(true);
		listView.setOnTouchListener(this.touchListener);
		listView.setOnItemLongClickListener(this.itemLongClickListener);
		listView.setOnItemClickListener(itemClickListener);

		TextView refreshView = (TextView) findViewById(R.id.common_back);
		refreshView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		refreshView.setText("");
		refreshView.setOnClickListener(backClickListener);

		TextView topRightView = (TextView) findViewById(R.id.right_view);
		topRightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		topRightView.setVisibility(View.VISIBLE);
		topRightView.setText("");
		topRightView.setOnClickListener(menuViewListener);

		boolean changeToWlan = AdaptConfig.getInstance().isChangeToWlan();
		int wifiDescId = changeToWlan ? R.string.menu_wlan : R.string.menu_wifi;
		// The three arrays are parallel: index i of each gives one popup entry's text, icon and
		// listener, in the order search, sort, then Wi-Fi (or WLAN).
		int[] resId = new int[] { R.string.menu_search, R.string.menu_lib_sort, wifiDescId };
		int[] resIcons = new int[] { R.drawable.search_selector, R.drawable.sort_selector, R.drawable.wifi_selector };
		View.OnClickListener[] listeners = new View.OnClickListener[] { searchClickListener, sortClickListener, wifiClickListener };
		popupMenu = new PopupMenu(this, resId, resIcons, listeners);

		// Posted last, after every view and the popup menu have been assigned.
		handler.sendEmptyMessage(7050);
	}

	static void onKeywordChanged(FileBrowser browser) {
		// The null guard makes this a no-op if called before onCreate has bound the search views.
		if (browser.keywordText != null && browser.searchButton != null) {
			browser.keywordEmpty = TextUtils.isEmpty(browser.keywordText.getText());
			browser.searchButton.setText(browser.keywordEmpty ? R.string.cancel : R.string.label_third_website_browser);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch that the popup handles as outside itself is consumed here and never reaches the
		// list.
		if (popupMenu != null && popupMenu.handleTouchOutside(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	static void beginSearch(FileBrowser browser) {
		// Only snapshots the typed text into keyword; no search is started here.
		browser.keyword = browser.keywordText.getText().toString();
	}

	PopupMenu popupMenu = null;

	private View.OnClickListener menuViewListener = new ToolbarToggleClickListener(this);

	boolean keywordEmpty;
	String keyword;

	final void clearSearch() {
		// The field is cleared directly because setText("") also fires the text watcher. After
		// this the label always reverts to cancel.
		keyword = "";
		keywordText.setText("");
		keywordEmpty = TextUtils.isEmpty(keywordText.getText());
		searchButton.setText(keywordEmpty ? R.string.cancel : R.string.label_third_website_browser);
	}

	@Override
	public void onDestroy() {
		// displayItems and groupedItems are also set to null, so nothing may touch them after
		// destruction.
		if (folderItems != null) {
			folderItems.clear();
		}
		if (fileItems != null) {
			fileItems.clear();
		}
		if (displayItems != null) {
			displayItems.clear();
			displayItems = null;
		}
		if (groupedItems != null) {
			groupedItems.clear();
			groupedItems = null;
		}
		fileManager = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// previousDir being set means a directory has been left at least once, so the list is
		// scrolled back to the last tapped row.
		if (this.previousDir != null) {
			((ListView) FileBrowser.this.findViewById(R.id.list)).setSelection(lastPosition);
		}

		// Skipped during a whole-disk search so the posted message does not act over the search
		// results.
		if (!this.wholeDiskSearch) {
			handler.sendEmptyMessage(7030);
		}

		downloadCallback = new SaveCallbackTask(FileBrowser.this);
		// The bind result is kept so that onPause unbinds only a connection that was actually
		// made.
		serviceBound = ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, downloadCallback);
	}

	final void updateTitle() {
		// Guarded because leftText is only assigned in onCreate. In whole-disk search the right
		// text is blanked; otherwise it shows currentDir's absolute path.
		if (leftText != null) {
			if (wholeDiskSearch) {
				leftText.setText(R.string.menu_search_whole_disk);
				rightText.setText("");
			} else {
				String titleName = getString(R.string.common_label_bookStore) + ": ";
				String title = currentDir.getAbsolutePath();
				leftText.setText(titleName);
				rightText.setText(title);
			}
		}
	}

	final void goBack() {
		// Cases are tried in order: the "noBack" extra closes at once; whole-disk search returns
		// to previousDir; otherwise the user moves up a level or finishes.
		if (noBackButton) {
			finish();
		} else {

			if (wholeDiskSearch) {
				wholeDiskSearch = false;
				searchScopeIndex = -1;
				openFile(this.previousDir);
			} else if (currentDir.getParent() != null) {
				// A selectable folder acts as the top of navigation: backing out of it saves the
				// path and closes the activity instead of climbing to the parent. showFiles omits
				// the up-level row for the same folders.
				if (FileOpener.isSelectableFolder(currentDir)) {
					String tmpRootPath = StorageUtils.getStorageDir();

					if (tmpRootPath.equals(StorageUtils.externalDir + StorageUtils.getAppDirName())) {
						String path = currentDir.getAbsolutePath();
						// The path is saved only when it is not under the internal data path,
						// compared case-insensitively. The same rule is used in exitBrowser and
						// openFile.
						if (!path.toLowerCase().startsWith(
								(StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase())) {
							SharedPreferences preferences = getSharedPreferences("setting", 0);
							preferences.edit().putString("last_accessPath", path).commit();
						}

						System.gc();
					}
					finish();
				} else {
					openFile(currentDir.getParentFile());
				}
			} else if (File.separator.equals(currentDir.getAbsolutePath())) {
				String tmpRootPath = StorageUtils.getStorageDir();

				if (tmpRootPath.equals(StorageUtils.externalDir + StorageUtils.getAppDirName())) {
					String path = currentDir.getAbsolutePath();
					if (!path.toLowerCase().startsWith(
							(StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase())) {
						SharedPreferences preferences = getSharedPreferences("setting", 0);
						preferences.edit().putString("last_accessPath", path).commit();
					}

					System.gc();
				}
				finish();
			}
		}
	}

	static void loadDirectory(FileBrowser browser, File file) {
		// Lets code holding only a browser reference reach the private openFile.
		browser.openFile(file);
	}

	/**
	 * Index into R.array.list_whole_search that labels search results in showFiles. It is reset to
	 * -1 whenever search mode is left.
	 */
	int searchScopeIndex = -1;

	private void openFile(File file) {
		// A missing file only shows a toast and returns before busy is cleared.
		if (file == null || !file.exists()) {
			ToastHelper.showLong(R.string.file_not_exist);
			return;
		}

		String fileName = file.getName().toLowerCase();
		if (fileName.startsWith("readme")) {
			TimeLogger.appendLogLine(27);
		}

		if (file.isDirectory()) {
			// previousDir is taken before currentDir changes so it still names the directory being
			// left. During a whole-disk search currentDir is kept.
			previousDir = currentDir;
			currentDir = wholeDiskSearch ? currentDir : file;
			String filePath = file.getAbsolutePath().toLowerCase();
			// The comparisons lowercase both sides, so any letter case of the app or data
			// directory path matches.
			if (filePath.equals((StorageUtils.externalDir + StorageUtils.getAppDirName()).toLowerCase() + "/download")
					|| filePath.equals((StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase() + "/download")) {
				TimeLogger.appendLogLine(25);
			} else if (filePath.equals((StorageUtils.externalDir + StorageUtils.getAppDirName()).toLowerCase() + "txt")
					|| filePath.equals((StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase() + "txt")) {
				TimeLogger.appendLogLine(26);
			}
			// The listing is loaded by DirectoryLoadTask under showWaiting; the cached state for
			// that folder is cleared right after the task is handed over.
			showWaiting(new DirectoryLoadTask(this, file));
			BookshelfCache.clearFileState(file);
		} else {
			fileManager.openFile(file);
			// Archives, and any file opened outside whole-disk search, become previousDir.
			// showFiles passes previousDir to the icon builders, and the name they return decides
			// which row is re-selected.
			previousDir = (FileOpener.isArchive(fileName) || !wholeDiskSearch) ? (file) : previousDir;
			String tmpRootPath = StorageUtils.getStorageDir();
			if (tmpRootPath.equals(StorageUtils.externalDir + StorageUtils.getAppDirName())) {
				String path = currentDir.getAbsolutePath();
				if (!path.toLowerCase().startsWith(
						(StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase())) {
					SharedPreferences preferences = getSharedPreferences("setting", 0);
					preferences.edit().putString("last_accessPath", path).commit();
				}
			}
		}
		// Reached on both the folder and the file branch, which ends the busy period started in
		// onItemSelected.
		busy = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog dialog = null;

		switch (id) {
		// Dialog 0 is an indeterminate loading dialog that the user cannot cancel. Ids not handled
		// here return null.
		case 0:
			ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(this.getString(R.string.common_message_isLoading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			dialog = loadingDialog;
			break;

		case 6020:
			dialog = (CustomDialog) FileOpener.createSortDialog(FileBrowser.this, new SortIndexClickListener(this));
			break;

		case 6030:
			dialog = (new DialogBuilder(this)).setTitle(R.string.menu_search_whole_disk)
					.setItems(R.array.list_whole_search, new FileOptionClickListener(this))
					.setNegativeButton(R.string.cancel, new CancelClickListener(this))
					.create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed dialogs are built once and reused, so the sort dialog's choice is restored every
		// time it is about to be shown.
		if (id == 6020)
			FileOpener.restoreSortChoice((CustomDialog) dialog);
		else
			super.onPrepareDialog(id, dialog);
	}

	static void doSearch(FileBrowser browser) {
		// Only a hidden panel is cleared and animated in; a second call while it is visible does
		// nothing.
		if (browser.searchPanel.getVisibility() != View.VISIBLE) {
			browser.clearSearch();
			browser.searchPanel.setVisibility(View.VISIBLE);
			browser.searchPanel.startAnimation(browser.showAnimation);
		}
	}

	final void hideSearchPanel() {
		if (searchPanel.getVisibility() == View.VISIBLE) {
			// Visibility is set to GONE before the hide animation starts, so the panel leaves the
			// layout at once while the animation plays.
			searchPanel.setVisibility(View.GONE);
			searchPanel.startAnimation(hideAnimation);
		}
	}

	static void showItemOptions(FileBrowser browser) {
		// Out-of-range positions get an error toast instead of a menu.
		if (browser.selectedPosition >= 0 && browser.selectedPosition < browser.displayItems.size()) {
			FileItem item = browser.displayItems.get(browser.selectedPosition);
			String name = item.getName();
			int listRes;
			// built-in entries of the library root folder
			boolean isLibraryEntry = browser.currentDir.getAbsolutePath().endsWith(defaultRootPath)
					&& (name.equals("Images") || name.equals("RSS") || name.equals("TXT") || name.equals("covers")
							|| name.equals("download") || name.toLowerCase().startsWith("readme"));
			if (isLibraryEntry) {
				listRes = R.array.fileoperations_2;
			} else {
				String path = item.getPath();
				File file = new File(path);
				// An item counts as in the library when its path contains the storage dir minus
				// its first four characters. Library files return early with fileoperations_1, or
				// its whole-search variant; library folders get fileoperations_3.
				if (path.indexOf(StorageUtils.getStorageDir().substring(4)) != -1) {
					if (!file.isDirectory()) {
						browser.showOperationMenu(browser.wholeDiskSearch ? R.array.fileoperations_1_wholesearch
								: R.array.fileoperations_1);
						return;
					}
					listRes = R.array.fileoperations_3;
				} else {
					// Outside the library, folders get fileoperations_not_lib_folder, and files
					// get the whole-search or normal variant depending on the mode.
					listRes = file.isDirectory() ? R.array.fileoperations_not_lib_folder
							: browser.wholeDiskSearch ? R.array.fileoperations_not_lib_file_wholesearch
									: R.array.fileoperations_not_lib_file;
				}
			}
			browser.showOperationMenu(listRes);
		} else {
			ToastHelper.showLong(R.string.operation_error);
		}
	}

	// Maps the position picked in an operation list to the operation index used by performOperation
	static int getOperationType(int listRes, int which) {
		// The shifted index feeds performOperation, where 0 copies into the library, 1 renames, 2
		// creates a folder, 3 deletes and 4 shows info. The default case passes the pick through
		// unchanged.
		switch (listRes) {
		// Example: pick 0 becomes 1, so the first entry of this list renames.
		case R.array.fileoperations_1:
			which++;
			break;
		case R.array.fileoperations_1_wholesearch:
			// For this list the first pick moves up by one and later picks by two. Example: 0
			// becomes 1, 1 becomes 3 and 2 becomes 4.
			if (which + 1 > 1) {
				which += 2;
				break;
			}
			which++;
			break;
		case R.array.fileoperations_3:
			which++;
			break;
		case R.array.fileoperations_not_lib_file_wholesearch:
			// The first two picks pass through unchanged and later ones skip index 2. Example: 0
			// becomes 0, 1 becomes 1, 2 becomes 3.
			if (which > 1) {
				which++;
			}
			break;
		default:
			break;
		}
		return which;
	}

	private void showOperationMenu(int listRes) {
		// The dialog is kept in currentDialog, and its dismiss listener is attached after show().
		currentDialog = (new DialogBuilder(this))
				.setTitle(R.string.fileoperationtitle)
				.setItems(listRes, new OperationClickListener(this, listRes))
				.setNegativeButton(R.string.cancel, this.cancelListener)
				.create();
		currentDialog.show();
		currentDialog.setOnDismissListener(new DismissListener(this));
	}

	final void copyFile(File fromFile, File dstFile) {
		// A null source or destination is ignored; otherwise the copy runs as an ImportTask under
		// showWaiting.
		if (fromFile != null && dstFile != null) {
			showWaiting(new ImportTask(this, fromFile, dstFile));
		}
	}

	static void performOperation(FileBrowser browser, int operation) {
		// Copy into the library: the destination keeps the item's name under the storage dir. The
		// source is the row's stored path in whole-disk search, or currentDir plus the name
		// otherwise.
		if (operation == 0) {
			if (browser.selectedPosition >= 0 && browser.selectedPosition < browser.displayItems.size()) {
				String name = browser.displayItems.get(browser.selectedPosition).getName();
				String dstPath = StorageUtils.getStorageDir() + "/" + name;
				String srcPath = browser.wholeDiskSearch ? browser.displayItems.get(browser.selectedPosition).getPath()
						: browser.currentDir + "/" + name;
				File srcFile = new File(srcPath);
				File dstFile = new File(dstPath);
				// An existing destination asks for overwrite confirmation first;
				// MoveConfirmListener then holds both files.
				if (dstFile.exists()) {
					DialogBuilder builder = new DialogBuilder(browser.activity);
					builder.setTitle(R.string.fileexit_isoverride);
					builder.setPositiveButton(R.string.common_btn_confirm, new MoveConfirmListener(browser, srcFile, dstFile));
					builder.setNegativeButton(R.string.cancel, new DismissClickListener(browser));
					builder.show();
				} else {
					browser.copyFile(srcFile, dstFile);
				}
			} else {
				ToastHelper.showLong(R.string.operation_error);
			}
		} else if (operation == 1) {
			String name = browser.displayItems.get(browser.selectedPosition).getName();
			String typeLabel = browser.displayItems.get(browser.selectedPosition).getTypeLabel(browser);
			// Type labels containing "ndl" or "ndb" cannot be renamed and only get a hint toast.
			if (typeLabel.indexOf("ndl") == -1 && typeLabel.indexOf("ndb") == -1) {
				LinearLayout layout = (LinearLayout) View.inflate(browser, R.layout.filerenameview, null);
				EditText editText = (EditText) layout.findViewById(R.id.newfilename);
				if (AdaptConfig.getInstance().isChinaMobileMm()) {
					// The name field is capped at 255 by a WordLimitWatcher only under the
					// isChinaMobileMm configuration.
					editText.addTextChangedListener(new WordLimitWatcher(editText, 255));
				}
				InputHelper.getInstance().setup(editText, false);
				Dialog dialog = new DialogBuilder(browser)
						.setTitle(R.string.filerenamelabel).setView(layout)
						.setPositiveButton(R.string.common_btn_confirm, new RenameClickListener(browser, editText))
						.setNegativeButton(R.string.cancel, new CancelEditListener(browser, editText)).create();
				dialog.show();
				if (browser.selectedPosition >= 0 && browser.selectedPosition < browser.displayItems.size()) {
					String path = browser.currentDir + "/" + name;
					int dotIndex = name.lastIndexOf(".");
					// The extension is stripped only for files. Example: "book.txt" is pre-filled
					// as "book", while a folder named "a.b" stays "a.b". The cursor is then placed
					// at the end.
					String baseName = !new File(path).isDirectory() && dotIndex != -1 ? name.substring(0, dotIndex) : name;
					EditText nameText = (EditText) dialog.findViewById(R.id.newfilename);
					nameText.setText(baseName);
					Selection.setSelection(nameText.getText(), nameText.getText().length());
				} else {
					dialog.dismiss();
					ToastHelper.showLong(R.string.operation_error);
				}
			} else {
				ToastHelper.showLong(R.string.hint_rename_bookonline);
			}
		} else if (operation == 2) {
			// Creating a folder has no meaning in whole-disk search, so an invalid-operation toast
			// is shown instead.
			if (browser.wholeDiskSearch) {
				ToastHelper.showLong(R.string.operate_invalid);
			} else {
				browser.createFolderDialog().show();
			}
		} else if (operation == 3) {
			String path;
			// The delete target is resolved the same way as the copy source: by stored path in
			// whole-disk search, or by currentDir plus the name otherwise.
			if (browser.wholeDiskSearch) {
				path = browser.displayItems.get(browser.selectedPosition).getPath();
			} else {
				String name = browser.displayItems.get(browser.selectedPosition).getName();
				path = browser.currentDir + "/" + name;
			}
			File file = new File(path);
			String message = BookFileHelper.getDeleteMessage(file, browser);
			new DialogBuilder(browser).setTitle(R.string.delete_hint)
					.setMessage(message).setPositiveButton(R.string.common_btn_confirm, new DeleteClickListener(browser, file))
					.setNegativeButton(R.string.cancel, new DeleteCancelListener(browser)).create().show();
		} else if (operation == 4) {
			// File info always uses the row's stored path.
			String path = browser.displayItems.get(browser.selectedPosition).getPath();
			File file = new File(path);
			BookFileHelper.showFileInfo(browser.activity, file);
		}
	}

	final Dialog createFolderDialog() {
		// Returns the dialog unshown; the caller calls show().
		LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.createfolderview, null);
		EditText editText = (EditText) layout.findViewById(R.id.newfoldername);
		if (AdaptConfig.getInstance().isChinaMobileMm()) {
			editText.addTextChangedListener(new WordLimitWatcher(editText, 255));
		}
		return new DialogBuilder(this)
				.setTitle(R.string.createfolderlabel).setView(layout)
				.setPositiveButton(R.string.common_btn_confirm, new CreateFolderListener(this, editText))
				.setNegativeButton(R.string.cancel, new ClearEditTextListener(this, editText))
				.create();
	}

	static void updateDisplayList(FileBrowser browser) {
		ListView listView = (ListView) browser.findViewById(R.id.list);
		// Re-applies the divider settings from onCreate and sets a cache colour hint of 0.
		listView.setDivider(browser.getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
	}

	static void showFiles(FileBrowser browser, File[] files) {
		// Every list and the listPending flag are reset before rebuilding, so each call replaces
		// the previous listing entirely.
		browser.filePaths.clear();
		browser.listPending = false;
		browser.fileItems.clear();
		browser.folderItems.clear();
		browser.groupedItems.clear();
		browser.displayItems.clear();
		if (browser.wholeDiskSearch) {
			int count = files.length;
			// The scope label is looked up only for an index above 0; otherwise it is empty.
			// Example: 12 results with index 2 give a title built from 12 and the third entry of
			// list_whole_search.
			String scope = browser.searchScopeIndex > 0
					? browser.getResources().getStringArray(R.array.list_whole_search)[browser.searchScopeIndex]
					: "";
			String title = browser.getString(R.string.title_hint_result, Integer.valueOf(count), scope);
			FileItem header = new FileItem(null, title, null);
			browser.displayItems.add(header);
		} else if (browser.currentDir.getParent() != null && !FileOpener.isSelectableFolder(browser.currentDir)) {
			FileItem upItem = new FileItem(browser.getResources().getDrawable(R.drawable.uplevel),
					browser.getString(R.string.menu_up_level), null);
			browser.displayItems.add(upItem);
		}
		ArrayList<File> folders = new ArrayList<File>();
		ArrayList<File> plainFiles = new ArrayList<File>();
		// In whole-disk search, files are sorted relative to the storage dir instead of
		// currentDir.
		FileOpener.sortFiles(browser.wholeDiskSearch ? new File(StorageUtils.getStorageDir()) : browser.currentDir, files,
				plainFiles, folders);
		String selectedName = FileOpener.populateFileIcons(plainFiles, browser.fileItems, browser.previousDir);
		String folderName = FileOpener.populateFolderIcons(folders, browser.folderItems, browser.previousDir);
		FileOpener.mergeLists(browser.displayItems, browser.fileItems, browser.folderItems);
		// A matched file name wins over a matched folder name. An empty result becomes null before
		// the lookup.
		if (TextUtils.isEmpty(selectedName)) {
			if (!TextUtils.isEmpty(folderName)) {
				selectedName = folderName;
			} else {
				selectedName = null;
			}
		}
		int position = FileOpener.indexOfName(browser.displayItems, selectedName);
		FileListAdapter adapter = new FileListAdapter(browser, false);
		adapter.setItems(browser.displayItems);
		ListView listView = (ListView) browser.findViewById(R.id.list);
		listView.setAdapter(adapter);
		// When no row matches, the list keeps its default position and lastPosition is left
		// unchanged.
		if (position != -1) {
			browser.lastPosition = position;
			listView.setSelection(position);
		}
	}

	static void onItemSelected(FileBrowser browser, int position) {
		// Ignored while busy, and also for row 0 in whole-disk search, because that row is the
		// results header.
		if (!browser.busy && (!browser.wholeDiskSearch || position != 0)) {
			browser.busy = true;
			// The up-level row is recognised by comparing its name with the up-level string.
			if (browser.displayItems.get(position).getName().equals(browser.getString(R.string.menu_up_level))) {
				browser.goBack();
			} else {
				File file;
				if (browser.wholeDiskSearch) {
					file = new File(browser.displayItems.get(position).getPath());
				} else {
					file = new File(browser.currentDir.getAbsolutePath() + '/' + browser.displayItems.get(position).getName());
				}
				// On success busy is left set, because openFile clears it itself.
				if (file.exists()) {
					browser.lastPosition = position;
					browser.openFile(file);
					return;
				}
				// The toast is skipped for row 0, which is not a real entry when a header or
				// up-level row is present.
				if (position > 0) {
					ToastHelper.showLong(R.string.file_not_exist);
				}
			}
			browser.busy = false;
		}
	}

	final void exitBrowser() {
		// Leaving whole-disk search reopens previousDir. Otherwise the activity always finishes,
		// saving the path under the same rule as goBack.
		if (wholeDiskSearch) {
			wholeDiskSearch = false;
			searchScopeIndex = -1;
			openFile(this.previousDir);
		} else {
			String tmpRootPath = StorageUtils.getStorageDir();

			if (tmpRootPath.equals(StorageUtils.externalDir + StorageUtils.getAppDirName())) {
				String path = currentDir.getAbsolutePath();
				if (!path.toLowerCase().startsWith(
						(StorageUtils.internalDir + StorageUtils.getDataPath()).toLowerCase())) {
					SharedPreferences preferences = getSharedPreferences("setting", 0);
					preferences.edit().putString("last_accessPath", path).commit();
				}

				System.gc();
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// While a row is being opened, every key only clears FileOpener's cache and is reported
		// handled.
		if (busy) {
			FileOpener.clearCache();
			handled = true;
		} else {

			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (popupMenu != null) {
					handled = true;
					// The popup opens only when the search panel is hidden, while Menu always
					// closes an open popup.
					if (popupMenu.isShowing()) {
						popupMenu.hide();
					} else if (searchPanel != null && searchPanel.getVisibility() != View.VISIBLE) {
						popupMenu.show(this);
					}
				} else {
					handled = super.onKeyDown(keyCode, event);
				}
				break;

			case KeyEvent.KEYCODE_BACK:
				// Back unwinds one layer at a time: popup, then search panel together with search
				// mode, then the browser itself.
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.hide();
				} else if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
					wholeDiskSearch = false;
					searchScopeIndex = -1;
					AppUtils.hideKeyboard(this);
					clearSearch();
					hideSearchPanel();
				} else {
					exitBrowser();
				}
				handled = true;
				break;

			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return handled;
	}

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Both results for request 989 forward the returned extras plus filePaths. Result 82 also
		// adds the "from" and "autosplitstring" markers.
		if (reqCode == 989) {
			if (resultCode == 45) {
				Bundle bundle = data.getExtras();
				bundle.putStringArrayList("fileList", filePaths);
				Intent intent = new Intent(FileBrowser.this, TextViewerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (resultCode == 82) {

				Bundle bundle = data.getExtras();
				bundle.putStringArrayList("fileList", filePaths);
				bundle.putString("from", "filebrowser");
				bundle.putString("autosplitstring", "autosplit");
				Intent intent = new Intent(FileBrowser.this, TextViewerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else if (reqCode == 10000) {
			// Requests 10000 and 10010 are handled identically: on RESULT_OK the extras are
			// forwarded with "from" and a section offset of 0.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, TextViewerActivity.class);
				intent.putExtras(data);
				intent.putExtra("from", "filebrowser");
				intent.putExtra("sectOffset", 0);
				startActivity(intent);

			}
		} else if (reqCode == 10010) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, TextViewerActivity.class);
				intent.putExtras(data);
				intent.putExtra("from", "filebrowser");
				intent.putExtra("sectOffset", 0);
				startActivity(intent);
			}

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ListView listView = (ListView) FileBrowser.this.findViewById(R.id.list);
		// The list's own current selection is re-applied whenever window focus changes.
		int pos = listView.getSelectedItemPosition();
		listView.setSelection(pos);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The last argument is true only when EzineDatabase reports no pending downloads.
		if (serviceBound) {
			Context context = getApplicationContext();
			ServiceController.getInstance().unbindService(context, DownloadManagerService.class, downloadCallback,
					!EzineDatabase.hasPendingDownloads());
		}
	}

	View.OnTouchListener touchListener = new SwipeTouchListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new LongClickListener(this);

	/**
	 * One flag per import source, indexed like FileOpener.getDefaultFolderPath. Here flags are
	 * only ever set to true.
	 */
	boolean[] libraryImportFlags = new boolean[3];

	DialogInterface.OnClickListener importConfirmListener = new ImportClickListener(this);

	DialogInterface.OnClickListener cancelListener = new EmptyDialogClickListener(this);

	static void reloadCurrentDirectory(FileBrowser browser) {
		String[] labels = { browser.getString(R.string.file_lib_import_0),
				browser.getString(R.string.file_lib_import_1),
				browser.getString(R.string.file_lib_import_2) };
		// Only import sources that exist as directories are offered, and each is pre-checked and
		// marked in libraryImportFlags.
		boolean[] exists = new boolean[labels.length];
		int count = 0;
		for (int index = 0; index < labels.length; index++) {
			// Example: if only sources 0 and 2 exist, count is 2.
			File dir = new File(FileOpener.getDefaultFolderPath(index));
			exists[index] = dir.exists() && dir.isDirectory();
			if (exists[index]) {
				browser.libraryImportFlags[index] = true;
				count++;
			}
		}
		// row 0: labels shown in the dialog, row 1: their source indexes
		String[][] choices = new String[2][count];
		boolean[] checked = new boolean[count];
		int slot = 0;
		// Continuing that example: choices[0] becomes {label 0, label 2}, choices[1] becomes {"0",
		// "2"}, and both boxes start checked.
		for (int index = 0; index < labels.length; index++) {
			if (exists[index]) {
				checked[slot] = true;
				choices[0][slot] = labels[index];
				choices[1][slot] = String.valueOf(index);
				slot++;
			}
		}
		DialogBuilder builder = new DialogBuilder(browser);
		// MultiChoiceListener receives choices, so row 1 is available to map a checked slot back
		// to its source index. Confirm and cancel use the shared listeners.
		builder.setTitle(R.string.file_lib_import).setMultiChoiceItems(choices[0], checked, new MultiChoiceListener(browser, choices))
				.setPositiveButton(R.string.common_btn_confirm, browser.importConfirmListener)
				.setNegativeButton(R.string.cancel, browser.cancelListener);
		builder.create().show();
	}
}
