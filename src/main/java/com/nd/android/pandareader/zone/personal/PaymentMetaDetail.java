/*
 * Shows a two-tab panel: a paged list of payment records fetched with request code 1004, and an
 * auto-renewal tab drawn by a StyleLayout from a resolved style URL. Tab changes decide what
 * loads: the history tab requests page 1 only while no payment data has arrived, and the auto tab
 * fetches zone config once, then the style page. retractListener handles first loads,
 * pull-to-refresh and next-page loads alike, and isOverdue tells it whether to replace or append
 * to entryList. future holds the pending list request, so scrolling never starts a second one.
 * initData must run before initView, and destroy cancels requests and frees the image and style
 * caches.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.DownloadAnimHelper;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.personal.adapter.PaymentAdapter;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdPaymentData;
import com.nd.netprotocol.NdZoneConfigData;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class PaymentMetaDetail extends MetaDetail {

    /**
     * Tab indexes follow the order of the tabs set in initView: history first, auto-renewal
     * second.
     */
    private static final int TAG_TAB_HISTORY = 0;
    private static final int TAG_TAB_AUTO = 1;
    /**
     * Root view inflated in initView and returned by getView; made visible once a successful
     * payment result arrives.
     */
    protected View panelMetaDetail;

    /**
     * Request handler shared with the StyleLayout and used for the zone config load; cancelled and
     * nulled in destroy.
     */
    RequestHandler mDataPullover;

    private BitmapCache mStyleDrawableObserver;
    /**
     * One image loader is given to both the list adapter and the StyleLayout, so destroy clears it
     * for both.
     */
    private ImageLoader mDrawablePullover;

    private TabGroup mTabGroup;
    /**
     * Switches which area is shown; only the tab being shown is loaded, and each load happens only
     * when it is still needed.
     */
    private TabChangeListener tabChangeListener = new TabChangeListener() {
        @Override
        public void onTabChanged(TabGroup tabGroup, int selectedIndex) {
            switch (selectedIndex) {
                case TAG_TAB_HISTORY:
                    if (mStyleLayout != null) mStyleLayout.setVisibility(View.INVISIBLE);
                    if (refreshGroup != null) {
                        refreshGroup.setVisibility(View.VISIBLE);
                    }
                    // A null ndPaymentData means no list result has arrived yet, so returning to
                    // this tab after a load does not fetch again.
                    if (ndPaymentData == null && mMetaDetailPullover != null) {
                        if (refreshGroup != null) {
                            refreshGroup.showLoadingView();
                        }
                        ContentValues values = getContentValues(pageInfo.pageIndex);
                        String key = mMetaDetailPullover.buildCacheKey(RequestType.QT,1004,
                                null,values,NdPaymentData.class);
                        // Marks the coming result as a replacement, so retractListener clears
                        // entryList before adding the new page.
                        isOverdue = true;
                        String url = MetaDetailHelper.getUrl(1004,  metaEntry, values);
                        // Keeping the future lets the scroll listener see a pending request and
                        // hold back page loads.
                        future = mMetaDetailPullover.requestAsync(RequestType.QT, 1004, url, NdPaymentData.class, null,key,retractListener,true);
                    }
                    break;
                case TAG_TAB_AUTO:
                    hideWaitting();
                    if (mStyleLayout != null) mStyleLayout.setVisibility(View.VISIBLE);
                    if (refreshGroup != null) {
                        refreshGroup.setVisibility(View.INVISIBLE);
                    }
                    // isInit turns true only after config data arrives, so each switch to this tab
                    // retries until one load succeeds.
                    if (!isInit) {
                        ZoneStyleManager.loadConfigIfMissing(mDataPullover, mOnPullDataListener);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Zone config callback: any non-null config marks the tab ready and loads the auto-renewal
     * style page; errors are ignored, leaving isInit false.
     */
    PullListener<NdZoneConfigData> mOnPullDataListener = new PullListener<NdZoneConfigData>() {
        @Override
        public void onPulled(int statusCode, NdZoneConfigData data, PullResult pullResult) {
            if (data != null) {
                isInit = true;
                //仅仅是自动续费
                loadAutoPayUrl();
            }
        }

        @Override
        public void onError(int statusCode, int errorCode, PullResult pullResult) {
        }
    };

    /**
     * Routes clicks in the auto-renewal views by the prefix of the resolved action URL; an empty
     * URL or a released builder does nothing.
     */
    private OnStyleClickListener mStyleClickListener = new OnStyleClickListener() {

        @Override
        public void onStyleClicked(NdDataConst.FormStyle formStyle,
                                   String actionUrl, View itemView, Bundle bundle) {
            if (mStyleViewBuilder != null && !TextUtils.isEmpty(actionUrl)) {
                String realUrl = mStyleViewBuilder.resolveMarks(actionUrl);

                // indexOf(...) == 0 is a prefix test; readbyte actions start an activity in the
                // group with the URL under "code_visit_url".
                if (realUrl.indexOf("ndaction:readbyte") == 0) {
                    Bundle privBundle = new Bundle();
                    privBundle.putString("code_visit_url", realUrl);

                    if (bundle != null) {
                        privBundle.putAll(bundle);
                    }
                    String activityName = ActivityNavigator.launchActivityInGroup(activity,
                            AppUtils.getActivityClassForUrl(realUrl),
                            privBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    privBundle.putString("activity_name", activityName);
                } else if (realUrl.indexOf("ndaction:") == 0 && activity instanceof BaseActivity) {
                    BaseActivity dActivity = (BaseActivity) activity;
                    DownloadAnimHelper downloadUIHelper = new DownloadAnimHelper(dActivity);
                    ActionHandler actionHandler = downloadUIHelper.getActionHandler();

                    ActionRouter ndActionRouter = ActionRouter.forActivity(activity);
                    ndActionRouter.handleUrlInView(null, realUrl, null,
                            actionHandler, true);
                } else {
                    // Any other URL opens ShowInfoBrowserActivity with default parameters
                    // appended; the caller's bundle is merged afterwards, so its keys win on a
                    // clash.
                    Bundle bd = new Bundle();
                    bd.putString("code_visit_url",
                            UrlUtils.appendDefaultParams(realUrl));
                    if (bundle != null) {
                        bd.putAll(bundle);
                    }

                    Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                    intent.putExtras(bd);
                    activity.startActivity(intent);
                }
            }
        }
    };

    MetaRefreshGroup refreshGroup;
    ListView lv_more;
    LinearLayout footer;
    TextView tv_title;

    /**
     * Stays null until a response with status 1004 and non-null data arrives, whatever its
     * resultState; the history tab uses it as its loaded flag.
     */
    NdPaymentData ndPaymentData;
    /**
     * pageIndex is the last page requested; pageNum comes from the server through setPageInfo and
     * decides whether more pages exist.
     */
    BaseNdData.Pagination pageInfo;
    /**
     * The list given to the adapter in initData; retractListener clears or extends it, then
     * notifies the adapter.
     */
    ArrayList<NdPaymentData.Entry> entryList;

    ZoneStyleManager mStyleViewBuilder;
    StyleLayout mStyleLayout;
    /**
     * Pending list request; null or done means idle, which is what allows the scroll listener to
     * request the next page.
     */
    Future<?> future;

    PaymentAdapter adapter;

    /**
     * True means the next result replaces entryList instead of appending; reset to false after
     * every result or error.
     */
    boolean isOverdue;
    boolean isInit;


    /**
     * Pull-to-refresh: cancels any pending request, starts over from page 1 and requests it with a
     * cache key, replacing the list.
     */
    private RefreshScrollListener onHeaderViewRefreshListener = new RefreshScrollListener() {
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
            if (refreshGroup != null) {
                refreshGroup.showLoadingView();
            }
            // A fresh Pagination also drops the old pageNum, so scrolling cannot ask for more
            // pages until the new result restores the page info.
            pageInfo = new BaseNdData.Pagination();
            pageInfo.pageIndex = 1;
            isOverdue = true;
            ContentValues values = getContentValues(pageInfo.pageIndex);
            String url = MetaDetailHelper.getUrl(1004,  metaEntry, values);
            String key = mMetaDetailPullover.buildCacheKey(RequestType.QT,1004,
                    null,values,NdPaymentData.class);
            future = mMetaDetailPullover.requestAsync(RequestType.QT,
                    1004, url, NdPaymentData.class, null,key,retractListener,true);
        }
    };


    /**
     * Single result handler for first load, refresh and paging; it ends any header refresh first,
     * whatever the outcome.
     */
    PullListener<NdPaymentData> retractListener = new PullListener<NdPaymentData>() {
        @Override
        public void onPulled(int statusCode, NdPaymentData data, PullResult pullResult) {
            if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            // The status code must echo request code 1004 and data must be present; otherwise the
            // error page is shown.
            if (statusCode == 1004 && data != null) {
                ndPaymentData = data;
                Logger.debug("$$  " + ndPaymentData);
                // Only resultState 10000 is handled as success; any other value shows the error
                // page.
                if (ndPaymentData.resultState == 10000) {
                    if (panelMetaDetail != null) {
                        panelMetaDetail.setVisibility(View.VISIBLE);
                    }
                    if (ndPaymentData.entryList != null && !ndPaymentData.entryList.isEmpty()) {
                        if (refreshGroup != null) {
                            refreshGroup.hideErrorView();
                            refreshGroup.hideLoadingView();
                            refreshGroup.hideErrorPage();
                        }
                        if (lv_more != null) {
                            lv_more.setVisibility(View.VISIBLE);
                        }
                        // Copies the server's paging into pageInfo, which the footer decision
                        // below relies on.
                        pageInfo.setPageInfo(ndPaymentData.pageInfo);
                        if (ndPaymentData.pageInfo != null && tv_title != null) {
                            tv_title.setVisibility(View.VISIBLE);
                            // The title shows the server's total record count from
                            // pageInfo.recordNum.
                            String txt = String.format(ApplicationInit.appContext.getString(R.string.usergrade_payment_title),ndPaymentData.pageInfo.recordNum);
                            tv_title.setText(txt);
                        }
                        if (entryList != null) {
                            // Example: page 1 gives 20 entries; a scroll load of page 2 appends,
                            // making 40; a refresh sets isOverdue and the list drops back to 20.
                            if (isOverdue) {
                                entryList.clear();
                            }
                            entryList.addAll(ndPaymentData.entryList);
                        }
                        if (pageInfo != null) {
                            // With pageIndex 1 of pageNum 3 the footer shows to signal more; on
                            // page 3 of 3 it is hidden.
                            if (pageInfo.pageIndex < pageInfo.pageNum) {
                                showFooterView(lv_more, footer);
                            } else {
                                hideFooterView(lv_more, footer);
                            }
                        }
                        // After a replacing load the adapter is re-attached; otherwise it is
                        // attached only when the list has none and there are rows.
                        if (isOverdue && lv_more != null && adapter != null) {
                            lv_more.setAdapter(adapter);
                        }
                        if (lv_more != null && lv_more.getAdapter() == null && adapter != null && !adapter.isEmpty()) {
                            lv_more.setAdapter(adapter);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page shows the empty message only if entryList is also empty,
                        // so an empty later page keeps the rows already shown.
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Clearing future here marks the list idle so the scroll listener may request the next
            // page.
            isOverdue = false;
            future = null;
        }

        @Override
        public void onError(int i, int i1, PullResult pullResult) {
            if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
                refreshGroup.doHeaderViewRefreshComplete();
            }
            showErrorView();
            isOverdue = false;
        }
    };

    /**
     * Forwards scroll state to the adapter and drives paging when the end of the list comes into
     * view.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (adapter != null) {
                adapter.setScrollState(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
            // Example: 20 rows, first visible 12 and 8 visible makes 20, which reaches the count
            // from getTotalCount; if idle and pageIndex 1 < pageNum, page 2 is requested.
            if (totalCount > 0) {
                if (future == null || future.isDone()) {
                    if (pageInfo != null && pageInfo.pageIndex < pageInfo.pageNum) {
                        if (firstVisibleItem + visibleItemCount >= getTotalCount(totalCount,lv_more,footer)) {
                            // pageIndex is bumped before the request and isOverdue stays false, so
                            // the result is appended; page loads use no cache key.
                            pageInfo.pageIndex++;
                            String url = MetaDetailHelper.getUrl(1004,  metaEntry, getContentValues(pageInfo.pageIndex));
                            future = mMetaDetailPullover.requestAsync(RequestType.QT, 1004, url, NdPaymentData.class, null,null,retractListener,true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reads the clicked row's entry from its PaymentViewHolder tag and runs that entry's action
     * URL; rows without one are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof PaymentAdapter.PaymentViewHolder) {
                PaymentAdapter.PaymentViewHolder holder = (PaymentAdapter.PaymentViewHolder) tag;
                if (holder != null && holder.entry != null) {
                    metaAction(activity, holder.entry.actionUrl, true);
                }
            }
        }
    };

    @Override
    public Meta getMeta() {
        return Meta.payment;
    }

    /**
     * initData must come first because initView hands its loader, builder, handler and cache to
     * the views; the history tab is selected last, once listeners and data are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initData();
        this.initView();

        if (mTabGroup != null) {
            mTabGroup.setSelectedTabIndex(TAG_TAB_HISTORY);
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

    /**
     * Cancels the pending list request and the inherited puller, then frees the style views,
     * config handler, image loader and bitmap cache, nulling them so later calls skip them.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
        if (mMetaDetailPullover != null) {
            mMetaDetailPullover.cancel();
        }
        if (mStyleLayout != null) {
            mStyleLayout.destroy();
        }
        if (mStyleViewBuilder != null) {
            mStyleViewBuilder.clearPool();
            mStyleViewBuilder = null;
        }
        if (mDataPullover != null) {
            mDataPullover.cancel();
            mDataPullover = null;
        }

        if (mDrawablePullover != null) {
            mDrawablePullover.clearPending();
            mDrawablePullover.clearCache();
            mDrawablePullover.release();
            mDrawablePullover = null;
        }

        if (mStyleDrawableObserver != null) {
            mStyleDrawableObserver.recycleAll();
            mStyleDrawableObserver = null;
        }
    }

    @Override
    public View getView() {
        return panelMetaDetail;
    }

    /**
     * Creates the loaders and the shared empty entryList, binds it to the adapter and starts
     * paging at page 1 with neither tab loaded.
     */
    private void initData() {

        mStyleViewBuilder = new ZoneStyleManager();
        mDataPullover = new RequestHandler();

        mDrawablePullover = new ImageLoader();
        mStyleDrawableObserver = BitmapCache.create();

        isInit = false;

        ndPaymentData = null;
        pageInfo = new BaseNdData.Pagination();
        pageInfo.pageIndex = 1;
        entryList = new ArrayList<NdPaymentData.Entry>();
        adapter = new PaymentAdapter(activity);
        adapter.setDrawablePullover(mDrawablePullover);
        adapter.setEntryList(entryList);
        isOverdue = false;
    }

    /**
     * Builds the two tabs in index order, wires the auto-renewal StyleLayout and the history list,
     * and leaves both hidden until data or a tab choice shows them.
     */
    private void initView() {
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_6, null);

        mTabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
        mTabGroup.setTabs(new TabItem(ApplicationInit.appContext.getString(R.string.payment_history)), new TabItem(ApplicationInit.appContext.getString(R.string.payment_auto)));
        mTabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);

        mTabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
        mTabGroup.setTabBackgroundResource(R.drawable.title_selector);

        mTabGroup.setOnTabChangeListener(tabChangeListener);
        SkinManager.getInstance().applySkin(mTabGroup);


        //部分：自动续费的StyleLayout
        mStyleLayout = (StyleLayout) panelMetaDetail.findViewById(R.id.styleLayout);
        // The StyleLayout shares this panel's image loader, style builder, request handler and
        // bitmap cache, so destroy releases them in one place.
        mStyleLayout.setModelCode(2);
        mStyleLayout.setDrawablePullover(mDrawablePullover);
        mStyleLayout.setStyleViewBuilder(mStyleViewBuilder);
        mStyleLayout.setDataPullover(mDataPullover);
        mStyleLayout.setStyleDrawableObserver(mStyleDrawableObserver);
        mStyleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(14.0F));
        mStyleLayout.setOnStyleClickListener(mStyleClickListener);

        // 默认隐藏
        mStyleLayout.setVisibility(View.INVISIBLE);
        SkinManager.getInstance().applySkin(mStyleLayout);

        //部分：交易历史的refreshGroup
        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

        tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
        SkinManager.getInstance().applyTextSkin(tv_title, false);

        // Scrolling drives paging and clicks run the entry's action URL; the list stays GONE until
        // a non-empty page arrives.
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

        // Footer inflated apart from the list; showFooterView and hideFooterView add or drop it as
        // the page info dictates.
        footer = (LinearLayout) View.inflate(activity,R.layout.meta_footer,null);
    }


    /**
     * Builds the readbyte action, resolves its marks through the style builder and loads it into
     * the StyleLayout; an empty result loads nothing.
     */
    final void loadAutoPayUrl() {
        String url = ZoneStyleManager.buildAction("readbyte", "pandamulitywmllisturl");
        url = mStyleViewBuilder.resolveMarks(url);
        if (!TextUtils.isEmpty(url) && mStyleLayout != null) {
            mStyleLayout.loadStyleUrl(1, url, false);
        }
    }

    /**
     * 显示空布局
     */
    final void showEmptyView() {
        // Always clears the loading view, but hides the title and list and shows the no-payment
        // message only when no entries are held.
        if (refreshGroup != null) {
            refreshGroup.hideLoadingView();
        }
        if (entryList == null || entryList.isEmpty()) {
            if (tv_title != null) {
                tv_title.setVisibility(View.GONE);
            }
            if (lv_more != null) {
                lv_more.setVisibility(View.GONE);
            }
            if (refreshGroup != null) {
                refreshGroup.setErrorMessage(activity.getString(R.string.meta_payment_none));
                refreshGroup.showErrorView();
                refreshGroup.hideErrorPage();
            }
        }
    }

    /**
     * 显示出错布局
     */
    final void showErrorView() {
        // Hides the title and list and shows the error page in place of the loading and message
        // views, even if entries are held.
        if (tv_title != null) {
            tv_title.setVisibility(View.GONE);
        }
        if (lv_more != null) {
            lv_more.setVisibility(View.GONE);
        }
        if (refreshGroup != null) {
            refreshGroup.showErrorPage();
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
        }
    }

    /**
     * Request parameters for one page: the page index under "pi" and a fixed 20 under "ps"; used
     * for URLs and cache keys.
     */
    final ContentValues getContentValues(int pageIndex) {
        ContentValues values = new ContentValues();
        values.put("pi",pageIndex);
        values.put("ps",20);
        return values;
    }
}
