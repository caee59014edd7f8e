/*
 * Shared base for the actions that open a book, comic or magazine. Both entry points record
 * whether a WebView exists and take the clickId parameter, then run a ReadMetaTask, which reaches
 * subclasses through onPrepare. tryLocalCache fills primaryFile or fallbackFile from files already
 * on the device. isCurrentPage compares clickId with the visible page's timestamp. These fields
 * are per-instance state, so each new action on the same object overwrites them.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.scan.BookSyncHelper;
import com.nd.android.pandareader.bookread.scan.NdbFileFilter;
import com.nd.android.pandareader.bookread.scan.NdlFileFilter;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;
import java.util.ArrayList;

// 打开书籍的父类
public abstract class ReadMetaNdAction extends BaseNdAction {

	/**
	 * True when the last call came with a view; tryLocalCache searches local files only when this
	 * is set.
	 */
	protected boolean hasView = false;

	/**
	 * Set by tryLocalCache to the first matching ndl file. ReadBookNdAction packs only while this
	 * is null.
	 */
	protected File primaryFile = null;
	/**
	 * Set to the first matching ndb file, and only when no ndl match was found.
	 */
	protected File fallbackFile = null;

	private String clickId;

	/**
	 * Receives message 0 from startDownloadThread before NdbOpenThread starts.
	 */
	protected Handler handler = new ReadMetaHandler(this);

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		// withView is derived from the WebView's presence, so subclasses that override this method
		// and call super still reach doAction.
		hasView = webView != null;
		return doAction(url, handler, hasView);
	}

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		hasView = withView;
		if (url != null) {
			// When url is null, clickId keeps the value from the previous call.
			clickId = url.getParam("clickId");
		}
		new ReadMetaTask(this, url, handler, withView).execute();
		return 0;
	}

	protected final void showWaitingDialog() {
		// 显示等待框
		Activity activity = getActivity();
		// StyleActivity and SidebarActivity get the three-argument showWaiting, any other
		// BaseActivity gets the two-argument form, and other activities show nothing.
		if (activity != null) {
			if (activity instanceof StyleActivity) {
				StyleActivity currActivity = (StyleActivity) activity;
				currActivity.showWaiting(false, true, 1);
			} else if (activity instanceof SidebarActivity) { // 适配纯文本模式
				SidebarActivity currActivity = (SidebarActivity) activity;
				currActivity.showWaiting(false, true, 1);
			} else if (activity instanceof BaseActivity) { // 适配其他
				BaseActivity currActivity = (BaseActivity) activity;
				currActivity.showWaiting(true, 1);
			}
		}
	}

	protected final void hideWaitingDialog() {
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			// 结束等待
			BaseActivity currActivity = (BaseActivity) activity;
			currActivity.hideWaiting();
		}
	}

	/**
	 * Returns false only when the activity is a StyleActivity or SidebarActivity, clickId is
	 * non-empty, and either its pending state is off or its timestamp differs from clickId parsed
	 * as a long. For example, clickId "1700" against a start time of 1700 passes. A null activity,
	 * any other activity or an empty clickId returns true.
	 */
	protected final boolean isCurrentPage() {
		Activity activity = getActivity();
		if (activity != null && !TextUtils.isEmpty(clickId)) {
			if (activity instanceof StyleActivity) {
				StyleActivity currActivity = (StyleActivity) activity;
				if (currActivity.isBackPending()) {
					long stamp = currActivity.getStartTime();
					if (stamp != Long.parseLong(clickId)) {
						return false;
					}
				} else {
					return false;
				}
			} else if (activity instanceof SidebarActivity) {
				SidebarActivity currActivity = (SidebarActivity) activity;
				if (currActivity.isWaitingShown()) {
					long stamp = currActivity.getTimestamp();
					if (stamp != Long.parseLong(clickId)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	protected void onPrepare(NdActionUrl url, ActionHandler handler, boolean withView) {
	}

	protected final void startDownloadThread(NdActionUrl url) {
		try {
			// Message 0 is sent before the thread starts; an exception from either step is logged
			// and not rethrown.
			handler.sendEmptyMessage(0);
			new NdbOpenThread(this, url).start();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	protected final boolean tryLocalCache(NdActionUrl url) {
		boolean result = false;
		// 从 url 里得到参数信息
		String guid = url.getParam("guid_bytes");
		// guid_bytes counts as an ndb reference only when it is non-empty and not "0".
		boolean isNdb = !TextUtils.isEmpty(guid);
		if (isNdb) {
			if (guid.equals("0"))
				isNdb = false;
		}

		// Local lookup happens only with a view and site flag 0.
		if (hasView && isNdb && url.getSiteFlag() == 0) {
			// 读取缓存内容，优先 ndl
			String actionName = getBaseUrl();
			if (!TextUtils.isEmpty(actionName)) {
				String key = null;
				String match = null;
				// The lookup key and match depend on the action: magazine URL and title, comic
				// file path and title, or book name and id for readbook, readonline, listenbook
				// and listenonline. Any other action finds nothing.
				if (actionName.equals("readmag")) {
					// 解析Url
					BookInfo mag = BookUrlParser.parseBookParams(UrlUtils.trimQuotes(url.getUrl()));
					mag.setPageMode(3);
					key = mag.getBookUrl();
					match = mag.getTitle();
				} else if (actionName.equals("readcomic")) {
					// 解析Url
					BookInfo mag = BookUrlParser.parseBookParamsLoose(UrlUtils.trimQuotes(url.getUrl()));
					mag.setPageMode(2);
					key = mag.getFilePath();
					match = mag.getTitle();
				} else if (actionName.equals("readbook") || actionName.equals("readonline") || actionName.equals("listenbook")
						|| actionName.equals("listenonline")) {
					// 解析Url
					Book book = BookUrlParser.parseBookUrl(url.getUrl());
					key = book.getName();
					match = book.getBookId();
				}

				// 在本地文件中查找
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(match)) {
					ArrayList<File> files = BookSyncHelper.findBookFiles(key);
					// 优先在ndl中寻找
					ArrayList<File> ndl = BookSyncHelper.filterFiles(files, new NdlFileFilter(match), false);
					// An ndl hit sets primaryFile but leaves the result false; true is returned
					// only for an ndb match.
					if (ndl != null && !ndl.isEmpty()) {
						primaryFile = ndl.get(0);
					} else {
						// 找不到再去找ndb
						ArrayList<File> ndb = BookSyncHelper.filterFiles(files, new NdbFileFilter(guid), false);
						if (ndb != null && !ndb.isEmpty()) {
							fallbackFile = ndb.get(0);
							result = true;
						}
					}
				}
			}
		}
		return result;
	}
}
