/*
 * Background job that looks up suggestions for one query and reports back through the handler. It
 * tries the handler's shared soft-referenced cache first. If there is no entry, the reference was
 * cleared or the list is empty, it asks the server instead. It builds suggestion data from the
 * names it gets back, caches a non-empty list and posts MSG_SUCCESS. Otherwise it posts MSG_FAIL
 * with null results. The callback then runs on the handler's thread, not on the pool thread
 * running this task.
 */
package com.nd.android.pandareader.zone.search;

import android.text.TextUtils;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.XmlUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class SearchFetchTask implements Runnable {
	/**
	 * Source of the shared cache and of the messages this task posts.
	 */
	final SearchTaskHandler owner;
	private final String query;
	private final SearchCallback callback;

	SearchFetchTask(final SearchTaskHandler handler, final String keyword,
			final SearchCallback callback) {
		super();
		owner = handler;
		query = keyword;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ArrayList<SearchData> dataList = null;
		final Map<String, Reference<ArrayList<SearchData>>> cache = owner.resultCache;

		// The cache is a plain HashMap that pool threads share, so it is read and written under its
		// lock, through a copy of the field that release may clear on another thread.
		Reference<ArrayList<SearchData>> ref = null;
		if (cache != null) {
			synchronized (cache) {
				ref = cache.get(query);
			}
		}
		if (ref != null) {
			// 从cache中拿数据
			dataList = ref.get();
			// A cache hit posts success here; dataList is then non-empty, so the network step
			// below is skipped.
			if ((dataList != null) && (!dataList.isEmpty())) {
				SearchMessage msg = new SearchMessage(query, dataList, callback);
				owner.sendMessage(owner.obtainMessage(
						SearchTaskHandler.MSG_SUCCESS, msg));
			}
		}

		// Also reached when the soft reference was cleared by the garbage collector or the cached
		// list is empty.
		if ((dataList == null) || (dataList.isEmpty())) {
			// 从网络拿
			String[] searchResults = search(query);
			// A null array from search, for an empty query or an unusable response, is still
			// passed on; only a non-empty list counts as success.
			dataList = SearchDataHelper.buildSearchData(2, searchResults);
			if ((dataList != null) && (!dataList.isEmpty())) {
				// 缓存
				if (cache != null) {
					synchronized (cache) {
						// A SoftReference lets the collector reclaim cached lists under memory
						// pressure; the next lookup for that query then goes to the network again.
						cache.put(query,
								new SoftReference<ArrayList<SearchData>>(
										dataList));
					}
				}
				SearchMessage msg = new SearchMessage(query, dataList,
						callback);
				owner.sendMessage(owner.obtainMessage(
						SearchTaskHandler.MSG_SUCCESS, msg));
			} else {
				SearchMessage msg = new SearchMessage(query, null, callback);
				owner.sendMessage(owner.obtainMessage(SearchTaskHandler.MSG_FAIL,
						msg));
			}
		}
	}

	/**
	 * 从网络请求获取查询数据
	 * 
	 * @param query 查询关键字
	 * @return 联想查询结果数据
	 */
	private String[] search(final String query) {
		String[] searchResults = null;

		// A null or empty query returns null without any request.
		if (!TextUtils.isEmpty(query)) {
			String url = ServerUrls.resourceMt4Qt2001Url;
			url = UrlUtils.appendDefaultParams(url);
			// The query is URL-encoded after the default parameters, e.g. "a b" is appended as
			// "&key=a+b".
			url = new StringBuilder(String.valueOf(url)).append("&key=")
					.append(URLEncoder.encode(query)).toString();

			/* 由文档中的返回索引拿数据 */
			Document document = NetworkClients.create(HttpMethod.get).requestDocument(url);
			if (document != null) {
				Element root = document.getDocumentElement();
				// Only a response code of "0" counts; any other code, or a missing root, data
				// element or item list, leaves the result null.
				if ((root != null)
						&& "0".equals(XmlUtils.getElementTextByPath(root,
								"resultState/code"))) {
					Element data = XmlUtils.selectElement(root, "data");
					if (data != null) {
						List<Element> items = XmlUtils.selectElements(data,
								"item");
						if ((items != null) && (items.size() > 0)) {
							int size = items.size();
							searchResults = new String[size];

							for (int i = 0; i < size; i++) {
								Element item = items.get(i);
								String name = XmlUtils.getElementTextByPath(
										item, "name");
								// Items without a name become "" so each item keeps its position,
								// e.g. three items with the second unnamed give {"x", "", "z"}.
								if (TextUtils.isEmpty(name)) {
									name = "";
								}
								searchResults[i] = name;
							}
						}
					}
				}
			}
		}
		return searchResults;
	}
}
