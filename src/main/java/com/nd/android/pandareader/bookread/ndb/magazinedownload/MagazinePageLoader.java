/*
 * A Handler that downloads and parses the index XML of an online book, cartoon or magazine, then
 * downloads its page files one at a time into a per-book directory. startDownload or
 * startChapterDownload records the book and content type and posts a message; fetchContent starts
 * a PageDownloadThread, whose callback posts message 1, which leads to loadIndex and parseIndexXml
 * and then to message 10000 (parsed) or 10001 (failed). Pages go through the static
 * mDownloadQueue, which every loader instance shares; requestPage, prefetchPages and queuePage
 * fill it, and startNextDownload runs its head while mCurrentPage is unset. Message 2 removes the
 * head and chains the next download. A start call must create the queue before any queue method
 * runs, because those methods synchronize on it.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.ndb.ScreenInfo;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.SimplePaymentEntity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.UrlBuilder;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MagazinePageLoader extends Handler {

	/**
	 * Filled by parseIndexXml: titles for types 1 and 2, index and count only for type 2; which
	 * lists are non-null also picks the page file extension.
	 */
	private ArrayList<String> mChapterTitle = null;
	private ArrayList<String> mChapterIndex = null;
	private ArrayList<String> mChapterCount = null;
	private String mPayUrl;
	private int mContentType;
	private static final String mMagazineDir = "/download/magazineOnline"
			+ File.separator;
	private static final String mBookDir = "/download/eBookOnLine"
			+ File.separator;
	private static final String mCartoonDir = "/download/cartoonOnLine"
			+ File.separator;
	/**
	 * Set only for type 3, one parsed attrib per page; while non-null, page files use the .ndp
	 * extension.
	 */
	private int[] mPageAttribs;
	private String mErrorMsg;
	private int mPageCount;
	private int mRecordCount;
	private String mPrice;
	private String mDes;
	/**
	 * Zero-based chapter number for type 1; it names the per-chapter index file and goes one-based
	 * into the index URL.
	 */
	private int mPageBase;
	private String mActionUrl;
	private long mBookId;
	private String mEntityId;
	private ResourceTag mContentInfo;
	private String mBookUrl;
	private String mBaseUrl;
	private String mItemId;
	/**
	 * Static, so all loaders share one queue, stamped with the book id it was reset for.
	 */
	private static PageIndexList mDownloadQueue;
	private final int mUninitValue = -1;
	/**
	 * Page whose download is running, or -1; startNextDownload starts nothing while it is set.
	 */
	int mCurrentPage = mUninitValue;
	/**
	 * Page a caller is waiting on; only its completion posts a load message.
	 */
	private int mPageToLoad = mUninitValue;
	/**
	 * Message 1 (MSG_COMPLETE_DOWNLOAD_PAGE - 1) reports an index download, 10000 and 10001 report
	 * index parse success and failure, and MSG_START_LOAD_PAGE + 1 reports a failed page.
	 */
	private static final int MSG_START_DOWNLOAD_INDEX = 10004;
	private static final int MSG_START_LOAD_PAGE = 10002;
	private static final int MSG_COMPLETE_DOWNLOAD_PAGE = 2;
	private static final int MSG_LOAD_INDEX = 10005;
	private int mMode = 0;
	private String mTag = null;

	public final void setMode(final int mode) {
		mMode = mode;
	}

	public final int getMode() {
		return mMode;
	}

	public final void startDownload(final long bookId, final int contentType) {
		startDownloadDelayed(bookId, contentType, 0);
	}

	/**
	 * Type and queue change only when the book id changes, so a repeat call for the same book
	 * keeps the current content type and only posts the index download again.
	 */
	public final void startDownloadDelayed(final long bookId,
			final int contentType, final int delayMillis) {
		if (mBookId != bookId) {
			mBookId = bookId;
			mContentType = contentType;

			// A queue whose stamp already matches the book is kept, so loaders open on the same
			// book share pending pages.
			if (mDownloadQueue == null
					|| mDownloadQueue.getStamp() != bookId) {
				mDownloadQueue = new PageIndexList(this, (byte) 0);
				mDownloadQueue.reset(mBookId);
			}
		}
		sendEmptyMessageDelayed(MSG_START_DOWNLOAD_INDEX, delayMillis);
	}

	/**
	 * Fixes content type 1 and posts MSG_LOAD_INDEX, which reads a cached chapter index before
	 * going to the network.
	 */
	public final void startChapterDownload(final long bookId,
			final int delayMillis) {
		if (mBookId != bookId) {
			mBookId = bookId;
			mContentType = 1;

			if (mDownloadQueue == null
					|| mDownloadQueue.getStamp() != bookId) {
				mDownloadQueue = new PageIndexList(this, (byte) 0);
				mDownloadQueue.reset(mBookId);
			}
		}
		sendEmptyMessageDelayed(MSG_LOAD_INDEX, delayMillis);
	}

	public final void setBookUrl(final String bookUrl) {
		mBookUrl = bookUrl;
	}

	public final void setTag(final String tag) {
		mTag = tag;
	}

	public final void setPageBase(final int pageBase) {
		mPageBase = pageBase;
	}

	public final int getPageBase() {
		return mPageBase;
	}

	public final String getPrice() {
		return mPrice;
	}

	public final String getDescription() {
		return mDes;
	}

	public final String getActionUrl() {
		return mActionUrl;
	}

	public final void setActionUrl(final String actionUrl) {
		mActionUrl = actionUrl;
	}

	/**
	 * Integer division by 20, e.g. position 45 gives page base 2.
	 */
	public final void setPageBaseFromPosition(final int position) {
		mPageBase = position / 20;
	}

	public final void setEntityId(final String entityId) {
		mEntityId = entityId;
	}

	public final String getEntityId() {
		return mEntityId;
	}

	/**
	 * Prefers the external copy of the index when both exist; isLocal is true only for
	 * MSG_LOAD_INDEX, so a missing or bad file is refetched there, while after a download it
	 * reports 10001 instead of looping.
	 */
	private void loadIndex(final boolean isLocal) {
		final StorageLocation location = StorageUtils.chooseStorage(
				getIndexPath(), 0);
		String path;

		if (location.existsInExternal || location.existsInInternal) {
			path = location.existsInExternal ? location.externalPath
					: location.internalPath;
		} else {
			if (isLocal) {
				fetchContent();
			}
			return;
		}

		final File indexFile = new File(path);
		if (parseIndexXml(indexFile)) {
			// On success the handler's users get the page base as the message object.
			sendMessage(obtainMessage(10000, Integer.valueOf(mPageBase)));
		} else {
			indexFile.delete();
			if (isLocal) {
				fetchContent();
			} else {
				sendMessage(obtainMessage(10001));
			}
		}
	}

	/**
	 * Builds the index URL from mActionUrl and the content type and starts the download; no URL
	 * means no thread and no message.
	 */
	private void fetchContent() {
		final String path = getIndexPath();
		final String fullPath = StorageUtils.resolvePathWithSize(path,
				20971520L);
		final File tempFile = new File(fullPath);
		final NdActionUrl actionUrl = NdActionUrl.parse(mActionUrl);

		if (actionUrl == null || TextUtils.isEmpty(actionUrl.getUrl())) {
			return;
		}

		final String rawUrl = actionUrl.getUrl();
		String url = null;
		// Type 3 and type 2 URLs add the default screen size; type 1 adds the one-based chapter,
		// e.g. page base 0 asks for 1; any other type leaves url null.
		if (mContentType == 3) {
			url = UrlBuilder.buildImageUrl(rawUrl, ScreenInfo.defaultWidth,
					ScreenInfo.defaultHeight);
		} else if (mContentType == 2) {
			url = UrlBuilder.appendSize(rawUrl, ScreenInfo.defaultWidth,
					ScreenInfo.defaultHeight);
		} else if (mContentType == 1) {
			url = UrlBuilder.buildCoverUrl(rawUrl, mPageBase + 1,
					ScreenInfo.defaultWidth, ScreenInfo.defaultHeight);
		}

		if (url == null) {
			return;
		}

		tempFile.getParentFile().mkdirs();
		url = UrlUtils.appendDefaultParams(url);
		Logger.debug(url);

		// Keep a backup of the existing index so it can be restored if the download fails.
		final File backupFile = new File(fullPath + ".bck");
		if (tempFile.exists() && tempFile.isFile()) {
			if (backupFile.exists() && backupFile.isFile()) {
				backupFile.delete();
			}
			FileUtils.copyFile(tempFile.getAbsolutePath(),
					backupFile.getAbsolutePath());
		}

		new PageDownloadThread(this, url, path, backupFile, tempFile).start();
	}

	/**
	 * Returns true only when the whole document parses; any exception records its class name as
	 * mErrorMsg and returns false.
	 */
	private boolean parseIndexXml(final File f) {
		boolean result = false;
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Keeps entity references unexpanded while parsing the downloaded index.
			factory.setExpandEntityReferences(false);
			final DocumentBuilder db = factory.newDocumentBuilder();
			final Document doc = db.parse(f);
			Logger.debug(XmlUtils.toXmlString(doc));

			final Element root = doc.getDocumentElement();

			final String code = XmlUtils.getElementTextByPath(root,
					"resultState/code");
			// A code other than "0" is recorded as "code: error", e.g. code 5 with error X gives
			// "5: X".
			if (!"0".equals(code)) {
				final String errMsg = XmlUtils.getElementTextByPath(root,
						"resultState/errorList/error");
				mErrorMsg = code + ": " + errMsg;
				if (f.exists()) {
					f.delete();
				}
			}

			final Element data = XmlUtils.selectElement(root, "data");
			if (data == null) {
				mErrorMsg = "error format";
			}

			mBaseUrl = XmlUtils.getElementTextByPath(data, "baseUrl");
			if (mBaseUrl == null) {
				mBaseUrl = XmlUtils.getElementTextByPath(data, "item/baseurl");
			}
			if (mBaseUrl == null) {
				mErrorMsg = "error baseUrl";
			}

			// Page URLs are built as mBaseUrl + page + extension, so a base ending in "pages"
			// becomes "pages/" first.
			if (mBaseUrl.charAt(mBaseUrl.length() - 1) != '/') {
				mBaseUrl = mBaseUrl + "/";
			}

			mPrice = XmlUtils.getElementTextByPath(data, "price");
			mDes = XmlUtils.getElementTextByPath(data, "des");
			mPayUrl = XmlUtils.getElementTextByPath(data, "payUrl");
			mItemId = XmlUtils.getElementTextByPath(data, "itemid");

			if (mContentType == 1) {
				final List<Element> chapterList = XmlUtils.selectElements(data,
						"chapter");
				// If pagenum or recordnum is absent, the chapter count is passed as the value to
				// use instead.
				mPageCount = AppUtils.getIntValue(XmlUtils
						.getElementTextByPath(root, "pageinfo/pagenum"),
						chapterList.size());
				mRecordCount = AppUtils.getIntValue(XmlUtils
						.getElementTextByPath(root, "pageinfo/recordnum"),
						chapterList.size());
				mChapterTitle = new ArrayList<String>(chapterList.size());
				for (final Element item : chapterList) {
					mChapterTitle
							.add(XmlUtils.getElementTextByPath(item, "name"));
				}
			}
			if (mContentType == 2) {
				final List<Element> chapterList = XmlUtils.selectElements(data,
						"chapter");
				mPageCount = AppUtils.getIntValue(XmlUtils
						.getElementTextByPath(root, "pageinfo/pagenum"),
						chapterList.size());
				mRecordCount = AppUtils.getIntValue(XmlUtils
						.getElementTextByPath(root, "pageinfo/recordnum"),
						chapterList.size());
				mChapterTitle = new ArrayList<String>(chapterList.size());
				mChapterIndex = new ArrayList<String>(chapterList.size());
				mChapterCount = new ArrayList<String>(chapterList.size());
				for (final Element item : chapterList) {
					mChapterTitle
							.add(XmlUtils.getElementTextByPath(item, "name"));
					mChapterIndex
							.add(XmlUtils.getElementTextByPath(item, "index"));
					mChapterCount
							.add(XmlUtils.getElementTextByPath(item, "count"));
				}
			} else if (mContentType == 3) {
				final List<Element> pageList = XmlUtils.selectElements(data,
						"page");
				// Type 3 takes its page count from recordnum, falling back to the number of page
				// elements.
				mPageCount = AppUtils.getIntValue(XmlUtils
						.getElementTextByPath(root, "pageinfo/recordnum"),
						pageList.size());
				mPageAttribs = new int[pageList.size()];
				for (int i = 0; i < mPageAttribs.length; ++i) {
					// A missing or non-numeric attrib throws, which makes the whole parse fail.
					mPageAttribs[i] = Integer.parseInt(XmlUtils
							.getElementTextByPath(pageList.get(i), "attrib"));
				}
			}

			result = true;
		} catch (final Exception e) {
			Logger.error(e);
			mErrorMsg = e.getClass().getName();
		} finally {
			Logger.debug(mErrorMsg);
			// A failed parse drops the index file so it gets fetched again.
			if (!result && f != null && f.exists()) {
				f.delete();
			}
		}
		return result;
	}

	/**
	 * Marks the loader as having no page download running, so that the next one can start.
	 */
	static void releaseDownloadSlot(final MagazinePageLoader loader) {
		loader.mCurrentPage = loader.mUninitValue;
	}

	/**
	 * Adds a page to the shared queue without duplicates and without starting a download.
	 */
	public static void queuePage(final int pageToLoad) {

		synchronized (mDownloadQueue) {
			final Integer pageNo = new Integer(pageToLoad);
			if (mDownloadQueue.containsPage(pageNo)) {
				return;
			}
			mDownloadQueue.addPage(pageToLoad);
		}
	}

	/**
	 * Returns true only when the page is already on disk with content and its load message is
	 * posted; otherwise the page is queued or already queued, becomes mPageToLoad, and the result
	 * arrives later through message 2.
	 */
	public final synchronized boolean requestPage(final int pageToLoad) {
		synchronized (mDownloadQueue) {
			final Integer pageNo = new Integer(pageToLoad);
			if (mDownloadQueue.containsPage(pageNo)) {
				mPageToLoad = pageToLoad;
				startNextDownload();
			} else {
				final String path = getPageFilePath(pageToLoad);
				final StorageLocation location = StorageUtils.chooseStorage(
						path, 0);
				// External storage is checked first; an empty file there is deleted and the
				// internal copy is not looked at.
				if (location.existsInExternal) {
					final File f = new File(location.externalPath);
					if (f.length() != 0) {
						sendMessage(obtainMessage(MSG_START_LOAD_PAGE,
								pageToLoad));
						return true;
					}
					f.delete();
				} else if (location.existsInInternal) {
					final File f = new File(location.internalPath);
					if (f.length() != 0) {
						sendMessage(obtainMessage(MSG_START_LOAD_PAGE,
								pageToLoad));
						return true;
					}
					f.delete();
				}
				mPageToLoad = pageToLoad;
				mDownloadQueue.addPage(pageToLoad);
				startNextDownload();
			}
			return false;
		}
	}

	public final String getErrorMessage() {
		return mErrorMsg;
	}

	/**
	 * Queues the five pages after pageBase that are on neither storage, e.g. pageBase 10 gives 11
	 * to 15; flag decides whether a download starts now.
	 */
	public final void prefetchPages(final int pageBase,
			final boolean flag) {
		synchronized (mDownloadQueue) {
			// While a download runs, every other queued page is dropped so the new window replaces
			// the old one.
			if (mCurrentPage != mUninitValue) {
				final int k = mDownloadQueue.size();
				for (int i = k - 1; i >= 0; --i) {
					if (mDownloadQueue.getPage(i) != mCurrentPage) {
						mDownloadQueue.removePage(i);
					}
				}
			}

			for (int i = 0; i < 5; ++i) {
				final int n = pageBase + i + 1;
				try {
					final String path = getPageFilePath(n);
					final StorageLocation location = StorageUtils.chooseStorage(
							path, 0);

					if (!location.existsInExternal
							&& !location.existsInInternal) {
						final Integer pageNo = new Integer(n);
						if (mDownloadQueue.containsPage(pageNo)) {
							continue;
						}
						mDownloadQueue.addPage(pageNo);
					}
				} catch (final Exception e) {
					Logger.error(e);
				}
			}
		}

		if (flag) {
			startNextDownload();
		}
	}

	/**
	 * Runs at most one page download at a time, always for the queue head.
	 */
	private void startNextDownload() {
		synchronized (mDownloadQueue) {
			if (mDownloadQueue.size() == 0 || mCurrentPage != mUninitValue) {
				return;
			}

			final int pageNo = mDownloadQueue.getPage(0);
			String url = null;
			final String filePath = getPageFilePath(pageNo);
			if (mPageAttribs != null) {
				url = mBaseUrl + pageNo + ".ndp";
			} else if (mChapterTitle != null) {
				if (mChapterIndex != null) {
					url = mBaseUrl + pageNo + ".jpg";
				} else {
					url = mBaseUrl + pageNo + ".txt";
				}
			}

			final StorageLocation location = StorageUtils.chooseStorage(
					filePath, 0);
			// A head page already on disk is completed after 100 ms with result 0 instead of being
			// downloaded.
			if (location.existsInExternal
					|| location.existsInInternal) {
				final File f = new File(filePath);
				if (f.exists() && f.length() > 0) {
					sendMessageDelayed(
							obtainMessage(MSG_COMPLETE_DOWNLOAD_PAGE, 0), 100L);
					mCurrentPage = mUninitValue;
					return;
				}
			}

			// Set before the thread starts so later calls see the slot as taken.
			mCurrentPage = pageNo;

			new PageTempDownloadThread(this, url, filePath).start();
		}
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {

		// Result 0 maps to MSG_START_LOAD_PAGE, anything else to MSG_START_LOAD_PAGE + 1; the head
		// is then removed and the next download started.
		case MSG_COMPLETE_DOWNLOAD_PAGE:
			synchronized (mDownloadQueue) {
				int msgId;
				if (mDownloadQueue.size() == 0) {
					break;
				}
				final int result = ((Integer) msg.obj).intValue();
				if (result == 0) {
					msgId = MSG_START_LOAD_PAGE;
				} else {
					msgId = MSG_START_LOAD_PAGE + 1;
				}

				// Only the page a caller is waiting for is reported; other pages just free the
				// download slot.
				if (mDownloadQueue.getPage(0) == mPageToLoad) {
					sendMessage(obtainMessage(msgId,
							mDownloadQueue.getPage(0)));
					mPageToLoad = mUninitValue;
				} else {
					mCurrentPage = mUninitValue;
				}
				mDownloadQueue.removePage(0);
				startNextDownload();
				Logger.info("Online Magazine Page Download end");
				break;
			}
		// Index download finished; on error (the callback sends -9) any restored index on disk is
		// parsed, otherwise 10001 is posted.
		case MSG_COMPLETE_DOWNLOAD_PAGE - 1:
			if (((Integer) msg.obj).intValue() != 0) {
				final StorageLocation location = StorageUtils.chooseStorage(
						getIndexPath(), 0);
				if (location.existsInExternal
						|| location.existsInInternal) {
					loadIndex(false);
				} else {
					sendMessage(obtainMessage(10001));
				}
			} else {
				loadIndex(false);
			}
			break;
		case MSG_START_DOWNLOAD_INDEX:
			fetchContent();
			break;
		case MSG_LOAD_INDEX:
			loadIndex(true);
			break;
		}
	}

	public final int[] getPageAttribs() {
		return mPageAttribs;
	}

	public final int getPageCount() {
		return mPageCount;
	}

	public final int getRecordCount() {
		return mRecordCount;
	}

	/**
	 * Sums the chapter counts, e.g. "12" and "8" give 20; 0 when there are no counts, as for types
	 * 1 and 3.
	 */
	public final int getTotalCount() {
		if (mChapterCount != null) {
			final int k = mChapterCount.size();
			int count = 0;
			for (int i = 0; i < k; ++i) {
				count += Integer.parseInt(mChapterCount.get(i));
			}
			return count;
		}
		return 0;
	}

	public final List<String> getChapterNames() {
		return mChapterTitle;
	}

	public final ArrayList<String> getChapterIndexes() {
		return mChapterIndex;
	}

	public final int getContentType() {
		return mContentType;
	}

	/**
	 * Returns null for any type other than 1, 2 or 3.
	 */
	public static String getContentDir(final int contentType, final long bookId) {
		String path = null;
		if (contentType == 3) {
			path = mMagazineDir + bookId + File.separator;
		} else if (contentType == 2) {
			path = mCartoonDir + bookId + File.separator;
		} else if (contentType == 1) {
			path = mBookDir + bookId + File.separator;
		}
		return path;
	}

	public final String getBookDir() {
		return getContentDir(mContentType, mBookId);
	}

	public final String getIndexPath() {
		final int contentType = mContentType;
		final long bookId = mBookId;
		final int chapterNo = mPageBase;
		String path = null;
		if (contentType == 3) {
			path = getContentDir(contentType, bookId) + "index.xml";
		} else if (contentType == 2) {
			path = getContentDir(contentType, bookId) + "index.xml";
		} else if (contentType == 1) {
			// Type 1 keeps one index per chapter, e.g. page base 3 gives index.3.xml.
			path = getContentDir(contentType, bookId) + "index." + chapterNo
					+ ".xml";
		}
		return path;
	}

	/**
	 * Null until the index is parsed; e.g. type 3, book 42, page 7 gives
	 * /download/magazineOnline/42/7.ndp.
	 */
	public final String getPageFilePath(final int nPageNo) {
		String filePath = null;
		if (mPageAttribs != null) {
			filePath = getBookDir() + nPageNo + ".ndp";
		} else if (mChapterTitle != null) {
			if (mChapterIndex != null) {
				filePath = getBookDir() + nPageNo + ".jpg";
			} else {
				filePath = getBookDir() + nPageNo + ".txt";
			}
		}
		return filePath;
	}

	public final String getContentInfoText() {
		return mContentInfo == null ? null : mContentInfo.toString();
	}

	public final void setContentInfo(final ResourceTag contentInfo) {
		mContentInfo = contentInfo;
	}

	/**
	 * Builds the payment or download record from the parsed index fields and the book id.
	 */
	public final PaymentEntity createPaymentEntity() {
		final PaymentEntity entity = new SimplePaymentEntity();
		final String book_id = Long.toString(mBookId);
		entity.setCode(book_id);
		entity.setTitle(book_id);
		entity.setRelativeDirectory(book_id);
		// A missing item id is taken from the book_itemid parameter of the pay URL and kept in
		// mItemId.
		if (TextUtils.isEmpty(mItemId)) {
			final NdActionUrl url = NdActionUrl.parse(mPayUrl);
			if (url != null) {
				mItemId = url.getParam("book_itemid");
			}
		}
		entity.setDescription(mItemId);
		entity.setPrice(mEntityId);
		final String price = mPrice;
		String category;
		// A price that is non-empty and not "0" marks the item as paid: category is the pay URL
		// and state 8; otherwise the base URL and state 1.
		if (!TextUtils.isEmpty(price) && !"0".equals(price)) {
			category = mPayUrl;
			entity.setState(8);
		} else {
			category = mBaseUrl;
			entity.setState(1);
		}
		entity.setCategory(category);
		entity.setNote(price);
		int type = 0;

		// Type codes 7, 10 and 9 follow content types 3, 2 and 1; any other type gives 0.
		if (mContentType == 3) {
			type = 7;
		} else if (mContentType == 2) {
			type = 10;
		} else if (mContentType == 1) {
			type = 9;
		}
		entity.setType(type);
		entity.setUrl(DownloadData.buildSavePath(mEntityId, type));
		return entity;
	}

}
