/*
 * Drives the paid and free download of a book's chapters page by page as a ChapterAdvancer.
 * setRange fixes the chapter index and page range, and onChaptersUpdated picks the target chapter.
 * canContinue and isReady send two payment requests whose results (downloadUrl, the kept error
 * text, urlMap, pageOffset) feed downloadNext. hasNext bounds the page loop by endPage, and every
 * chapter and page pushes a percentage to the listener and to BatchPurchaseHelper. onFinished
 * clears the stored progress.
 */
package com.nd.android.pandareader.zone.purchase;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.util.HashMap;

/**
 * 章节下载
 * 
 */
public class ChapterDownloadTask extends ChapterAdvancer {
	/**
	 * startPage is fixed by setRange, currentPage moves forward once per downloadNext, and endPage
	 * is recomputed after each page load.
	 */
	private int startPage = 1;
	private int currentPage = 1;
	private int endPage = 1;
	private int extra2 = 0;
	/**
	 * Stays -1 until setRange runs; onChaptersUpdated indexes the chapter array with it, so
	 * setRange must come first.
	 */
	private int chapterIndex = -1;
	/**
	 * Wrapped XML payload built in canContinue and reused by isReady; when empty, both payment
	 * requests are skipped and the free-download message is used.
	 */
	private String downloadUrl;
	private ChapterInfo chapter;
	/**
	 * Set in onChaptersUpdated from chapterIndex and currentPage and read through getDownloadDir
	 * in the first-page progress math.
	 */
	private int pageTotal;
	/**
	 * Number of pages past startPage to fetch for a QtFilterItem, derived in isReady.
	 */
	private int pageOffset = 0;
	/**
	 * Map returned by the second payment request; downloadNext passes urlMap.get(itemId) for each
	 * paid chapter.
	 */
	private HashMap<String, String> urlMap;

	public ChapterDownloadTask(String dir, String bid) {
		super(dir, bid);
	}

	/**
	 * currentPage is reset to start as well, so calling this again restarts the page loop.
	 */
	public final void setRange(int index, int start, int end, int e2) {
		this.chapterIndex = index;
		this.startPage = start;
		this.currentPage = start;
		this.endPage = end;
		this.extra2 = e2;
	}

	@Override
	public final void onChaptersUpdated(ChapterInfo[] chapters, String pathPrefix) {
		pageTotal = BatchPurchaseHelper.computeChapterIndex(chapterIndex, currentPage);
		// Only chapters[chapterIndex] is kept; a null or empty array leaves chapter null, and then
		// canContinue and isReady both return false.
		chapter = (chapters != null && chapters.length > 0) ? chapters[chapterIndex] : null;
	}

	/**
	 * Sends the first payment request, posting the chapter as gzip-compressed XML to the coin-pay
	 * URL. It returns true when there is no payload, or when the result code is 5 and either no
	 * follow-up title came back or hideError is set. Every other outcome returns false, and codes
	 * -12 and -9 or any unknown code may show a toast and finish the activity.
	 */
	@Override
	public final boolean canContinue(boolean hideError) {
		boolean ok = false;
		if (chapter != null) {
			downloadUrl = BatchPurchaseHelper.wrapChapterItem(chapter);
			ResultMessage resultMsg = null;
			if (!TextUtils.isEmpty(downloadUrl)) {
				downloadUrl = BatchPurchaseHelper.wrapXmlData(downloadUrl);
				Logger.debug(downloadUrl);
				String url = PayUrlBuilder.buildCoinPayUrl(getTitle(), downloadUrl, chapter.getItemId(), getExtra(), true, isAutoDownload(), isFinished());
				String destPath = StorageUtils.resolvePath("/temp/download.xml");
				byte[] bytes = BatchPurchaseHelper.gzipCompress(downloadUrl);
				resultMsg = PaymentUrlHelper.requestSumBatchPurchase(url, bytes, destPath, true);
				if (resultMsg.getCode() == 5) {
					String url2 = resultMsg.getTitle();
					// The subtitle is kept because isReady passes getLastError() into the second
					// pay URL.
					setLastError(resultMsg.getSubtitle());
					if (TextUtils.isEmpty(url2)) {
						ok = true;
					} else {
						if (hideError) {
							ok = true;
						} else {
							ok = false;
						}
					}
				} else if (resultMsg.getCode() == -12) {
					String message = resultMsg.getMessage();
					// For -12 the message holds a numeric sub-code: 4, 10 and 9 leave the activity
					// open, any other number shows a toast and finishes it, and a non-numeric
					// message does neither.
					if (NumberParser.isNumeric(message)) {
						int num = Integer.parseInt(message);
						if (num != 4 && num != 10 && num != 9) {
							ToastHelper.showShort(R.string.pay_fail);
							finishActivity();
						}
					}
					ok = false;
				} else if (resultMsg.getCode() == -9) {
					// For -9 the toast text depends on the login state; both branches then finish
					// the activity.
					if (SessionManager.isLoggedIn()) {
						ToastHelper.showShort(R.string.pay_fail);
					} else {
						ToastHelper.showShort(R.string.network_error);
					}
					finishActivity();
					ok = false;
				} else {
					ToastHelper.showShort(R.string.network_error);
					finishActivity();
					ok = false;
				}
			} else {
				// With no payload, nothing is sent and the step counts as passed.
				resultMsg = new ResultMessage(0);
				ok = true;
			}
			// Only failed outcomes reach the listener's onMessage.
			if ((!hideError || resultMsg.getCode() != 5)) {
				if (!ok && listener != null) {
					listener.onMessage(resultMsg);
				}
			}
		}
		return ok;
	}

	/**
	 * Sends the second payment request with the same payload and the error text kept from
	 * canContinue. On code 5 it records the returned map, registers its keys as chapter ids with
	 * PaymentUrlHelper, and sets the message shown to the user. It returns false when chapter is
	 * null or the request fails, and true when there is no payload.
	 */
	@Override
	public final boolean isReady() {
		boolean ok = true;
		if (chapter != null) {
			if (!TextUtils.isEmpty(downloadUrl)) {
				String url = PayUrlBuilder.buildCoinPayUrlAlt(getLastError(), downloadUrl, chapter.getItemId(), getExtra(), true, isResumable(), isFinished());
				String destPath = StorageUtils.resolvePath("/temp/download.xml");
				byte[] bytes = BatchPurchaseHelper.gzipCompress(downloadUrl);
				ResultMessage resultMsg = PaymentUrlHelper.requestBatchPurchase(url, bytes, destPath, true);
				if (resultMsg.getCode() == 5) {
					urlMap = resultMsg.getExtras();
					if (urlMap != null && !urlMap.isEmpty()) {
						PaymentUrlHelper.addChapterIds(getBookKey(), ResTypeParser.parseResType(getBookId()), urlMap.keySet());
					}
					if (this instanceof QtFilterItem) {
						// pageOffset is total rounded up to whole pages of 20, minus one, because
						// endPage = startPage + pageOffset and the range is inclusive. For
						// example, sleepBriefly() 25 and status 14 give total 40, which is 2 pages
						// and an offset of 1; total 41 gives 3 pages and an offset of 2.
						int total = sleepBriefly() + 1 + resultMsg.getStatus();
						int limit = 20;
						if (total % limit == 0) {
							pageOffset = total / limit;
						} else {
							pageOffset = total / limit + 1;
						}
						// When total rounds to zero pages, the offset stays 0 instead of going to
						// -1.
						if (pageOffset > 0) {
							pageOffset--;
						} else {
							pageOffset = 0;
						}
						setUrl(resultMsg.getExtraText());
					} else {
						setUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
					}
				} else {
					ok = false;
					// Unlike canContinue, sub-code 9 here also shows a toast and finishes the
					// activity; only 4 and 10 leave it open.
					if (resultMsg.getCode() == -12) {
						String message = resultMsg.getMessage();
						if (NumberParser.isNumeric(message)) {
							int num = Integer.parseInt(message);
							if (num != 4 && num != 10) {
								ToastHelper.showShort(R.string.pay_fail);
								finishActivity();
							}
						}
					} else if (resultMsg.getCode() == -9) {
						ToastHelper.showShort(R.string.pay_fail);
						finishActivity();
						ok = false;
					}
					// Every result other than code 5 is reported to the listener.
					if (listener != null) {
						listener.onMessage(resultMsg);
					}
				}
			} else {
				setUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
			}
		} else {
			ok = false;
		}
		return ok;
	}

	/**
	 * Loads one page of the chapter list and downloads each chapter that shouldDownload accepts
	 * and that has no local file. Progress is reported after each chapter and at the end of the
	 * page. It throws when the network drops during the page or when the page comes back empty.
	 */
	@Override
	public final void downloadNext() throws Exception {
		String url = ChapterLoader2.buildPageUrl(getBookId(), null, getBookKey(), getChapterKey(), getSourceTag(), currentPage);
		// currentPage advances before the load, so during this call currentPage - startPage is 1
		// on the first page.
		currentPage++;
		ChapterInfo[] chapters = cache.loadChapters(url, getBookKey(), getChapterKey());
		// A QtFilterItem stops at the offset computed in isReady; otherwise the range follows the
		// total page count reported by the cache.
		endPage = (this instanceof QtFilterItem) ? startPage + pageOffset : cache.getTotalPages();
		if (chapters != null && chapters.length > 0) {
			for (int i = 0; i < chapters.length; i++) {
				ChapterInfo chapter = chapters[i];
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(NetworkClients.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
					throw new Exception("net connect fail");
				}
				if (chapter != null) {
					if (shouldDownload(chapter)) {
						if (TextUtils.isEmpty(ChapterLoader2.buildLocalPath(chapter))) {
							String itemId = chapter.getItemId();
							String title = chapter.getChapterTitle();
							String key = BatchPurchaseHelper.joinKey(itemId, title);
							if (chapter.isPaid()) {
								// Paid chapters need the urlMap entry for their item id, so
								// isReady must have succeeded; free chapters download directly.
								downloadPaidChapter(itemId, title, urlMap.get(itemId), chapter.getPriceType());
							} else {
								downloadChapter(chapter);
							}
							BatchPurchaseHelper.removeProgress(key);
							if (listener != null) {
								listener.onComplete(chapter.getPriceType(), key);
							}
							// Once running is cleared, the loop exits here, which skips this
							// chapter's progress update and the page-level update below.
							if (!running) {
								break;
							}
						}
					}
				}
				if (listener != null) {
					int code = 0;
					// On the first page, chapters up to sleepBriefly() are skipped, and later ones
					// count over the span computeChapterIndex gives minus getDownloadDir(). That
					// share is then divided by the number of pages.
					int index = currentPage - startPage;
					if (index == 1) {
						if (i > sleepBriefly()) {
							int cIndex = BatchPurchaseHelper.computeChapterIndex(chapters.length, startPage);
							int p = (i - sleepBriefly()) * 100 / (cIndex - getDownloadDir());
							p /= ((endPage - startPage <= 0) ? 1 : (endPage - startPage + 1));
							code = p;
						} else {
							// Skips notifyListener as well for these early chapters.
							continue;
						}
					} else if (index > 1) {
						// Within-page share plus completed pages. For example, with pages 1 to 5
						// and currentPage 4, chapter i=9 of 20 gives 10*100/20=50, divided by 5 is
						// 10; then (4-1-1)*100/5=40 is added, giving 50.
						int p = ((i + 1) * 100 / chapters.length);
						p /= ((endPage - startPage <= 0) ? 1 : (endPage - startPage + 1));
						code = p;
						p = ((currentPage - startPage - 1) * 100) / (endPage - startPage <= 0 ? 1 : endPage - startPage + 1);
						code += p;
					}
					listener.onCode(code);
					BatchPurchaseHelper.setTotal(code);
				}
				notifyListener();
			}
			if (listener != null && running) {
				// Page-level progress. For example, with pages 1 to 5 and currentPage 3 after the
				// second page, the result is 2*100/5=40.
				int p = ((currentPage - startPage) * 100);
				int c = (endPage - startPage) > 0 ? (endPage - startPage + 1) : 1;
				p /= c;
				listener.onCode(p);
				BatchPurchaseHelper.setTotal(p);
			}
		} else {
			// An empty or missing page counts as a failure; the toast text depends on whether the
			// network is available.
			ToastHelper.showShort(!NetworkClients.isNetworkAvailable() ? R.string.common_message_netConnectFail : R.string.network_error);
			throw new Exception("download fail!");
		}
	}

	@Override
	public final void onFinished() {
		super.onFinished();
		// Runs after the base class cleanup so the progress stored in BatchPurchaseHelper is
		// cleared once the task ends.
		BatchPurchaseHelper.clearProgress();
	}

	/**
	 * Returns chapterIndex, or one less when isFinished(). It sets how many first-page chapters
	 * are skipped in progress and feeds the page arithmetic in isReady.
	 */
	private int sleepBriefly() {
		// 完结
		return isFinished() ? (chapterIndex - 1) : (chapterIndex);
	}

	/**
	 * Returns pageTotal, or one less when isFinished(), in the same way as sleepBriefly.
	 */
	public final int getDownloadDir() {
		return isFinished() ? (pageTotal - 1) : pageTotal;
	}

	@Override
	public final boolean hasNext() {
		// The bound is inclusive, so a range whose start equals its end still loads one page.
		return currentPage <= endPage;
	}

	@Override
	public final String getBookId() {
		// When the base class has no book id, PayUrlBuilder.buildNovelPayUrl builds one from the
		// book key and extra.
		return TextUtils.isEmpty(super.getBookId()) ? PayUrlBuilder.buildNovelPayUrl(getBookKey(), getExtra()) : super.getBookId();
	}

	public final int clearSkipped() {
		return chapterIndex;
	}
}
