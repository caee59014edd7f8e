/*
 * Shows pages of style forms fetched by URL in a pull-to-refresh list, with an error view, a
 * loading layer and a paging footer stacked in the same group. load() records the target index and
 * URL, wraps the navigation mode in a StyleNavigation, and asks ActionRouter.readByte to handle
 * the URL before falling back to requestPage, which starts an asynchronous request with this
 * object as the listener. Replies arrive in onPulled or onError, and handleResult applies them
 * only when their flag equals currentIndex. handleResult updates the history stack according to
 * PUSH, RESET or any other action, passes the grouped forms to the adapter, then restores or
 * resets the list position. stateBundle holds per-page values such as the flower and egg counts;
 * each history entry saves a copy of it, and restoring an entry puts that entry's bundle back in
 * its place. The request handler must be set through setDataPullover first, or requestPage returns
 * without sending anything.
 */
package com.nd.android.pandareader.zone.style.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.Marker;
import com.nd.android.pandareader.common.view.RefreshGroup;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.zone.actionid.ActionIdParser;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.FormGroup;
import com.nd.android.pandareader.zone.style.FormRequestManager;
import com.nd.android.pandareader.zone.style.PaginationListener;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.FormEntity.StyleForm8;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdStyleFormData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements PullListener because requestPage hands this instance to requestAsync, so onPulled and
 * onError receive its replies; implementing ColorFilterTarget lets a skin filter trigger a rebind
 * of every row.
 */
public class StyleLayout extends RefreshGroup implements PullListener, ColorFilterTarget {
    /**
     * Set by setColorFilter, which then rebinds the rows through refreshAdapter.
     */
    ColorFilter colorFilter;
    // 初始化状态
    Bundle arguments;

    com.nd.android.pandareader.zone.style.ZoneStyleManager styleManager;

    // 数据与图片
    com.nd.android.pandareader.common.request.RequestHandler requestHandler;
    com.nd.android.pandareader.common.request.ImageLoader imageLoader;
    com.nd.android.pandareader.zone.style.BitmapCache bitmapCache;

    // 事件
    private Marker interceptMarker;
    /**
     * Never the caller's listener itself: setOnStyleClickListener wraps it in a
     * StyleLayoutClickForwarder bound to this layout.
     */
    OnStyleClickListener styleClickListener;

    // 回调
    private StyleFormCallback formCallback;

    /**
     * Written only through setFristStyleViewTopPandding.
     */
    int firstStyleViewTopPadding;
    // 层级计数
    int layerCount;

    int extraOffset;

    private String currentUrl;// 当前加载或即将加载的链接
    private String lastUrl;// 上一次加载的链接
    /**
     * handleResult accepts a reply only when its PullResult flag equals this value, so a reply for
     * an earlier load() that arrives after a newer one only restores the list view and changes
     * nothing else. A negative value makes history use push and pop on the stack; a non-negative
     * one makes it use the slot at currentIndex + 1.
     */
    int currentIndex;// 当前加载或即将加载的id
    /**
     * Starts at 0, not -1, so the first PUSH reply already takes the popHistory branch in
     * handleResult.
     */
    private int previousIndex;// 上一次加载的id
    private NdStyleFormData formData;// 当前风格片数据
    com.nd.android.pandareader.zone.style.ExtendedPagination pagination;// 分页信息
    /**
     * While true, showLoadingState shows the loading image. showList clears it, so from then on
     * only the progress bar appears unless a load asks to hide the list.
     */
    private boolean firstLoad = true;// 是否第一次加载
    /**
     * loadUrlAt and loadUrlWithFlags set it to true, and reloadExcluding sets it to its cache
     * flag. requestPage checks this field, not its own loading parameter, to decide whether the
     * loading state is shown at all.
     */
    private boolean loading = true;  // 请求时是否显示加载界面
    /**
     * restoreSelection sets it on its first successful run, and nothing here resets it, so mode-1
     * positioning happens once per layout.
     */
    private boolean selectionDone = false; // 是否已定位过列表位置

    boolean viewPageDamping = true; // 是否支持ViewPage显示缓冲
    boolean hasNext = false; // 是否需要加载更多
    boolean loadingMore; // 是否正在加载下一页
    int lastAction; // 最近一次处理的ndaction
    ExtendedStyleObserver dataListener = new StyleLayoutDataListener(this);

    /**
     * Attached only through setScrollEnabled(true), once handleResult has shown a page; it is
     * detached while a RESET reply clears the list.
     */
    private AbsListView.OnScrollListener scrollListener = new StyleLayoutScrollListener(this);
    PaginationListener paginationListener = new StyleLayoutLoadCallback(this);

    // 下拉刷新的监听
    private RefreshScrollListener refreshListener = new StyleLayoutRefreshListener(this);

    /**
     * reset() and RESET replies both call cancelAll on it, so pending form requests never outlive
     * a cleared list.
     */
    FormRequestManager formRequestManager = FormRequestManager.newInstance();

    /**
     * Entries saved while currentIndex is negative go through push and pop; entries for a
     * non-negative index are stored and read at index + 1.
     */
    private StyleHistoryStack historyStack = new StyleHistoryStack();//历史堆栈
    /**
     * put*Value and restoreSelection write here. captureState copies it into each history entry,
     * handleResult swaps in a restored entry's bundle, and clearHistory empties it.
     */
    private Bundle stateBundle = new Bundle(); //保存页面状态数据，如鲜花、鸡蛋数等
    /**
     * restoreSelection only repositions the list when this is 1; any other value leaves
     * positioning to the history.
     */
    int modelCode = 0; //模式，为1时加载完成后定位列表位置

    //底部容器
    FrameLayout footerContainer;
    /**
     * footerContainer stays in the list as a permanent footer. updatePaginationFooter adds
     * footerView into it with these params, or removes it.
     */
    FrameLayout.LayoutParams footerParams;

    View footerView;
    private StyleLayoutAdapter adapter;

    // 内容视图
    StyleListView listView;
    private View errorView;// 错误提示视图，点击重新加载
    private LinearLayout loadingLayout;// 加载中界面
    private ImageView loadingImage;// 加载中图片

    /**
     * The form data arrives as source and the PullResult as result; handleResult takes them in
     * that order, under swapped names.
     */
    @Override
    public void onPulled(int flag, Object source, PullResult result) {
        handleResult((NdStyleFormData) source, result);
    }

    /**
     * Kept by setmHistoryState and read by refreshStyle when it is asked to restore instead of
     * reload.
     */
    private StyleHistoryItem storedHistoryState;

    /**
     * Children are added in this order: list, error view, loading layout, so the loading layer is
     * the last child and covers the others while it is visible. The context must be an Activity,
     * because the status bar height lookup casts it.
     */
    public StyleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化下拉面板
        super.hideErrorView();
        super.setMode(3);
        super.setOnHeaderViewRefreshListener(refreshListener);

        // 添加尾视图
        footerContainer = new FrameLayout(getContext());
        footerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Inflated once and kept detached until updatePaginationFooter sees more records than the
        // pages loaded so far.
        footerView = View.inflate(getContext(), R.layout.meta_footer, null);

        // 创建内容视图
        adapter = new StyleLayoutAdapter(this);
        View listViewContainer = View.inflate(getContext(),
                R.layout.layout_stylelistview, null);
        // Falls back to a plain StyleListView if the inflated root is missing or of another type,
        // so listView is never null after construction.
        if (null == listViewContainer || !(listViewContainer instanceof StyleListView)) {
            listView = new StyleListView(context);
        } else {
            listView = (StyleListView) listViewContainer;
        }
        addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        listView.setBackgroundResource(R.color.common_background);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(null);
        // The footer is not selectable: out of touch mode (keys) the list kept its selection on it, the only row while
        // a page loads, and scrolled to it once the forms came, the first rows above the top.
        listView.addFooterView(footerContainer, null, false);
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setFadingEdgeLength(0);// 去除边缘渐变阴影

        // 创建错误提示视图
        errorView = View.inflate(getContext(), R.layout.layout_error, null);
        // Being clickable, the error view consumes touches while it is visible, so they do not
        // reach the list underneath.
        errorView.setClickable(true);
        Button btn = (Button) errorView.findViewById(R.id.reloadbtn);
        btn.setOnClickListener(new StyleLayoutReloadClickListener(this));
        errorView.setVisibility(View.GONE);
        addView(errorView);

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        int screenhight = dm.heightPixels;

        int statusBarH = StatusBarUtil.getStatusBarHeight((Activity) getContext());

        int panddSize = BitmapUtils.getResourceSize(R.drawable.load_bg).height;

        int loadingTopViewH = (int) getResources().getDimension(R.dimen.loading_wh);

        int loadingStr = 47 * 2;
        int NormalBottomStrH = AppUtils.dpToPixels(loadingStr );

        // 加载图片可用的高度
        int loadingH = screenhight - statusBarH - NormalBottomStrH - panddSize - loadingTopViewH;

        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setBackgroundResource(R.color.transparent);
        FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLp.gravity = (Gravity.CENTER);
        addView(loadingLayout, loadingLp);

        //   loadingImage
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.load_bg);
        LinearLayout.LayoutParams loadingImageLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingImageLp.gravity = Gravity.CENTER;
        // With loadingH = 1116 at density 3.0, the margin is 1116 / 3 - 30 = 342 px. A small
        // screen can make loadingH, and so the margin, negative.
        loadingImageLp.topMargin = (loadingH / 3) - AppUtils.dpToPixels(10);
        loadingLayout.addView(loadingImage, loadingImageLp);
        // 显示菊花


        ProgressBar progress = new ProgressBar(getContext());
        progress.setBackgroundResource(R.drawable.tag_loading_bg);
        progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));
        LinearLayout.LayoutParams progressLp = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The progress bar is a square of loading_wh, the same height already subtracted when
        // loadingH was computed.
        progressLp.width = loadingTopViewH;
        progressLp.height = loadingTopViewH;

        progressLp.gravity = (Gravity.CENTER);
        loadingLayout.addView(progress, progressLp);

        // 为header View设置padding
        int padding = AppUtils.dpToPixels(10);
        // padding << 1 doubles the value: at density 2.0 the arguments are 20, 40, 20 and 0 px.
        super.setHeaderViewPadding(padding, padding << 1, padding, 0);
    }

    public StyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleLayout(Context context) {
        this(context, null);
    }

    /**
     * 
     * 声明StyleLayout的模式，为了与上层通信，取出对应参数
     */
    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    /**
     * 
     * 设置是否支持ViewPage显示缓冲
     */
    public void setViewPageDampingSupport(boolean isViewPageDamping) {
        viewPageDamping = isViewPageDamping;
    }

    // 模式1下，根据数据定位列表位置，并保存鲜花、鸡蛋等数据；返回是否已处理
    private boolean restoreSelection(ArrayList<FormGroup> groups) {
        // Returns true only when mode 1 actually positions the list. A false result makes
        // handleResult fall back to restoring the history position or scrolling to the top.
        boolean handled = true;

        switch (modelCode) {
            case 1:
                // Empty groups, a missing list or an earlier run all give false, leaving the
                // position to handleResult.
                if (groups == null || groups.isEmpty() || listView == null || selectionDone) {
                    handled = false;
                    break;
                }

                // Set before scanning, so even a scan that finds nothing uses up the single
                // positioning allowed.
                selectionDone = true;

                // 默认位置为第一个模块
                int index = 0;
                // 是否找到需要签到的模块
                boolean signInFound = false;

                // 遍历并查找符合项
                for (int i = 0, size = groups.size(); i < size && !signInFound; i++) {
                    FormGroup titem = groups.get(i);
                    if (titem == null || titem.formList == null || titem.formList.isEmpty()) continue;

                    // 当前分组内是否已找到
                    boolean finish = false;
                    ArrayList<FormEntity> set = titem.formList;
                    for (int n = 0, limit = set.size(); n < limit && !finish; n++) {
                        FormEntity fentity = set.get(n);
                        if (fentity == null) continue;
                        ArrayList<FormEntity.StyleForm> forms;

                        // 查找是否存在按钮样式，且包含重玩记录
                        switch (fentity.style) {
                            // The scan does not stop here, so every DETAIL_WEB form's counts are
                            // written into stateBundle, and a later form overwrites an earlier
                            // one's values.
                            case DETAIL_WEB:
                                forms = fentity.dataItemList;
                                if (forms != null && !forms.isEmpty()) {
                                    FormEntity.StyleForm form = forms.get(0);
                                    if (form != null && form instanceof StyleForm8) {
                                        StyleForm8 s8 = (StyleForm8) form;


                                        putIntValue("data_num_flower", s8.flowerNum);
                                        putIntValue("data_num_egg", s8.eggNum);
                                        putBooleanValue("data_has_flower", s8.hasFlower);
                                        putBooleanValue("data_has_egg", s8.hasEgg);
                                        putSerializableValue("data_old_panda_restype", s8.oldPandaResType);
                                    }
                                }
                                break;
                            // Only counts when NdDataHelper.needSignIn() is true; otherwise the
                            // form is passed over like any other style.
                            case SIGN_IN:
                                boolean needSign = NdDataHelper.needSignIn();

                                if (needSign) {
                                    index = i;
                                    finish = true;
                                    signInFound = true;
                                }
                                break;
                            // Matches only a StyleForm7 first item whose mockType is
                            // DETAIL_COMMENT_REWARD; other buttons leave index unchanged.
                            case OPT_WIDGET_BUTTON:
                                forms = fentity.dataItemList;
                                boolean isOk = false;
                                if (forms != null && !forms.isEmpty()) {
                                    StyleForm form = forms.get(0);
                                    if (form != null && form instanceof StyleForm7) {
                                        StyleForm7 btn = (StyleForm7) form;
                                        if (btn != null && btn.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD)
                                            isOk = true;
                                    }
                                }


                                if (isOk) {
                                    index = i;
                                    finish = true;
                                }
                                break;
                        }
                    }
                }

                // 跳转到找到的位置
                listView.setSelection(index);
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * 设置视图参数
     * 
     * @param args
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }

    /**
     * 获取视图参数
     * 
     * @return
     */
    public final Bundle getArguments() {
        return arguments;
    }

    /**
     * 加载信息页面
     * 
     * @param url 加载信息页面的地址
     * @param loading 是否显示加载界面
     */
    public final void loadUrl(String url, boolean loading) {
        // Index -1 makes the history of this load use stack push and pop instead of indexed slots.
        loadUrlAt(-1, url, loading);
    }

    /**
     * 加载信息页面
     * 
     * @param cIndex
     * @param url
     */
    public final void loadUrlAt(int cIndex, String url, boolean loading) {
        // The loading field is forced to true here; the loading argument only decides whether the
        // list is hidden while the request runs.
        this.loading = true;
        // PUSH with refresh true and no cache: when the reply arrives, the page being left is
        // saved to history and the new list restores any popped position.
        load(cIndex, url, StyleNavAction.PUSH, false, loading, true,
                false);
    }

    public final void loadUrlWithFlags(String url, boolean cachEnabled,
                                       boolean loading, boolean clearHistory) {
        // Unlike loadUrlAt, refresh is false, so handleResult scrolls the new list to the top
        // instead of restoring a saved position.
        this.loading = true;
        load(-1, url, StyleNavAction.PUSH, cachEnabled, loading, false,
                clearHistory);// 加载风格片
    }

    /**
     * 加载风格片
     *
     * @param cIndex 风格片交互信息索引
     * @param url 待加载的地址
     * @param mode 导航模式
     * @param cachEnabled 是否优先使用缓存
     * @param loading 是否显示加载界面
     * @param refresh 是否刷新数据
     * @param clearHistory 是否清空历史栈
     */
    private void load(int cIndex, String url, StyleNavAction mode, boolean cachEnabled,
                      boolean loading, boolean refresh, boolean clearHistory) {
        // Both fields are set before any reply can arrive; a reply for an earlier request then
        // fails the currentIndex check in handleResult.
        currentIndex = cIndex;
        // 更新当前路由信息
        currentUrl = url;

        int index = currentIndex;

        StyleNavigation navigation = new StyleNavigation(index);
        navigation.action = mode;
        navigation.history = null;
        navigation.refresh = refresh;
        navigation.clearHistory = clearHistory;// 是否清空历史记录

        // 1、读取本地数据
        if (!ActionRouter.readByte(currentUrl, new StyleLayoutActionHandler(this, navigation, cachEnabled, loading))) {
            // 2、请求远程数据
            int uri = ActionIdParser.parseActionId(currentUrl);
            requestPage(uri, currentUrl, navigation, null, cachEnabled, loading);
        }
    }

    /**
     * 重新加载
     *
     * @param cache 是否使用缓冲
     */
    public final void reload(boolean cache, boolean isRefresh) {
        // An empty string is the only excluded parameter, and the loop skips empty entries, so the
        // URL is reloaded unchanged.
        reloadExcluding(cache, isRefresh, "");
    }

    /**
     * 重新加载，剔除部分参数
     *
     * @param cache 是否使用缓冲
     */
    public final void reloadExcluding(boolean cache, boolean isRefresh, String... excludingParams) {
        // 显示加载等待提示
        if (cache) showLoadingState(false);
        // Reloads always use cache and RESET mode at currentIndex. The loading field follows
        // cache, so requestPage shows the loading state again only for cached reloads, and the
        // list stays visible because showLoadingState gets false.
        loading = cache;
        String url = currentUrl;

        // Example: for "a?x=1&p=2", excluding "p=2" removes "&p=2" and gives "a?x=1". Excluding
        // "x=1" instead removes "x=1&" and gives "a?p=2". For "a?x=1", the URL ends with "?x=1",
        // so that part is cut and "a" remains.
        if (!TextUtils.isEmpty(url) && (excludingParams != null && excludingParams.length > 0)) {
            for (String param : excludingParams) {
                if (!TextUtils.isEmpty(param))
                    if (url.indexOf("?" + param) != -1) url = url.endsWith("?" + param) ? url.replace("?" + param, "") : url.replace(param + "&", "");
                    else if (url.indexOf("&" + param) != -1) url = url.replace("&" + param, "");
            }
        }

        // 加载链接
        load(currentIndex, url, StyleNavAction.RESET, true, false, isRefresh,
                false);
    }

    /**
     * 展示列表消息风格片内容
     */
    public final void onShown() {
        // Only rows currently attached as children are notified. Adapter items scrolled out of
        // view, and the footer, are not StyleViews and are skipped.
        if (null == listView || listView.getChildCount() <= 0) return;
        View view;

        for (int i = 0, size = listView.getChildCount(); i < size; i++) {
            view = listView.getChildAt(i);

            if (null != view && view instanceof StyleView) ((StyleView) view).onShown();
        }
    }

    /**
     * 隐藏列表消息风格片内容
     */
    public final void onHidden() {
        if (null == listView || listView.getChildCount() <= 0) return;
        View view;

        for (int i = 0, size = listView.getChildCount(); i < size; i++) {
            view = listView.getChildAt(i);
            if (null != view && view instanceof StyleView) ((StyleView) view).onHidden();
        }
    }

    /**
     * 重置StyleLayout
     */
    public final void reset() {
        // Pending form requests are cancelled before the empty-list check, so they are cancelled
        // even when no rows are shown.
        if (formRequestManager != null) formRequestManager.cancelAll();

        if (null == listView || listView.getChildCount() <= 0) return;
        View view;

        for (int i = 0, size = listView.getChildCount(); i < size; i++) {
            view = listView.getChildAt(i);
            if (null != view && view instanceof StyleView) ((StyleView) view).onReset();
        }
    }

    /**
     * 设置点击事件回调
     *
     * @param listener
     */
    public void setOnStyleClickListener(OnStyleClickListener listener) {
        // Each call replaces the previous forwarder; passing null still installs a forwarder that
        // wraps null.
        styleClickListener = new StyleLayoutClickForwarder(this, listener);
    }

    /**
     * 刷新风格片：reload 时重新加载当前页，否则 restore 时回到保存的列表位置
     */
    public final void refreshStyle(boolean reload, boolean restore) {
        // reload wins when both flags are true. With neither flag set, nothing happens.
        if (reload) {
            reload(true, true);
        } else if (restore) {
            setHistoryState(storedHistoryState);
        }
    }

    /**
     * A null item is ignored. scrollY is the first row's top as captured, often zero or negative,
     * so the partly scrolled row comes back at the same offset.
     */
    public void setHistoryState(StyleHistoryItem item) {
        if (null != item && listView != null) {
            int position = item.position;
            int scrollY = item.scrollY;
            listView.setSelectionFromTop(position, scrollY);
        }
    }

    /**
     * 页面请求
     */
    void requestPage(int flag, String url, StyleNavigation source, ContentValues localParams, boolean cachEnabled, boolean loading) {
        // Returns silently for a -1 flag, an empty URL or no request handler: no loading state, no
        // callback, and the current content stays on screen.
        if (flag == -1 || TextUtils.isEmpty(url) || requestHandler == null) return;

        // 显示加载界面
        if (this.loading) showLoadingState(loading);

        // The URL is not passed into the key; it is built only from the request type, flag, local
        // parameters and result class.
        String key = RequestHandler.buildCacheKey(RequestType.ACT, flag, null, localParams, NdStyleFormData.class);

        // The navigation object travels as the request source and comes back as the PullResult,
        // which is how handleResult learns the navigation mode and history flags.
        requestHandler.requestAsync(RequestType.ACT, flag, UrlUtils.appendDefaultParams(url), NdStyleFormData.class, source, key, this, cachEnabled);
    }

    /**
     * 加载完成，处理数据
     */
    private synchronized void handleResult(NdStyleFormData result, PullResult source) {
        // Synchronized with onError, so one reply is applied at a time. The pull-down header is
        // completed first, even for replies that are then dropped.
        doHeaderViewRefreshComplete();

        // A null PullResult also takes this path: the list is shown and the error hidden, but
        // history, data and position stay as they were.
        if (source == null || source.flag != currentIndex) {
            // 不是当前请求的结果
            showList();
            if (errorView != null) errorView.setVisibility(View.INVISIBLE);
            return;
        }



        // 解析页面跳转对象
        boolean selectionDone = false;
        boolean clearHistory = false;
        boolean isRefresh = true;

        StyleHistoryItem history = null;

        // Any other PullResult type leaves history null and isRefresh true, so the data is
        // replaced without touching the history stack.
        if (source instanceof StyleNavigation) {

            final StyleNavigation destination = (StyleNavigation) source;


            // Sets whether the stack and stateBundle are emptied once this reply's history has
            // been read.
            clearHistory = destination.clearHistory;// 是否清空历史记录
            isRefresh = destination.refresh;// 是否需要重建ListView

            // 准备保存之前的路由状态
            if (destination.action == StyleNavAction.PUSH) {

                // ===================历史记录前进=====================

                if (previousIndex >= 0) history = popHistory();


                // 保存上一个页面的状态到历史栈
                if (historyStack != null && !TextUtils.isEmpty(lastUrl)) {
                    // captureState describes the page being left, from lastUrl and previousIndex,
                    // with the list still showing it because the adapter has not been refilled
                    // yet. It must run before lastUrl moves on. Entries are stored at
                    // previousIndex + 1 for a non-negative index and pushed otherwise.
                    StyleHistoryItem entry = captureState();
                    if (previousIndex < 0) historyStack.push(entry);
                    else historyStack.put(previousIndex + 1, entry);// 保存到随后的一个角标
                }

                // 保存当前对象为上一个页面状态
                previousIndex = currentIndex;

                // After this, lastUrl and previousIndex describe the page being loaded, so the
                // next PUSH saves it in turn.
                lastUrl = currentUrl; // 更新lastUrl

                // Balances the decrement in popHistory, which runs on most PUSH replies since
                // previousIndex starts at 0.
                layerCount++;

            }
            // 重置
            else if (destination.action == StyleNavAction.RESET) {

                // RESET keeps the refresh flag the caller chose; reload passes its isRefresh
                // argument through here.
                isRefresh = destination.refresh;

                // 保存当前页面状态到历史栈
                if (historyStack != null && !TextUtils.isEmpty(currentUrl)) {
                    // For a negative index, the top entry is replaced with the current state and
                    // reused as this reply's history, so a refresh returns to the same position.
                    // The stack is cleared further down, but this local reference keeps the entry.
                    StyleHistoryItem entry = captureState();// 保存当前页面状态
                    if (currentIndex < 0) {
                        historyStack.pop();
                        historyStack.push(entry);//把当前状态入栈
                        history = entry;
                    } else {
                        historyStack.put(currentIndex + 1, entry);
                        // With a non-negative index nothing is restored, and setHistoryState(null)
                        // later leaves the list where the refill puts it.
                        history = null;
                    }
                }

                // 取消请求，重置数据
                if (formRequestManager != null) {
                    // Cancelling first means form requests from the old page cannot deliver into
                    // the cleared adapter.
                    formRequestManager.cancelAll();
                }

                hasNext = false;
                pagination = null;
                // The scroll listener stays detached until this reply's page is shown, so paging
                // does not start on an empty list.
                setScrollEnabled(false);
                // 移除分页菊花
                if (footerContainer.getChildCount() > 0) footerContainer.removeView(footerView);

                // Without refresh, a new adapter replaces the old one; with refresh, the same
                // adapter is cleared just below and refilled.
                if (!isRefresh && listView != null) {
                    // 重置ListView的Adapter
                    adapter = new StyleLayoutAdapter(this);
                    listView.setAdapter(adapter);
                }

                // 清空历史栈
                if (historyStack != null) historyStack.clear();
                // 重置样式内部的标记
                if (styleManager != null) styleManager.clearPool();
                // 清空当前样式来源和内部数据
                if (adapter != null) adapter.clear();
            }
            //end if (destination.action == ...);
            else {
                // Any other action goes back: it uses the history the navigation carries, or else
                // pops the stored entry for the current index. Either way, previousIndex and
                // lastUrl move to the page now shown.
                if (destination.history != null) {
                    history = destination.history;
                    previousIndex = currentIndex;
                    lastUrl = currentUrl; // 更新lastUrl
                }
                else {
                    history = popHistory(); // 倒退回去
                    previousIndex = currentIndex;
                    lastUrl = currentUrl; // 更新lastUrl
                }
            }

        }
        //end if source instanceof StyleNavigation

        formData = result;

        // 通知外壳样式数据
        if (formCallback != null) formCallback.onFormLoaded(formData);

        SparseArray<Bundle> caches = null;
        // restore saved informations
        if (history != null) {
            // The entry's own bundle becomes stateBundle as-is, so later put*Value calls write
            // into that history entry.
            stateBundle = history.state;
            caches = history.bundles;
        }
        // clearHistory empties the history stack once the previous page state has been handled,
        // and starts the new page with empty state, such as the flower and egg counts.
        if (clearHistory && historyStack != null) historyStack.clear();
        // Only the bundle's contents are cleared, so a bundle just taken from a history entry is
        // emptied as well.
        if (clearHistory) stateBundle.clear();

        if (adapter != null) {
            // Row states come from the restored entry, or from a new empty map when there is none,
            // so rows never see the previous page's states.
            adapter.stateCache = caches != null ? caches : new SparseArray<Bundle>();
            ArrayList<FormGroup> groups = StyleHelper.groupForms(formData);
            adapter.setStyleItems(groups); //添加result
            adapter.notifyDataSetChanged();

            // Runs after the adapter holds the new groups, so the chosen index refers to rows that
            // exist.
            selectionDone = restoreSelection(groups);
        }

        // 还原焦点

        if (!selectionDone && listView != null) {
            // Example: a restored entry with position 5 and scrollY -40 puts row 5 forty pixels
            // above the top. Without refresh, the list starts at row 0.
            if (isRefresh)
                setHistoryState(history);
            else
                listView.setSelectionFromTop(0, 0);
        }

        showList();
        if (errorView != null) errorView.setVisibility(View.INVISIBLE);
        // the page is shown: its last form's next pages load as the list reaches its end
        setScrollEnabled(true);

    }

    /**
     * 加载出错
     */
    @Override
    public synchronized void onError(int flag, int errcode, PullResult source) {

        // No flag check is made here, so any request's failure shows the error view over the list
        // and tells the form callback to reset.
        doHeaderViewRefreshComplete();
        showList();
        showError();

        if (formCallback != null) formCallback.onReset();

    }

    /**
     * With a negative currentIndex, the top entry is removed. Otherwise the entry at currentIndex
     * + 1 is read and left in place. layerCount drops in every case, even when nothing is found.
     */
    private StyleHistoryItem popHistory() {
        StyleHistoryItem result = null;

        if (historyStack != null)
            if (currentIndex < 0) result = historyStack.pop();
            else result = historyStack.get(currentIndex + 1);

        // 更新层级
        layerCount--;

        return result;
    }

    /*
     * 捕获当前列表位置，生成上一次加载页面的历史记录
     */
    public final StyleHistoryItem captureState() {


        // Returns null when lastUrl is empty. The entry records the page at lastUrl and
        // previousIndex, with the list's first visible row and its top offset.
        StyleHistoryItem history = null;

        // 记录当前列表的位置记录
        if (!TextUtils.isEmpty(lastUrl)) {
            int offset = 0;
            int position = 0;

            if (null != listView) {
                position = listView.getFirstVisiblePosition();
                View cell = listView.getChildAt(0);

                if (cell != null && cell.getVisibility() == View.VISIBLE) {
                    // Stays 0 when the first child is hidden, so such a row is restored flush with
                    // the top.
                    offset = cell.getTop();
                }

            }
            int hostIndex = previousIndex;
            String url = lastUrl;

            // 创建新的记录
            if (!TextUtils.isEmpty(url)) {
                history = new StyleHistoryItem(url);
                history.index = hostIndex;
                // 当前显示的第一个位置
                history.position = position;
                // 当前显示的第一个位置的offset
                history.scrollY = offset;
            }
            // A copy, so later writes to stateBundle do not change what this entry saved.
            history.state = new Bundle(stateBundle);
        }

        return history;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
        refreshAdapter();
    }

    public void setFristStyleViewTopPandding(int padding) {
        this.firstStyleViewTopPadding = padding;
    }

    /**
     * 使用额外参数，保存到MAP中
     */
    public final void putIntValue(String key, int value) {
        // Nothing is written when stateBundle is null. Values stored here are saved with history
        // entries and cleared by clearHistory.
        if (stateBundle != null) {
            boolean exists = stateBundle.containsKey(key);
            stateBundle.putInt(key, value);
        }
    }

    /**
     * 从MAP中读取额外参数
     * 
     * @param key
     * @return
     */
    public final int getIntValue(String key) {
        int value = 0;
        // Missing keys and a null bundle both read as 0.
        if (stateBundle != null) value = stateBundle.getInt(key, 0);

        return value;
    }

    /**
     * 使用额外参数，保存到MAP中
     */
    public final void putBooleanValue(String key, boolean value) {
        if (stateBundle != null) {
            boolean exists = stateBundle.containsKey(key);
            stateBundle.putBoolean(key, value);
        }
    }

    /**
     * 从MAP中读取额外参数
     * 
     * @param key
     * @return
     */
    public final boolean getBooleanValue(String key) {
        boolean value = false;

        // Missing keys and a null bundle both read as false.
        if (stateBundle != null) value = stateBundle.getBoolean(key, false);

        return value;
    }

    public final void putSerializableValue(String key, Serializable value) {
        if (stateBundle != null) {
            boolean exists = stateBundle.containsKey(key);
            stateBundle.putSerializable(key, value);
        }
    }

    public final Serializable getSerializableValue(String key) {
        Serializable nvalue = null;

        // Returns null for a missing key or a null bundle.
        if (stateBundle != null) nvalue = stateBundle.getSerializable(key);

        return nvalue;
    }

    /**
     * 根据分页信息显示或移除底部分页视图
     */
    void updatePaginationFooter(ExtendedPagination pagination) {
        // The footer shows while the loaded records fall short of the total. Example: pageIndex 2,
        // pageSize 20 and recordNum 45 give 40 < 45, so it shows; pageIndex 3 gives 60, so it
        // goes. A null pagination removes it.
        if (footerContainer != null && footerView != null && footerParams != null) {
            if (pagination != null && pagination.pageIndex * pagination.pageSize < pagination.recordNum) {
                if (footerContainer.getChildCount() <= 0) footerContainer.addView(footerView, footerParams);
            } else if (footerContainer.getChildCount() > 0) {
                footerContainer.removeView(footerView);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only whether a marker is set matters: while one is set, every touch is taken from the
        // children and the marker is never consulted.
        return interceptMarker != null ? true : super.onInterceptTouchEvent(ev);
    }

    /**
     * 刷新数据列表
     */
    public final void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public final void setFormCallback(StyleFormCallback callback) {
        formCallback = callback;
    }

    public void setOnInterceptTouchListener(Marker marker) {
        interceptMarker = marker;
    }

    public void setStyleViewBuilder(ZoneStyleManager manager) {
        styleManager = manager;
    }

    public void setDataPullover(RequestHandler handler) {
        requestHandler = handler;
    }

    public void setDrawablePullover(ImageLoader handler) {
        imageLoader = handler;
    }

    public void setStyleDrawableObserver(BitmapCache cache) {
        bitmapCache = cache;
    }

    /**
     * 启用或禁用滚动事件监听
     * 
     * @param enabled
     */
    private void setScrollEnabled(boolean enabled) {
        // Passing null detaches the listener, which is how loading the next page is paused during
        // a RESET.
        if (listView != null) listView.setOnScrollListener(enabled ? scrollListener : null);
    }

    /**
     * 判断当前风格片Loading是否在显示中
     * 
     * @return
     */
    public final boolean isLoadingVisible() {
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 切换当前StyleLayout状态为加载中模式
     */
    private void showLoadingState(boolean loading) {
        // 禁用下拉刷新
        setRefreshEnable(false);
        // Pull-to-refresh stays off until showList. The image shows on the first load, or whenever
        // loading is true, which also removes the list from layout.
        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);

        if (loadingImage != null) {
            if (!firstLoad) { // 只有第一次加载时显示加载图片
                loadingImage.setVisibility(View.INVISIBLE);
            } else {
                loadingImage.setVisibility(View.VISIBLE);
            }
        }
        // 需要时隐藏列表，显示加载图片
        if (loading) {
            if (listView != null) listView.setVisibility(View.GONE);
            if (loadingImage != null) loadingImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示列表内容，并隐藏Loading提示
     */
    public final void showList() {
        // 恢复下拉刷新
        setRefreshEnable(true);
        // Clearing firstLoad here means later loading states show only the progress bar unless a
        // load hides the list.
        firstLoad = false;
        if (loadingLayout != null) loadingLayout.setVisibility(View.INVISIBLE);
        if (listView != null) listView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误提示信息
     */
    public final void showError() {
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public final StyleListView getStyleListView() {
        return listView;
    }

    public final NdStyleFormData getFormData() {
        return formData;
    }

    /**
     * @param position
     * @return
     */
    public final String describe(int position) {
        // Example: currentIndex -1, layerCount 2 and position 4 give "cIndex=-1, layer=2,
        // position=4".
        StringBuilder builder = new StringBuilder();
        builder.append("cIndex=").append(currentIndex);
        builder.append(", layer=").append(layerCount);
        builder.append(", position=").append(position);

        return builder.toString();
    }

    public final StyleHistoryItem getStoredHistoryState() {
        return storedHistoryState;
    }

    /**
     * Only refreshStyle reads this, when it is called with restore set and reload clear.
     */
    public void setmHistoryState(StyleHistoryItem formStoredHistoryState) {
        this.storedHistoryState = formStoredHistoryState;
    }

    // 其它界面按以下名字调用本布局的方法

    public final void loadStyle(String url, boolean loading) {
        // loadStyle through loadUrlWithOptions are alternate names that pass straight through to
        // the load methods above.
        loadUrl(url, loading);
    }

    public final void loadStyleUrl(int cIndex, String url, boolean loading) {
        loadUrlAt(cIndex, url, loading);
    }

    public final void requestData(String url, boolean cachEnabled, boolean loading, boolean clearHistory) {
        loadUrlWithFlags(url, cachEnabled, loading, clearHistory);
    }

    public final void loadUrlWithOptions(String url, boolean cachEnabled, boolean loading, boolean clearHistory) {
        loadUrlWithFlags(url, cachEnabled, loading, clearHistory);
    }

    public final void refresh(boolean cache, boolean isRefresh) {
        reload(cache, isRefresh);
    }

    public final void onRefreshStyle(boolean reload, boolean restore) {
        refreshStyle(reload, restore);
    }

    /** 登录状态改变后重新绑定各行，签到等样式随之刷新 */
    public final void refresh() {
        refreshAdapter();
    }

    public final void refreshAfterSignIn() {
        refreshAdapter();
    }

    public final void setStyleFormCallback(StyleFormCallback callback) {
        setFormCallback(callback);
    }

    public final StyleHistoryItem getHistoryState() {
        // Each of these four getters builds a new entry from lastUrl and the current list
        // position, and returns null when lastUrl is empty.
        return captureState();
    }

    public final StyleHistoryItem captureHistoryState() {
        return captureState();
    }

    public final StyleHistoryItem getState() {
        return captureState();
    }

    public final StyleHistoryItem getCurrentState() {
        return captureState();
    }

    public final StyleHistoryItem getSavedHistoryState() {
        return getStoredHistoryState();
    }

    /**
     * start and resume notify only the attached StyleView rows; pause does the same through
     * onHidden.
     */
    public final void start() {
        onShown();
    }

    public final void resume() {
        onShown();
    }

    public final void pause() {
        onHidden();
    }

    /**
     * destroy and release cancel pending form requests and reset the attached rows; listeners and
     * data stay in place.
     */
    public final void destroy() {
        reset();
    }

    public final void release() {
        reset();
    }

    /** 界面可见时：按需重新加载，并设置是否支持下拉刷新 */
    public final void setVisibleState(boolean needRefresh, boolean isSupportRefresh) {
        // Pull-to-refresh is set before any reload. The reload uses cache and restores the saved
        // position through a RESET reply.
        setRefreshEnable(isSupportRefresh);
        if (needRefresh) {
            reload(true, true);
        }
    }
}
