/*
 * Shows a row of channel tabs above a ViewPager of styled pages, built from downloaded store
 * configuration. onCreate sets up the layout, the error view and the loading spinner, then asks
 * for the configuration; each pull result calls reload, which releases the old tabs and pages and
 * runs loadData. loadData either hands the URL to ActionRouter or builds the tabs, and buildTabs
 * picks the first button-widget form, keeps the channels that stored choices allow, sorts them and
 * builds the tab strip, the add button and the pager. The lists tabItems, pageViews and
 * pageHolders share tab positions as their indexes, and the pause and resume callbacks are passed
 * on to every page holder.
 */
package com.nd.android.pandareader.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.actionid.ActionIdParser;
import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.pandareader.zone.edit.ChannelSortStore;
import com.nd.android.pandareader.zone.edit.PyhConfigLoader;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.BaseStyleActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.StyleHistoryItem;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.NdDataConst.CheckFlag;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.MockType;
import com.nd.netprotocol.NdStyleFormData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.support.v4.view.ViewPager;

/**
 * Listens for clicks on the back button and for the outcome of the configuration request.
 */
public class PyhActivity extends BaseStyleActivity implements View.OnClickListener, PullListener {

    private LinearLayout titleBar;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * Root of the inflated layout; when the activity runs inside the activity group this view is
     * not the content view, and findViewById searches it instead.
     */
    FrameLayout rootView;

    private LinearLayout tabContainer;
    HorizontalScrollView tabScrollView;
    ImageView addButton;
    ViewPager viewPager;
    TabGroup tabGroup;

    private PyhPagerAdapter pagerAdapter;
    List<View> pageViews;
    /**
     * Page holders indexed by tab position, with null in the slot of any tab whose page has not
     * been created or has no page layout.
     */
    List<StyleLayoutManager> pageHolders;

    private FrameLayout loadFrame;
    private LinearLayout loadingLayout;
    private View errorView;
    private ImageView loadingImage;
    /**
     * Height of the title bar or the top bar, depending on noTitleBar; tabHeight is that height
     * minus a few dp.
     */
    private int titleBarHeight;
    int tabHeight;
    StyleLayout styleLayout;

    /**
     * Set again when refreshState falls back to a full reload, and cleared by hideLoading.
     */
    private boolean needsRefresh = true;
    boolean noTitleBar = false;

    private String url;
    /**
     * Channels in sorted order; a channel's index here is its tab index and its pager index.
     */
    ArrayList<ChannelInfo> tabItems = new ArrayList<ChannelInfo>();
    /**
     * Stored sort positions keyed by channel id, read by createTabItem while tabs are collected.
     */
    private Map<String, Integer> tabIndexMap;

    /**
     * Channel id that onResume selects again; with no match, tab 0 is selected.
     */
    String currentTabKey;
    /**
     * Saved from styleLayout in onPause and handed back to it in onNewIntent.
     */
    StyleHistoryItem historyState;

    private TabChangeListener tabChangeListener = new PyhTabChangeListener(this);
    private TabReselectListener clickAgainListener = new PyhTabSelectListener(this);
    /**
     * Reset to false in onResume just before the saved tab is selected again.
     */
    boolean suppressTabSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableFlingExit();
        // Inside the activity group, the layout is inflated without being attached, and rootView
        // must be assigned before the findViewById calls below, because the override looks only
        // inside it.
        if (isInPandareaderActivityGroup()) {
            rootView = (FrameLayout) View.inflate(this, R.layout.layout_pyh, null);
        } else {
            setContentView(R.layout.layout_pyh);

            rootView = (FrameLayout) findViewById(R.id.root_view_id);
        }

        url = getIntent().getStringExtra("code_visit_url");
        noTitleBar = getIntent().getBooleanExtra("no_title_bar", false);

        // Without a title bar, the configured URL replaces the one from the intent, and the tabs
        // are 2dp shorter than the title bar; otherwise they are 3dp shorter than the top bar.
        if (noTitleBar) {
            url = ZoneStyleManager.getUrl("pandapyhurl");
            titleBarHeight = (int) getResources().getDimension(R.dimen.syt_title_bar_height);
            tabHeight = titleBarHeight - AppUtils.dpToPixels(2);

        } else {
            titleBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);
            tabHeight = titleBarHeight - AppUtils.dpToPixels(3);
        }

        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.style_title);
        SkinManager.getInstance().applyTextSkin(titleView, false);
        SkinManager.getInstance().applyImageSkin(backButton, false);

        viewPager = (ViewPager) findViewById(R.id.style_content);

        loadFrame = (FrameLayout) findViewById(R.id.load);

        // With the title bar gone, the load frame's top margin is removed so that the frame starts
        // at the top.
        if (noTitleBar) {
            titleBar.setVisibility(View.GONE);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) loadFrame.getLayoutParams();
            flp.topMargin = 0;
            loadFrame.setLayoutParams(flp);
        }

        errorView = View.inflate(this, R.layout.layout_error, null);
        // A clickable error view takes touches, so they do not reach the views beneath it.
        errorView.setClickable(true);
        ((Button) errorView.findViewById(R.id.reloadbtn)).setOnClickListener(new ReloadClickListener(this));
        errorView.setVisibility(View.GONE);
        loadFrame.addView(errorView);

        int height = getResources().getDisplayMetrics().heightPixels;
        int statusbar = StatusBarUtil.getStatusBarHeight(this);
        int imgHeight = BitmapUtils.getResourceSize(R.drawable.load_bg).height;
        int loadingSize = (int) getResources().getDimension(R.dimen.loading_wh);
        // Splits the height left over after the status bar, 94dp, the image and the spinner into
        // three parts, then subtracts 10dp; e.g. 1920 - 75 - 282 - 300 - 120 = 1143, 1143 / 3 =
        // 381, and 381 - 30 = 351 px of top margin at density 3.
        int margin = (height - statusbar - AppUtils.dpToPixels(94) - imgHeight - loadingSize) / 3
                - AppUtils.dpToPixels(10);

        loadingLayout = new LinearLayout(this);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setBackgroundResource(R.color.transparent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        loadingImage = new ImageView(this);
        loadingImage.setImageResource(R.drawable.load_bg);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        imageParams.topMargin = margin;
        loadingLayout.addView(loadingImage, imageParams);

        ProgressBar pb = new ProgressBar(this);
        pb.setBackgroundResource(R.drawable.tag_loading_bg);
        pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.width = loadingSize;
        progressParams.height = loadingSize;
        progressParams.gravity = Gravity.CENTER;
        loadingLayout.addView(pb, progressParams);
        loadFrame.addView(loadingLayout, params);
        // The tabs do not exist yet; they are built only after the configuration request answers.
        loadConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startSession(this);

        // Selects the tab whose name (channel id) matches currentTabKey. With no match or no key, it
        // falls back to tab 0.
        int defaultTabIndex = 0;
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                ChannelInfo tabInfo = tabItems.get(i);
                if (tabInfo == null || tabInfo.getName() == null) {
                    continue;
                }
                if (tabInfo.getName().equals(currentTabKey)) {
                    defaultTabIndex = i;
                    break;
                }
            }
        }
        // tabGroup exists only after buildTabs has run, so a resume before the data arrives
        // selects nothing.
        if (tabGroup != null) {
            suppressTabSelect = false;
            tabGroup.setSelectedTabIndex(defaultTabIndex, false);
        }
        // Each created page holder is resumed; null placeholders are skipped.
        if (pageHolders != null) {
            for (int i = 0; i < pageHolders.size(); i++) {
                StyleLayoutManager layout = pageHolders.get(i);
                if (layout != null) {
                    layout.resume();
                }
            }
        }
    }

    @Override
    public View findViewById(int id) {
        // Lookups fall back to the window until rootView is assigned.
        if (isInPandareaderActivityGroup() && rootView != null) {
            return rootView.findViewById(id);
        }
        return super.findViewById(id);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Gives the history state saved by onPause back to the current style layout.
        if (styleLayout != null && styleLayout != null) {
            styleLayout.setHistoryState(historyState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsHelper.stopSession(this);

        // The history state is captured before the page holders are paused.
        if (styleLayout != null) {
            historyState = styleLayout.getHistoryState();
        }
        if (pageHolders != null) {
            for (int i = 0; i < pageHolders.size(); i++) {
                StyleLayoutManager layout = pageHolders.get(i);
                if (layout != null) {
                    layout.pause();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Views and page holders are released before the superclass tears the activity down.
        release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        }
    }

    @Override
    public void onPulled(int layerId, Object sender, PullResult result) {
        // Any successful pull, whatever its layer id, rebuilds everything through reload.
        reload();
    }

    @Override
    public void onError(int layerId, int errorCode, PullResult error) {
        // The spinner is hidden before the error view with its reload button is shown.
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSkinChanged(boolean is_night_mode) {
        notifySkinChanged();
        SkinManager.getInstance().applyTextSkin(titleView, false);
        SkinManager.getInstance().applyImageSkin(backButton, false);
        SkinManager.getInstance().applyBackgroundSkin(tabGroup);
        SkinManager.getInstance().applyImageSkin(addButton, false);
        // pageViews holds null placeholders for pages that have not been created.
        if (pageViews != null) {
            for (int i = 0; i < pageViews.size(); i++) {
                View pageView = pageViews.get(i);
                SkinManager.getInstance().applyBackgroundSkin(pageView);
            }
        }
    }

    /**
     * Asks for the store configuration, whose marks name the channels' pages; the tabs are built
     * when it comes (onPulled), and its failure shows the reload view.
     */
    final void loadConfig() {
        ZoneStyleManager.loadConfigIfMissing(new RequestHandler(), this);
    }

    /**
     * If ActionRouter accepts the URL, a PyhActionListener takes over and no tabs are built here;
     * otherwise the action id is parsed and the tabs are built at once.
     */
    private void loadData() {
        if (ActionRouter.readByte(url, new PyhActionListener(this))) {
            return;
        }

        ActionIdParser.parseActionId(url);

        buildTabs();
    }

    /**
     * Both early exits still hide the loading and error views and show the swipe guide, leaving
     * the screen without tabs.
     */
    final void buildTabs() {
        NdStyleFormData styleFormData = PyhConfigLoader.loadConfig(this);
        if (styleFormData == null || styleFormData.formList == null || styleFormData.formList.isEmpty()) {
            hideLoading();
            hideErrorView();
            WizardManager.showWizardDelayed(this, rootView, GuideScene.viewpager_lr);
            return;
        }
        titleView.setText(styleFormData.title);
        FormEntity formData = null;
        int size = styleFormData.formList.size();
        // Only the first form with the button-widget style supplies the channel list; any later
        // ones are ignored.
        for (int i = 0; i < size; i++) {
            FormEntity formEntity = styleFormData.formList.get(i);
            if (formEntity.style == FormStyle.OPT_WIDGET_BUTTON) {
                formData = formEntity;
                break;
            }
        }
        if (formData == null || formData.dataItemList == null || formData.dataItemList.isEmpty()) {
            hideLoading();
            hideErrorView();
            WizardManager.showWizardDelayed(this, rootView, GuideScene.viewpager_lr);
            return;
        }

        // The tab container sits at the top of rootView; with a title bar, it is pushed down by
        // the title bar height minus pyh_tab_top.
        tabContainer = new LinearLayout(this);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tabHeight);
        containerParams.gravity = Gravity.TOP;
        if (!noTitleBar) {
            int margin = (int) getResources().getDimension(R.dimen.syt_title_bar_height)
                    - (int) getResources().getDimension(R.dimen.pyh_tab_top);
            containerParams.topMargin = margin;
        }

        rootView.addView(tabContainer, containerParams);

        // Cleared before refilling, so a repeated build does not add duplicate channels.
        if (tabItems != null) {
            tabItems.clear();
        }

        if (tabGroup == null) {
            tabGroup = new TabGroup(this);
            tabGroup.setPyhTabHeight(titleBarHeight);
        }
        // Must be loaded before collectTabs, because createTabItem reads the sort positions from
        // it.
        tabIndexMap = ChannelSortStore.loadSortMap(this);

        collectTabs(formData.dataItemList);
        // After this sort, list order rather than form order gives each channel its tab index, its
        // pager index and its pageHolders index.
        Collections.sort(tabItems);
        ArrayList<TabItem> sorted = toTabItems(tabItems);
        if (!sorted.isEmpty()) {
            tabGroup.setTabs(sorted.toArray(new TabItem[tabItems.size()]));
            tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
            tabGroup.setTabTitleColorStateListResource(R.color.book_shop_title_text_selector);
            tabGroup.setTabBackgroundResource(R.drawable.title_selector);
            tabGroup.setOnTabChangeListener(this.tabChangeListener);
            tabGroup.setClickAgainListener(this.clickAgainListener);
            int tabPadding = (int) getResources().getDimension(R.dimen.pyh_tab_padding);
            // On screens taller than 1280 px, a fixed 12dp padding replaces the padding from the
            // dimension resource.
            if (ScreenSize.getCurrent().height > 1280) {
                tabPadding = AppUtils.dpToPixels(12);
            }

            tabGroup.setTabParams(-1, titleBarHeight, 1);
            // Without a title bar, the text is larger and the padding is uneven top to bottom;
            // with one, -1 is passed for the vertical padding.
            if (noTitleBar) {
                tabGroup.setTabTextSize(19);
                tabGroup.setTabPadding(tabPadding, AppUtils.dpToPixels(6.5f), tabPadding, AppUtils.dpToPixels(10.5f));
            } else {
                tabGroup.setTabTextSize(18);
                tabGroup.setTabPadding(tabPadding, -1, tabPadding, -1);
            }
            SkinManager.getInstance().applyBackgroundSkin(tabGroup);
        }

        // The weighted scroll container holds the scrolling tab strip and a filler line, and the
        // add button cell sits to the right of it.
        LinearLayout scrollContainer = new LinearLayout(this);
        scrollContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
        lp.weight = 1;
        tabContainer.addView(scrollContainer, lp);

        tabScrollView = new HorizontalScrollView(this);
        tabScrollView.setHorizontalScrollBarEnabled(false);
        tabScrollView.setFadingEdgeLength(0);
        int tabHeightTmp = tabHeight + (int) getResources().getDimension(R.dimen.pyh_tab_shape_bottom);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight);
        // Without a title bar, the scroll view is made taller by pyh_tab_shape_bottom so that it
        // fits the taller tab group placed at its bottom.
        if (noTitleBar) {
            scrollParams.height = tabHeightTmp;
        }
        scrollContainer.addView(tabScrollView, scrollParams);

        LinearLayout.LayoutParams tabGroupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
        if (noTitleBar) {
            tabGroupParams.gravity = Gravity.BOTTOM;
            tabGroupParams.height = tabHeight + (int) getResources().getDimension(R.dimen.pyh_tab_shape_bottom);
        }
        tabScrollView.addView(tabGroup, tabGroupParams);

        // The filler line uses the unselected tab background and takes up whatever width the tabs
        // leave.
        View fillerLine = new View(this);
        fillerLine.setBackgroundResource(R.drawable.title_unsel);

        // Filler height is the tab height plus the bottom of the tab shape, plus the shape height
        // itself when there is no title bar.
        tabHeightTmp = tabHeight + (int) getResources().getDimension(R.dimen.pyh_tab_shape_bottom);
        if (noTitleBar) {
            tabHeightTmp += (int) getResources().getDimension(R.dimen.pyh_tab_shape);
        }
        LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeightTmp);
        fillerParams.weight = 1;
        scrollContainer.addView(fillerLine, fillerParams);

        // -2 is the value of LayoutParams.WRAP_CONTENT, so the add cell is only as wide as its
        // button.
        int width = -2;
        tabHeightTmp = tabHeight + (int) getResources().getDimension(R.dimen.pyh_tab_shape_bottom);
        if (noTitleBar) {
            tabHeightTmp += (int) getResources().getDimension(R.dimen.pyh_tab_shape);
        }
        LinearLayout.LayoutParams addCellParams = new LinearLayout.LayoutParams(width, tabHeightTmp);

        int paddingLeft = 0;
        int paddingright = 0;
        int paddingTop = 0;
        int paddingBottom = 0;
        LinearLayout imgParent = new LinearLayout(this);
        imgParent.setBackgroundResource(R.drawable.title_unsel);
        imgParent.setPadding(paddingLeft, paddingTop, paddingright, paddingBottom);
        tabContainer.addView(imgParent, addCellParams);

        // The add button is shorter than the tab by pyh_tab_add_btn_bottom and sits at the top of
        // its cell.
        int height = tabHeight - (int) getResources().getDimension(R.dimen.pyh_tab_add_btn_bottom);
        LinearLayout.LayoutParams addButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        addButtonParams.gravity = Gravity.TOP;

        addButton = new ImageView(this);
        addButton.setImageResource(R.drawable.add_read_tab_selector);
        addButton.setScaleType(ImageView.ScaleType.FIT_XY);
        addButton.setOnClickListener(new OpenChannelClickListener(this));
        SkinManager.getInstance().applyImageSkin(addButton, false);
        imgParent.addView(addButton, addButtonParams);

        // Runs after tabItems is final, because the pager gets one placeholder for each tab.
        setupPager();

        hideLoading();
        hideErrorView();
        WizardManager.showWizardDelayed(this, rootView, GuideScene.viewpager_lr);
    }

    private void setupPager() {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        } else {
            pageViews.clear();
        }
        // one placeholder per tab; pages are created lazily
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                pageViews.add(null);
            }
        }
        // The adapter is given the same list object, so slots filled in later are visible to it.
        pagerAdapter = new PyhPagerAdapter(this, pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PyhPageChangeListener(this));
    }

    /**
     * Uses the PYH_TAB preferences, where the key PYH_TAB plus the channel id is set to 1 for a
     * shown channel, and isFirst marks the first collection.
     */
    private void collectTabs(ArrayList<StyleForm> styleForms) {
        if (styleForms == null) {
            return;
        }
        int size = styleForms.size();
        SharedPreferences sharedPreferences = getSharedPreferences("PYH_TAB", Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < size; i++) {
            FormEntity.StyleForm data = styleForms.get(i);
            // Only StyleForm7 entries of the PYH_BAR kind that have a caption become tabs.
            if (data == null || !(data instanceof StyleForm7)) {
                continue;
            }
            StyleForm7 styleForm = (StyleForm7) data;
            if (styleForm.mockType != MockType.PYH_BAR) {
                continue;
            }
            if (TextUtils.isEmpty(styleForm.caption)) {
                continue;
            }
            // the first tab is always shown; the others follow the stored choice or the server default
            if (i == 0) {
                editor.putInt("PYH_TAB" + styleForm.resID, 1);
                editor.putBoolean("PYH_TAB_FIRST" + styleForm.resID, true);
                tabItems.add(createTabItem(styleForm, i));
            } else if (isFirst) {
                if (styleForm.checkFlag == CheckFlag.CHECK) {
                    editor.putInt("PYH_TAB" + styleForm.resID, 1);
                    tabItems.add(createTabItem(styleForm, i));
                }
            } else {
                // Later, a stored 1 shows the channel, a missing or 0 value defers to the server
                // flag, and any other stored value hides it.
                int isCheck = sharedPreferences.getInt("PYH_TAB" + styleForm.resID, 0);
                if (isCheck == 1 || (isCheck == 0 && styleForm.checkFlag == CheckFlag.CHECK)) {
                    tabItems.add(createTabItem(styleForm, i));
                }
            }
        }
        // isFirst is cleared after the first collection, whatever was kept; commit writes it
        // synchronously.
        editor.putBoolean("isFirst", false);
        editor.commit();
    }

    /**
     * The channel id is the form's resID, and position is the index in the form list; the first
     * form gets sort order 0, and the others take theirs from tabIndexMap. A null form yields an
     * empty ChannelInfo.
     */
    private ChannelInfo createTabItem(StyleForm7 styleForm, int index) {
        ChannelInfo info = new ChannelInfo();
        if (styleForm != null) {
            info.setName(styleForm.resID);
            // Marks in the link are resolved from the loaded configuration before it is stored as
            // the tab URL.
            info.setUrl(ZoneStyleManager.resolveMarks(styleForm.href));
            info.setPosition(index);
            info.setIcon(styleForm.img);
            info.setVisible(true);
            ChannelSortStore.applyChannelParts(info, styleForm.caption);
            if (index == 0) {
                info.setSortOrder(0);
            } else {
                info.setSortOrder(ChannelSortStore.getSortOrder(tabIndexMap, styleForm.resID, true));
            }
        }
        return info;
    }

    /**
     * Each tab is labelled with the channel's code, in the order of the list passed in.
     */
    private static ArrayList<TabItem> toTabItems(ArrayList<ChannelInfo> channels) {
        ArrayList<TabItem> items = new ArrayList<TabItem>();
        if (channels != null) {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                ChannelInfo info = channels.get(i);
                items.add(new TabItem(info.getCode()));
            }
            return items;
        }
        return items;
    }

    /**
     * Does nothing until the tab strip and the add button exist.
     */
    void scrollToTab(int index) {
        if (tabGroup != null && tabScrollView != null && addButton != null) {
            View tabView = tabGroup.getTabView(index);
            if (tabView != null) {
                // Posting to the tab view defers the scroll until the view's queue runs, after any
                // pending layout.
                tabView.post(new ScrollToTabRunnable(this, tabView));
            }
        }
    }

    /**
     * Builds a page only for a readbyte action and records its holder at index; it returns null
     * for a null channel or any other action.
     */
    View createPageView(ChannelInfo info, int index, boolean load) {
        if (info != null) {
            NdActionUrl action = NdActionUrl.parse(info.getUrl());
            // only "readbyte" actions get their own page layout
            if (action != null && "readbyte".equals(action.getActionName())) {
                StyleLayoutManager holder = new StyleLayoutManager(this);
                // The page height is the screen height minus 100dp.
                View view = holder.getView(ScreenSize.getCurrent().height - AppUtils.dpToPixels(100));
                // With load false, the view is created without fetching its content.
                if (load) {
                    holder.loadStyle(info.getUrl());
                }
                // The holder list is created on first use, with a null slot for each tab, so index
                // must be a valid tab position.
                if (pageHolders == null) {
                    pageHolders = new ArrayList<StyleLayoutManager>();
                    if (tabItems != null) {
                        for (int i = 0; i < tabItems.size(); i++) {
                            pageHolders.add(null);
                        }
                    }
                }
                // Removing and then inserting replaces the slot in place and keeps the list the
                // same size as tabItems.
                pageHolders.remove(index);
                pageHolders.add(index, holder);
                return view;
            }
        }
        return null;
    }

    ChannelInfo getTabItem(int index) {
        // Returns null for an index at or past the end of the list.
        return tabItems != null && tabItems.size() > index ? tabItems.get(index) : null;
    }

    public final void reload() {
        // Release runs first, so loading again starts from an empty tab strip, pager and holder
        // list.
        release();
        loadData();
    }

    final public void refreshState(boolean all, boolean cancel) {
        // A live style layout refreshes itself; without one, the whole screen is rebuilt.
        if (styleLayout != null) {
            styleLayout.refresh(all, cancel);
        } else {
            needsRefresh = true;
            reload();
        }
    }

    private void release() {
        if (tabContainer != null) {
            // The tab container is removed from rootView, since buildTabs adds a new one each
            // time.
            rootView.removeView(tabContainer);
        }
        if (tabScrollView != null) {
            tabScrollView.removeAllViews();
            tabScrollView = null;
        }

        tabGroup = null;
        addButton = null;
        if (tabItems != null) {
            tabItems.clear();
        }
        if (tabIndexMap != null) {
            tabIndexMap.clear();
        }

        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        pagerAdapter = null;
        // Pager views are removed before the page holders are released below.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }

        if (pageHolders != null) {
            for (int i = 0; i < pageHolders.size(); i++) {
                StyleLayoutManager layout = pageHolders.get(i);
                if (layout != null) {
                    layout.release();
                }
            }
            pageHolders.clear();
            pageHolders = null;
        }

        tabContainer = null;
        styleLayout = null;
    }

    private void hideErrorView() {
        if (errorView != null) {
            // INVISIBLE keeps the error view's space in the layout, unlike the GONE it starts
            // with.
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideLoading() {
        // Hiding the spinner also clears needsRefresh, marking the load as finished.
        this.needsRefresh = false;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a title bar, back finishes only when the parent is not Pandareader, and the
            // key is not consumed here; with a title bar, back always finishes and is consumed.
            if (noTitleBar) {
                Activity parent = this.getParent();
                if (parent == null || !(parent instanceof Pandareader)) {
                    finish();
                }
            } else {
                finish();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
