/*
 * Shows a paged list of NdBookTopData entries: onCreate builds the data, then the views, then
 * requests page 1 asynchronously through mMetaDetailPullover, with retractListener as the
 * callback. Scrolling near the end requests the next page while no request is pending.
 * Pull-to-refresh cancels pending work, resets paging to page 1 and sets isOverdue so the next
 * result replaces the rows instead of appending. retractListener merges results into entryList,
 * which the adapter shares, then updates the title, footer and adapter, and clears future so the
 * next page can load. Error and empty results hide the list and switch refreshGroup to an error or
 * empty state.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.zone.personal.adapter.BookTopAdapter;
import com.nd.android.pandareader.zone.personal.adapter.BookTopAdapter.BookTopViewHolder;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.BaseNdData.Pagination;
import com.nd.netprotocol.NdBookTopData;
import com.nd.netprotocol.NdBookTopData.Entry;
import com.nd.netprotocol.NdPersonalData.Entry.Templet;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * @Description 读书达人列表信息页
 */
public class BookTopMetaDetail extends MetaDetail {
	protected View panelMetaDetail;//总布局
	/**
	 * Stays -1 unless onCreate finds an auto template, in which case it becomes 1005; the same
	 * value feeds the URL, the cache key and the request.
	 */
	int qt = -1;
	MetaRefreshGroup refreshGroup;//刷新组件，可下拉刷新，有加载等待时显示提示，显示错误界面。
    TextView tv_title;//头提示文本
    ListView lv_more;//信息列表
    LinearLayout footer;//页脚
    
    //requestData
    NdBookTopData ndBookTopData;//请求数据
    Pagination pageInfo;//请求信息页
    
    //Adapter
    ArrayList<Entry> entryList;//信息列表
	BookTopAdapter adapter;//读书达人信息适配器
	

	/**
	 * Non-null and not done means a request is in flight, and onScroll starts no new page then;
	 * onPulled resets it to null.
	 */
	Future<?> future;//异步请求future
	/**
	 * Set only by pull-to-refresh; while true, onPulled clears entryList before adding and re-sets
	 * the adapter, and both callbacks reset it to false.
	 */
	boolean isOverdue;//当前信息页数据是否过期

	@Override
	public Meta getMeta() {
		return Meta.book_top;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		// Must run after initData, because the request below reads pageInfo.pageIndex, which
		// initData sets to 1.
		qt = (metaEntry != null && metaEntry.templet == Templet.auto)?1005:-1;
		if(null != mMetaDetailPullover) {
			if(null != refreshGroup) {
				refreshGroup.showLoadingView();
			}
			// Only the first load and the refresh pass a cache key; page loads from onScroll pass
			// null.
			ContentValues params = getContentValues(pageInfo.pageIndex);
			String cacheKey = RequestHandler.buildCacheKey(RequestType.QT, qt, null, params, NdBookTopData.class);
			String url = MetaDetailHelper.getUrl(qt, metaEntry, params);
			future = mMetaDetailPullover.requestAsync(RequestType.QT, qt, 
					url, NdBookTopData.class, null, cacheKey, retractListener, false);
		}
	}

	@Override
	public void remuse(){
		super.remuse();
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}
	
	@Override
	public void saveInstanceState(Bundle saveState) {
		super.saveInstanceState(saveState);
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
		// A pending request is cancelled so its callback does not reach views that are being torn
		// down.
		if(future != null && !future.isDone()) {
			future.cancel(true);
			future = null;
		}
		if(mMetaDetailPullover != null) {
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
			mMetaDetailPullover = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}
	
	/**
	 * @Description 初始化数据
	 * @return void
	 */
	private void initData() {
		ndBookTopData = null;
		mDrawablePullover = new ImageLoader();
		pageInfo = new Pagination();
		// Pages start at 1, and onScroll counts up from here.
		pageInfo.pageIndex = 1;
		entryList = new ArrayList<Entry>();
		adapter = new BookTopAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		// The adapter holds this same list instance, so later addAll calls plus
		// notifyDataSetChanged are enough to update the rows.
		adapter.setEntryList(entryList);
		isOverdue = false;
	}

	/**
	 * @Description 初始化界面
	 * @return void
	 */
	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
        refreshGroup = (MetaRefreshGroup)panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);
		
		tv_title = (TextView)panelMetaDetail.findViewById(R.id.tv_title);
		
		lv_more = (ListView)panelMetaDetail.findViewById(R.id.lv_more);
		lv_more.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_more.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_more.setDividerHeight(0);
		lv_more.setFadingEdgeLength(0);
		lv_more.setCacheColorHint(Color.TRANSPARENT);
		lv_more.setFastScrollEnabled(true);
		lv_more.setOnScrollListener(onScrollListener);
		lv_more.setOnItemClickListener(onItemClickListener);
		lv_more.setFooterDividersEnabled(true);
		// The list stays hidden and has no adapter until the first successful, non-empty result;
		// the footer is only attached through showFooterView.
		lv_more.setVisibility(View.GONE);
		footer = (LinearLayout)View.inflate(activity, R.layout.meta_footer, null);
	}

	private OnScrollListener onScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(null != adapter) adapter.setScrollState(scrollState);
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				int firstVisibleItemIndex = view.getFirstVisiblePosition();
				int lastVisibleItemIndex = view.getLastVisiblePosition();
				// getChildAt takes a position relative to the first visible row, so i -
				// firstVisibleItemIndex maps the adapter position to a child view.
				for(int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
					View convertView = view.getChildAt(i - firstVisibleItemIndex);
					if(convertView != null) {
						Object tag = convertView.getTag();
						if(tag != null && tag instanceof BookTopViewHolder && mDrawablePullover != null) {
							BookTopViewHolder holder = (BookTopViewHolder)tag;
							mDrawablePullover.bindHolder(null, holder);
							// The holder is still bound before this check, so a row with no entry
							// skips only the image load.
							if(null == holder.entry) continue;
							mDrawablePullover.displayImage(view, i, holder.pointlevel, 
									holder.entry.readerHeroUrl);
						}
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The guards stop paging on an empty list, while a request is pending, or before
			// pagination exists.
			if(totalItemCount <= 0) return;
			if(future != null && !future.isDone()) return;
			if(null == pageInfo) return;
			// Example: with pageIndex 1 and pageNum 3, a scroll that brings firstVisibleItem +
			// visibleItemCount up to getTotalCount's value requests page 2; at pageIndex 3 nothing
			// more is requested.
			if(pageInfo.pageIndex < pageInfo.pageNum && 
					firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_more, footer)) {
				// The index is raised before the request, so it names the page being fetched;
				// onPulled later overwrites pageInfo with the server's values.
				++pageInfo.pageIndex;
				ContentValues params = getContentValues(pageInfo.pageIndex);
				String url = MetaDetailHelper.getUrl(qt, metaEntry, params);
				future = mMetaDetailPullover.requestAsync(RequestType.QT, 
						qt, url, NdBookTopData.class, null, null, retractListener, true);
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object tag = view.getTag();
			// Clicks on rows without a BookTopViewHolder tag, such as the footer, are ignored.
			if(tag == null || !(tag instanceof BookTopViewHolder)) return;
			BookTopViewHolder holder = (BookTopViewHolder) tag;
			if(null == holder || holder.entry == null) return;
			metaAction(activity, holder.entry.actionUrl, true);
		}
	};

	PullListener<NdBookTopData> retractListener = new PullListener<NdBookTopData>() {

		@Override
		public void onPulled(int requestType, NdBookTopData result,
				PullResult pullResult) {
			// The pull-down indicator is closed before any outcome is handled, so it also closes
			// on error.
			if(null != refreshGroup && refreshGroup.isHeaderViewRefresh()) 
				refreshGroup.doHeaderViewRefreshComplete();
			//数据错误
			if(requestType != 1005 && (metaEntry == null || metaEntry.templet != Templet.temp2)) {
				showErrorView();
			}else if(null == result) {
				//数据错误
				showErrorView();
			}else {
				ndBookTopData = result;
				//数据正确
				if(ndBookTopData.resultState == BaseNdData.RESULT_SUCCSSED) {
					if(null == ndBookTopData.entryList || ndBookTopData.entryList.isEmpty()) {
						showEmptyView();
					} else {
						if(null != refreshGroup) {
							refreshGroup.hideErrorView();
							refreshGroup.hideLoadingView();
							refreshGroup.hideErrorPage();
						}//end if
						//刷新信息页
						pageInfo.setPageInfo(ndBookTopData.pageInfo);
						if(ndBookTopData.pageInfo != null) {
							if(tv_title != null) {
								tv_title.setVisibility(View.VISIBLE);
								tv_title.setText(String.format(
										ApplicationInit.appContext.getString(
												R.string.usergrade_hero_title), 
												ndBookTopData.pageInfo.recordNum));
							}//end if
						} //end if
						//显示信息列表
						if(lv_more != null) {
							lv_more.setVisibility(View.VISIBLE);
						}
						if(null != entryList) {
							//若当前信息页过期，则删除旧数据
							if(isOverdue) entryList.clear();
							// Entries already present, matched by contains, are removed from the
							// incoming list before appending; for example, existing A,B plus
							// incoming B,C gives A,B,C.
							if(!entryList.isEmpty()) {
								ArrayList<Entry> temList = new ArrayList<Entry>();
								for(Entry entry: ndBookTopData.entryList) {
									if(null == entry) continue;
									if(entryList.contains(entry)) {
										temList.add(entry);
									}//end if
								}//end for
								// This removes the entries from the result object's own list, not
								// from a copy.
								ndBookTopData.entryList.removeAll(temList);
							}//end if
							entryList.addAll(ndBookTopData.entryList);
						}
						//刷新页脚并重新设置Adapter
						if(null != pageInfo) {
							// The footer stays attached while further pages remain and is removed
							// on the last page.
							if(pageInfo.pageIndex < pageInfo.pageNum) {
								showFooterView(lv_more, footer);
							} else {
								hideFooterView(lv_more, footer);
							}//end if
						}//end if
						// After a refresh, the adapter is set again so the list rebinds to the
						// cleared and refilled entryList.
						if(isOverdue && null != lv_more && null != adapter) {
							lv_more.setAdapter(adapter);
						}//end if
						// The adapter is first attached here, once it has rows, because initView
						// never sets it.
						if(null != lv_more && lv_more.getAdapter() == null 
								&& null != adapter && !adapter.isEmpty())
							lv_more.setAdapter(adapter);
						if(null != adapter) adapter.notifyDataSetChanged();
					} //end if
				} else { 
					//数据错误
					showErrorView();
				}//end if
			} //end if
			// Both paths end here, so a failed parse or an empty result still allows the next page
			// or refresh.
			isOverdue = false;
			future = null;
		}

		@Override
		public void onError(int requestType, int errorType, PullResult pullResult) {
			if(null != refreshGroup && refreshGroup.isHeaderViewRefresh()) 
				refreshGroup.doHeaderViewRefreshComplete();
			//网络状态异常
			showErrorView();
			// Unlike onPulled, this leaves future as it is.
			isOverdue = false;
		}
	};
	
	private RefreshScrollListener onHeaderViewRefreshListener = new RefreshScrollListener() {
		
		@Override
		public void onRefresh() {
			if(null != mMetaDetailPullover) {
				// Queued requests and the tracked future are both cancelled so an older page
				// cannot land after the refresh.
				mMetaDetailPullover.cancelAll();
				if(future != null && !future.isDone()) {
					future.cancel(true);
					future = null;
				}
				if(null != refreshGroup) {
					refreshGroup.showLoadingView();
				}//end if
				// A fresh Pagination discards the old pageNum, so onScroll requests no more pages
				// until the refreshed result sets it again.
				pageInfo = new Pagination();
				pageInfo.pageIndex = 1;
				isOverdue = true;
				ContentValues params = getContentValues(pageInfo.pageIndex);
				String url = MetaDetailHelper.getUrl(qt, metaEntry, params);
				String cacheKey = (pageInfo.pageIndex == 1)?RequestHandler.buildCacheKey(RequestType.QT, 
						qt, null, params, NdBookTopData.class):null;
				future = mMetaDetailPullover.requestAsync(RequestType.QT, qt, 
						url, NdBookTopData.class, null, cacheKey, retractListener, true);
			}
		}

		@Override
		public void onScrollChanged(int currentY) {
			
		}
		
	};

	/**
	 * @Description 显示无数据提示
	 * @return void
	 */
	final void showEmptyView() {
		if(null != refreshGroup) {
			refreshGroup.hideLoadingView();
		} //end if
		// When rows are already loaded, for example when a later page comes back empty, they stay
		// visible and only the loading view is hidden.
		if(null == entryList || entryList.isEmpty()) {
			if(null != tv_title) {
				tv_title.setVisibility(View.GONE);
			}
			if(null != lv_more) {
				lv_more.setVisibility(View.GONE);
			}
			if(null != refreshGroup) {
				refreshGroup.setErrorMessage(activity.getString(R.string.meta_booktop_none));
				refreshGroup.showErrorView();
				refreshGroup.hideErrorPage();
			}//end if
		} //end if
	}

	/**
	 * @Description 显示错误界面
	 * @return void
	 */
	final void showErrorView() {
		// Unlike showEmptyView, this hides the title and the list even when rows are already
		// loaded.
		if(tv_title != null) {
			tv_title.setVisibility(View.GONE);
		}//end if
		if(lv_more != null) 
			lv_more.setVisibility(View.GONE);
		if(null != refreshGroup) {
			refreshGroup.showErrorPage();
			refreshGroup.hideErrorView();
			refreshGroup.hideLoadingView();
		}//end if
	}

	/**
	 * @Description 终端获取请求参数
	 * @param pi 当前信息页
	 * @return ContentValues
	 */
	final ContentValues getContentValues(int pi) {
		// 'pi' is set to the given page and 'ps' is fixed at 20, and these values shape both the
		// request URL and the cache key.
		ContentValues params = new ContentValues();
		params.put("pi", pi);
		params.put("ps", 20);
		return params;
	}

}
