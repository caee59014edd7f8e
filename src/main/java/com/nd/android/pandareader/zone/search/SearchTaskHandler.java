/*
 * Coordinates suggestion lookups on the thread whose Looper it binds to when built. scheduleLoad
 * posts a delayed MSG_LOAD. handleMessage then submits a SearchFetchTask to a cached thread pool
 * and records its future by query. The task posts MSG_SUCCESS or MSG_FAIL back, so callbacks run
 * on this thread. cancel removes pending loads and interrupts a running fetch. release cancels
 * futures, empties the cache and shuts the pool down, after which MSG_LOAD messages start no
 * fetch.
 */
package com.nd.android.pandareader.zone.search;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 用来管理所有联想搜索异步任务
 */
public final class SearchTaskHandler extends Handler {

	/**
	 * Message codes; the obj of each is a SearchMessage.
	 */
	static final int MSG_LOAD = 1000;
	static final int MSG_SUCCESS = 1001;
	static final int MSG_FAIL = 1002;

	/**
	 * A cached pool starts threads as needed and reuses idle ones, so overlapping fetches run side
	 * by side.
	 */
	private ThreadPoolExecutor executor;

	/**
	 * Futures of submitted fetches, keyed by query and held weakly; an entry whose future was
	 * collected yields null and is simply removed by cancel.
	 */
	private Map<String, Reference<Future<?>>> futures;

	/**
	 * Package-visible so fetch tasks can read and fill it; null after release.
	 */
	Map<String, Reference<ArrayList<SearchData>>> resultCache;

	/**
	 * Messages of delayed loads that have been scheduled and not yet handled or removed.
	 */
	private final ArrayList<SearchMessage> pendingLoads = new ArrayList<SearchMessage>();

	/**
	 * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
	 * called on a thread that has one or construction throws.
	 */
	public static SearchTaskHandler create() {
		return new SearchTaskHandler();
	}

	private SearchTaskHandler() {
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		futures = new HashMap<String, Reference<Future<?>>>();
		resultCache = new HashMap<String, Reference<ArrayList<SearchData>>>();
	}

	/**
	 * Drops any pending delayed load that equals this query and callback, then interrupts the
	 * running task for it. Pending loads are tracked by their message objects and matched on
	 * query and callback.
	 */
	public final void cancel(final String query, final SearchCallback callback) {
		// 移除类似的消息
		for (Iterator<SearchMessage> it = pendingLoads.iterator(); it.hasNext();) {
			SearchMessage pending = it.next();
			if ((pending.callback == callback)
					&& (query == null ? pending.query == null : query.equals(pending.query))) {
				// removeMessages matches obj by identity, so the same SearchMessage instance that
				// was posted has to be passed.
				removeMessages(MSG_LOAD, pending);
				it.remove();
			}
		}
		// 取消异步线程
		if ((futures != null) && futures.containsKey(query)) {
			Reference<Future<?>> ref = futures.get(query);
			Future<?> future = ref.get();
			if (future != null) {
				if ((!future.isCancelled()) || (!future.isDone())) {
					future.cancel(true);
				}
			}
			// The entry is dropped even when its weak reference had already been cleared.
			futures.remove(query);
		}
	}

	/**
	 * Queued messages are not removed: a pending MSG_LOAD later finds no executor, and a success
	 * posted by a fetch still reaches its callback.
	 */
	public final void release() {
		// cancel tasks
		if (futures != null) {
			if (!futures.isEmpty()) {
				for (Map.Entry<String, Reference<Future<?>>> entry : futures
						.entrySet()) {
					if (entry != null) {
						Future<?> future = entry.getValue().get();
						if (future != null) {
							if (!future.isCancelled() || !future.isDone()) {
								future.cancel(true);
							}
						}
					}
				}
				futures.clear();
			}
			// Null fields mark the handler as released; the null checks in cancel, handleMessage
			// and SearchFetchTask rely on this.
			futures = null;
		}
		// free memory cache
		if (resultCache != null) {
			if (!resultCache.isEmpty()) {
				Iterator<Map.Entry<String, Reference<ArrayList<SearchData>>>> iterator = resultCache
						.entrySet().iterator();
				if (iterator.hasNext()) {
					Map.Entry<String, Reference<ArrayList<SearchData>>> entry = iterator
							.next();
					if (entry != null) {
						ArrayList<SearchData> dataList = entry.getValue()
								.get();
						if ((dataList != null) && (!dataList.isEmpty())) {
							dataList.clear();
						}
					}
				}
				resultCache.clear();
			}
			resultCache = null;
		}
		// shutdown executor
		if (executor != null) {
			if (!executor.isShutdown()) {
				// shutdown accepts no new tasks and lets idle threads end.
				executor.shutdown();
			}
			executor = null;
		}
	}

	public final void scheduleLoad(final String query,
			final SearchCallback callback) {
		// 延迟300毫秒后开始联想查询
		SearchMessage loadMessage = new SearchMessage(query, null, callback);
		// Recorded so cancel can find and remove this exact message before it fires.
		pendingLoads.add(loadMessage);
		Message message = obtainMessage(MSG_LOAD, loadMessage);
		// If callers cancel before each schedule, quick typing of three letters leaves only the
		// last query's load, since the earlier two are removed within the delay.
		sendMessageDelayed(message, 300);
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case MSG_LOAD:
			// 延时后，异步取得查询结果
			if ((message.obj != null) && (message.obj instanceof SearchMessage)) {
				SearchMessage tm = (SearchMessage) message.obj;
				// Removed once handled, so pendingLoads holds only loads still waiting in the
				// queue.
				pendingLoads.remove(tm);
				if (tm != null) {
					String query = tm.query;
					SearchCallback callback = tm.callback;

					SearchFetchTask searchTask = new SearchFetchTask(this,
							query, callback);
					if (executor != null) {
						Future<?> future = executor.submit(searchTask);
						if (futures != null) {
							// Keyed by query, so a newer fetch for the same query replaces the
							// older future and cancel reaches only the newest.
							futures.put(query, new WeakReference<Future<?>>(
									future));
						}
					}
				}
			}
			break;
		case MSG_SUCCESS:
			if ((message.obj != null) && (message.obj instanceof SearchMessage)) {
				SearchMessage sm = (SearchMessage) message.obj;
				if (sm.callback != null) {
					// The list may be the cached instance itself, so changing it changes the cache
					// entry for that query.
					sm.callback.onResult(sm.query, sm.results);
				}
			}
			break;
		case MSG_FAIL:
			if ((message.obj != null) && (message.obj instanceof SearchMessage)) {
				SearchMessage sm = (SearchMessage) message.obj;
				if ((sm != null) && (sm.callback != null)) {
					SearchCallback callback = sm.callback;
					String query = sm.query;
				}
			}
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

}
