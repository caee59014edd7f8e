/*
 * Shows a book's online chapter catalog page by page and opens the chapter the user taps. onCreate
 * turns the chapterIndex extra into a 1-based page and a row, builds the listener and handler
 * objects around this screen, and starts ChapterRefreshTask. initView then loads the saved page
 * through loadPage, which starts ChapterDataLoadThread with a 30-second RefreshTimerTask. A tap
 * disables the list and runs loadChapterContent on ChapterPageLoadThread, which posts 0 (open
 * contentPath) or 1 to resultHandler. The static helpers let those listener classes change this
 * screen's fields, and the static paidCacheStale, shared by every instance, decides whether the
 * purchased set is fetched again.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.chapterdownload.ChapterDownloader;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareader.zone.purchase.ChapterAdvancer;
import com.nd.android.pandareader.zone.purchase.DownloadMenuController;
import com.nd.android.pandareader.zone.purchase.LoadCallback;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.util.Arrays;
import java.util.Set;
import java.util.Timer;

/**
 * The chapter list of a book read online: one catalog page (20 chapters) at a time, with paging,
 * the purchased marks, opening a chapter (free chapters download, a paid one goes through the
 * purchase check) and the batch download menu.
 * Extras: bookid, siteid, bookname, chaptersurl, chapterIndex, from, key_primeval_url.
 */
public class ROChapterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	/** The purchased set is fetched again after a log-in, log-out or failed purchase. */
	private static boolean paidCacheStale = true;

	/**
	 * Set from the intent in onCreate. bookId keys the purchased set, the payment cache and
	 * PushScheduler. prepareChapterList writes bookId and bookName into each ChapterInfo of a
	 * page.
	 */
	String bookId;
	String bookName;
	String siteId;
	String chaptersUrl;
	/**
	 * resType parses this value again on each call.
	 */
	String urlKey;
	Book book;

	ChapterCatalog urlBuilder;
	ChapterInfo[] chapters;
	ChapterInfo[] cachedChapters;
	String extraText;
	int chapterListSize;
	/**
	 * Must agree with the 20 used in onCreate. prepareChapterList, prepareLoader and
	 * reportPendingRead all use it to turn a page and a row into a chapter number.
	 */
	int pageSize = 20;
	int totalPages;
	/**
	 * 1-based, as loadPage's lower bound requires.
	 */
	int currentPage = 1;
	int lastPage;
	int savedPage = 1;
	int savedIndex;
	int pageOffset;
	int chapterItemIndex;
	/**
	 * -1 means no tapped row is waiting. onItemClick sets it and clearPendingLoad resets it.
	 */
	int pendingIndex = -1;
	int pendingPosition = -1;
	int pendingStart;
	String pendingKey;
	String pendingValue;
	int requestedIndex = Integer.MIN_VALUE;
	String contentPath;

	boolean exitRequested;
	boolean loadFailed;
	boolean initialized;
	boolean isLoading;
	boolean isVisible;
	boolean prevLoaded;
	boolean nextLoaded;
	boolean loaderNeedsRefresh = true;
	boolean forwardReturnMessage;
	boolean fromClick;
	int scrollState;

	TextView jumpText;
	TextView caption;
	ListView listView;
	private TextView titleText;
	private View errorView;
	private View menuView;
	ChapterListAdapter chapterAdapter;
	CancelClickListener downloadListener;
	DownloadMenuController loader;

	LoadCallback successCallback;
	LoadCallback errorCallback;
	Handler uiHandler;
	Handler resultHandler;
	Handler timeoutHandler;
	Handler pageHandler;
	Timer timeoutTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ro_chapter_list);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookid");
		siteId = intent.getStringExtra("siteid");
		bookName = intent.getStringExtra("bookname");
		chaptersUrl = intent.getStringExtra("chaptersurl");
		urlKey = intent.getStringExtra("key_primeval_url");
		forwardReturnMessage = "TextViewer".equals(intent.getStringExtra("from"));
		int chapterIndex = intent.getIntExtra("chapterIndex", 0);
		// For example, chapterIndex 45 gives savedPage 3 and savedIndex 5, that is, row 5 of the
		// third page.
		savedPage = chapterIndex / 20 + 1;
		savedIndex = chapterIndex % 20;
		lastPage = savedPage;
		pageOffset = savedIndex;
		// When the name is empty the book is looked up by its id.
		book = Book.loadFromDownloads(TextUtils.isEmpty(bookName) ? bookId : bookName);

		titleText = (TextView) findViewById(R.id.ro_title);
		caption = (TextView) findViewById(R.id.ro_caption);
		listView = (ListView) findViewById(R.id.ro_list);
		errorView = findViewById(R.id.ro_error);
		jumpText = (TextView) findViewById(R.id.ro_page_jump);
		menuView = findViewById(R.id.ro_menu);

		urlBuilder = new ChapterCatalog();
		// These helpers are built before the listener is registered and before the thread starts,
		// because both can call back into them.
		downloadListener = new ChapterMenuClickListener(this);
		successCallback = new ChapterTaskCallback(this);
		errorCallback = new ChapterUiCallback(this);
		uiHandler = new ChapterLoadHandler(this);
		resultHandler = new ChapterResultHandler(this);
		timeoutHandler = new ChapterMessageHandler(this);
		pageHandler = new ChapterHandler(this);
		BatchPurchaseHelper.addTaskListener(successCallback);
		// The purchased set first (ChapterHandler then builds the view and loads the first page).
		isLoading = true;
		showWaiting(0);
		new Thread(new ChapterRefreshTask(this)).start();
	}

	/** Fetches catalog page {@code page} off the main thread; ChapterLoadHandler shows it. */
	final void loadPage(int page, boolean forceReload, ChapterState state) {
		// A totalPages of 0 means the count is not known yet, so any page from 1 up passes. With
		// totalPages 5, pressing next on page 5 asks for page 6 and is ignored.
		if (page < 1 || (totalPages > 0 && page > totalPages)) {
			return;
		}
		isLoading = true;
		showWaiting(0);
		timeoutTimer = new Timer();
		// RefreshTimerTask runs after 30 seconds on the timer's thread. releaseResources cancels
		// the timer held in timeoutTimer.
		timeoutTimer.schedule(new RefreshTimerTask(this), 30000L);
		String url = ChapterLoader2.buildPageUrl(chaptersUrl, book, bookId, bookName, siteId, page);
		new ChapterDataLoadThread(this, url, bookId, forceReload, page, state).start();
	}

	final void initView() {
		initialized = true;
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		jumpText.setOnClickListener(this);
		findViewById(R.id.ro_page_prev).setOnClickListener(this);
		findViewById(R.id.ro_page_next).setOnClickListener(this);
		menuView.findViewById(R.id.ro_item_text).setOnClickListener(downloadListener);
		menuView.findViewById(R.id.ro_item_login).setOnClickListener(downloadListener);
		// Loads the page computed in onCreate from the chapterIndex extra.
		loadPage(savedPage, false, null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ro_page_prev) {
			// Because of loadPage's bounds check, prev on page 1 and next past the last known page
			// do nothing.
			loadPage(currentPage - 1, false, null);
		} else if (id == R.id.ro_page_next) {
			loadPage(currentPage + 1, false, null);
		} else if (id == R.id.ro_error) {
			// Retrying forces a reload of the same page. The error view only gets this listener
			// from handleLoadFailure when enableRetry is set.
			loadPage(currentPage, true, null);
		} else if (id == R.id.ro_page_jump) {
			Intent intent = new Intent(this, TurnPageDia.class);
			// TurnPageDia gets the page count and the current page. It answers 1315 with a "goto"
			// page, while a cancel answers 1300.
			intent.putExtra("pagenum", totalPages);
			intent.putExtra("index", currentPage);
			startActivityForResult(intent, 1315);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fromClick = true;
		pendingIndex = position;
		// Disabling the list stops a second tap from starting another load. The list is enabled
		// again through setClickable, cancelPendingLoad or a result for request 3.
		listView.setEnabled(false);
		new ChapterPageLoadThread(this, position).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request and the result must be 1315, so a cancel (1300) leaves the page as it
		// is. A missing "goto" reloads the current page.
		if (requestCode == 1315 && resultCode == 1315 && data != null) {
			loadPage(data.getIntExtra("goto", currentPage), false, null);
		} else if (requestCode == 11 || requestCode == 4500) {
			// After requests 11 or 4500 the purchased set is marked stale and fetched again, so
			// the purchased marks follow the new account or purchase state.
			paidCacheStale = true;
			new ChapterSetLoadThread(this).start();
		} else if (requestCode == 3) {
			listView.setEnabled(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		// A repeat count of 0 keeps a held back key from acting more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitRequested = true;
			// While a batch purchase task is alive, leaving needs a confirmation.
			// ExitConfirmListener and DialogDismissListener handle the two answers.
			if (BatchPurchaseHelper.isTaskAlive()) {
				new DialogBuilder(this).setTitle(R.string.hite_humoral).setMessage(R.string.batch_buy)
						.setPositiveButton(R.string.common_btn_confirm, new ExitConfirmListener(this))
						.setNegativeButton(R.string.cancel, new DialogDismissListener(this)).show();
			} else {
				releaseResources(this);
				// Reports how far the list got before the screen closes.
				reportPendingRead();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		releaseResources(this);
		super.onDestroy();
	}

	private int resType() {
		return ResTypeParser.parseResType(urlKey);
	}

	/** The purchased chapter ids of this book; fetched again when the cache went stale. */
	final Set<String> loadPaidChapters() {
		// The static flag tells the request whether to fetch again. It is cleared afterwards for
		// every instance, so the next screen reuses the set until something marks it stale.
		Set<String> paid = PaymentUrlHelper.requestChapterIds(bookId, resType(), paidCacheStale);
		paidCacheStale = false;
		return paid;
	}

	static boolean isPaidCacheStale() {
		return paidCacheStale;
	}

	final boolean isChapterPaid(ChapterInfo chapter) {
		return PaymentUrlHelper.isChapterPurchased(bookId, resType(), chapter);
	}

	/**
	 * Opens row {@code index} of the current page: a local copy at once, a free chapter after its
	 * download, a paid one not yet bought through the purchase flow. Runs off the main thread;
	 * results go to resultHandler.
	 */
	final void loadChapterContent(int index) {
		// Does nothing while no page is loaded or when the row is out of range.
		if (chapters == null || index < 0 || index >= chapters.length) {
			return;
		}
		chapterItemIndex = index;
		final ChapterInfo chapter = chapters[index];
		String local = ChapterLoader2.buildLocalPath(chapter);
		// A non-null local path is opened at once, with no purchase check and no download.
		if (local != null) {
			contentPath = StorageUtils.resolvePath(local);
			resultHandler.sendEmptyMessage(0);
			return;
		}
		if (chapter.isPaid() && !isChapterPaid(chapter)) {
			// The folder name comes from the chapter's cover url, which prepareChapterList sets to
			// the book name.
			final String dir = "/download/" + chapter.getCoverUrl();
			final PaymentEntity entity = urlBuilder.buildPaymentEntity(chapter,
					dir + "/" + chapter.getChapterTitle() + ChapterInfo.getArchiveExtension(),
					resType(), false);
			// This method runs on a worker thread, and the payment flow builds UI, so the flow is
			// started on the main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					PaymentResultListener flow = new PaymentResultListener(ROChapterActivity.this, ROChapterActivity.this, entity,
							chapter.getItemId(), chapter);
					flow.setPayUrl(dir);
					flow.startPayment();
				}
			});
			return;
		}
		// The download runs on this same worker thread. Only status 6 counts as done; any other
		// status, or a null result, sends 1.
		DownloadResult result = new ChapterDownloader(this, resType()).downloadChapter(urlBuilder, chapters,
				chapter.getChapterIndex(), false, null);
		if (result != null && result.getStatus() == 6) {
			contentPath = result.getPath();
			resultHandler.sendEmptyMessage(0);
		} else {
			resultHandler.sendEmptyMessage(1);
		}
	}

	/** Opens row {@code index} once the list is shown. */
	final void openChapter(int index) {
		// Unlike a tap, this neither sets fromClick nor disables the list.
		new ChapterPageLoadThread(this, index).start();
	}

	final void refreshChapterList() {
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}
	}

	final void updateListTitle() {
		titleText.setText(bookName);
	}

	final void showContentState(int state) {
		// State 0 shows the list; any other state shows the error view instead.
		listView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		errorView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
	}

	final void setClickable(boolean finished, boolean enabled) {
		listView.setEnabled(enabled);
		if (finished) {
			// Only a finished load clears fromClick; the enabled state is set either way.
			fromClick = false;
		}
	}

	final void clearPendingLoad() {
		pendingIndex = -1;
	}

	final void prepareImageLoad() {
		BitmapPool.getInstance().releaseAll();
	}

	final void onProgressCallback() {
		if (loader != null) {
			loader.postStartMessage();
		}
	}

	/** Starts the batch download of the chapters from the current page on. */
	final void checkAndDoAllDownload(String id, String site, int page) {
		// Without a network the call returns without telling the user.
		if (!NetworkClients.isNetworkAvailable()) {
			return;
		}
		new ChapterLoader(this).onProgress(1, id, null);
	}

	/** Runs on ChapterLoadTask's thread: the sum price is asked first; a price to confirm comes back as 4302 (the 4301 prompt). */
	final void startLoader(ChapterAdvancer task) {
		BatchPurchaseHelper.setCurrentTask(task);
		// The task runs only when it can continue in the current batch mode, but 4303 is sent to
		// timeoutHandler either way.
		if (task.canContinue(BatchPurchaseHelper.isBatchPurchase())) {
			BatchPurchaseHelper.startCurrentTask();
		}
		timeoutHandler.sendEmptyMessage(4303);
	}

	final void stopLoading() {
		hideWaiting();
		clearPendingLoad();
	}

	final void restoreChapterList() {
		// The cached page is put back only when no page is loaded, so a loaded page is never
		// replaced.
		if (cachedChapters != null && chapters == null) {
			chapters = cachedChapters;
		}
		reloadChapters(this);
	}

	final void updateLoadState() {
		if (loader != null) {
			// The download tasks call this from their own threads.
			runOnUiThread(new Runnable() {
				public void run() {
					loader.refreshButton();
				}
			});
		}
	}

	/** Records how far the list reached when the server listed fewer pages than known. */
	final void reportPendingRead() {
		if (pendingKey != null) {
			// For example, pendingStart 3, pageSize 20 and chapterListSize 12 give (3-1)*20+12 =
			// 52. Clearing pendingKey makes the report happen only once.
			PushScheduler.setChapterIndex(bookId, (pendingStart - 1) * pageSize + chapterListSize);
			pendingKey = null;
		}
	}

	/** Called once the download menu exists; the list screen shows nothing more. */
	void onLoaderReady() {
	}

	static void cancelPendingLoad(ROChapterActivity activity) {
		activity.clearPendingLoad();
		// The list is enabled again but fromClick stays as it is, because finished is false.
		activity.setClickable(false, true);
	}

	static void clearLoadingState(ROChapterActivity activity) {
		activity.isLoading = false;
	}

	static void handleLoadFailure(ROChapterActivity activity, boolean keepList, boolean enableRetry) {
		if (!keepList) {
			// Unless keepList is set, the list falls back to the cached page.
			activity.chapters = activity.cachedChapters;
		}
		activity.prevLoaded = false;
		activity.nextLoaded = false;
		if (enableRetry) {
			activity.errorView.setOnClickListener(activity);
		}
	}

	static void prepareChapterList(ROChapterActivity activity) {
		// Numbers the rows from the page's first chapter: page 3 starts at 40, so its rows become
		// 40 to 59. chapters must be non-null here.
		int first = (activity.currentPage - 1) * activity.pageSize;
		for (int i = 0; i < activity.chapters.length; i++) {
			activity.chapters[i].setBookId(activity.bookId);
			activity.chapters[i].setCoverUrl(activity.bookName);
			activity.chapters[i].setChapterIndex(first + i);
		}
	}

	static void reloadChapters(ROChapterActivity activity) {
		if (activity.chapterAdapter != null) {
			// The purchased marks are read from PaymentUrlCache again before redrawing.
			activity.chapterAdapter.setSelectedKeys(PaymentUrlCache.getSet(activity.bookId));
			activity.chapterAdapter.notifyDataSetChanged();
		}
	}

	static void loadNextPage(ROChapterActivity activity) {
		activity.nextLoaded = false;
		activity.lastPage = activity.currentPage;
	}

	static void loadPreviousPage(ROChapterActivity activity) {
		activity.prevLoaded = false;
		activity.lastPage = activity.currentPage;
	}

	static void prepareLoader(ROChapterActivity activity) {
		if (activity.loader == null) {
			// The menu starts at chapter (currentPage-1)*pageSize+savedIndex: page 2 with
			// savedIndex 5 gives 25. The controller is built only once per screen.
			activity.loader = new DownloadMenuController(activity, activity.bookId,
					(activity.currentPage - 1) * activity.pageSize + activity.savedIndex, activity.bookName,
					activity.urlBuilder, new RequestHandler());
			activity.loader.setActionCallback(new ChapterLoader(activity));
			activity.loader.setSelectionCallback(new ChapterStateListener(activity));
			activity.loader.setShelfCallback(new ChapterDeleter(activity));
		}
		activity.loaderNeedsRefresh = false;
		// TROChapterActivity overrides this hook to open the download menu at once.
		activity.onLoaderReady();
	}

	static void prepareLogout(ROChapterActivity activity) {
		// The flag is static, so every instance fetches the purchased set again next time.
		paidCacheStale = true;
	}

	static void recordPurchase(ROChapterActivity activity, String itemId) {
		PaymentUrlHelper.addChapterIds(activity.bookId, activity.resType(), Arrays.asList(itemId));
	}

	static void clearPendingPayment(ROChapterActivity activity) {
		paidCacheStale = true;
		// Both the stale flag and the cached set are reset, so the next check goes to the server.
		PaymentUrlCache.clearForUrl(activity.bookId);
	}

	static void releaseResources(ROChapterActivity activity) {
		// Both fields are checked for null because this can run before the first page load or
		// before the menu exists.
		if (activity.timeoutTimer != null) {
			activity.timeoutTimer.cancel();
		}
		if (activity.loader != null) {
			activity.loader.release();
		}
	}

	static void closeMenu(ROChapterActivity activity) {
		activity.menuView.setVisibility(View.GONE);
	}
}
