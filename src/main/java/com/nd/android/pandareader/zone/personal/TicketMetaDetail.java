/*
 * Shows a two-tab ticket panel: the first tab shows one record from request 1006 as a title, a
 * link and two HTML web views, and the second shows a paged list from request 1007. A tab switch
 * goes through resetTabPanel, which cancels the current request and shows the selected panel. It
 * passes cached data from file to the listener at once and asks the network only when that cache
 * is missing or expired. Responses come back through TicketPullDataListener into updateTabPanel
 * and refreshViewComplete, or into showErrorView on failure. Both tabs share one future field: tab
 * switches and pull-to-refresh cancel it, and list paging waits until it is done.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.personal.adapter.TicketAdapter;
import com.nd.android.pandareader.zone.personal.adapter.TicketAdapter.TicketViewHolder;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.BaseNdData.Pagination;
import com.nd.netprotocol.NdMonthTicketData;
import com.nd.netprotocol.NdMonthTicketData.Entry;
import com.nd.netprotocol.NdMyTicketData;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class TicketMetaDetail extends MetaDetail {

	public static final int TAG_TAB_FRIST = 0;
	public static final int TAG_TAB_SECOND = 1;
	
	/**
	 * Panel code rather than a tab index: 1 for the first tab and 4 for the second, as set by
	 * tabChangeListener and switched on in resetTabPanel and forceRefreshComplete; it stays 0
	 * until a tab is chosen.
	 */
	int tab;
			
	private TabGroup tabGroup;
	private View panel_first;
	private ScrollView sv_more;
	private TextView tv_title;
	private TextView tv_url;
	private WebView webContent;
	private WebView webFooter;
	private View panel_forth;
	ListView lv_forth;
	TicketAdapter adapter_forth;
	Pagination pageInfo_forth;
	LinearLayout footer_forth;
	protected ViewGroup panelMetaDetail;
	MetaRefreshGroup rg_first;
	MetaRefreshGroup rg_forth;
	private ArrayList<Entry> entryList_forth;
	
	private TabChangeListener tabChangeListener = new TabChangeListener() {
		@Override
		public void onTabChanged(TabGroup tabGroup, int tabIndex) {
			
			// Maps tab index 0 to code 1 and index 1 to code 4. For the second tab only
			// ndMonthTicketData is cleared and the list entries are kept, so resetTabPanel reloads
			// only if entryList_forth is empty.
			switch (tabIndex) {
			case 0:
				tab = 1;
				resetTabPanel();
				break;
			case 1:
				tab = 4;
				ndMonthTicketData = null;
				resetTabPanel();
				break;

			default:
				break;
			}
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener_forth = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter gets the scroll state before any binding below, so it can tell whether
			// the list is still moving.
			if (TicketMetaDetail.this.adapter_forth != null) {
				TicketMetaDetail.this.adapter_forth.setScrollState(scrollState);
			}

			// Only once scrolling settles are visible rows bound to images, up to and including
			// lastIndex.
			if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0
					&& TicketMetaDetail.this.mDrawablePullover != null) {
				int firstIndex = view.getFirstVisiblePosition();
				int lastIndex = view.getLastVisiblePosition();
				for (int i = firstIndex; i <= lastIndex; i++) {
					// getChildAt takes an index among the attached child views, so the adapter
					// position is shifted by firstIndex; for example, positions 5 to 8 map to
					// children 0 to 3.
					View itemView = view.getChildAt(i - firstIndex);
					if (itemView != null) {
						Object holder = itemView.getTag();
						if (holder != null && holder instanceof ViewHolder) {
							TicketMetaDetail.this.mDrawablePullover.bindHolder(null, ((ViewHolder) holder));
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Loads the next page when the visible range reaches the end of the data counted by
			// getTotalCount. It needs no request in flight and a known page count with pageIndex
			// below pageNum, so pages are asked for one at a time.
			if (totalItemCount > 0
					&& (TicketMetaDetail.this.future == null || TicketMetaDetail.this.future.isDone())
					&& TicketMetaDetail.this.pageInfo_forth != null
					&& TicketMetaDetail.this.pageInfo_forth.pageIndex < TicketMetaDetail.this.pageInfo_forth.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount,
							TicketMetaDetail.this.lv_forth, TicketMetaDetail.this.footer_forth)) {
				// The next page is requested without moving pageIndex; the response's page info
				// updates it. Example: with pageIndex 1 and pageNum 3, this asks for pi=2. A failed
				// page can be asked for again.
				String url = MetaDetailHelper.getUrl(1007, TicketMetaDetail.this.metaEntry,
						getContentValues(TicketMetaDetail.this.pageInfo_forth.pageIndex + 1));
				// Stored in the shared future so the checks above skip further page requests until
				// this one finishes; it passes a null cache key, unlike the first-page requests.
				future = TicketMetaDetail.this.mMetaDetailPullover.requestAsync(
						RequestType.QT, 1007, 
						url, NdMonthTicketData.class, 
						null, null, mMonthTicketPullDataListener, true);
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows carry their holder as the view tag; a view with any other tag fails the
			// instanceof check and the click is ignored.
			Object holder= view.getTag();
			if (holder != null && holder instanceof TicketViewHolder) {
				TicketViewHolder itemHolder = (TicketViewHolder) holder;
				if (itemHolder != null && itemHolder.entry != null) {
					TicketMetaDetail.metaAction(activity, itemHolder.entry.actionUrl, true);
				}
			}
		}
	};
	
	public TicketMetaDetail() {
		super();
	}

	@Override
	public Meta getMeta() {
		return Meta.ticket;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before initView because the views are wired to the adapter, image loader
		// and listeners it creates; the tab is selected only after both, so any tab change it
		// triggers finds them ready.
		initData();
		initView();
		
		if (tabGroup != null) {
			tabGroup.setSelectedTabIndex(0);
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
	public void destroy() {
		super.destroy();
		// The footer is removed only when it is found as a child past position 0, and only then is
		// footer_forth cleared.
		if (lv_forth != null && footer_forth != null && lv_forth.indexOfChild(footer_forth) > 0) {
			lv_forth.removeFooterView(footer_forth);
			footer_forth = null;
		}
		
		// Each WebView is detached from panelMetaDetail if it is a direct child there, then
		// destroyed and its field set to null.
		if (panelMetaDetail != null && webContent != null
				&& panelMetaDetail.indexOfChild(webContent) >= 0) {
			panelMetaDetail.removeView(webContent);
		}
		if (webContent != null) {
			webContent.destroy();
			webContent = null;
		}
		
		if (panelMetaDetail != null && webFooter != null
				&& panelMetaDetail.indexOfChild(webFooter) >= 0) {
			panelMetaDetail.removeView(webFooter);
		}
		if (webFooter != null) {
			webFooter.destroy();
			webFooter = null;
		}
		
		// The shared request is cancelled first, then the pullover itself is cleared and
		// cancelled.
		if (future != null && !future.isDone()) {
			future.cancel(true);
		}
		
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public View getView() {
		return panelMetaDetail;
	}
	
	/**
	 * Resets both data holders and builds the image loader and one listener per response type.
	 * Paging starts at page 1, and the adapter is bound to entryList_forth, the same list
	 * updateTabPanel appends to, so adding there and calling notifyDataSetChanged updates the
	 * rows.
	 */
	private void initData() {
		ndMyTicketData = null;
		ndMonthTicketData = null;
		
		mDrawablePullover = new ImageLoader();
		mMyTicketPullDataListener= new TicketPullDataListener<NdMyTicketData>(this);
		mMonthTicketPullDataListener= new TicketPullDataListener<NdMonthTicketData>(this);
		
		isOverdue_first = false;

		hasContent = false;
		pageInfo_forth = new Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<NdMonthTicketData.Entry>();
		adapter_forth = new TicketAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
	}
	
	private void initView() {
		// Inflates the layout and wires both tabs: each MetaRefreshGroup gets a pull-to-refresh
		// handler that drops the current request and forces a network load. The two WebViews are
		// created in code and added to their containers.
		panelMetaDetail = (ViewGroup) View.inflate(activity, R.layout.usergrade_type_3, null);
		
		tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		tabGroup.setTabs(new TabItem(ApplicationInit.appContext.getString(R.string.usergrade_ticket_first)),
				new TabItem(ApplicationInit.appContext.getString(R.string.usergrade_ticket_forth)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);
		SkinManager.getInstance().applySkin(tabGroup);
		
		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		panel_first.setVisibility(View.INVISIBLE);
		tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
		tv_url = (TextView) panelMetaDetail.findViewById(R.id.url);
		rg_first= (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.hideErrorPage();
		rg_first.setOnHeaderViewRefreshListener(new RefreshScrollListener() {
			
			@Override
			public void onScrollChanged(int scrollY) {
				
			}
			
			@Override
			public void onRefresh() {
				
				// Cancels the shared request and the pullover's pending work before starting over.
				// isOverdue_first stays true until a 1006 response or error clears it in
				// updateTabPanel or refreshViewComplete.
				if (future != null && !future.isDone()) {
					future.cancel(true);
					future = null;
				}
				if (mMetaDetailPullover != null) {
					mMetaDetailPullover.cancelAll();
				}
				if (rg_first != null) {
					rg_first.showLoadingView();
				}
				
				isOverdue_first = true;
				String url = MetaDetailHelper.getUrl(1006, metaEntry, null);
				// Built the same way as the key resetTabPanel reads from file, so this forced
				// request uses the same cache entry.
				String cacheKey = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1006, 
						null, null, NdMyTicketData.class);
				future = mMetaDetailPullover.requestAsync(
						RequestType.QT, 1006, 
						url, NdMyTicketData.class, 
						null, cacheKey, mMyTicketPullDataListener, true);
			}
		});
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
 		// Created with the application context and added to the containers in code; destroy()
 		// later detaches and destroys both.
 		webContent = new WebView(ApplicationInit.appContext);
		LinearLayout panel_content = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_content);
		panel_content.addView(webContent, params);
		setWebView(webContent);

		webFooter = new WebView(ApplicationInit.appContext);
		LinearLayout panel_footer = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_footer);
		panel_footer.addView(webFooter, params);
		setWebView(webFooter);
		
		sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
		sv_more.setVisibility(View.GONE);
		
		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);
		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(Color.TRANSPARENT);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		lv_forth.setVisibility(View.GONE);
		// The list stays hidden until the first non-empty page arrives; the footer is inflated
		// here but attached only by showFooterView, when more pages remain.
		footer_forth = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);

		rg_forth= (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.hideErrorPage();
		rg_forth.setOnHeaderViewRefreshListener(new RefreshScrollListener() {
			
			@Override
			public void onScrollChanged(int scrollY) {
				
			}
			
			@Override
			public void onRefresh() {
				if (future != null && !future.isDone()) {
					future.cancel(true);
					future = null;
				}
				if (mMetaDetailPullover != null) {
					mMetaDetailPullover.cancelAll();
				}
				if (rg_forth != null) {
					rg_forth.showLoadingView();
				}
				
				// Pull-to-refresh restarts paging at page 1, and isOverdue_forth makes
				// updateTabPanel clear the old entries and set the adapter again instead of
				// appending.
				pageInfo_forth = new Pagination();
				pageInfo_forth.pageIndex = 1;
				isOverdue_forth = true;
				
				ContentValues cv = getContentValues(pageInfo_forth.pageIndex);
				String url = MetaDetailHelper.getUrl(1007,
						metaEntry, cv);
				String cacheKey = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1007, 
						null, cv, NdMonthTicketData.class);
				// pageIndex was just set to 1, so this request always gets the cache key.
				future = TicketMetaDetail.this.mMetaDetailPullover.requestAsync(
						RequestType.QT, 1007,
						url, NdMonthTicketData.class, 
						null, pageInfo_forth.pageIndex == 1 ? cacheKey : null,
								mMonthTicketPullDataListener, true);
			}
		});
	}
	
	/**
	 * Both the content and the footer views get hardware layering, the common background color, no
	 * horizontal scroll bar, UTF-8 as the default text encoding and JavaScript.
	 */
	private void setWebView(WebView webView) {
		if (webView != null) {
			AppUtils.setLayerTypeHardware(webView);
			webView.setBackgroundColor(ApplicationInit.appContext.getResources().getColor(R.color.common_background));
			webView.setHorizontalScrollBarEnabled(false);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setFocusable(true);
			webView.requestFocus();
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setJavaScriptEnabled(true);
		}
	}
	
	/**
	 * Ends a pull-to-refresh header left running on the panel that is not selected. resetTabPanel
	 * calls it after cancelling the request whose response would otherwise have ended it. For
	 * example, after a switch to tab 1 only rg_forth is completed.
	 */
	private void forceRefreshComplete(){
		if (rg_first != null && rg_first.isHeaderViewRefresh() && tab != 1)
			rg_first.doHeaderViewRefreshComplete();
		if (rg_forth != null && rg_forth.isHeaderViewRefresh() && tab != 4)
			rg_forth.doHeaderViewRefreshComplete();
	}
	
	/**
	 * Shows the current tab's panel and loads it only if it holds no data: ndMyTicketData null for
	 * tab 1, or entryList_forth empty for tab 4. Cached data from file goes through onPulled at
	 * once, and a network request follows when there is no cache or isExpired reports it stale.
	 */
	final void resetTabPanel() {
		hideWaitting();
		if (mMetaDetailPullover != null && isWaitting()) {
			mMetaDetailPullover.cancelAll();
		}
		if (future != null) {
			future.cancel(true);
			future = null;
		}
		panel_first.setVisibility(View.INVISIBLE);
		panel_forth.setVisibility(View.INVISIBLE);
		
		switch (tab) {
		case 1:
			forceRefreshComplete();
			panel_first.setVisibility(View.VISIBLE);
			if (ndMyTicketData == null) {
				if (rg_first != null) {
					rg_first.showLoadingView();
				}
				
				String cacheKey = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1006, 
						null, null, NdMyTicketData.class);
				NdMyTicketData cacheData = mMetaDetailPullover.loadFromFile(RequestType.QT, NdMyTicketData.class, cacheKey);
				if (mMyTicketPullDataListener != null && cacheData != null) {
					mMyTicketPullDataListener.onPulled(1006, cacheData, null);
				}
				// Set after onPulled has handled the cached data, because updateTabPanel for 1006
				// resets it to false; the value left here is the cache's expiry.
				isOverdue_first = mMetaDetailPullover.isExpired(cacheKey);
				
				if (cacheData == null || isOverdue_first) {
					String url = MetaDetailHelper.getUrl(1006, metaEntry, null);
					future = mMetaDetailPullover.requestAsync(
							RequestType.QT, 1006, 
							url, NdMyTicketData.class, 
							null, cacheKey, mMyTicketPullDataListener, true);
				}
			}
			break;

		case 4:
			forceRefreshComplete();
			panel_forth.setVisibility(View.VISIBLE);
			// For example, coming back to this tab after pages were loaded finds entryList_forth
			// non-empty, so nothing is requested and the kept list is shown.
			if (entryList_forth == null || (entryList_forth != null && entryList_forth.isEmpty())) {
				if (rg_forth != null) {
					rg_forth.showLoadingView();
				}
				// The cache key includes the pi and ps values, so each page has its own key, but
				// the network request is given the key only for page 1.
				ContentValues cv = getContentValues(pageInfo_forth.pageIndex);
				
				String cacheKey = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1007, 
						null, cv, NdMonthTicketData.class);
				NdMonthTicketData cacheData = mMetaDetailPullover.loadFromFile(RequestType.QT, NdMonthTicketData.class, cacheKey);
				if (mMonthTicketPullDataListener != null && cacheData != null) {
					mMonthTicketPullDataListener.onPulled(1007, cacheData, null);
				}
				// Set after onPulled because updateTabPanel clears isOverdue_forth. If the cache
				// is stale, the flag is true when the network response arrives, so the cached
				// entries are cleared before the fresh ones are added.
				isOverdue_forth = mMetaDetailPullover.isExpired(cacheKey);
				
				if (cacheData == null || isOverdue_forth) {
					String url = MetaDetailHelper.getUrl(1007, metaEntry, cv);
					future = TicketMetaDetail.this.mMetaDetailPullover.requestAsync(
							RequestType.QT, 1007,
							url, NdMonthTicketData.class, 
							null, pageInfo_forth.pageIndex == 1 ? cacheKey : null,
									mMonthTicketPullDataListener, true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies one response by request code: 1006 fills the first panel and 1007 merges a page into
	 * the list. resultState 10000 counts as success and anything else as an error. A null 1006
	 * result shows the error page, while a null 1007 result shows the empty view. Both cases end
	 * by nulling future and clearing their overdue flag, which lets onScroll start the next page.
	 */
	final void updateTabPanel(int meta, BaseNdData result) {
		switch (meta) {
		case 1006:
			if (result != null && result instanceof NdMyTicketData) {
			ndMyTicketData = (NdMyTicketData) result;
				if (ndMyTicketData.resultState == 10000) {
					if (rg_first != null) {
						rg_first.hideErrorView();
						rg_first.hideLoadingView();
						rg_first.hideErrorPage();
					}
				    if (sv_more != null) 
				    	sv_more.setVisibility(View.VISIBLE);
					hasContent = true;
					if (ndMyTicketData.head != null) {
						if (tv_title != null) {
							tv_title.setText(ndMyTicketData.head.title);
						}
						// On the one device model checked here, the link text may wrap over
						// several lines.
						if ("MI 1SC".equals(Build.MODEL)) {
							tv_url.setSingleLine(false);
						}
						SpanUtils.setLinkedText(activity, tv_url, ndMyTicketData.head.url, null);
					}
					if (webContent != null) {
						// The HTML strings are loaded with an empty base URL and UTF-8 encoding.
						webContent.loadDataWithBaseURL("",
								ndMyTicketData.content, 
								"text/html", "utf-8", "");
					}
					if (webFooter != null) {
						webFooter.loadDataWithBaseURL("",
								ndMyTicketData.footer,
								"text/html", "utf-8", "");
					}
				} else {
					showErrorView(1006);
				}
			} else {
				showErrorView(1006);
			}
			isOverdue_first = false;
			future = null;
			break;
			
		case 1007:
			if (result != null && result instanceof NdMonthTicketData) {
				ndMonthTicketData = (NdMonthTicketData) result;
					if (ndMonthTicketData.resultState == 10000) {
						// The empty view replaces the list only while no entries are held, so an
						// empty later page leaves the loaded rows visible.
						if (ndMonthTicketData.entryList == null || ndMonthTicketData.entryList.isEmpty()) {
							showEmptyView(1007);
						} else {
							if (rg_forth != null) {
								rg_forth.hideErrorView();
								rg_forth.hideLoadingView();
								rg_forth.hideErrorPage();
							}
							// Page info from the response is applied before the footer check
							// below, which reads the new pageIndex and pageNum.
							pageInfo_forth.setPageInfo(ndMonthTicketData.pageInfo);
						    if (lv_forth != null)
						    	lv_forth.setVisibility(View.VISIBLE);
						    
						    if (entryList_forth != null) {
						    	// A forced reload drops the held entries first. Otherwise entries
						    	// already held, matched by contains and so by Entry.equals, are
						    	// removed from the page; for example, if the list holds A and B
						    	// and the page brings B and C, only C is appended.
						    	if (isOverdue_forth) {
						    		entryList_forth.clear();
						    	}
						    	if (!entryList_forth.isEmpty()) {
						    		ArrayList<Entry> removeEntryList = new ArrayList<Entry>();
						    		for (Entry entry : ndMonthTicketData.entryList) {
										if (entry != null && entryList_forth.contains(entry)) {
											removeEntryList.add(entry);
										}
									}
						    		ndMonthTicketData.entryList.removeAll(removeEntryList);
						    	}
						    	entryList_forth.addAll(ndMonthTicketData.entryList);
						    }
						    
						    if (pageInfo_forth != null) {
						    	// For example, page 2 of 3 shows the footer and page 3 of 3
						    	// removes it.
						    	if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
						    		showFooterView(lv_forth, footer_forth);
						    	} else {
						    		hideFooterView(lv_forth, footer_forth);
						    	}
						    }
						    
						    // After a forced reload the adapter is set again, which puts the list
						    // back at its top. Otherwise it is set only the first time it has
						    // rows, and later pages just notify.
						    if (isOverdue_forth && lv_forth != null && adapter_forth != null) {
						    	lv_forth.setAdapter(adapter_forth);
						    }
						    if (lv_forth != null && lv_forth.getAdapter() == null) {
						    	if (adapter_forth != null && !adapter_forth.isEmpty()) {
						    		lv_forth.setAdapter(adapter_forth);
						    	}
							}						    
						    if (adapter_forth != null) {
								adapter_forth.notifyDataSetChanged();
							}
						}
					} else {
						showErrorView(1007);
					}
			} else {
				showEmptyView(1007);
			}
			// Cleared after every 1007 response, including errors, so only the response to a
			// forced load sees it as true.
			isOverdue_forth= false;
			future = null;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Runs after both success and error: it ends the pull-to-refresh header for the given request
	 * code if it is still showing and clears that tab's overdue flag.
	 */
	final void refreshViewComplete(int meta) {
		switch (meta) {
		case 1006:
			if (rg_first != null && rg_first.isHeaderViewRefresh()) {
				rg_first.doHeaderViewRefreshComplete();
			}
			isOverdue_first = false;
			break;
		case 1007:
			if (rg_forth != null && rg_forth.isHeaderViewRefresh()) {
				rg_forth.doHeaderViewRefreshComplete();
			}
			isOverdue_forth = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only 1007 has an empty state. The loading view is hidden in every case, but the none message
	 * replaces the list only while entryList_forth is empty.
	 */
	private void showEmptyView(int meta) {
		switch (meta) {
		case 1007:
			if (rg_forth != null) {
				rg_forth.hideLoadingView();
			}
			if (entryList_forth == null || (entryList_forth != null && entryList_forth.isEmpty())) {
				if (lv_forth != null)
					lv_forth.setVisibility(View.GONE);
				if (rg_forth != null) {
					rg_forth.setErrorMessage(activity.getString(R.string.meta_ticket_none));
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
	 * Hides the tab's content, the scroll view or the list, and shows the full error page instead;
	 * for 1007 the list is hidden even when earlier pages are held.
	 */
	final void showErrorView(int meta) {
		switch (meta) {
		case 1006:
	        if (sv_more != null) 
	        	sv_more.setVisibility(View.GONE);
			if (rg_first != null) {
				rg_first.showErrorPage();
				rg_first.hideErrorView();
				rg_first.hideLoadingView();
			}
			break;
		case 1007:
			if (lv_forth != null)
				lv_forth.setVisibility(View.GONE);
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
	 * Set by pull-to-refresh or by an expired cache in resetTabPanel, and cleared when a 1006
	 * response or error comes back.
	 */
	boolean isOverdue_first;
	
	private boolean hasContent;
	
	/**
	 * Last 1007 response; updateTabPanel removes entries already held from its entryList, so after
	 * a merge it may not hold the whole page.
	 */
	NdMonthTicketData ndMonthTicketData;
	private NdMyTicketData ndMyTicketData;
	
	TicketPullDataListener<NdMyTicketData> mMyTicketPullDataListener;
	TicketPullDataListener<NdMonthTicketData> mMonthTicketPullDataListener;
	
	/**
	 * When true, the next 1007 response replaces entryList_forth instead of appending to it and
	 * sets the adapter again.
	 */
	boolean isOverdue_forth;
	/**
	 * The one request in flight for both tabs; null or done lets onScroll ask for another page.
	 */
	Future<?> future;
	
	/**
	 * Builds the paging values: pi carries the page index and ps is fixed at 20. The same values
	 * feed both the URL and the cache key.
	 */
	final ContentValues getContentValues(int pageIndex) {
		ContentValues cv = new ContentValues();
		cv.put("pi", pageIndex);
		cv.put("ps", 20);
		return cv;
	}
	
}
