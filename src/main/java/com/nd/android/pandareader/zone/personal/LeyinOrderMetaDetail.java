/*
 * Shows a paged list of order entries fetched from the server with request id 1012, twenty per
 * page. onCreate builds the views and then starts the first-page request. Pulling the header
 * starts a fresh first-page request, and scrolling to the end of the list requests the next page.
 * Every response goes through retractListener, which merges entries into entryList (shared with
 * the adapter), shows the footer while more pages remain, or switches to the empty or error view.
 * The future field holds the running request, and destroy cancels it and releases the pullover.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.zone.personal.adapter.LeyinOrderAdapter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdLeyinOrderData;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class LeyinOrderMetaDetail extends MetaDetail {

	protected View panelMetaDetail;

	MetaRefreshGroup refreshGroup;
	TextView tv_title; // 标题栏
	ListView lv_more;
	LinearLayout footer; // 列表尾部View

	NdLeyinOrderData ndLeyinOrderData; // 服务端返回的订单数据
	BaseNdData.Pagination pageInfo; // 分页信息
	ArrayList<NdLeyinOrderData.Entry> entryList;
	LeyinOrderAdapter adapter;

	/**
	 * Holds the pending request. onScroll starts a new page only when this is null or done, and
	 * onPulled sets it back to null.
	 */
	Future<?> future; // 异步任务

	/**
	 * True when the list must be replaced rather than appended to. It is set from the cache expiry
	 * check on first load and by a header refresh, and cleared after every response or error.
	 */
	boolean isOverdue; // 是否过期

	@Override
	public Meta getMeta() {
		return Meta.leyin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();

		if (null != mMetaDetailPullover) {
			if (null != refreshGroup) {
				refreshGroup.showLoadingView();
			}
			// initData has set pageIndex to 1, so this asks for the first page. isOverdue records
			// whether the cached copy for this key has expired, so that onPulled clears entryList
			// before adding.
			final ContentValues params = getContentValues(pageInfo.pageIndex);
			final String cacheKey = RequestHandler.buildCacheKey(RequestType.QT, 1012, null, params, NdLeyinOrderData.class);
			isOverdue = RequestHandler.isExpired(cacheKey);
			final String url = MetaDetailHelper.getUrl(1012, metaEntry, params);
			future = mMetaDetailPullover.requestAsync(RequestType.QT, 1012, url, NdLeyinOrderData.class, null, cacheKey, retractListener, false);
		}
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle out) {
		super.saveInstanceState(out);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void destroy() {
		super.destroy();

		// Cancels an unfinished request so that its listener does not update the views after they
		// are torn down.
		if (null != future && !future.isDone()) {
			future.cancel(true);
			future = null;
		}

		if (null != mMetaDetailPullover) {
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
			mMetaDetailPullover = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	private void initData() {
		ndLeyinOrderData = null;
		// Pagination starts at page 1. pageNum is filled only once onPulled copies the server's
		// pageInfo, so onScroll cannot request more pages before the first response arrives.
		pageInfo = new BaseNdData.Pagination();
		pageInfo.pageIndex = 1;
		entryList = new ArrayList<NdLeyinOrderData.Entry>();
		adapter = new LeyinOrderAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		adapter.setEntryList(entryList);
		adapter.setOnClickListener(onClickListener);
		isOverdue = false;
	}

	private void initView() {
		// The list stays hidden until a non-empty result arrives. footer is inflated here but is
		// attached only by showFooterView while more pages remain.
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
		refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorPage();
		refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

		tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);

		lv_more = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
		lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_more.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_more.setDividerHeight(0);
		lv_more.setFadingEdgeLength(0);
		lv_more.setCacheColorHint(0);
		lv_more.setFastScrollEnabled(true);
		lv_more.setOnScrollListener(onScrollListener);
		lv_more.setOnItemClickListener(onItemClickListener);
		lv_more.setFooterDividersEnabled(true);
		lv_more.setVisibility(View.GONE);
		footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
	}

	// 空数据提示
	final void showEmptyView() {
		if (null != refreshGroup) {
			refreshGroup.hideLoadingView();
		}

		// The "no orders" message is shown only when nothing has been loaded yet. An empty later
		// page leaves the existing rows on screen and just hides the loading view.
		if (null == entryList || entryList.isEmpty()) {
			if (null != tv_title) {
				tv_title.setVisibility(View.GONE);
			}
			if (null != lv_more) {
				lv_more.setVisibility(View.GONE);
			}
			if (null != refreshGroup) {
				refreshGroup.setErrorMessage(activity.getString(R.string.meta_leyinorder_none));
				refreshGroup.showErrorView();
				refreshGroup.hideErrorPage();
			}
		}
	}

	// 网络异常提示
	final void showErrorView() {
		if (null != tv_title) {
			tv_title.setVisibility(View.GONE);
		}
		if (null != lv_more) {
			lv_more.setVisibility(View.GONE);
		}
		if (null != refreshGroup) {
			refreshGroup.showErrorPage();
			refreshGroup.hideErrorView();
			refreshGroup.hideLoadingView();
		}
	}

	/**
	 * pi is the 1-based page index and ps is fixed at 20. For example, the third page sends pi=3
	 * and ps=20.
	 */
	final ContentValues getContentValues(int pageIndex) {
		ContentValues params = new ContentValues();
		params.put("pi", pageIndex);
		params.put("ps", 20);
		return params;
	}

	private RefreshScrollListener onHeaderViewRefreshListener = new RefreshScrollListener() {

		@Override
		public void onScrollChanged(int scrollY) {
		}

		@Override
		public void onRefresh() {
			// Cancels any in-flight page load so that its result cannot be appended after the
			// refreshed first page.
			if (null != future && !future.isDone()) {
				future.cancel(true);
				future = null;
			}

			if (null != mMetaDetailPullover) {
				mMetaDetailPullover.cancelAll();
			}

			if (null != refreshGroup) {
				refreshGroup.showLoadingView();
			}

			// Resets to page 1 and sets isOverdue, so that onPulled clears the old entries and
			// sets the adapter again.
			pageInfo = new BaseNdData.Pagination();
			pageInfo.pageIndex = 1;
			isOverdue = true;

			final ContentValues params = getContentValues(pageInfo.pageIndex);
			final String url = MetaDetailHelper.getUrl(1012, metaEntry, params);
			final String cacheKey = RequestHandler.buildCacheKey(RequestType.QT, 1012, null, params, NdLeyinOrderData.class);
			future = mMetaDetailPullover.requestAsync(RequestType.QT, 1012, url, NdLeyinOrderData.class, null, cacheKey, retractListener, true);
		}
	};

	PullListener<NdLeyinOrderData> retractListener = new PullListener<NdLeyinOrderData>() {

		@Override
		public void onError(int token, int errorCode, PullResult request) {
			// Stops the pull-to-refresh header on both success and failure.
			if (null != refreshGroup && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}

			showErrorView();
			// Clearing the flag here means a later page response is appended rather than replacing
			// the list.
			isOverdue = false;
		}

		@Override
		public void onPulled(int token, NdLeyinOrderData data, PullResult request) {
			if (null != refreshGroup && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}

			// Only a response for request 1012 that carries data with resultState 10000 is
			// displayed. Anything else shows the network error page.
			if (token == 1012 && null != data) {
				ndLeyinOrderData = data;
				Logger.debug("$$  " + ndLeyinOrderData);

				if (ndLeyinOrderData.resultState == 10000) {
					if (null == ndLeyinOrderData.entryList || ndLeyinOrderData.entryList.isEmpty()) {
						showEmptyView();
					} else {
						if (null != refreshGroup) {
							refreshGroup.hideErrorView();
							refreshGroup.hideLoadingView();
							refreshGroup.hideErrorPage();
						}

						if (null != ndLeyinOrderData.pageInfo && null != tv_title) {
							tv_title.setVisibility(View.VISIBLE);
							tv_title.setText(String.format(ApplicationInit.appContext.getString(R.string.usergrade_hero_title), ndLeyinOrderData.pageInfo.recordNum));
						}

						if (null != lv_more) {
							lv_more.setVisibility(View.VISIBLE);
						}

						// Copies the server pagination, including pageNum, which the footer check
						// below and onScroll compare against pageIndex.
						pageInfo.setPageInfo(ndLeyinOrderData.pageInfo);

						if (null != entryList) {
							if (isOverdue) {
								entryList.clear();
							}

							// Removes from the new page any entries already present in entryList
							// (matched with contains, so by equals) before appending. This keeps
							// overlapping pages from producing duplicate rows.
							if (!entryList.isEmpty()) {
								ArrayList<NdLeyinOrderData.Entry> tmpList = new ArrayList<NdLeyinOrderData.Entry>();
								for (NdLeyinOrderData.Entry item : ndLeyinOrderData.entryList) {
									if (null != item) {
										if (entryList.contains(item)) {
											tmpList.add(item);
										}
									}
								}
								ndLeyinOrderData.entryList.removeAll(tmpList);
							}
							entryList.addAll(ndLeyinOrderData.entryList);
						}

						if (null != pageInfo) {
							// For example, page 2 of 5 keeps the footer visible. At page 5 of 5
							// the footer is hidden, and onScroll's pageIndex < pageNum check stops
							// further requests.
							if (pageInfo.pageIndex < pageInfo.pageNum) {
								showFooterView(lv_more, footer);
							} else {
								hideFooterView(lv_more, footer);
							}
						}

						// After a refresh the adapter is set again. Otherwise it is attached only
						// the first time the list has no adapter and the adapter has rows.
						if (isOverdue && null != lv_more && null != adapter) {
							lv_more.setAdapter(adapter);
						}

						if (null != lv_more && null == lv_more.getAdapter() && null != adapter && !adapter.isEmpty()) {
							lv_more.setAdapter(adapter);
						}

						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}

			// Setting future to null lets onScroll start the next page request.
			isOverdue = false;
			future = null;
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (null != adapter) {
				adapter.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 判断是否需要异步下载 自动加载下一页
			if (totalItemCount > 0) {
				// A next page is requested only when no request is running and the server reported
				// more pages than the current index.
				if ((null == future || future.isDone()) && null != pageInfo && pageInfo.pageIndex < pageInfo.pageNum) {
					if (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_more, footer)) {
						// pageIndex is incremented before the request is built, so the params
						// carry the new page number. This request passes a null cache key.
						final ContentValues params = getContentValues(++pageInfo.pageIndex);
						final String url = MetaDetailHelper.getUrl(1012, metaEntry, params);
						future = mMetaDetailPullover.requestAsync(RequestType.QT, 1012, url, NdLeyinOrderData.class, null, null, retractListener, true);
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Each list row's tag is expected to be the adapter's view holder. A row opens its
			// entry's ActionUrl when that URL is non-empty.
			Object obj = itemView.getTag();
			if (null != obj && obj instanceof LeyinOrderAdapter.LeyinOrderViewHolder) {
				LeyinOrderAdapter.LeyinOrderViewHolder holder = (LeyinOrderAdapter.LeyinOrderViewHolder) obj;
				if (null != holder && null != holder.entry && !TextUtils.isEmpty(holder.entry.ActionUrl)) {
					metaAction(activity, holder.entry.ActionUrl, true);
				}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This listener is handed to the adapter for child views tagged with an entry. It
			// opens the entry's ndAction when that action is non-empty.
			Object obj = v.getTag();
			if (null != obj && obj instanceof NdLeyinOrderData.Entry) {
				NdLeyinOrderData.Entry entry = (NdLeyinOrderData.Entry) obj;
				if (null != entry && !TextUtils.isEmpty(entry.ndAction)) {
					metaAction(activity, entry.ndAction, true);
				}
			}
		}
	};
}
