/*
 * Shows a three-tab panel. The first tab renders an info entity as a coin exchange table, with a
 * description and exchange and recharge buttons. The other two tabs show paged lists loaded with
 * action codes 1009 and 1010. Each tab switch goes through resetTabPanel, which cancels pending
 * work, shows one panel and, if that panel has no data yet, reads a file cache or sends a request
 * through mMetaDetailPullover. Results for codes 1008, 1009 and 1010 return through a
 * HastenPullDataListener, which calls updateTabPanel and then refreshViewComplete. Shared state
 * includes the single tracked future, the per-tab isOverdue flags that make the next result
 * replace a list instead of extending it, and tagEntry, the exchange item the exchange button
 * sends.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.personal.adapter.HastenAdapter;
import com.nd.android.pandareader.zone.personal.adapter.HastenAdapter.HastenViewHolder;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdMyUrgeInfoData;
import com.nd.netprotocol.NdMyUrgeInfoData.Entry;
import com.nd.netprotocol.NdResultData;
import com.nd.netprotocol.NdUrgeUpdateData;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class HastenMetaDetail extends MetaDetail
{
	public static final int TAG_TAB_FRIST = 0;
	public static final int TAG_TAB_SECOND = 1;
	public static final int TAG_TAB_THIRD = 2;
	/**
	 * Holds the selected tab index shifted: index 0 is stored as 1, index 1 as 2 and index 2 as 4.
	 * resetTabPanel and forceRefreshComplete compare against these shifted values, not against the
	 * raw index.
	 */
	int tab;

	private TabGroup tabGroup;

	private View panel_first;
	private Button btn_bottom;
	private TextView tv_exchange;
	private Button btn_recharge;

	private TextView title;
	private TextView url;
	LinearLayout table_exchange;
	private TextView tv_description;
	private ScrollView sv_more;
	MetaRefreshGroup rg_first;
	/**
	 * When true, the next 1008 result clears entryList_first before adding its entries. Pull
	 * refresh and an expired cache set it; updateTabPanel and refreshViewComplete clear it again.
	 */
	boolean isOverdue_first;

	private View panel_second;
	ListView lv_second;
	LinearLayout footer_second;
	HastenAdapter adapter_second;
	/**
	 * Paging cursor for the second tab. pageIndex is the last page requested, and pageNum, copied
	 * from each response, limits how far onScroll may go.
	 */
	BaseNdData.Pagination pageInfo_second;
	boolean isOverdue_second;

	private View panel_forth;
	ListView lv_forth;
	LinearLayout footer_forth;
	HastenAdapter adapter_forth;
	BaseNdData.Pagination pageInfo_forth;
	boolean isOverdue_forth;

	MetaRefreshGroup rg_second;

	MetaRefreshGroup rg_forth;

	private ArrayList<Entry> entryList_first;// 催一催的主题列表
	private ArrayList<NdUrgeUpdateData.Entry> entryList_second;// 催办更新的列表
	private ArrayList<NdUrgeUpdateData.Entry> entryList_forth;// 催办退回的列表
	private NdMyUrgeInfoData ndMyUrgeInfoData;// 催一催实体
	NdUrgeUpdateData ndUrgeUpdateData;// 催办用实体

	protected View panelMetaDetail;

	/**
	 * The one request this class tracks. Tab switches and refreshes cancel it, onScroll refuses to
	 * page while it is unfinished, and updateTabPanel clears it once a list result has been
	 * handled.
	 */
	Future<?> future;
	/**
	 * One listener per action code, all routing into updateTabPanel and refreshViewComplete.
	 */
	HastenPullDataListener<NdMyUrgeInfoData> mMyUrgeInfoPullDataListener;
	HastenPullDataListener<NdUrgeUpdateData> mUrgeListPullDataListener;
	HastenPullDataListener<NdUrgeUpdateData> mUrgeBackPullDataListener;

	@Override
	public Meta getMeta()
	{
		return Meta.hasten;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// initData must run first, because it creates the listeners, lists and adapters that the
		// views and callbacks from initView depend on.
		initData();
		initView();
		if (tabGroup != null)
		{
			// The panels are only looked up inside initView, so the first tab can only be selected
			// after it has run.
			tabGroup.setSelectedTabIndex(TAG_TAB_FRIST);
		}

	}

	@Override
	public void remuse()
	{
		super.remuse();
	}

	@Override
	public void skinChanged()
	{
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle bundle)
	{
		super.saveInstanceState(bundle);
	}

	@Override
	public void pause()
	{
		super.pause();
	}

	@Override
	public void destroy()
	{
		super.destroy();

		if (future != null && !future.isDone())
		{
			future.cancel(true);
		}
		if (mMetaDetailPullover != null)
		{
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
		}
	}

	/**
	 * Starts a header refresh on the refresh group that matches the action code, unless one is
	 * already running. Codes other than 1008, 1009 and 1010 are ignored. The exchange callback
	 * calls it with 1008 after a successful exchange, so the info panel reloads.
	 */
	public void invalidate(int actionCode)
	{
		switch (actionCode)
		{
		case 1008:
			if (rg_first != null && !rg_first.isHeaderViewRefresh())
			{
				rg_first.doHeaderViewRefresh();
			}
			break;
		case 1009:
			if (rg_second != null && !rg_second.isHeaderViewRefresh())
			{
				rg_second.doHeaderViewRefresh();
			}
			break;
		case 1010:
			if (rg_forth != null && !rg_forth.isHeaderViewRefresh())
			{
				rg_forth.doHeaderViewRefresh();
			}
			break;
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public View getView()
	{
		return panelMetaDetail;
	}

	private void initData()
	{
		ndMyUrgeInfoData = null;
		ndUrgeUpdateData = null;

		// One image loader serves both list adapters and the idle-scroll binding in the scroll
		// listeners.
		mDrawablePullover = new ImageLoader();
		mMyUrgeInfoPullDataListener = new HastenPullDataListener<NdMyUrgeInfoData>();
		mUrgeListPullDataListener = new HastenPullDataListener<NdUrgeUpdateData>();
		mUrgeBackPullDataListener = new HastenPullDataListener<NdUrgeUpdateData>();

		entryList_first = new ArrayList<Entry>();
		isOverdue_first = false;

		pageInfo_second = new BaseNdData.Pagination();
		// Paging starts at page 1. onScroll increments it and each pull refresh resets it.
		pageInfo_second.pageIndex = 1;
		entryList_second = new ArrayList<NdUrgeUpdateData.Entry>();
		adapter_second = new HastenAdapter(activity);
		adapter_second.setDrawablePullover(mDrawablePullover);
		adapter_second.setEntryList(entryList_second);
		isOverdue_second = false;

		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<NdUrgeUpdateData.Entry>();
		adapter_forth = new HastenAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
	}

	private void initView()
	{
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_4, null);

		tabGroup = (TabGroup)panelMetaDetail.findViewById(R.id.tabGroup);
		// The tabs are added in index order 0, 1 and 2, which the TAG_TAB constants in
		// onTabChanged match.
		tabGroup.setTabs(new TabItem(ApplicationInit.appContext.getString(R.string.usergrade_reminder_first)),
				new TabItem(ApplicationInit.appContext.getString(R.string.usergrade_reminder_second)),
				new TabItem(ApplicationInit.appContext.getString(R.string.usergrade_reminder_forth)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);
		SkinManager.getInstance().applyTabSkin(tabGroup);

		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		// All panels start hidden; resetTabPanel makes only the selected one visible.
		panel_first.setVisibility(View.INVISIBLE);
		btn_bottom = (Button)panelMetaDetail.findViewById(R.id.btn_bottom);
		btn_bottom.setText(R.string.usergrade_reminder_btn);
		btn_bottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exchange, 0, 0, 0);
		int pandding = AppUtils.dpToPixels(5.0F);
		btn_bottom.setCompoundDrawablePadding(pandding);
		btn_bottom.setOnClickListener(onClickListener);
		tv_exchange = (TextView)panelMetaDetail.findViewById(R.id.tv_exchange);
		btn_recharge = (Button)panelMetaDetail.findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(onClickListener);
		title = (TextView)panelMetaDetail.findViewById(R.id.title);
		url = (TextView)panelMetaDetail.findViewById(R.id.url);
		table_exchange = (LinearLayout)panelMetaDetail.findViewById(R.id.table_exchange);
		tv_description = (TextView)panelMetaDetail.findViewById(R.id.tv_description);
		sv_more = (ScrollView)panelMetaDetail.findViewById(R.id.sv_more);
		// The scroll area stays hidden until a successful 1008 result reveals it.
		sv_more.setVisibility(View.INVISIBLE);
		rg_first = (MetaRefreshGroup)panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.hideErrorPage();
		rg_first.setOnHeaderViewRefreshListener(new RefreshScrollListener()
		{
			@Override
			public void onRefresh()
			{
				// The refresh also cancels all pullover requests. The result of this fresh load
				// will clear the list, so an earlier in-flight response must not be merged into
				// it.
				if (future != null && !future.isDone())
				{
					future.cancel(true);
					future = null;
				}
				if (mMetaDetailPullover != null)
				{
					mMetaDetailPullover.cancelAll();
				}
				// 界面刷新
				if (rg_first != null)
				{
					rg_first.showLoadingView();
				}
				// 接口请求
				isOverdue_first = true;
				// The info request takes no parameters and, unlike the first load in
				// resetTabPanel, passes the key it builds.
				String uriString = MetaDetailHelper.getUrl(1008, metaEntry, null);
				String key = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1008, null, null,
						NdMyUrgeInfoData.class);
				mMetaDetailPullover.requestAsync(RequestType.QT, 1008, uriString,
						NdMyUrgeInfoData.class, null, key, mMyUrgeInfoPullDataListener, true);
			}

			@Override
			public void onScrollChanged(int action)
			{
			}
		});

		panel_second = panelMetaDetail.findViewById(R.id.panel_second);
		panel_second.setVisibility(View.GONE);
		lv_second = (ListView)panelMetaDetail.findViewById(R.id.lv_second);
		// A transparent selector and zero divider height leave all row styling to the adapter's
		// item views.
		lv_second.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_second.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_second.setDividerHeight(0);
		lv_second.setFadingEdgeLength(0);
		lv_second.setCacheColorHint(0);
		lv_second.setFastScrollEnabled(true);
		lv_second.setOnScrollListener(onScrollListener_second);
		lv_second.setOnItemClickListener(onItemClickListener);
		lv_second.setFooterDividersEnabled(true);
		lv_second.setVisibility(View.GONE);
		// The footer is kept apart from the list and attached or removed by showFooterView and
		// hideFooterView, depending on whether more pages remain.
		footer_second = (LinearLayout)View.inflate(activity, R.layout.meta_footer, null);
		rg_second = (MetaRefreshGroup)panelMetaDetail.findViewById(R.id.rg_second);
		rg_second.setMode(3);
		rg_second.hideErrorPage();
		rg_second.setOnHeaderViewRefreshListener(new RefreshScrollListener()
		{
			@Override
			public void onRefresh()
			{
				if (future != null && !future.isDone())
				{
					future.cancel(true);
					future = null;
				}
				if (mMetaDetailPullover != null)
				{
					mMetaDetailPullover.cancelAll();
				}
				// 界面刷新
				if (rg_second != null)
				{
					rg_second.showLoadingView();
				}
				// 接口请求
				isOverdue_second = true;
				// The refresh requests page 1 again, since the list is cleared. The cache
				// key is passed only when that page is 1.
				pageInfo_second.pageIndex = 1;
				ContentValues params = getContentValues(pageInfo_second.pageIndex);
				String uriString = MetaDetailHelper.getUrl(1009, metaEntry, params);
				String key = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1009, null, params,
						NdUrgeUpdateData.class);
				mMetaDetailPullover.requestAsync(RequestType.QT, 1009, uriString,
						NdUrgeUpdateData.class, null, pageInfo_second.pageIndex == 1 ? key : null,
						mUrgeListPullDataListener, true);
			}

			@Override
			public void onScrollChanged(int action)
			{
			}
		});

		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);
		lv_forth = (ListView)panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		lv_forth.setVisibility(View.GONE);
		footer_forth = (LinearLayout)View.inflate(activity, R.layout.meta_footer, null);
		rg_forth = (MetaRefreshGroup)panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.hideErrorPage();
		rg_forth.setOnHeaderViewRefreshListener(new RefreshScrollListener()
		{
			@Override
			public void onRefresh()
			{
				if (future != null && !future.isDone())
				{
					future.cancel(true);
					future = null;
				}
				if (mMetaDetailPullover != null)
				{
					mMetaDetailPullover.cancelAll();
				}
				// 界面刷新
				if (rg_forth != null)
				{
					rg_forth.showLoadingView();
				}
				// 接口请求
				isOverdue_forth = true;
				// As in the second tab, a refresh restarts at page 1, so the condition below
				// always passes the key in this path.
				pageInfo_forth.pageIndex = 1;
				ContentValues params = getContentValues(pageInfo_forth.pageIndex);
				String uriString = MetaDetailHelper.getUrl(1010, metaEntry, params);
				String key = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1010, null, params,
						NdUrgeUpdateData.class);
				mMetaDetailPullover.requestAsync(RequestType.QT, 1010, uriString,
						NdUrgeUpdateData.class, null, pageInfo_forth.pageIndex == 1 ? key : null,
						mUrgeBackPullDataListener, true);
			}

			@Override
			public void onScrollChanged(int action)
			{
			}
		});
	}

	/**
	 * Builds the paging parameters: pi is the page index and ps a fixed page size of 20, so page 3
	 * yields pi=3 and ps=20. The same values feed both the URL and the cache key, so a given page
	 * always maps to the same key.
	 */
	final ContentValues getContentValues(int pageIndex)
	{
		ContentValues params = new ContentValues();
		params.put("pi", pageIndex);
		params.put("ps", 20);
		return params;
	}

	/**
	 * Ends any running header refresh on the groups whose tab was not just selected, using the
	 * shifted tab values. For example, switching to the second list (tab 2) completes refreshes on
	 * rg_first and rg_forth but leaves rg_second alone.
	 */
	private void forceRefreshComplete()
	{
		if (rg_first != null && rg_first.isHeaderViewRefresh() && tab != TAG_TAB_SECOND)
		{
			rg_first.doHeaderViewRefreshComplete();
		}
		if (rg_second != null && rg_second.isHeaderViewRefresh() && tab != TAG_TAB_THIRD)
		{
			rg_second.doHeaderViewRefreshComplete();
		}
		if (rg_forth != null && rg_forth.isHeaderViewRefresh() && tab != TAG_TAB_THIRD + TAG_TAB_THIRD)
		{
			rg_forth.doHeaderViewRefreshComplete();
		}
	}

	// Tab切换回掉监听
	private TabChangeListener tabChangeListener = new TabChangeListener()
	{
		@Override
		public void onTabChanged(TabGroup tabButton, int tabIndex)
		{
			// Shifts the index to 1, 2 or 4 before resetTabPanel, which switches on these values.
			switch (tabIndex)
			{
			case TAG_TAB_FRIST:
				tab = TAG_TAB_SECOND;
				resetTabPanel();
				break;
			case TAG_TAB_SECOND:
				tab = TAG_TAB_THIRD;
				// ndUrgeUpdateData is shared by both list tabs, so entering either one drops it.
				ndUrgeUpdateData = null;
				resetTabPanel();
				break;
			case TAG_TAB_THIRD:
				tab = TAG_TAB_THIRD + TAG_TAB_THIRD;
				ndUrgeUpdateData = null;
				resetTabPanel();
				break;
			}
			return;
		}
	};

	/**
	 * Runs on every tab change. It hides the wait indicator, cancels all pending requests, hides
	 * the three panels, then shows the selected one. A panel loads only while it has no data, so
	 * returning to a filled tab keeps what it already shows.
	 */
	final void resetTabPanel()
	{
		hideWaitting();
		if (mMetaDetailPullover != null)
		{
			mMetaDetailPullover.cancelAll();
		}
		if (future != null)
		{
			future.cancel(true);
			future = null;
		}

		panel_first.setVisibility(View.INVISIBLE);
		panel_second.setVisibility(View.INVISIBLE);
		panel_forth.setVisibility(View.INVISIBLE);
		switch (tab)
		{
		case TAG_TAB_SECOND:
			forceRefreshComplete();
			panel_first.setVisibility(View.VISIBLE);
			// The info tab loads only while no info entity has been received.
			if (ndMyUrgeInfoData == null)
			{
				if (rg_first != null)
				{
					rg_first.showLoadingView();
				}

				String key = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1008, null, null,
						NdMyUrgeInfoData.class);
				// Cached data goes through the listener first, so the panel fills at once. That
				// call clears isOverdue_first, which is then set from the cache expiry. An expired
				// cache therefore makes the network result replace the cached entries instead of
				// doubling them.
				NdMyUrgeInfoData tempData = mMetaDetailPullover.loadFromFile(RequestType.QT, NdMyUrgeInfoData.class,
						key);
				if (mMyUrgeInfoPullDataListener != null && tempData != null)
				{
					mMyUrgeInfoPullDataListener.onPulled(1008, tempData, null);
				}

				isOverdue_first = mMetaDetailPullover.isExpired(key);
				if (tempData == null || isOverdue_first)
				{
					String uriString = MetaDetailHelper.getUrl(1008, metaEntry, null);
					// The network request here passes no cache key, unlike a pull refresh.
					future = mMetaDetailPullover.requestAsync(RequestType.QT, 1008, uriString,
							NdMyUrgeInfoData.class, null, null, mMyUrgeInfoPullDataListener, true);
				}
			}
			break;
		case TAG_TAB_THIRD:
			forceRefreshComplete();
			panel_second.setVisibility(View.VISIBLE);
			// Unlike the other two tabs, the second list skips the file cache and requests
			// straight away.
			if (entryList_second != null && entryList_second.isEmpty())
			{
				if (rg_second != null)
				{
					rg_second.showLoadingView();
				}

				ContentValues params = getContentValues(pageInfo_second.pageIndex);
				String key = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1009, null,
						params, NdUrgeUpdateData.class);
				String uriString = MetaDetailHelper.getUrl(1009, metaEntry, params);
				// The cache key is passed only for page 1; later pages are sent without one.
				future = mMetaDetailPullover.requestAsync(RequestType.QT, 1009, uriString,
						NdUrgeUpdateData.class, null, pageInfo_second.pageIndex == 1 ? key : null,
						mUrgeListPullDataListener, true);
			}
			break;
		case TAG_TAB_THIRD + TAG_TAB_THIRD:
			forceRefreshComplete();
			panel_forth.setVisibility(View.VISIBLE);
			if (entryList_forth != null && entryList_forth.isEmpty())
			{
				if (rg_forth != null)
				{
					rg_forth.showLoadingView();
				}

				ContentValues params = getContentValues(pageInfo_forth.pageIndex);
				String key = mMetaDetailPullover.buildCacheKey(RequestType.QT, 1010, null, params,
						NdUrgeUpdateData.class);

				// Same cache-then-network flow as the info tab. A cache hit fills the list, and
				// isOverdue_forth decides whether the fresh result replaces it.
				NdUrgeUpdateData tempData = mMetaDetailPullover.loadFromFile(RequestType.QT, NdUrgeUpdateData.class,
						key);
				if (mUrgeBackPullDataListener != null && tempData != null)
				{
					mUrgeBackPullDataListener.onPulled(1010, tempData, null);
				}

				isOverdue_forth = mMetaDetailPullover.isExpired(key);
				if (tempData == null || isOverdue_forth)
				{
					String uriString = MetaDetailHelper.getUrl(1010, metaEntry, params);
					future = mMetaDetailPullover.requestAsync(RequestType.QT, 1010, uriString,
							NdUrgeUpdateData.class, null, pageInfo_forth.pageIndex == 1 ? key : null,
							mUrgeBackPullDataListener, true);
				}
			}
			break;
		}
	}

	/**
	 * 结束刷新状态
	 */
	final void refreshViewComplete(int actionCode)
	{
		// Ends the matching header refresh and clears that tab's isOverdue flag. The listener
		// calls it after updateTabPanel, which still needs the flag to decide whether to clear the
		// list.
		switch (actionCode)
		{
		case 1008:
			if (rg_first != null && rg_first.isHeaderViewRefresh())
			{
				rg_first.doHeaderViewRefreshComplete();
			}
			isOverdue_first = false;
			break;
		case 1009:
			if (rg_second != null && rg_second.isHeaderViewRefresh())
			{
				rg_second.doHeaderViewRefreshComplete();
			}
			isOverdue_second = false;
			break;
		case 1010:
			if (rg_forth != null && rg_forth.isHeaderViewRefresh())
			{
				rg_forth.doHeaderViewRefreshComplete();
			}
			isOverdue_forth = false;
			break;
		}
	}

	/*
	 * 显示空白界面
	 */
	private void showEmptyView(int actionCode)
	{
		// Used when a list request succeeds with no entries. Loading is hidden, and only if the
		// tab's list is still empty does the ListView go away while the error view shows a no-data
		// message and the error page stays hidden. Rows from earlier pages remain visible. Code
		// 1008 is not handled here.
		switch (actionCode)
		{
		case 1009:
			if (rg_second != null)
			{
				rg_second.hideLoadingView();
			}
			if (entryList_second == null || entryList_second.isEmpty())
			{
				if (lv_second != null)
				{
					lv_second.setVisibility(View.GONE);
				}
				if (rg_second != null)
				{
					rg_second.setErrorMessage(activity.getString(R.string.meta_hasten_none));
					rg_second.showErrorView();
					rg_second.hideErrorPage();
				}
			}
			break;
		case 1010:
			if (rg_forth != null)
			{
				rg_forth.hideLoadingView();
			}
			if (entryList_forth == null || entryList_forth.isEmpty())
			{
				if (lv_forth != null)
				{
					lv_forth.setVisibility(View.GONE);
				}

				if (rg_forth != null)
				{
					rg_forth.setErrorMessage(activity.getString(R.string.meta_hasten_back_none));
					rg_forth.showErrorView();
					rg_forth.hideErrorPage();
				}
			}
			break;
		}
	}

	/**
	 * 显示错误界面
	 * 
	 */
	final void showErrorView(int actionCode)
	{
		// The failure counterpart of showEmptyView: it shows the error page and hides the error
		// view and the loading indicator. For 1008 it also hides the scroll area and the exchange
		// button, since both show only data from a successful result.
		switch (actionCode)
		{
		case 1008:
			if (sv_more != null)
			{
				sv_more.setVisibility(View.GONE);
			}
			if (btn_bottom != null)
			{
				btn_bottom.setVisibility(View.GONE);
			}

			if (rg_first != null)
			{
				rg_first.showErrorPage();
				rg_first.hideErrorView();
				rg_first.hideLoadingView();
			}
			break;
		case 1009:
			if (lv_second != null)
			{
				lv_second.setVisibility(View.GONE);
			}
			if (rg_second != null)
			{
				rg_second.showErrorPage();
				rg_second.hideErrorView();
				rg_second.hideLoadingView();
			}
			break;
		case 1010:
			if (lv_forth != null)
			{
				lv_forth.setVisibility(View.GONE);
			}
			if (rg_forth != null)
			{
				rg_forth.showErrorPage();
				rg_forth.hideErrorView();
				rg_forth.hideLoadingView();
			}
			break;
		}
	}

	/**
	 * 界面数据更新
	 */
	final void updateTabPanel(int actionCode, BaseNdData data)
	{
		// Applies one result to its tab. Code 1008 fills the info panel, and 1009 and 1010 each
		// validate the result, then append a list page or replace the list. Anything missing, of
		// the wrong type or unsuccessful routes to showErrorView.
		int row;
		switch (actionCode)
		{
		case 1008:// 如何催一催
			if (data != null && data instanceof NdMyUrgeInfoData)
			{
				ndMyUrgeInfoData = (NdMyUrgeInfoData)data;
				if (ndMyUrgeInfoData.resultState == BaseNdData.RESULT_SUCCSSED)
				{
					if (rg_first != null)
					{
						rg_first.hideErrorView();
						rg_first.hideLoadingView();
						rg_first.hideErrorPage();
					}
					if (sv_more != null)
					{
						sv_more.setVisibility(View.VISIBLE);
					}
					if (btn_bottom != null)
					{
						btn_bottom.setVisibility(View.VISIBLE);
					}
					// 熊猫币兑换数量
					if (ndMyUrgeInfoData.head != null && tv_exchange != null)
					{
						// The coin icon is drawn 4 px larger than the text, so a 30 px text size
						// gives 34×34 bounds.
						int CoinSize = (int)tv_exchange.getTextSize() + 4;
						String title = ndMyUrgeInfoData.head.title;
						// The text is the title, a separator, the coin count cast to int, a blank
						// line, then urgeInfo. The span offsets below depend on this exact order.
						SpannableString spanString = new SpannableString(title + "\bot" + (int)ndMyUrgeInfoData.head.coins
								+ "\n\n" + ndMyUrgeInfoData.head.urgeInfo);
						Drawable drawable = ApplicationInit.appContext.getResources()
								.getDrawable(R.drawable.panda_coin);
						drawable.setBounds(0, 0, CoinSize, CoinSize);
						// 设置兑换数量的颜色
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_red));
						SkinManager.getInstance().applySpanSkin(colorSpan);
						// Colours only the coin digits, from just after the separator to the end
						// of the count. A count of 120 therefore colours three characters.
						spanString
								.setSpan(colorSpan, (title + "\bot").length(), (title + "\bot" + (int)ndMyUrgeInfoData.head.coins).length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The image span covers exactly the separator, so the coin icon appears
						// between the title and the count.
						spanString.setSpan(new ImageSpan(drawable), title.length(), title.length() + "\bot".length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_exchange.setText(spanString);
					}
					// Here title is the TextView field; the String of the same name belonged only
					// to the block above.
					if (ndMyUrgeInfoData.span != null && title != null && url != null)
					{
						title.setText(ndMyUrgeInfoData.span.title);
						final String strUrl = ndMyUrgeInfoData.span.url;
						if (!TextUtils.isEmpty(strUrl))
						{
							url.setVisibility(View.VISIBLE);
							SpanUtils.setHtmlText(activity, url, strUrl);
						} else
						{
							url.setVisibility(View.GONE);
						}
					}
					if (ndMyUrgeInfoData.entryList != null && !ndMyUrgeInfoData.entryList.isEmpty()
							&& entryList_first != null)
					{
						// After a refresh or an expired cache the list is replaced; otherwise the
						// new entries are appended.
						if (isOverdue_first)
						{
							entryList_first.clear();
						}
						entryList_first.addAll(ndMyUrgeInfoData.entryList);
					}
					// 催办表格item
					if (table_exchange != null && entryList_first != null && !entryList_first.isEmpty())
					{
						// The table is rebuilt from the whole list each time, which also resets
						// tagEntry to the first entry (see createItem).
						createTableLayout(table_exchange, entryList_first);
					}
					// 底部说明
					if (tv_description != null)
					{
						tv_description.setText(ndMyUrgeInfoData.footer);
					}
				} else
				{
					showErrorView(1008);
				}
			} else
			{
				showErrorView(1008);
			}
			// Cleared on success and on error alike, so the following result appends again.
			isOverdue_first = false;
			break;
		case 1009:// 催办进程
			if (data != null && data instanceof NdUrgeUpdateData)
			{
				ndUrgeUpdateData = (NdUrgeUpdateData)data;
			} else
			{
				// Every early exit clears isOverdue_second and future, so a later refresh starts
				// clean and scrolling can page again.
				showErrorView(1009);
				isOverdue_second = false;
				future = null;
				return;
			}
			if (ndUrgeUpdateData.resultState != BaseNdData.RESULT_SUCCSSED)
			{
				showErrorView(1009);
				isOverdue_second = false;
				future = null;
				return;
			}
			// A successful but empty page goes to the no-data view, and any rows already listed
			// remain.
			if (ndUrgeUpdateData.entryList == null || ndUrgeUpdateData.entryList.isEmpty())
			{
				showEmptyView(1009);
				isOverdue_second = false;
				future = null;
				return;
			}
			if (rg_second != null)
			{
				rg_second.hideErrorView();
				rg_second.hideLoadingView();
				rg_second.hideErrorPage();
			}
			if (lv_second != null)
			{
				lv_second.setVisibility(View.VISIBLE);
			}
			// The pageNum copied here limits how far onScroll may page.
			pageInfo_second.setPageInfo(ndUrgeUpdateData.pageInfo);
			if (entryList_second != null)
			{
				if (isOverdue_second)
				{
					entryList_second.clear();
				}
				// Entries already listed are dropped from the new page before appending, using
				// equals through contains. With A and B listed and a page of B and C, B is removed
				// and only C is added, giving A, B, C.
				if (!entryList_second.isEmpty())
				{
					ArrayList<NdUrgeUpdateData.Entry> cacelList = null;
					for (NdUrgeUpdateData.Entry entry : ndUrgeUpdateData.entryList)
					{
						if (entry == null)
						{
							continue;
						}
						if (!entryList_second.contains(entry))
						{
							continue;
						}
						if (cacelList == null)
						{
							cacelList = new ArrayList<NdUrgeUpdateData.Entry>();
						}
						cacelList.add(entry);
					}
					if (cacelList != null)
					{
						ndUrgeUpdateData.entryList.removeAll(cacelList);
					}
				}
				entryList_second.addAll(ndUrgeUpdateData.entryList);
			}
			if (pageInfo_second != null)
			{
				// The footer stays while more pages remain: pageIndex 1 of pageNum 3 shows it, and
				// pageIndex 3 of 3 hides it.
				row = pageInfo_second.pageNum;
				if (pageInfo_second.pageIndex < row)
				{
					showFooterView(lv_second, footer_second);
				} else
				{
					hideFooterView(lv_second, footer_second);
				}
			}
			// After a refresh the adapter is set again, which resets the list position. Otherwise
			// it is attached only once, the first time it has rows.
			if (isOverdue_second && lv_second != null && adapter_second != null)
			{
				lv_second.setAdapter(adapter_second);
			}
			if (lv_second != null && lv_second.getAdapter() == null && adapter_second != null
					&& !adapter_second.isEmpty())
			{
				lv_second.setAdapter(adapter_second);
			}
			if (adapter_second != null)
			{
				adapter_second.notifyDataSetChanged();
			}
			isOverdue_second = false;
			// Clearing future lets onScroll ask for the next page.
			future = null;
			break;
		case 1010:// 催办退回列表
			// Same flow as 1009, using the third tab's list, paging state, footer and adapter.
			if (data != null && data instanceof NdUrgeUpdateData)
			{
				ndUrgeUpdateData = (NdUrgeUpdateData)data;
			} else
			{
				showErrorView(1010);
				isOverdue_forth = false;
				future = null;
				return;
			}
			if (ndUrgeUpdateData.resultState != BaseNdData.RESULT_SUCCSSED)
			{
				showErrorView(1010);
				isOverdue_forth = false;
				future = null;
				return;
			}
			if (ndUrgeUpdateData.entryList == null || ndUrgeUpdateData.entryList.isEmpty())
			{
				showEmptyView(1010);
				isOverdue_forth = false;
				future = null;
				return;
			}
			if (rg_forth != null)
			{
				rg_forth.hideErrorView();
				rg_forth.hideLoadingView();
				rg_forth.hideErrorPage();
			}
			if (lv_forth != null)
			{
				lv_forth.setVisibility(View.VISIBLE);
			}
			pageInfo_forth.setPageInfo(ndUrgeUpdateData.pageInfo);
			if (entryList_forth != null)
			{
				if (isOverdue_forth)
				{
					entryList_forth.clear();
				}
				// Same duplicate removal as the second list, matched by equals against
				// entryList_forth.
				if (!entryList_forth.isEmpty())
				{
					ArrayList<NdUrgeUpdateData.Entry> cacelList = null;
					for (NdUrgeUpdateData.Entry entry : ndUrgeUpdateData.entryList)
					{
						if (entry == null)
						{
							continue;
						}
						if (!entryList_forth.contains(entry))
						{
							continue;
						}
						if (cacelList == null)
						{
							cacelList = new ArrayList<NdUrgeUpdateData.Entry>();
						}
						cacelList.add(entry);
					}
					if (cacelList != null)
					{
						ndUrgeUpdateData.entryList.removeAll(cacelList);
					}
				}
				entryList_forth.addAll(ndUrgeUpdateData.entryList);
			}
			if (pageInfo_forth != null)
			{
				row = pageInfo_forth.pageNum;

				// The footer stays while pageIndex is below pageNum.
				if (pageInfo_forth.pageIndex < row)
				{
					showFooterView(lv_forth, footer_forth);
				} else
				{
					hideFooterView(lv_forth, footer_forth);
				}
			}
			if (isOverdue_forth && lv_forth != null && adapter_forth != null)
			{
				lv_forth.setAdapter(adapter_forth);
			}
			if (lv_forth != null && lv_forth.getAdapter() == null && adapter_forth != null && !adapter_forth.isEmpty())
			{
				lv_forth.setAdapter(adapter_forth);
			}
			if (adapter_forth != null)
			{
				adapter_forth.notifyDataSetChanged();
			}
			isOverdue_forth = false;
			future = null;
			break;
		}
	}

	/**
	 * Builds one cell of the exchange table for the entry at the given position among size cells.
	 * The entry becomes the tag of panel_selector, so exchangeItemListener can find the cell again
	 * by that entry.
	 */
	private View createItem(int position, final int size, NdMyUrgeInfoData.Entry entry)
	{
		View item = View.inflate(activity, R.layout.meta_hasten_exchange_item, null);
		TextView scale = (TextView)item.findViewById(R.id.scale);
		// The cell text is formatted from the entry's reveal and urge values.
		scale.setText(activity.getResources().getString(R.string.usergrade_reminder_item_text, entry.reveal, entry.urge));
		View panel_selector = item.findViewById(R.id.panel_selector);
		panel_selector.setOnClickListener(exchangeItemListener);
		panel_selector.setTag(entry);

		View view = item.findViewById(R.id.selector);
		view.setSelected(false);
		view.setClickable(false);
		// Cell 0 starts selected and becomes tagEntry, so each rebuild resets the choice to the
		// first entry.
		if (position == 0)
		{
			tagEntry = entry;
			view.setSelected(true);
		}

		View line_left = item.findViewById(R.id.line_left);
		// Odd positions are the right-hand cell of a row (see createTableLayout) and hide
		// line_left.
		if (position % 2 == 1)
		{
			line_left.setVisibility(View.GONE);
		} else
		{
			line_left.setVisibility(View.VISIBLE);
		}
		View line_bottom = item.findViewById(R.id.line_bottom);
		// Shows line_bottom on cells in the last row, plus the cell above a lone last cell. With
		// size 5, positions 3 and 4 pass the first test and position 2 passes the odd-size test.
		// With size 4, only positions 2 and 3 show it.
		if (position > size - 3 || size % 2 == 1 && position == size - 3)
		{
			line_bottom.setVisibility(View.VISIBLE);
		} else
		{
			line_bottom.setVisibility(View.GONE);
		}
		View line_top = item.findViewById(R.id.line_top);
		// Only a lone last cell, in a table with an odd count, hides line_top; with size 5 that is
		// position 4.
		if (size % 2 == 1 && position == size - 1)
		{
			line_top.setVisibility(View.GONE);
		} else
		{
			line_top.setVisibility(View.VISIBLE);
		}

		SkinManager.getInstance().applyViewSkin(view, false);

		return item;
	}

	/**
	 * Lays the entries out two per row, each row a horizontal LinearLayout whose cells are
	 * weighted 1 so they split the width. For example, 5 entries give rows (0,1), (2,3) and (4
	 * plus an empty filler), so the last cell keeps half the width.
	 */
	private void createTableLayout(LinearLayout layout, ArrayList<NdMyUrgeInfoData.Entry> entryList)
	{
		// Empty input leaves the current table untouched, because it returns before removing any
		// views.
		if (entryList == null || entryList.isEmpty())
		{
			return;
		}
		// Old rows are removed first, since the table is rebuilt from the whole list each time.
		layout.removeAllViews();
		int size = entryList.size();
		LinearLayout.LayoutParams param_0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams param_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		param_1.weight = 1.0F;

		for (int i = 0; i < size; i++)
		{
			if (i % 2 == 0)
			{
				LinearLayout l_item = new LinearLayout(activity);
				l_item.addView(createItem(i, size, entryList.get(i)), param_1);
				if (i + 1 < size)
				{
					l_item.addView(createItem(i + 1, size, entryList.get(i + 1)), param_1);
				} else
				{
					l_item.addView(new LinearLayout(activity), param_1);
				}

				layout.addView(l_item, param_0);
			}
		}
	}

	// 监听
	class HastenPullDataListener<T extends BaseNdData> implements PullListener<T>
	{
		@Override
		public void onError(int actionCode, int errorCode, PullResult pullResult)
		{
			// On failure the header refresh is closed and its flag cleared first, then
			// showErrorView replaces the loading state.
			hideWaitting();
			refreshViewComplete(actionCode);
			showErrorView(actionCode);
		}

		@Override
		public void onPulled(int actionCode, T obj, PullResult pullResult)
		{
			hideWaitting();
			// updateTabPanel must run before refreshViewComplete, because it reads the isOverdue
			// flag that refreshViewComplete clears. Cached data from resetTabPanel also enters
			// through this method.
			updateTabPanel(actionCode, obj);
			refreshViewComplete(actionCode);
		}
	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_bottom:// 点击兑换按钮
				// The exchange sends the urge value of the selected cell, and does nothing if no
				// cell has been built yet.
				if (tagEntry != null)
				{
					MetaDetailHelper.urgeUpdateCount(mMetaDetailPullover, tagEntry.urge, new PullListener<NdResultData>(){
						@Override
						public void onPulled(int action, NdResultData data, PullResult pullResult)
						{
							if (data != null)
							{
								if (data.resultState == BaseNdData.RESULT_SUCCSSED)
								{
									if (data.result)
									{
										// A non-empty server message is shown as it is; otherwise
										// a default success or failure string is used. A null
										// result shows no toast.
										data.resultMessage = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage
												: ApplicationInit.appContext.getString(R.string.usergrade_reminder_exchange_success);
										// After a successful exchange the info tab reloads through
										// a header refresh.
										invalidate(1008);
									} else
									{
										data.resultMessage = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage
												: ApplicationInit.appContext.getString(R.string.usergrade_reminder_exchange_fail);
									}
								} else
								{
									data.resultMessage = !TextUtils.isEmpty(data.resultMessage) ? data.resultMessage
											: ApplicationInit.appContext.getString(R.string.usergrade_reminder_exchange_fail);
								}
								ToastHelper.showShort(data.resultMessage);
							}
						}

						@Override
						public void onError(int action, int errorCode, PullResult pullResult)
						{
							ToastHelper.showShort(R.string.network_error);
						}
					});
				}
				break;
			case R.id.btn_recharge:// 点击充值按钮
				// Recharging is handed to the router's pay action for the hosting activity.
				ActionRouter.forActivity(activity).pay();
				break;
			}
		}
	};

	// lv_second滑动事件
	private OnScrollListener onScrollListener_second = new OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// The adapter is told each scroll state. When scrolling stops, every visible row whose
			// tag is a ViewHolder is passed to bindHolder with a null first argument.
			if (adapter_second != null)
			{
				adapter_second.setScrollState(scrollState);
			}
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			{
				if (view.getChildCount() > 0 && mDrawablePullover != null)
				{
					int first = view.getFirstVisiblePosition();
					int last = view.getLastVisiblePosition();
					for (int i = first; i <= last; i++)
					{
						// getChildAt counts only visible children, so subtracting first turns an
						// adapter position into a child index.
						View childView = view.getChildAt(i - first);
						if (childView == null)
						{
							continue;
						}
						Object holder = childView.getTag();
						if (holder == null)
						{
							continue;
						}
						if (holder instanceof ViewHolder)
						{
							mDrawablePullover.bindHolder(null, (ViewHolder)holder);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (totalItemCount > 0)
			{
				// No new page is requested while the tracked request is unfinished, so one scroll
				// gesture cannot fire several page loads.
				if (future != null && !future.isDone())
				{
					return;
				}
				if (pageInfo_second == null)
				{
					return;
				}
				if (pageInfo_second.pageIndex >= pageInfo_second.pageNum)
				{
					return;
				}
				// Loads the next page once the visible window reaches the count returned by
				// getTotalCount. For example, pageIndex 1 of 3 becomes 2, and that page is
				// requested without a cache key. The future is stored so that later scroll events
				// wait for it.
				if (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_second, footer_second))
				{
					pageInfo_second.pageIndex++;
					ContentValues params = getContentValues(pageInfo_second.pageIndex);
					String uriString = MetaDetailHelper.getUrl(1009, metaEntry, params);
					future = mMetaDetailPullover.requestAsync(RequestType.QT, 1009, uriString,
							NdUrgeUpdateData.class, null, null, mUrgeListPullDataListener, true);
				}
			}
		}
	};

	// lv_forth滑动事件
	private OnScrollListener onScrollListener_forth = new OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Same idle-time binding as the second list, applied to the third list's adapter and
			// rows.
			if (adapter_forth != null)
			{
				adapter_forth.setScrollState(scrollState);
			}
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			{
				if (view.getChildCount() > 0 && mDrawablePullover != null)
				{
					int first = view.getFirstVisiblePosition();
					int last = view.getLastVisiblePosition();
					for (int i = first; i <= last; i++)
					{
						View childView = view.getChildAt(i - first);
						if (childView == null)
						{
							continue;
						}
						Object holder = childView.getTag();
						if (holder == null)
						{
							continue;
						}
						if (holder instanceof ViewHolder)
						{
							mDrawablePullover.bindHolder(null, (ViewHolder)holder);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (totalItemCount > 0)
			{
				// Same paging guards and next-page request as the second list, using the third
				// tab's state and action code 1010.
				if (future != null && !future.isDone())
				{
					return;
				}
				if (pageInfo_forth == null)
				{
					return;
				}
				if (pageInfo_forth.pageIndex >= pageInfo_forth.pageNum)
				{
					return;
				}
				if (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_forth, footer_forth))
				{
					pageInfo_forth.pageIndex++;
					ContentValues params = getContentValues(pageInfo_forth.pageIndex);
					String uriString = MetaDetailHelper.getUrl(1010, metaEntry, params);
					future = mMetaDetailPullover.requestAsync(RequestType.QT, 1010, uriString,
							NdUrgeUpdateData.class, null, null, mUrgeBackPullDataListener, true);
				}
			}
		}
	};

	// 兑换条目被选择
	NdMyUrgeInfoData.Entry tagEntry;
	/**
	 * Moves the selection. The cell of the previous tagEntry is found by its tag and deselected,
	 * then the clicked cell's entry becomes tagEntry and that cell is selected.
	 */
	private OnClickListener exchangeItemListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (table_exchange != null && tagEntry != null)
			{
				View last = table_exchange.findViewWithTag(tagEntry);
				if (last != null)
				{
					View selector = last.findViewById(R.id.selector);
					if (selector != null)
					{
						selector.setSelected(false);
					}
				}
			}
			if (v != null)
			{
				Object holder = v.getTag();
				if (holder != null && holder instanceof NdMyUrgeInfoData.Entry)
				{
					tagEntry = (NdMyUrgeInfoData.Entry)holder;
				}
				View selector = v.findViewById(R.id.selector);
				if (selector != null)
				{
					selector.setSelected(true);
				}
			}
		}
	};

	/**
	 * Rows carry a HastenViewHolder tag; the entry's actionUrl is passed to metaAction. Rows with
	 * any other tag or no entry are ignored.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Object holder = view.getTag();
			if (holder == null)
			{
				return;
			}
			if (holder instanceof HastenViewHolder)
			{
				HastenViewHolder hastenViewHolder = (HastenViewHolder)holder;
				if (hastenViewHolder == null)
				{
					return;
				}
				NdUrgeUpdateData.Entry entry = hastenViewHolder.entry;
				if (entry == null)
				{
					return;
				}

				metaAction(activity, entry.actionUrl, true);
			}
		}
	};

}
