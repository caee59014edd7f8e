/*
 * Shows a user's favorites in four tabs, each a pull-to-refresh list with its own page position,
 * entry list, adapter, footer and views. Each tab is keyed by a resource type (5, 8, 11 and 6 for
 * tabs one to four) that travels with every request as a FavoriteFlag. Picking a tab cancels
 * running requests and loads its first page if its list is empty; scrolling to the end asks for
 * the next page, and pulling down reloads page one. All list replies come back through
 * retractListener, which uses the flag to update the matching tab. Long presses and the clear menu
 * lead, after confirmation, to single or bulk removal requests whose replies prune the lists and
 * the cached first page.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.personal.adapter.FavoriteAdapter;
import com.nd.android.pandareader.zone.personal.adapter.FavoriteAdapter.FavoriteViewHolder;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdFavoriteData;
import com.nd.netprotocol.NdResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class FavoriteMetaDetail extends MetaDetail {
	/**
	 * Item id looked up in prepareOptionsMenu and matched in optionsItemSelected for the clear-all
	 * action.
	 */
	private final static int MENU_CLEAR = 1000;
	// 当前所属Tab页面
	public static final int TAG_TAB_FRIST = 0;
	public static final int TAG_TAB_SECOND = 1;
	public static final int TAG_TAB_THIRD = 2;
	public static final int TAG_TAB_FORTH = 3;
	/**
	 * Root view inflated in initView and returned by getView; every other view here is found
	 * inside it.
	 */
	protected View panelMetaDetail;
	private TabGroup tabGroup;
	private TextView rightView;
	/**
	 * 1-based number of the selected tab (1 to 4), set from TabGroup's 0-based index; it stays 0
	 * until the first tab change, and the switches on it do nothing for 0.
	 */
	int tab;
	// 保存收藏面板1,2,3,4
	private View panel_first;
	private View panel_second;
	private View panel_third;
	private View panel_forth;
	/**
	 * Last reply accepted by retractListener, shared by all four tabs and only read while that
	 * reply is handled.
	 */
	NdFavoriteData ndFavoriteData;
	/**
	 * Most recent list request; TabScrollListener will not ask for another page until it is done,
	 * and resetTabPanel and destroy cancel it.
	 */
	Future<?> future;
	/**
	 * Per-tab refresh groups that own the pull-down header and the loading view, error view and
	 * error page states.
	 */
	MetaRefreshGroup rg_first;
	MetaRefreshGroup rg_second;
	MetaRefreshGroup rg_third;
	MetaRefreshGroup rg_forth;
	/**
	 * Per-tab views made visible in place of the list when the tab has nothing to show or failed.
	 */
	View none_first;
	View none_second;
	View none_third;
	View none_forth;
	ListView lv_first;
	ListView lv_second;
	ListView lv_third;
	ListView lv_forth;
	/**
	 * Per-tab page position: pageIndex is the last page taken in, and pageNum the page after which
	 * scrolling stops asking for more.
	 */
	BaseNdData.Pagination pageInfo_first;
	BaseNdData.Pagination pageInfo_second;
	BaseNdData.Pagination pageInfo_third;
	BaseNdData.Pagination pageInfo_forth;
	/**
	 * Per-tab rows. A first-page reply replaces the list object and later pages append to it; the
	 * adapter is handed the list again each time.
	 */
	ArrayList<NdFavoriteData.Entry> entryList_first;
	ArrayList<NdFavoriteData.Entry> entryList_second;
	ArrayList<NdFavoriteData.Entry> entryList_third;
	ArrayList<NdFavoriteData.Entry> entryList_forth;
	/**
	 * While a tab's mark is set, its list replies are dropped before any view changes;
	 * refreshViewComplete clears it.
	 */
	boolean isOverdue_first;
	boolean isOverdue_second;
	boolean isOverdue_third;
	boolean isOverdue_forth;
	/**
	 * Per-tab loading footers, inflated on their own and attached to or removed from the list by
	 * showFooterView and hideFooterView.
	 */
	LinearLayout footer_first;
	LinearLayout footer_second;
	LinearLayout footer_third;
	LinearLayout footer_forth;
	/**
	 * One adapter per tab; all four share the image loader made in initData.
	 */
	FavoriteAdapter adapter_first;
	FavoriteAdapter adapter_second;
	FavoriteAdapter adapter_third;
	FavoriteAdapter adapter_forth;
	/**
	 * Per-tab panels holding the empty and error views, shown and hidden together with the list
	 * panel in resetTabPanel.
	 */
	private View panel_none_first;
	private View panel_none_second;
	private View panel_none_third;
	private View panel_none_forth;
	/**
	 * Holder of the last clicked or long-pressed row; requestDeleteCurrentItem reads its entry.
	 */
	FavoriteViewHolder holder;
	/**
	 * Maps the TabGroup index to the 1-based tab, e.g. index 2 becomes tab 3, then rebuilds the
	 * visible panel for it.
	 */
	private TabChangeListener tabChangeListener = new TabChangeListener() {
		@Override
		public void onTabChanged(TabGroup tabGroup, int index) {
			tab = index + 1;
			// 选中后刷新列表
			resetTabPanel();
		}
	};
	/**
	 * Scroll handling of the four tabs' lists, each bound to its own tab's resource type.
	 */
	private AbsListView.OnScrollListener onScrollListener_first = new TabScrollListener(5);
	private AbsListView.OnScrollListener onScrollListener_second = new TabScrollListener(8);
	private AbsListView.OnScrollListener onScrollListener_third = new TabScrollListener(11);
	private AbsListView.OnScrollListener onScrollListener_forth = new TabScrollListener(6);

	/**
	 * When the rows shown reach the end of the loaded ones and the server has further pages, the
	 * footer shows and the tab's next page is requested (once: no request may be running); away
	 * from the end the footer hides.
	 */
	final class TabScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Resource type of the tab this listener serves, used to pick its page info and footer and
		 * sent with its requests.
		 */
		private final int flag;

		TabScrollListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			BaseNdData.Pagination pageInfo = getPageInfo(flag);
			ListView listView = (ListView) view;
			LinearLayout footerView = getFooter(flag);
			// With no items at all nothing is requested. For example, with rows 30 to 39 in view,
			// 30 + 10 reaches a total of 40 and the end branch is taken if getTotalCount gives 40.
			if (totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, listView, footerView)) {
				// Example: pageIndex 2 and pageNum 5 with no request in flight asks for page 3;
				// pageIndex equal to pageNum means the last page is already shown and nothing is
				// sent.
				if (pageInfo.pageIndex < pageInfo.pageNum
						&& (future == null || future.isDone())) {
					// The footer is attached before the request so it is in view while the page
					// loads.
					showFooterView(listView, footerView);
					pageInfo.pageIndex++;
					processRequest(flag);
					// The page index moves on only when the reply for the next page arrives.
					pageInfo.pageIndex--;
				}
			} else {
				hideFooterView(listView, footerView);
			}
		}
	}

	/** Pulling a tab's list down reloads its first page. */
	final class TabRefreshListener implements RefreshScrollListener {
		/**
		 * Resource type of the tab whose pull-down this listener handles.
		 */
		private final int flag;

		TabRefreshListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onRefresh() {
			// Resetting to page 1 makes processRequest send the cache key and makes the reply
			// replace the list rather than append to it.
			getPageInfo(flag).pageIndex = 1;
			processRequest(flag);
		}

		@Override
		public void onScrollChanged(int scrollX) {
		}
	}

	/** The page position of the tab with this resource type. */
	final BaseNdData.Pagination getPageInfo(int flag) {
		// Any value other than 5, 8 or 11, such as 6, falls to the fourth tab.
		switch (flag) {
		case 5:
			return pageInfo_first;
		case 8:
			return pageInfo_second;
		case 11:
			return pageInfo_third;
		default:
			return pageInfo_forth;
		}
	}

	/**
	 * Footer of the tab with this resource type; as in getPageInfo, any value other than 5, 8 or
	 * 11 gives the fourth tab's.
	 */
	final LinearLayout getFooter(int flag) {
		switch (flag) {
		case 5:
			return footer_first;
		case 8:
			return footer_second;
		case 11:
			return footer_third;
		default:
			return footer_forth;
		}
	}

	/**
	 * Requests the current page of the tab with this resource type; only the first page is kept
	 * in the cache.
	 */
	final void processRequest(int flag) {
		BaseNdData.Pagination pageInfo = getPageInfo(flag);
		// The flag comes back with the reply so retractListener can tell which tab it belongs to.
		FavoriteFlag favoriteFlag = new FavoriteFlag(flag);
		// Example: page 3 of the second tab sends resType 8, pi 3 and ps 20.
		ContentValues contentValues = getContentValues(pageInfo.pageIndex, flag);
		String cacheKey = RequestHandler.buildCacheKey(RequestType.QT, 1003, favoriteFlag,
				contentValues, NdFavoriteData.class);
		// Later pages are requested with a null cache key. The returned future replaces the stored
		// one, so the scroll listener waits for this request before paging again.
		future = mMetaDetailPullover.requestAsync(RequestType.QT, 1003,
				MetaDetailHelper.getUrl(1003, metaEntry, contentValues), NdFavoriteData.class,
				favoriteFlag, (pageInfo.pageIndex == 1 ? cacheKey : null), retractListener, true);
	}

	/**
	 * One listener serves list replies for all four tabs; the FavoriteFlag tag picks the tab, so a
	 * new tab needs a case in each switch here.
	 */
	PullListener<NdFavoriteData> retractListener = new PullListener<NdFavoriteData>() {

		@Override
		public void onError(int position, int errorCode, PullResult pullResult) {
			// With no reply, the tab named by the request tag closes its refresh and loading
			// views, and gets the error page if its list is empty.
			if (pullResult instanceof FavoriteFlag) {
				int flag = ((FavoriteFlag) pullResult).flag;
				refreshViewComplete(flag);
				if (flag == 5 && entryList_first != null && entryList_first.isEmpty()) {
					showErrorView(5);
				} else if (flag == 8 && entryList_second != null
						&& entryList_second.isEmpty()) {
					showErrorView(8);
				} else if (flag == 11 && entryList_third != null
						&& entryList_third.isEmpty()) {
					showErrorView(11);
				} else if (flag == 6 && entryList_forth != null
						&& entryList_forth.isEmpty()) {
					showErrorView(6);
				}
			}
		}

		@Override
		public void onPulled(int position, NdFavoriteData favoriteData,
				PullResult pullResult) {
			// A reply that is not OK shows only the server message.
			if (favoriteData != null && favoriteData.resultState != BaseNdData.RESULT_SUCCSSED) {
				ToastHelper.showShort(favoriteData.errMsg);
				return;
			}


			// A reply without a FavoriteFlag tag changes nothing.
			if (favoriteData != null) {
				if (pullResult instanceof FavoriteMetaDetail.FavoriteFlag) {
					FavoriteFlag flag = (FavoriteFlag) pullResult;
					// The four cases run the same steps on different tabs' fields; keep them in
					// step when changing one.
					switch (flag.flag) {
					case 5:
						// A reply for a tab marked overdue is dropped before its spinners or list
						// are touched.
						if (isOverdue_first) {
							return;
						}
						ndFavoriteData = favoriteData;
						// Closing the spinners first means they stop even when the reply carries
						// no rows.
						refreshViewComplete(5);
						// infact starts true if the reply holds any row; on later pages it is
						// narrowed to rows actually appended.
						boolean infact_first = ndFavoriteData.entryList != null
								&& !ndFavoriteData.entryList.isEmpty();
						// The page position follows the reply's own page number, so the branch
						// below is chosen by the page the server reports.
						pageInfo_first.pageIndex = ndFavoriteData.pageInfo.pageIndex;
						// 如果有新项目，就刷新
						if (ndFavoriteData.entryList != null) {
							// 重新请求数据
							if (pageInfo_first.pageIndex == 1) {
								// Page 1 resets paging from the reply and replaces the whole list,
								// dropping pages appended before.
								pageInfo_first.setPageInfo(ndFavoriteData.pageInfo);
								lv_first.setVisibility(View.VISIBLE);
								none_first.setVisibility(View.GONE);
								entryList_first = ndFavoriteData.entryList;
								int size = entryList_first.size();
								// A first page shorter than pageSize is the only page. For
								// example, 7 rows with pageSize 20 sets pageNum to 1, so scrolling
								// never asks for page 2.
								if (size < pageInfo_first.pageSize) {
									pageInfo_first.pageNum = pageInfo_first.pageIndex;
								}
								adapter_first.setEntryList(entryList_first);
								adapter_first.notifyDataSetChanged();
								// 每次都回到初始位置
								if (size > 0) {
									lv_first.setSelection(0);
								} else {
									lv_first.setSelection(0);
								}
							}
							// 本地分页请求有效
							else if (pageInfo_first.pageIndex >= 2) {
								// Rows are appended only when the reply is for the page now
								// stored; null rows are skipped.
								int oldSize = entryList_first.size();
								if (ndFavoriteData.pageInfo.pageIndex == pageInfo_first.pageIndex) {
									for (int i = 0, size = ndFavoriteData.entryList
											.size(); i < size; i++) {
										NdFavoriteData.Entry entry = ndFavoriteData.entryList
												.get(i);
										if (entry != null) {
											entryList_first.add(entry);
										}
									}
								}
								// infact counts rows really added, so a page holding only null
								// rows also stops paging below.
								infact_first = (entryList_first.size() - oldSize) >= 1;
								// An empty page or a short page ends paging. For example, 13 rows
								// with pageSize 20 makes this page the last.
								if (ndFavoriteData.entryList.size() == 0
										|| (ndFavoriteData.entryList.size() < pageInfo_first.pageSize)) {
									pageInfo_first.pageNum = pageInfo_first.pageIndex;
								}
								adapter_first.setEntryList(entryList_first);
								adapter_first.notifyDataSetChanged();
							}
						} else {
							// 没有记录时刷新
							if (pageInfo_first.pageIndex == 1) {
								// A first-page reply with no list ends paging at page 1.
								pageInfo_first.pageNum = pageInfo_first.pageIndex;
								adapter_first.notifyDataSetChanged();
							}
						}
						// A list still empty after the reply gets the error page rather than the
						// empty view.
						if (entryList_first != null
								&& entryList_first.isEmpty()) {
							showErrorView(5);
						}
						// No real data stops paging. On page 1 it also closes any pull-to-refresh
						// so the spinner does not hang.
						if (infact_first == false) {
							if (pageInfo_first.pageIndex == 1) {
								rg_first.doHeaderViewRefreshComplete();
							}
							pageInfo_first.pageNum = pageInfo_first.pageIndex;
						}
						break;
					case 8:
						// Same steps as the first tab, with the second tab's fields and resource
						// type 8.
						if (isOverdue_second) {
							return;
						}
						ndFavoriteData = favoriteData;
						refreshViewComplete(8);
						boolean infact_second = ndFavoriteData.entryList != null
								&& !ndFavoriteData.entryList.isEmpty();
						// Page position taken from the reply, as for the first tab.
						pageInfo_second.pageIndex = ndFavoriteData.pageInfo.pageIndex;
						// 如果有新项目，就刷新
						if (ndFavoriteData.entryList != null) {
							// 重新请求数据
							if (pageInfo_second.pageIndex == 1) {
								pageInfo_second.setPageInfo(ndFavoriteData.pageInfo);
								lv_second.setVisibility(View.VISIBLE);
								none_second.setVisibility(View.GONE);
								entryList_second = ndFavoriteData.entryList;
								int size = entryList_second.size();
								// A short first page makes it the last, as for the first tab.
								if (size < pageInfo_second.pageSize) {
									pageInfo_second.pageNum = pageInfo_second.pageIndex;
								}
								adapter_second.setEntryList(entryList_second);
								adapter_second.notifyDataSetChanged();
								// 每次都回到初始位置
								if (size > 0) {
									lv_second.setSelection(0);
								} else {
									lv_second.setSelection(0);
								}
							}
							// 本地分页请求有效
							else if (pageInfo_second.pageIndex >= 2) {
								int oldSize = entryList_second.size();
								if (ndFavoriteData.pageInfo.pageIndex == pageInfo_second.pageIndex) {
									for (int i = 0, size = ndFavoriteData.entryList
											.size(); i < size; i++) {
										NdFavoriteData.Entry entry = ndFavoriteData.entryList
												.get(i);
										if (entry != null) {
											entryList_second.add(entry);
										}
									}
								}
								infact_second = (entryList_second.size() - oldSize) >= 1;
								if ((ndFavoriteData.entryList.size() == 0)
										|| (ndFavoriteData.entryList.size() < pageInfo_second.pageSize)) {
									pageInfo_second.pageNum = pageInfo_second.pageIndex;
								}
								adapter_second.setEntryList(entryList_second);
								adapter_second.notifyDataSetChanged();
							}
						} else {
							// 没有记录时刷新
							if (pageInfo_second.pageIndex == 1) {
								pageInfo_second.pageNum = pageInfo_second.pageIndex;
								adapter_second.notifyDataSetChanged();
							}
						}
						if (entryList_second != null
								&& entryList_second.isEmpty()) {
							showErrorView(8);
						}
						if (infact_second == false) {
							if (pageInfo_second.pageIndex == 1) {
								rg_second.doHeaderViewRefreshComplete();
							}
							pageInfo_second.pageNum = pageInfo_second.pageIndex;
						}
						break;
					case 11:
						// Same steps as the first tab, with the third tab's fields and resource
						// type 11.
						if (isOverdue_third) {
							return;
						}
						ndFavoriteData = favoriteData;
						refreshViewComplete(11);
						boolean infact_third = ndFavoriteData.entryList != null
								&& !ndFavoriteData.entryList.isEmpty();
						pageInfo_third.pageIndex = ndFavoriteData.pageInfo.pageIndex;
						// 如果有新项目，就刷新
						if (ndFavoriteData.entryList != null) {
							// 重新请求数据
							if (pageInfo_third.pageIndex == 1) {
								pageInfo_third.setPageInfo(ndFavoriteData.pageInfo);
								lv_third.setVisibility(View.VISIBLE);
								none_third.setVisibility(View.GONE);
								entryList_third = ndFavoriteData.entryList;
								int size = entryList_third.size();
								// A short first page makes it the last, as for the first tab.
								if (size < pageInfo_third.pageSize) {
									pageInfo_third.pageNum = pageInfo_third.pageIndex;
								}
								adapter_third.setEntryList(entryList_third);
								adapter_third.notifyDataSetChanged();
								// 每次都回到初始位置
								if (size > 0) {
									lv_third.setSelection(0);
								} else {
									lv_third.setSelection(0);
								}
							}
							// 本地分页请求有效
							else if (pageInfo_third.pageIndex >= 2) {
								int oldSize = entryList_third.size();
								if (ndFavoriteData.pageInfo.pageIndex == pageInfo_third.pageIndex) {
									for (int i = 0, size = ndFavoriteData.entryList
											.size(); i < size; i++) {
										NdFavoriteData.Entry entry = ndFavoriteData.entryList
												.get(i);
										if (entry != null) {
											entryList_third.add(entry);
										}
									}
								}
								infact_third = (entryList_third.size() - oldSize) >= 1;
								if (ndFavoriteData.entryList.size() == 0
										|| (ndFavoriteData.entryList.size() < pageInfo_third.pageSize)) {
									pageInfo_third.pageNum = pageInfo_third.pageIndex;
								}
								adapter_third.setEntryList(entryList_third);
								adapter_third.notifyDataSetChanged();
							}
						} else {
							// 没有记录时刷新
							if (pageInfo_third.pageIndex == 1) {
								pageInfo_third.pageNum = pageInfo_third.pageIndex;
								adapter_third.notifyDataSetChanged();
							}
						}
						if (entryList_third != null
								&& entryList_third.isEmpty()) {
							showErrorView(11);
						}
						if (infact_third == false) {
							if (pageInfo_third.pageIndex == 1) {
								rg_third.doHeaderViewRefreshComplete();
							}
							pageInfo_third.pageNum = pageInfo_third.pageIndex;
						}
						break;
					case 6:
						// Same steps as the first tab, with the fourth tab's fields and resource
						// type 6.
						if (isOverdue_forth) {
							return;
						}
						ndFavoriteData = favoriteData;
						refreshViewComplete(6);
						boolean infact_forth = ndFavoriteData.entryList != null
								&& !ndFavoriteData.entryList.isEmpty();
						pageInfo_forth.pageIndex = ndFavoriteData.pageInfo.pageIndex;
						// 如果有新项目，就刷新
						if (ndFavoriteData.entryList != null) {
							// 重新请求数据
							if (pageInfo_forth.pageIndex == 1) {
								pageInfo_forth.setPageInfo(ndFavoriteData.pageInfo);
								lv_forth.setVisibility(View.VISIBLE);
								none_forth.setVisibility(View.GONE);
								entryList_forth = ndFavoriteData.entryList;
								int size = entryList_forth.size();
								// A short first page makes it the last, as for the first tab.
								if (size < pageInfo_forth.pageSize) {
									pageInfo_forth.pageNum = pageInfo_forth.pageIndex;
								}
								adapter_forth.setEntryList(entryList_forth);
								adapter_forth.notifyDataSetChanged();
								// 每次都回到初始位置
								if (size > 0) {
									lv_forth.setSelection(0);
								} else {
									lv_forth.setSelection(0);
								}
							}
							// 本地分页请求有效
							else if (pageInfo_forth.pageIndex >= 2) {
								int oldSize = entryList_forth.size();
								if (ndFavoriteData.pageInfo.pageIndex == pageInfo_forth.pageIndex) {
									for (int i = 0, size = ndFavoriteData.entryList
											.size(); i < size; i++) {
										NdFavoriteData.Entry entry = ndFavoriteData.entryList
												.get(i);
										if (entry != null) {
											entryList_forth.add(entry);
										}
									}
								}
								infact_forth = (entryList_forth.size() - oldSize) >= 1;
								if (ndFavoriteData.entryList.size() == 0
										|| (ndFavoriteData.entryList.size() < pageInfo_forth.pageSize)) {
									pageInfo_forth.pageNum = pageInfo_forth.pageIndex;
								}
								adapter_forth.setEntryList(entryList_forth);
								adapter_forth.notifyDataSetChanged();
							}
						} else {
							// 没有记录时刷新
							if (pageInfo_forth.pageIndex == 1) {
								pageInfo_forth.pageNum = pageInfo_forth.pageIndex;
								adapter_forth.notifyDataSetChanged();
							}
						}
						if (entryList_forth != null
								&& entryList_forth.isEmpty()) {
							showErrorView(6);
						}
						if (infact_forth == false) {
							if (pageInfo_forth.pageIndex == 1) {
								rg_forth.doHeaderViewRefreshComplete();
							}
							pageInfo_forth.pageNum = pageInfo_forth.pageIndex;
						}
					default:
						break;
					}
				}
			} else {
				// A null reply names no tab, so the first tab, in order one to four, whose list is
				// empty gets its empty view.
				if (entryList_first != null && entryList_first.isEmpty()) {
					showEmptyView(5);
				} else if (entryList_second != null
						&& entryList_second.isEmpty()) {
					showEmptyView(8);
				} else if (entryList_third != null
						&& entryList_third.isEmpty()) {
					showEmptyView(11);
				} else if (entryList_forth != null
						&& entryList_forth.isEmpty()) {
					showEmptyView(6);
				}
			}
		}
	};
	
	@Override
	public Meta getMeta() {
		return Meta.favorite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData runs before initView because initView hands each list the adapter created in
		// initData; the first tab is selected after both.
		initData();
		initView();
		if (tabGroup != null) {
			tabGroup.setSelectedTabIndex(0);
		}
	}
	
	/**
	 * A tap only records the row's holder.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			FavoriteViewHolder vh = (FavoriteViewHolder) view.getTag();
			if (vh != null) {
				holder = vh;
			}
		}
	};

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
		// Stops the running list request, then has the pullover clear and cancel its work before
		// the page goes away.
		if (future != null && (!future.isDone())) {
			future.cancel(true);
		}
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
		}
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		// When the clear item exists it is enabled only if the current tab has rows, and true is
		// returned without asking the superclass; otherwise the superclass decides. Example: tab 2
		// with an empty second list disables the item.
		boolean isRetract = true;
		MenuItem mi = menu.findItem(MENU_CLEAR);
		if (mi != null) {
			switch (tab) {
			case 1:
				mi.setEnabled(entryList_first != null
						&& !entryList_first.isEmpty());
				break;
			case 2:
				mi.setEnabled(entryList_second != null
						&& !entryList_second.isEmpty());
				break;
			case 3:
				mi.setEnabled(entryList_third != null
						&& !entryList_third.isEmpty());
				break;
			case 4:
				mi.setEnabled(entryList_forth != null
						&& !entryList_forth.isEmpty());
				break;
			default:
				break;
			}
			isRetract = false;
		}

		if (isRetract) {
			return super.prepareOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean optionsItemSelected(MenuItem menuItem) {
		// Clearing needs two confirmations: this dialog, then showConfirmDialog for
		// dialog_delete_all, whose confirm sends the bulk removal.
		switch (menuItem.getItemId()) {
		case MENU_CLEAR:
			final DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(R.string.clear_favorite_hint);
			builder.setPositiveButton(R.string.common_btn_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The tab is captured now; showConfirmDialog maps this stored value to
							// the resource type when its own confirm is pressed.
							whichDelete = tab;
							dialog.dismiss();
							showConfirmDialog(R.id.dialog_delete_all);
							activity.removeDialog(R.id.dialog_delete_all);
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			break;
		default:
			break;
		}
		// The superclass result is returned for every item, the clear item included.
		return super.optionsItemSelected(menuItem);
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	/**
	 * init Data
	 */
	private void initData() {
		// After this every tab is on page 1 with a non-null empty list bound to its own adapter;
		// resetTabPanel relies on that empty list to decide to load.
		ndFavoriteData = null;
		// One image loader serves all four adapters.
		mDrawablePullover = new ImageLoader();
		pageInfo_first = new BaseNdData.Pagination();
		pageInfo_first.pageIndex = 1;
		entryList_first = new ArrayList<NdFavoriteData.Entry>();
		adapter_first = new FavoriteAdapter(activity);
		adapter_first.setDrawablePullover(mDrawablePullover);
		adapter_first.setEntryList(entryList_first);
		isOverdue_first = false;
		pageInfo_second = new BaseNdData.Pagination();
		pageInfo_second.pageIndex = 1;
		entryList_second = new ArrayList<NdFavoriteData.Entry>();
		adapter_second = new FavoriteAdapter(activity);
		adapter_second.setDrawablePullover(mDrawablePullover);
		adapter_second.setEntryList(entryList_second);
		isOverdue_second = false;
		pageInfo_third = new BaseNdData.Pagination();
		pageInfo_third.pageIndex = 1;
		entryList_third = new ArrayList<NdFavoriteData.Entry>();
		adapter_third = new FavoriteAdapter(activity);
		adapter_third.setDrawablePullover(mDrawablePullover);
		adapter_third.setEntryList(entryList_third);
		isOverdue_third = false;
		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<NdFavoriteData.Entry>();
		adapter_forth = new FavoriteAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
		holder = null;
	}

	/**
	 * init View
	 */
	private void initView() {
		// Sets up the four tabs the same way: lists hidden until data arrives, panels invisible
		// until resetTabPanel shows one, and each refresh group bound to a TabRefreshListener with
		// its tab's resource type.
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_5,
				null);
		// The page's right view is styled but hidden, because this screen does not use it.
		rightView = (TextView) panelMetaDetail.findViewById(R.id.right_view);
		rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		rightView.setText("");
		rightView.setVisibility(View.GONE);
		tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		// Tab order here fixes the resource types: first 5, second 8, third 11, fourth 6, matching
		// the listeners below and showConfirmDialog.
		tabGroup.setTabs(
				new TabItem(ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_first)),
				new TabItem(ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_second)),
				new TabItem(ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_third)),
				new TabItem(ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_forth)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);
		SkinManager.getInstance().applySkin(tabGroup);
		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		panel_first.setVisibility(View.INVISIBLE);
		lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
		lv_first.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_first.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_first.setDividerHeight(0);
		lv_first.setFadingEdgeLength(0);
		lv_first.setCacheColorHint(0);
		lv_first.setFastScrollEnabled(true);
		// Scroll and refresh listeners carry the tab's resource type; the click listeners are
		// shared by all tabs.
		lv_first.setOnScrollListener(onScrollListener_first);
		lv_first.setOnItemClickListener(onItemClickListener);
		lv_first.setFooterDividersEnabled(true);
		lv_first.setOnItemLongClickListener(onItemLongClickListener);
		lv_first.setAdapter(adapter_first);
		// The list stays hidden until a first-page reply makes it visible.
		lv_first.setVisibility(View.GONE);

		// The footer is inflated without a parent and is not added to the list here.
		footer_first = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_first = panelMetaDetail.findViewById(R.id.panel_none_first);
		panel_none_first.setVisibility(View.INVISIBLE);
		none_first = panelMetaDetail.findViewById(R.id.none_first);
		none_first.setVisibility(View.GONE);

		rg_first = (MetaRefreshGroup) panelMetaDetail
				.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.setErrorImage(R.drawable.blank);
		rg_first.setErrorMessage("");
		// Both the error view and the error page start hidden; showEmptyView and showErrorView
		// later turn one of them on.
		rg_first.hideErrorView();
		rg_first.hideErrorPage();
		// Pull-down on the first tab reloads page 1 for resource type 5.
		rg_first.setOnHeaderViewRefreshListener(new TabRefreshListener(5));
		/**panel_second */
		panel_second = panelMetaDetail.findViewById(R.id.panel_second);
		panel_second.setVisibility(View.INVISIBLE);
		lv_second = (ListView) panelMetaDetail.findViewById(R.id.lv_second);
		lv_second.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_second.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_second.setDividerHeight(0);
		lv_second.setFadingEdgeLength(0);
		lv_second.setCacheColorHint(0);
		lv_second.setFastScrollEnabled(true);
		lv_second.setOnScrollListener(onScrollListener_second);
		lv_second.setOnItemClickListener(onItemClickListener);
		lv_second.setFooterDividersEnabled(true);
		lv_second.setOnItemLongClickListener(onItemLongClickListener);
		lv_second.setAdapter(adapter_second);
		lv_second.setVisibility(View.GONE);

		footer_second = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_second = panelMetaDetail
				.findViewById(R.id.panel_none_second);
		panel_none_second.setVisibility(View.INVISIBLE);
		none_second = panelMetaDetail.findViewById(R.id.none_second);
		none_second.setVisibility(View.GONE);

		rg_second = (MetaRefreshGroup) panelMetaDetail
				.findViewById(R.id.rg_second);
		rg_second.setMode(3);
		rg_second.setErrorImage(R.drawable.blank);
		rg_second.setErrorMessage("");
		rg_second.hideErrorView();
		rg_second.hideErrorPage();
		// Pull-down on the second tab reloads page 1 for resource type 8.
		rg_second.setOnHeaderViewRefreshListener(new TabRefreshListener(8));
		
		//panel_third
		panel_third = panelMetaDetail.findViewById(R.id.panel_third);
		panel_third.setVisibility(View.INVISIBLE);
		lv_third = (ListView) panelMetaDetail.findViewById(R.id.lv_third);
		lv_third.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_third.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_third.setDividerHeight(0);
		lv_third.setFadingEdgeLength(0);
		lv_third.setCacheColorHint(0);
		lv_third.setFastScrollEnabled(true);
		lv_third.setOnScrollListener(onScrollListener_third);
		lv_third.setOnItemClickListener(onItemClickListener);
		lv_third.setFooterDividersEnabled(true);
		lv_third.setOnItemLongClickListener(onItemLongClickListener);
		lv_third.setAdapter(adapter_third);
		lv_third.setVisibility(View.GONE);

		footer_third = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_third = panelMetaDetail
				.findViewById(R.id.panel_none_third);
		panel_none_third.setVisibility(View.INVISIBLE);
		none_third = panelMetaDetail.findViewById(R.id.none_third);
		none_third.setVisibility(View.GONE);

		rg_third = (MetaRefreshGroup) panelMetaDetail
				.findViewById(R.id.rg_third);
		rg_third.setMode(3);
		rg_third.setErrorImage(R.drawable.blank);
		rg_third.setErrorMessage("");
		rg_third.hideErrorView();
		rg_third.hideErrorPage();
		// Pull-down on the third tab reloads page 1 for resource type 11.
		rg_third.setOnHeaderViewRefreshListener(new TabRefreshListener(11));
		
		// panel_forth
		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);
		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		lv_forth.setOnItemLongClickListener(onItemLongClickListener);
		lv_forth.setAdapter(adapter_forth);
		lv_forth.setVisibility(View.GONE);

		footer_forth = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_forth = panelMetaDetail
				.findViewById(R.id.panel_none_forth);
		panel_none_forth.setVisibility(View.INVISIBLE);
		none_forth = panelMetaDetail.findViewById(R.id.none_forth);
		none_forth.setVisibility(View.GONE);

		rg_forth = (MetaRefreshGroup) panelMetaDetail
				.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.setErrorImage(R.drawable.blank);
		rg_forth.setErrorMessage("");
		rg_forth.hideErrorView();
		rg_forth.hideErrorPage();
		// Pull-down on the fourth tab reloads page 1 for resource type 6.
		rg_forth.setOnHeaderViewRefreshListener(new TabRefreshListener(6));
	}

	/**
	 * Closes a pull-down spinner left running on any tab other than the current one; resetTabPanel
	 * calls it after cancelling the requests whose replies would have closed it.
	 */
	private void forceRefreshComplete() {
		if (rg_first != null && rg_first.isHeaderViewRefresh() && tab != 1) {
			rg_first.doHeaderViewRefreshComplete();
		}
		if (rg_second != null && rg_second.isHeaderViewRefresh() && tab != 2) {
			rg_second.doHeaderViewRefreshComplete();
		}
		if (rg_third != null && rg_third.isHeaderViewRefresh() && tab != 3) {
			rg_third.doHeaderViewRefreshComplete();
		}
		if (rg_forth != null && rg_forth.isHeaderViewRefresh() && tab != 4) {
			rg_forth.doHeaderViewRefreshComplete();
		}
	}

	final void resetTabPanel() {
		// Runs on each tab change; all running requests are cancelled before the new tab is shown.
		hideWaitting();
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.cancelAll();
		}
		if (future != null) {
			future.cancel(true);
			future = null;
		}
		// All eight panels are hidden, then only the chosen tab's pair is shown.
		panel_first.setVisibility(View.INVISIBLE);
		panel_none_first.setVisibility(View.INVISIBLE);
		panel_second.setVisibility(View.INVISIBLE);
		panel_none_second.setVisibility(View.INVISIBLE);
		panel_third.setVisibility(View.INVISIBLE);
		panel_none_third.setVisibility(View.INVISIBLE);
		panel_forth.setVisibility(View.INVISIBLE);
		panel_none_forth.setVisibility(View.INVISIBLE);
		forceRefreshComplete();
		switch (tab) {
		case 1:
			panel_first.setVisibility(View.VISIBLE);
			panel_none_first.setVisibility(View.VISIBLE);
			// A tab with rows, or with its error view up after an empty reply, is shown as it is;
			// only an empty tab with no error view sends a request.
			if (entryList_first == null) {
				break;
			}
			if (!entryList_first.isEmpty() || rg_first.isErrorViewShow()) {
				break;
			}
			if (rg_first != null) {
				rg_first.showLoadingView();
			}
			// Same request processRequest builds, but the cache key comes from the pullover
			// instance. Example: tab 1 at pageIndex 1 sends resType 5, pi 1, ps 20 with its cache
			// key.
			FavoriteFlag flag_first = new FavoriteFlag(5);
			ContentValues cv_first = getContentValues(pageInfo_first.pageIndex, 5);
			String cacheKey = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, flag_first, cv_first,
					NdFavoriteData.class);
			String cmd = MetaDetailHelper.getUrl(1003, metaEntry,
					cv_first);
			future = mMetaDetailPullover.requestAsync(
					RequestType.QT,
					1003,
					cmd,
					NdFavoriteData.class,
					flag_first,
					(pageInfo_first.pageIndex == 1 ? cacheKey : null),
					retractListener, true);
			break;
		case 2:
			panel_second.setVisibility(View.VISIBLE);
			panel_none_second.setVisibility(View.VISIBLE);
			if (entryList_second == null) {
				break;
			}
			if (!entryList_second.isEmpty() || rg_second.isErrorViewShow()) {
				break;
			}
			if (rg_second != null) {
				rg_second.showLoadingView();
			}
			// Same as the first tab, with resource type 8.
			FavoriteFlag flag_second = new FavoriteFlag(8);
			ContentValues cv_second = getContentValues(
					pageInfo_second.pageIndex, 8);
			String cacheKey_second = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, flag_second, cv_second,
					NdFavoriteData.class);
			String cmd_second = MetaDetailHelper.getUrl(1003,
					metaEntry, cv_second);
			future = mMetaDetailPullover.requestAsync(
					RequestType.QT,
					1003,
					cmd_second,
					NdFavoriteData.class,
					flag_second,
					(pageInfo_second.pageIndex == 1 ? cacheKey_second : null),
					retractListener, true);
			break;
		case 3:
			panel_third.setVisibility(View.VISIBLE);
			panel_none_third.setVisibility(View.VISIBLE);
			if (entryList_third == null) {
				break;
			}
			if (!entryList_third.isEmpty() || rg_third.isErrorViewShow()) {
				break;
			}
			if (rg_third != null) {
				rg_third.showLoadingView();
			}
			// Same as the first tab, with resource type 11.
			FavoriteFlag flag_third = new FavoriteFlag(11);
			ContentValues cv_third = getContentValues(
					pageInfo_third.pageIndex, 11);
			String cacheKey_third = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, flag_third, cv_third,
					NdFavoriteData.class);
			String cmd_third = MetaDetailHelper.getUrl(1003,
					metaEntry, cv_third);
			future = mMetaDetailPullover.requestAsync(
					RequestType.QT,
					1003,
					cmd_third,
					NdFavoriteData.class,
					flag_third,
					(pageInfo_third.pageIndex == 1 ? cacheKey_third : null),
					retractListener, true);
			break;
		case 4:
			panel_forth.setVisibility(View.VISIBLE);
			panel_none_forth.setVisibility(View.VISIBLE);
			if (entryList_forth == null) {
				break;
			}
			if (!entryList_forth.isEmpty() || rg_forth.isErrorViewShow()) {
				break;
			}
			if (rg_forth != null) {
				rg_forth.showLoadingView();
			}
			// Same as the first tab, with resource type 6.
			FavoriteFlag flag_forth = new FavoriteFlag(6);
			ContentValues cv_forth = getContentValues(
					pageInfo_forth.pageIndex, 6);
			String cacheKey_forth = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, flag_forth, cv_forth,
					NdFavoriteData.class);
			String cmd_forth = MetaDetailHelper.getUrl(1003,
					metaEntry, cv_forth);
			future = mMetaDetailPullover.requestAsync(
					RequestType.QT,
					1003,
					cmd_forth,
					NdFavoriteData.class,
					flag_forth,
					(pageInfo_forth.pageIndex == 1 ? cacheKey_forth : null),
					retractListener, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the header refresh and the loading view for the tab with this resource type and
	 * clears its overdue mark, so later replies for it are accepted again.
	 */
	final void refreshViewComplete(int flag) {
		switch (flag) {
		case 5:
			if (rg_first != null && rg_first.isHeaderViewRefresh()) {
				rg_first.doHeaderViewRefreshComplete();
			}
			rg_first.hideLoadingView();
			isOverdue_first = false;
			break;
		case 8:
			if (rg_second != null && rg_second.isHeaderViewRefresh()) {
				rg_second.doHeaderViewRefreshComplete();
			}
			rg_second.hideLoadingView();
			isOverdue_second = false;
			break;
		case 11:
			if (rg_third != null && rg_third.isHeaderViewRefresh()) {
				rg_third.doHeaderViewRefreshComplete();
			}
			rg_third.hideLoadingView();
			isOverdue_third = false;
			break;
		case 6:
			if (rg_forth != null && rg_forth.isHeaderViewRefresh()) {
				rg_forth.doHeaderViewRefreshComplete();
			}
			rg_forth.hideLoadingView();
			isOverdue_forth = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty state for a tab: the loading view stops, and only if the list is empty the list gives
	 * way to its none view with the error view on and the error page off. resetTabPanel sees that
	 * error view and does not reload. A tab that still has rows only loses its loading view.
	 */
	final void showEmptyView(int flag) {
		switch (flag) {
		case 5:
			if (rg_first != null) {
				rg_first.hideLoadingView();
			}
			if (entryList_first == null || entryList_first.isEmpty()) {
				if (lv_first != null) {
					lv_first.setVisibility(View.GONE);
				}
				if (none_first != null) {
					none_first.setVisibility(View.VISIBLE);
				}
				if (rg_first != null) {
					rg_first.showErrorView();
					rg_first.hideErrorPage();
				}
			}
			break;
		case 8:
			if (rg_second != null) {
				rg_second.hideLoadingView();
			}
			if (entryList_second == null || entryList_second.isEmpty()) {
				if (lv_second != null) {
					lv_second.setVisibility(View.GONE);
				}
				if (none_second != null) {
					none_second.setVisibility(View.VISIBLE);
				}
				if (rg_second != null) {
					rg_second.showErrorView();
					rg_second.hideErrorPage();
				}
			}
			break;
		case 11:
			if (rg_third != null) {
				rg_third.hideLoadingView();
			}
			if (entryList_third == null || entryList_third.isEmpty()) {
				if (lv_third != null) {
					lv_third.setVisibility(View.GONE);
				}
				if (none_third != null) {
					none_third.setVisibility(View.VISIBLE);
				}
				if (rg_third != null) {
					rg_third.showErrorView();
					rg_third.hideErrorPage();
				}
			}
			break;
		case 6:
			if (rg_forth != null) {
				rg_forth.hideLoadingView();
			}
			if (entryList_forth == null || entryList_forth.isEmpty()) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}
				if (none_forth != null) {
					none_forth.setVisibility(View.VISIBLE);
				}
				if (rg_forth != null) {
					rg_forth.showErrorView();
					rg_forth.hideErrorPage();
				}
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Failure state for a tab: the list gives way to its none view and the refresh group shows its
	 * error page with the error view and loading view off, the reverse of showEmptyView. It does
	 * not look at the list.
	 */
	final void showErrorView(int flag) {
		switch (flag) {
		case 5:
			if (lv_first != null) {
				lv_first.setVisibility(View.GONE);
			}
			if (none_first != null) {
				none_first.setVisibility(View.VISIBLE);
			}
			if (rg_first != null) {
				rg_first.showErrorPage();
				rg_first.hideErrorView();
				rg_first.hideLoadingView();
			}
			break;
		case 8:
			if (lv_second != null) {
				lv_second.setVisibility(View.GONE);
			}
			if (none_second != null) {
				none_second.setVisibility(View.VISIBLE);
			}
			if (rg_second != null) {
				rg_second.showErrorPage();
				rg_second.hideErrorView();
				rg_second.hideLoadingView();
			}
			break;
		case 11:
			if (lv_third != null) {
				lv_third.setVisibility(View.GONE);
			}
			if (none_third != null) {
				none_third.setVisibility(View.VISIBLE);
			}
			if (rg_third != null) {
				rg_third.showErrorPage();
				rg_third.hideErrorView();
				rg_third.hideLoadingView();
			}
			break;
		case 6:
			if (lv_forth != null) {
				lv_forth.setVisibility(View.GONE);
			}
			if (none_forth != null) {
				none_forth.setVisibility(View.VISIBLE);
			}
			if (rg_forth != null) {
				rg_forth.showErrorPage();
				rg_forth.hideErrorView();
				rg_forth.hideLoadingView();
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Query values for one favorites page: resType picks the tab, pi the page and ps a fixed page
	 * length of 20, which the delete code also uses to decide whether a row came from the cached
	 * first page. Example: page 2 of the third tab gives resType 11, pi 2, ps 20.
	 */
	final ContentValues getContentValues(int pageIndex, int resType) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("resType", resType);
		contentValues.put("pi", Integer.valueOf(pageIndex));
		contentValues.put("ps", Integer.valueOf(20));
		return contentValues;
	}
	
	/**
	 * A long press records the row and offers the operation list; returning true consumes the
	 * event.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			FavoriteViewHolder vh = (FavoriteViewHolder) view.getTag();
			if (vh != null) {
				holder = vh;
				showDialog(vh.name, position);
			}
			return true;
		}
	};
	
	/**
	 * Offers the operation list; its first item asks to delete the row held in holder for the
	 * current tab. Cancel, like a choice, dismisses the dialog and removes the operation dialog id
	 * from the activity.
	 */
	final void showDialog(final View view, final int position) {
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle(R.string.fileoperationtitle);
		builder.setItems(
				ApplicationInit.appContext.getResources().getStringArray(
						R.array.history_operation_2),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.removeDialog(R.id.dialog_history_operation);
						if (which == 0) {
							whichDelete = tab;
							showConfirmDialog(R.id.dialog_delete_one);
						}
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								activity.removeDialog(R.id.dialog_history_operation);
							}
						});
		builder.show();
	}
	
	/**
	 * Tab number (1 to 4) captured when a delete is chosen; showConfirmDialog turns it into the
	 * resource type.
	 */
	public int whichDelete;
	
	/**
	 * Final confirmation for either removal. dialog_delete_all uses the clear hint as its title,
	 * any other id the generic delete message.
	 */
	final void showConfirmDialog(final int id) {
		int messageId = R.string.common_dialog_delMsg;
		if (id == R.id.dialog_delete_all) {
			messageId = R.string.clear_favorite_hint;
		}
		new DialogBuilder(activity)
				.setTitle(messageId)
				.setPositiveButton(R.string.common_btn_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Tab 2 gives 8, tab 3 gives 11, tab 4 gives 6, and anything else,
								// tab 1 or 0 included, gives 5.
								int resType = whichDelete == 2 ? 8
										: whichDelete == 3 ? 11
										: whichDelete == 4 ? 6 : 5;
								switch (id) {
								case R.id.dialog_delete_one:
									requestDeleteCurrentItem(resType);
									break;
								case R.id.dialog_delete_all:
									requestDeleteAllFavorite(resType);
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	final void requestDeleteCurrentItem(final int flag) {
		// The entry is read now and captured, so a later click that replaces holder does not
		// change which row the reply removes.
		final NdFavoriteData.Entry entry = holder.entry;
		MetaDetailHelper.removeFavorite(mMetaDetailPullover,
				entry.bookID,
				flag,
				new FavoriteFlag(flag),
				new PullListener<NdResultData>() {
					@Override
					public void onPulled(int position, NdResultData resultData,
							PullResult pullResult) {
						onDeleteItemResponse(position, resultData, pullResult, entry, flag);
					}

					@Override
					public void onError(int position, int errorCode, PullResult pullResult) {
						// A failure goes to the same handler with null data, which shows the
						// network error.
						onDeleteItemResponse(position, null, pullResult, entry, flag);
					}
				});
	}
	
	final void onDeleteItemResponse(int requestCode, NdResultData resultData,
			PullResult pullResult, NdFavoriteData.Entry entry, int flag) {
		// A reply that is not for request code 3004, has no data, or carries no FavoriteFlag is
		// shown as a network error.
		if (requestCode != 3004 || mMetaDetailPullover == null
				|| resultData == null || pullResult == null
				|| !(pullResult instanceof FavoriteFlag)) {
			ToastHelper.showShort(R.string.network_error);
			return;
		}
		Logger.debug(resultData);
		FavoriteFlag tmp = (FavoriteFlag) pullResult;
		// The tag's resource type must match the one requested; otherwise, or on a failed state,
		// the server message or the generic failure text is shown.
		if (resultData.resultState != BaseNdData.RESULT_SUCCSSED || tmp.flag != flag) {
			ToastHelper
					.showShort(!TextUtils.isEmpty(resultData.resultMessage) ? resultData.resultMessage
							: ApplicationInit.appContext
									.getString(R.string.usergrade_favorite_del_fail));
			return;
		}
		// result true means the server removed the favorite; the row is then taken out of the
		// tab's list.
		if (resultData.result) {
			switch (tmp.flag) {
			case 5:
				if (entryList_first != null) {
					int index = entryList_first.indexOf(entry);
					// Rows at index 0 to 19 fall within the first 20, the page length requested,
					// so the cached first page is removed as well. Example: index 7 removes the
					// cache file, index 25 only the row. The cache key is used as the file path.
					if (index >= 0 && index < 20) {
						// 清除对应缓存
						String cacheKey = mMetaDetailPullover.buildCacheKey(
								RequestType.QT,
								1003,
								tmp,
								getContentValues(1, 5),
								NdFavoriteData.class);
						File cacheFile = new File(cacheKey);
						if (cacheFile.exists() && cacheFile.isFile()) {
							cacheFile.delete();
						}
					}
					// The row is removed only if it is still in the list; showEmptyView then acts
					// only if the list became empty.
					if (index >= 0) {
						entryList_first.remove(entry);
						if (adapter_first != null) {
							adapter_first.notifyDataSetChanged();
						}
					}
				}
				showEmptyView(5);
				break;
			case 8: 
				if (entryList_second != null) {
					// Same steps as the first tab, for resource type 8.
					int index = entryList_second.indexOf(entry);
					if (index >= 0 && index < 20) {
						String cacheKey = mMetaDetailPullover.buildCacheKey(
								RequestType.QT,
								1003,
								tmp,
								getContentValues(1, 8),
								NdFavoriteData.class);
						File cacheFile = new File(cacheKey);
						if (cacheFile.exists() && cacheFile.isFile()) {
							cacheFile.delete();
						}
					}
					if (index >= 0) {
						entryList_second.remove(entry);
						if (adapter_second != null) {
							adapter_second.notifyDataSetChanged();
						}
					}
				}
				showEmptyView(8);
				break;
			case 11: 
				if (entryList_third != null) {
					// Same steps as the first tab, for resource type 11.
					int index = entryList_third.indexOf(entry);
					if (index >= 0 && index < 20) {
						String cacheKey = mMetaDetailPullover.buildCacheKey(
								RequestType.QT,
								1003,
								tmp,
								getContentValues(1, 11),
								NdFavoriteData.class);
						File cacheFile = new File(cacheKey);
						if (cacheFile.exists() && cacheFile.isFile()) {
							cacheFile.delete();
						}
					}
					if (index >= 0) {
						entryList_third.remove(entry);
						if (adapter_third != null) {
							adapter_third.notifyDataSetChanged();
						}
					}
				}
				showEmptyView(11);
				break;	
			case 6:
				if (entryList_forth != null) {
					// Same steps as the first tab, for resource type 6.
					int index = entryList_forth.indexOf(entry);
					if (index >= 0 && index < 20) {
						String cacheKey = mMetaDetailPullover.buildCacheKey(
								RequestType.QT,
								1003,
								tmp,
								getContentValues(1, 6),
								NdFavoriteData.class);
						File cacheFile = new File(cacheKey);
						if (cacheFile.exists() && cacheFile.isFile()) {
							cacheFile.delete();
						}
					}
					if (index >= 0) {
						entryList_forth.remove(entry);
						if (adapter_forth != null) {
							adapter_forth.notifyDataSetChanged();
						}
					}
				}
				showEmptyView(6);
				break;
			default:
				break;
			}
			// An empty message or the literal text true is replaced by the success string before
			// the toast.
			if (TextUtils.isEmpty(resultData.resultMessage)
					|| resultData.resultMessage
							.equals(Boolean.toString(true))) {
				resultData.resultMessage = ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_del_success);
			}			
			ToastHelper.showShort(resultData.resultMessage);
		} else {
			ToastHelper
					.showShort(!TextUtils.isEmpty(resultData.resultMessage) ? resultData.resultMessage
							: ApplicationInit.appContext
									.getString(R.string.usergrade_favorite_del_fail));
		}
	}
	
	final void requestDeleteAllFavorite(final int flag) {
		// Failures reach onDeleteAllResponse with null data, which shows the network error.
		MetaDetailHelper.removeAllFavorite(mMetaDetailPullover,
				flag,
				new FavoriteFlag(flag),
				new PullListener<NdResultData>() {
					@Override
					public void onPulled(int position, NdResultData resultData,
							PullResult pullResult) {
						onDeleteAllResponse(position, resultData, pullResult, flag);
					}

					@Override
					public void onError(int position, int errorCode, PullResult pullResult) {
						onDeleteAllResponse(position, null, pullResult, flag);
					}
				});
	}
	
	final void onDeleteAllResponse(int requestCode, NdResultData resultData,
			PullResult pullResult, int flag) {
		// Same checks as onDeleteItemResponse, with request code 3005.
		if (requestCode != 3005 || mMetaDetailPullover == null
				|| resultData == null || pullResult == null
				|| !(pullResult instanceof FavoriteFlag)) {
			ToastHelper.showShort(R.string.network_error);
			return;
		}
		FavoriteFlag tmp = (FavoriteFlag) pullResult;
		if (resultData.resultState != BaseNdData.RESULT_SUCCSSED || tmp.flag != flag) {
			ToastHelper
					.showShort(!TextUtils.isEmpty(resultData.resultMessage) ? resultData.resultMessage
							: ApplicationInit.appContext
									.getString(R.string.usergrade_favorite_del_fail));
			return;
		}
		if (resultData.result) {
			// Local rows are cleared only after the server reports success.
			excuteDeleteAllFavorite(tmp);
			if (TextUtils.isEmpty(resultData.resultMessage)
					|| resultData.resultMessage
							.equals(Boolean.toString(true))) {
				resultData.resultMessage = ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_del_success);
			}
			ToastHelper.showShort(resultData.resultMessage);
		} else {
			ToastHelper
					.showShort(!TextUtils.isEmpty(resultData.resultMessage) ? resultData.resultMessage
							: ApplicationInit.appContext
									.getString(R.string.usergrade_favorite_del_fail));
		}
	}
	
	private void excuteDeleteAllFavorite(FavoriteFlag tmp) {
		// Removes the tab's cached first page, empties its list in place, removes the footer and
		// shows the empty view. Clearing in place keeps the list the adapter holds, since the
		// adapter was last handed this same list object.
		switch(tmp.flag) {
		case 5:
			String cacheKey_first = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, tmp,
					getContentValues(1, 5),
					NdFavoriteData.class);
			File cacheFile_first = new File(cacheKey_first);
			if (cacheFile_first.exists() && cacheFile_first.isFile()) {
				cacheFile_first.delete();
			}
			// 刷新记录
			if (entryList_first != null) {
				entryList_first.clear();
			}
			// 隐藏Footer
			hideFooterView(lv_first, footer_first);
			if (adapter_first != null) {
				adapter_first.notifyDataSetChanged();
			}
			showEmptyView(5);
			break;
		// Cases follow resource type, not tab order: 6 is the fourth tab.
		case 6: 
			String cacheKey_forth = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, tmp,
					getContentValues(1, 6),
					NdFavoriteData.class);
			File cacheFile_forth = new File(cacheKey_forth);
			if (cacheFile_forth.exists() && cacheFile_forth.isFile()) {
				cacheFile_forth.delete();
			}
			// 刷新记录
			if (entryList_forth != null) {
				entryList_forth.clear();
			}
			// 隐藏Footer
			hideFooterView(lv_forth, footer_forth);
			if (adapter_forth != null) {
				adapter_forth.notifyDataSetChanged();
			}
			showEmptyView(6);
			break;
		case 8:
			String cacheKey_second = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, tmp,
					getContentValues(1, 8),
					NdFavoriteData.class);
			File cacheFile_second = new File(cacheKey_second);
			if (cacheFile_second.exists() && cacheFile_second.isFile()) {
				cacheFile_second.delete();
			}
			// 刷新记录
			if (entryList_second != null) {
				entryList_second.clear();
			}
			// 隐藏Footer
			hideFooterView(lv_second, footer_second);
			if (adapter_second != null) {
				adapter_second.notifyDataSetChanged();
			}
			showEmptyView(8);
			break;
		case 11:
			String cacheKey_third = mMetaDetailPullover.buildCacheKey(
					RequestType.QT, 1003, tmp,
					getContentValues(1, 11),
					NdFavoriteData.class);
			File cacheFile = new File(cacheKey_third);
			if (cacheFile.exists() && cacheFile.isFile()) {
				cacheFile.delete();
			}
			// 刷新记录
			if (entryList_third != null) {
				entryList_third.clear();
			}
			// 隐藏Footer
			hideFooterView(lv_third, footer_third);
			if (adapter_third != null) {
				adapter_third.notifyDataSetChanged();
			}
			showEmptyView(11);
			break;
		default:
			break;
		}
	}

	// 请求标记，记录所属的资源类型
	final class FavoriteFlag extends PullResult {
		/**
		 * The resource type is kept by PullResult and read back as flag when the reply arrives.
		 */
		FavoriteFlag(int flag) {
			super(flag);
		}
	}
}
