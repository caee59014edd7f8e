/*
 * Shows a paged list of template-2 entries fetched over the network in a ListView, with
 * pull-to-refresh, load-more on scroll and an optional bottom action button. onCreate requests
 * page 1, and the first page, a refreshed page and each later page all arrive in retractListener.
 * That callback merges the entries into entryList and updates the title, footer and button. Three
 * fields tie the flow together: pageInfo tracks the requested and total pages, isOverdue tells the
 * callback to replace the list rather than append to it, and future marks a request in flight so
 * scrolling does not start a second one.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.zone.personal.adapter.Templ2Adapter;
import com.nd.android.pandareader.zone.personal.adapter.Templ2Adapter.Templ2ViewHolder;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.BaseNdData.Pagination;
import com.nd.netprotocol.NdPersonalData;
import com.nd.netprotocol.NdTempl2Data;
import com.nd.netprotocol.NdTempl2Data.Entry;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class Templ2MetaDetail extends MetaDetail {
	/**
	 * Request in flight; when it is null or done, onScroll may ask for the next page.
	 */
	Future<?> future;
	MetaRefreshGroup refreshGroup;
	TextView txtTitle;
	ListView listView;
	LinearLayout footer;
	Button btnAction;

	Templ2Adapter adapter;
	/**
	 * Rows shown by the adapter; initData hands this same list to the adapter, so it is changed in
	 * place and never swapped for a new one.
	 */
	ArrayList<Entry> entryList;
	/**
	 * When true, the next successful response clears entryList and re-sets the adapter instead of
	 * appending. onCreate sets it from cache expiry and pull-to-refresh sets it; it is cleared
	 * after each response.
	 */
	boolean isOverdue;

	NdTempl2Data ndTempl2Data;
	/**
	 * pageIndex is the page most recently requested, and it is compared with pageNum to decide
	 * whether more pages remain.
	 */
	Pagination pageInfo;

	@Override
	public Meta getMeta() {
		return Meta.templ2;
	}

	protected View panelMetaDetail;

	// *************************************************************************************
	// *****************************************生命周期的处理方法***************************************
	// *************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全局初始化
		super.onCreate(savedInstanceState);
		// 数据初始化
		initData();
		// UI界面初始化
		initView();

		if (mMetaDetailPullover != null) {
			if (refreshGroup != null) {
				refreshGroup.showLoadingView();
			}
			// The cache key is built from the same page-1 parameters as the URL, so isExpired can
			// report a stale cached copy, and a stale copy makes the response replace the list.
			ContentValues cv = getContentValues(pageInfo.pageIndex);
			String key = RequestHandler.buildCacheKey(RequestType.QT, -1, null, cv, NdTempl2Data.class);
			isOverdue = RequestHandler.isExpired(key);
			String url = MetaDetailHelper.getUrl(-1, metaEntry, cv);
			future = mMetaDetailPullover.requestAsync(RequestType.QT, -1, url, NdTempl2Data.class, null, key, retractListener, false);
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
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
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
		// Interrupt a request that is still running before the pullover is cleared, cancelled and
		// released.
		if (future != null) {
			if (!future.isDone()) {
				future.cancel(true);
				future = null;
			}
		}

		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
			mMetaDetailPullover = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	// *************************************************************************************
	// ** **********************************内部方法***************************************
	// *************************************************************************************
	private void initData() {
		ndTempl2Data = null;
		// Start at page 1 with an empty list; the adapter is bound to entryList here but is
		// attached to the ListView only once data arrives.
		pageInfo = new BaseNdData.Pagination();
		pageInfo.pageIndex = 1;
		entryList = new ArrayList<NdTempl2Data.Entry>();
		adapter = new Templ2Adapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		adapter.setEntryList(entryList);
		isOverdue = false;
	}

	private void initView() {

		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_templ2, null);

		refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorPage();
		refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

		txtTitle = (TextView) panelMetaDetail.findViewById(R.id.tv_title);

		listView = (ListView) panelMetaDetail.findViewById(R.id.list_view);
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFastScrollEnabled(true);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setFooterDividersEnabled(true);

		footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);
		// The footer is only inflated here; the response callback passes it to showFooterView or
		// hideFooterView.
		btnAction = (Button) panelMetaDetail.findViewById(R.id.btn_bottom);
		btnAction.setOnClickListener(clickListener);
		btnAction.setVisibility(View.GONE);
	}

	/**
	 * Handles a successful response with no entries by showing the "none" message through the
	 * error view and keeping the error page hidden, the reverse of showErrorView. If earlier pages
	 * already filled entryList, it only hides the loading view and the rows stay.
	 */
	final void showEmptyView() {
		if (refreshGroup != null) {
			refreshGroup.hideLoadingView();
		}

		if (entryList == null || entryList.isEmpty()) {
			if (txtTitle != null) {
				txtTitle.setVisibility(View.GONE);
			}

			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (refreshGroup != null) {
				refreshGroup.setErrorMessage(activity.getString(R.string.meta_booktop_none));
				refreshGroup.showErrorView();
				refreshGroup.hideErrorPage();
			}
		}
	}

	/**
	 * 显示错误提示
	 */
	final void showErrorView() {
		if (txtTitle != null) {
			txtTitle.setVisibility(View.GONE);
		}

		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (refreshGroup != null) {
			refreshGroup.showErrorPage();
			refreshGroup.hideErrorView();
			refreshGroup.hideLoadingView();
		}
	}

	/**
	 * 分页 加载更多 刷新处理
	 * 
	 * @param pageNo 指定加载的页数
	 */
	final ContentValues getContentValues(int pageNo) {
		// pi carries pageNo and ps is fixed at 20, e.g. page 3 gives pi=3, ps=20.
		ContentValues cv = new ContentValues();
		cv.put("pi", pageNo);
		cv.put("ps", 20);
		return cv;
	}

	// *************************************************************************************
	// ** ***********************************请求回调***********************************
	// *************************************************************************************

	PullListener<NdTempl2Data> retractListener = new PullListener<NdTempl2Data>() {

		@Override
		public void onPulled(int requestType, NdTempl2Data t, PullResult info) {
			if (refreshGroup != null) {
				// End the pull-to-refresh animation first, whatever the outcome.
				if (refreshGroup.isHeaderViewRefresh()) {
					refreshGroup.doHeaderViewRefreshComplete();
				}
			}

			if (metaEntry != null) {
				// Rows are shown only for a temp2 entry with non-null data and a successful result
				// state; a wrong template, null data or a failed result all lead to the error
				// page.
				if (metaEntry.templet == NdPersonalData.Entry.Templet.temp2 && t != null) {
					ndTempl2Data = t;
					Logger.debug("$$  " + ndTempl2Data);
					if (ndTempl2Data.resultState == BaseNdData.RESULT_SUCCSSED) {

						if (panelMetaDetail != null) {
							panelMetaDetail.setVisibility(View.VISIBLE);
						}

						if (ndTempl2Data.entryList != null && !ndTempl2Data.entryList.isEmpty()) {

							if (refreshGroup != null) {
								refreshGroup.hideErrorView();
								refreshGroup.hideLoadingView();
								refreshGroup.hideErrorPage();
							}
							if (listView != null) {
								listView.setVisibility(View.VISIBLE);
							}
							pageInfo.setPageInfo(ndTempl2Data.pageInfo);
							if (ndTempl2Data.pageInfo != null) {
								if (txtTitle != null) {
									txtTitle.setVisibility(View.VISIBLE);
									txtTitle.setText(String.format(ApplicationInit.appContext.getString(R.string.usergrade_hero_title), ndTempl2Data.pageInfo.recordNum));
								}
							}
							if (entryList != null) {
								// After a refresh or an expired cache, the list restarts from this
								// response.
								if (isOverdue) {
									entryList.clear();
								}
								// Drop response entries already in the list (matched with
								// contains) so a page served twice adds no duplicate rows, e.g.
								// with A,B shown, a response of B,C appends only C.
								if (!entryList.isEmpty()) {
									ArrayList<Entry> temp = new ArrayList<Entry>();
									for (Entry e : ndTempl2Data.entryList) {
										if (e != null) {
											if (entryList.contains(e)) {
												temp.add(e);
											}
										}
									}
									ndTempl2Data.entryList.removeAll(temp);
								}

								entryList.addAll(ndTempl2Data.entryList);
							}
							if (pageInfo != null) {
								// The footer is kept while pages remain, e.g. after page 2 of 3 it
								// shows, and after page 3 of 3 it is hidden.
								if (pageInfo.pageIndex < pageInfo.pageNum) {
									showFooterView(listView, footer);
								} else {
									hideFooterView(listView, footer);
								}
							}
							// After a reset, setting the adapter again rebuilds the list from its
							// first row.
							if (isOverdue && listView != null && adapter != null) {
								listView.setAdapter(adapter);
							}

							// When no title is shown, the list is pinned to the top with no
							// margin.
							if (txtTitle.getVisibility() == View.GONE) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
								params.gravity = Gravity.TOP;
								params.topMargin = 0;
								listView.setLayoutParams(params);
							}
							// On the first data, the adapter is attached only once it holds rows.
							if (listView != null && listView.getAdapter() == null) {
								if (adapter != null && !adapter.isEmpty()) {
									listView.setAdapter(adapter);
								}
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							showEmptyView();
						}
					} else {
						showErrorView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Reset after every response handled here, so later pages append.
			isOverdue = false;
			future = null;
			// The button shows only when the response carries both a title and a URL; otherwise it
			// stays hidden.
			if (ndTempl2Data != null && btnAction != null) {
				if (!TextUtils.isEmpty(ndTempl2Data.btnTitle) && !TextUtils.isEmpty(ndTempl2Data.btnUrl)) {
					btnAction.setText(ndTempl2Data.btnTitle);
					btnAction.setVisibility(View.VISIBLE);
				} else {
					btnAction.setVisibility(View.GONE);
				}
			} else {
				btnAction.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(int requestType, int httpStatus, PullResult info) {
			if (refreshGroup != null) {
				if (refreshGroup.isHeaderViewRefresh()) {
					refreshGroup.doHeaderViewRefreshComplete();
				}
			}
			showErrorView();
			// Cleared on failure too, so a later load-more response appends.
			isOverdue = false;
		}

	};

	// *************************************************************************************
	// ** *********************************各种监听事件处理****************************************
	// *************************************************************************************
	private RefreshScrollListener onHeaderViewRefreshListener = new RefreshScrollListener() {

		@Override
		public void onRefresh() {
			// Drop any running request, restart at page 1 and set isOverdue, so the response
			// replaces the list and re-sets the adapter.
			if (future != null) {
				if (!future.isDone()) {
					future.cancel(true);
					future = null;
				}
			}

			if (mMetaDetailPullover != null) {
				mMetaDetailPullover.cancelAll();
			}

			if (refreshGroup != null) {
				refreshGroup.showLoadingView();
			}

			pageInfo = new BaseNdData.Pagination();
			pageInfo.pageIndex = 1;
			isOverdue = true;
			ContentValues cv = getContentValues(pageInfo.pageIndex);
			String url = MetaDetailHelper.getUrl(-1, metaEntry, cv);
			String key = RequestHandler.buildCacheKey(RequestType.QT, -1, null, cv, NdTempl2Data.class);
			// No expiry check is made here, because a refresh always replaces the list.
			future = mMetaDetailPullover.requestAsync(RequestType.QT, -1, url, NdTempl2Data.class, null, key, retractListener, true);

		}

		@Override
		public void onScrollChanged(int arg0) {
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ndTempl2Data != null && !TextUtils.isEmpty(ndTempl2Data.btnUrl)) {
				MetaDetail.metaAction(activity, ndTempl2Data.btnUrl, true);
			}

		}
	};

	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter != null) {
				adapter.setScrollState(scrollState);
			}

			// When scrolling stops, load images for the visible rows; i - first maps an adapter
			// position to a child index, e.g. positions 5..8 are children 0..3.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mDrawablePullover != null) {
				int first = view.getFirstVisiblePosition();
				int last = view.getLastVisiblePosition();
				for (int i = first; i <= last; i++) {
					View child = view.getChildAt(i - first);
					if (child != null) {
						Object tag = child.getTag();
						if (tag != null && tag instanceof Templ2ViewHolder) {
							Templ2ViewHolder holder = (Templ2ViewHolder) tag;
							mDrawablePullover.bindHolder(null, holder);
							if (holder.entry != null) {
								mDrawablePullover.displayImage(view, i, holder.imageView, holder.entry.imageUrl);
							}
						}
					}
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (totalItemCount > 0) {
				// Load more only when no request is in flight, pages remain, and the end of the
				// visible rows reaches getTotalCount; e.g. on page 1 of 3, reaching the end
				// requests pi=2.
				if ((future == null || future.isDone())) {
					if (pageInfo != null) {
						if (pageInfo.pageIndex < pageInfo.pageNum) {

							if (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, listView, footer)) {
								// pageIndex is advanced before the request, so it names the page
								// being fetched; these pages are requested with no cache key.
								int page = ++pageInfo.pageIndex;
								ContentValues cv = getContentValues(page);
								String url = MetaDetailHelper.getUrl(-1, metaEntry, cv);
								future = mMetaDetailPullover.requestAsync(RequestType.QT, -1, url, NdTempl2Data.class, null, null, retractListener, true);
							}
						}
					}
				}

			}

		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows carry their Templ2ViewHolder as a tag, and the entry's actionUrl, if it is not
			// empty, is opened through metaAction.
			Object tag = view.getTag();
			if (tag != null && tag instanceof Templ2ViewHolder) {
				Templ2ViewHolder holder = (Templ2ViewHolder) tag;
				if (holder != null) {
					if (holder.entry != null) {
						if (!TextUtils.isEmpty(holder.entry.actionUrl)) {
							Logger.debug("$$  " + holder.entry.actionUrl);
							MetaDetail.metaAction(activity, holder.entry.actionUrl, true);
						}
					}
				}
			}
		}
	};
}
