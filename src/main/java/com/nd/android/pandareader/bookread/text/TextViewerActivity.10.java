package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.nd.android.pandareader.AppConstants;
import com.nd.android.pandareader.bookread.text.favorites.FavoriteFile;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.common.ResourceUtil;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.UrlBuilder;
import com.nd.android.pandareader.common.view.IndicatorStyle;
import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.pandareader.common.view.StyleType;
import com.nd.android.pandareader.common.widget.PagedView.OnPageChangeListener;
import com.nd.android.pandareader.common.widget.PagedView.PagedView;
import com.nd.android.pandareader.download.DownloadManager2;
import com.nd.android.pandareader.favorite.BookMarkDbHelper;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.data.ShareData;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.tts.PlayerControl;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.PhoneUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.TabSwitchPanel;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbFile;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbChapterList;
import com.nd.android.pandareaderlib.parser.umd.UmdChapterList;
import com.nd.android.pandareaderlib.parser.umd.UmdParser;
import com.nd.android.wscc.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextViewerActivity extends ViewerActivity {

    //============================================================
    // Private fields

    View menuPanel = null;
    private View linkPanel = null;
    private Animation fadeInAnim = null;
    private Animation fadeOutAnim = null;
    private Animation buttonShowAnim = null;
    private Animation buttonHideAnim = null;
    boolean isListenScreen = false;
    ListenModeManager annotationStore = null;

    //============================================================
    // Private methods

    /**
     * 进入听书.
     */
    private void startListenMode(boolean z) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 检查音乐播放
        if ((audioManager.isMusicActive() || PhoneUtils.isCallInProgress())
                && getLayoutMode() != 1
                && getLayoutMode() != 2
                && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            // 检查延时
            try {
                // Waits 200 ms and checks again, so the listen dialog appears only if music or a
                // call is still active after the pause. An interrupt is logged and clears the
                // flag, but the second check still runs.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                Logger.error(e);
                isAutoPlayStarted = false;
            }
            // 再次检查
            if (audioManager.isMusicActive() || PhoneUtils.isCallInProgress()) {
                showDialog(457);
                isAutoPlayStarted = false;
                return;
            }
        }
        // When listening starts away from portrait, this call only switches the screen and returns
        // without starting. isListenScreen records the pending request. If the device is already
        // portrait, the setting is saved as 0 and listening continues.
        if (settings.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != 1) {
                isListenScreen = true;
                setScreen(0);
                isAutoPlayStarted = false;
                return;
            }
            settings.setScreenOrientation(0);
            setScreen(0);
        }
        if (textDraw != null && textDraw.isListening()) {
            // If listening is already running, this only mutes the player control. This is the one
            // path that leaves isAutoPlayStarted unchanged.
            bookmarkListener.setMuted(true);
        } else {
            // In scroll mode 0, a scroll still in motion is settled first. The offset is truncated
            // to an int, so 12.7 is applied as 12.0.
            if (settings.getScrollMode() == 0 && !textDraw.isScrollIdle()) {
                textDraw.handleScrollDelta((float) (int) textDraw.getScrollOffset());
            }
            // The manager is created once and reused. Its controls are bound and its theme applied
            // only on first creation.
            if (annotationStore == null) {
                annotationStore = new ListenModeManager(this, textDraw, bookmarkListener);
                annotationStore.bindListenControls();
                if (gestureHandler != null)
                    gestureHandler.applyListenTheme(ReaderSettings.getInstance().isDayMode());
            }
            isAutoPlayStarted = false;
            annotationStore.startListen(z, false);
        }
    }

    /**
     * 解除服务绑定.
     */
    final void unbindReaderService() {
        if (bookWriter != null) {
            // A non-null bookWriter is taken as the sign that the service is bound. Unbinding an
            // unregistered connection throws IllegalArgumentException, which is logged at debug
            // level and swallowed.
            try {
                unbindService(serviceConnection);
            } catch (Exception e1) {
                Logger.debug(e1);
            }
        }

    }

    /**
     * 打开侧边栏: 有书籍ID时显示书籍信息, 否则显示本地文件的前几个章节名.
     */
    static void openSidebar(TextViewerActivity activity) {
        int index = 0;
        int maxCount = 5;
        String url = normalizeUrl(activity.getIntent().getStringExtra("key_primeval_url"));
        String bookId = activity.novelId;
        // A missing novelId falls back to the id parsed from the original URL. Without either, the
        // saved appraisal info for the file is tried, then a local chapter summary.
        if (TextUtils.isEmpty(bookId)) {
            bookId = parseBookId(url);
        }
        String bookName = AppUtils.parseBookName(url);
        int resType = -1;
        // The resType match is case-insensitive because the URL is lowercased. It stays -1 when
        // neither marker is found.
        if (url != null && !url.equals("")) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.contains("restype=5")) {
                resType = 5;
            } else if (lowerUrl.contains("restype=8")) {
                resType = 8;
            }
        }
        if (!TextUtils.isEmpty(bookId)) {
            Intent intent = new Intent(activity, SidebarActivity.class);
            intent.putExtra("bookID", bookId);
            intent.putExtra("bookName", bookName);
            intent.putExtra("resType", resType);
            activity.startActivity(intent);
        } else {
            AppraisedInfo appraisedInfo = NdDataHelper.getAppraisedInfo(activity.filePath);
            if (appraisedInfo != null) {
                Intent intent = new Intent(activity, SidebarActivity.class);
                intent.putExtra("bookID", appraisedInfo.bookId);
                intent.putExtra("bookName", appraisedInfo.bookName);
                intent.putExtra("resType", appraisedInfo.resType);
                activity.startActivity(intent);
            } else {
                String chapters = "";
                // Extensions are tried in this order. A file matching none of them gets an empty
                // chapter string.
                if (activity.hasExtension(".txt")) {
                    chapters = activity.getChapterNames();
                } else if (activity.hasExtension(".ndb")) {
                    NdbChapterList chapterList = NdbFile.open(activity.filePath).getHeader().getChapters();
                    int size = chapterList.size();
                    // At most five chapter names are listed, each ending in CRLF. Three chapters
                    // list all three; eight list the first five.
                    if (size <= 5) {
                        maxCount = size;
                    }
                    chapters = "";
                    for (; index < maxCount; index++) {
                        chapters = chapters + chapterList.get(index).toString() + '\r' + '\n';
                    }
                } else if (activity.hasExtension(".umd")) {
                    UmdParser parser = new UmdParser();
                    try {
                        // A load failure is only logged, and the chapter list is still read from
                        // the parser.
                        parser.load(activity.filePath);
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                    UmdChapterList chapterList = parser.getChapters();
                    int count = parser.getChapterCount();
                    if (count <= 5) {
                        maxCount = count;
                    }
                    chapters = "";
                    for (; index < maxCount; index++) {
                        String line = chapters + chapterList.get(index).toString();
                        chapters = line + '\r' + '\n';
                    }
                } else if (activity.hasExtension(".ndz")) {
                    List<String> chapterNames = activity.getIntent().getStringArrayListExtra("chaptersList");
                    // With no chapter list, the sidebar is not opened at all.
                    if (chapterNames == null || chapterNames.size() == 0) {
                        return;
                    }
                    int size = chapterNames.size();
                    if (size <= 5) {
                        maxCount = size;
                    }
                    for (; index < maxCount; index++) {
                        String name = chapterNames.get(index);
                        // Each name loses its first four and last four characters. Names must
                        // therefore be at least 8 characters long; a 10-character name keeps only
                        // characters 4 and 5.
                        String line = chapters + name.substring(4, name.length() - 4);
                        chapters = line + '\r' + '\n';
                    }
                }
                Intent intent = new Intent(activity, SidebarActivity.class);
                intent.putExtra("path", activity.filePath);
                intent.putExtra("chapters", chapters);
                intent.putExtra("summary", activity.textDraw.getSummary());
                activity.startActivity(intent);
            }
        }
    }

    /* ======================== Menu ======================== */

    /**
     * 显示书末推荐面板.
     *
     * @param page 要打开的页, -1 表示当前页
     */
    private void showEndRecommend(int page) {
        if (annotationStore != null)
            annotationStore.stopReading();
        // Page -1 means keep the current page, so the pager adapter starts at 0 in that case.
        int page2 = (page == -1 ? 0 : page);

        // The stub is inflated and wired only on the first call. Later calls just scroll and show
        // it. Height follows the orientation at that first inflation only.
        if (chapterView == null) {
            ((ViewStub) findViewById(R.id.stub_endRecommend)).setVisibility(View.VISIBLE);
            View panel = findViewById(R.id.panel_content);
            ViewGroup.LayoutParams lp = panel.getLayoutParams();
            if (lp != null) {
                lp.height = (int) getResources().getDimension(ScreenSize.getCurrent().landscape ? R.dimen.end_recommend_height_landscape : R.dimen.end_recommend_height);
                panel.requestLayout();
            }
            chapterView = findViewById(R.id.layout_end_recommend);
            chapterView.setOnClickListener(new NoOpClickListener2(this));

            chapterView.findViewById(R.id.panel_empty_area).setOnClickListener(new ActionClickListener2(this));

            pagedView = (PagedView) findViewById(R.id.paged_view);
            pagedView.setOnPageChangeListener(pagedListener);
            // Offline, the panel opens on page 1 the first time it is built. This also replaces an
            // explicit page argument, because page2 is what gets scrolled to below.
            if (!DownloadManager2.isNetworkAvailable()) {
                page2 = 1;
            }
            pagedView.setAdapter(new ReadPagerAdapter(this), page2);

            chapterView.findViewById(R.id.btn_tab_recommend).setOnClickListener(new BottomBarPrimaryClickListener(this));
            chapterView.findViewById(R.id.btn_tab_unfinish).setOnClickListener(new BottomBarSecondaryClickListener(this));

            // 更新推送按钮的状态
            loadingView = chapterView.findViewById(R.id.panel_notify_me_by_new_chapter);
            View pushBt = loadingView.findViewById(R.id.btn_push_chapter);
            // The push state is keyed by the zone manager's book id when present, otherwise by
            // novelId.
            String fid = (novelZoneManager != null ? novelZoneManager.getBookId() : novelId);
            pushBt.setSelected(PushScheduler.isBookPushEnabled(fid));
            // One listener serves both the button and its panel, so tapping either toggles the
            // same push state.
            PushToggleListener pushTL = new PushToggleListener(this, pushBt);
            loadingView.findViewById(R.id.btn_push_chapter).setOnClickListener(pushTL);
            loadingView.findViewById(R.id.panel_push_chapter).setOnClickListener(pushTL);
        }

        if (page == -1) {
            pagedView.scrollToPage(pagedView.getCurrentPage());
            updateTabSelection(pagedView.getCurrentPage());
        } else {
            pagedView.scrollToPage(page2);
            updateTabSelection(page2);
        }

        if (loadingView != null) {
            loadingView.setVisibility(needsNovelZoneRefresh() ? View.GONE : View.VISIBLE);
        }

        if (gestureHandler != null) {
            gestureHandler.applyRecommendTheme();
            if (chapterAdapter != null)
                chapterAdapter.refresh();
            if (chapterNavigator != null)
                chapterNavigator.refresh();
        }

        SkinManager.getInstance().applySkin(leftPager);
        SkinManager.getInstance().applySkin(rightPager);

        chapterView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        anim.setDuration(200L);
        chapterView.startAnimation(anim);

        // Message 0 is posted 500 ms after the panel appears, later than the 200 ms show
        // animation.
        new GuideHandler(this).sendEmptyMessageDelayed(0, 500L);
    }

    /**
     * 打开推荐书籍的详情页.
     */
    static void openRecommendBook(TextViewerActivity activity, BookInfoItem item) {
        String id = item.id;
        String type = item.type;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            // Unrecognised type labels fall back to 5, the text detail URL. Type 8 has no case of
            // its own and so uses the book detail URL in the default branch. Nothing opens when
            // the id or type is empty.
            int resType = 5;
            if (type.equals(activity.getString(R.string.label_book))) {
                resType = 8;
            } else if (type.equals(activity.getString(R.string.label_magazine))) {
                resType = 6;
            } else if (type.equals(activity.getString(R.string.label_cartoon))) {
                resType = 11;
            }
            StringBuffer buffer;
            switch (resType) {
                case 5:
                    buffer = new StringBuffer(UrlBuilder.appendCommonParams(AppConstants.URL_TEXT_DETAIL));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
                case 6:
                    buffer = new StringBuffer(UrlBuilder.appendCommonParams(AppConstants.URL_MAGAZINE_DETAIL));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
                case 11:
                    buffer = new StringBuffer(UrlBuilder.appendCommonParams(AppConstants.URL_CARTOON_DETAIL));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
                default:
                    buffer = new StringBuffer(UrlBuilder.appendCommonParams(AppConstants.URL_BOOK_DETAIL));
                    buffer.append("&id=");
                    buffer.append(id);
                    break;
            }
            AppUtils.openWebUrl(activity, buffer.toString());
        }
    }

    /**
     * 追加推荐书籍并刷新.
     */
    static void appendRecommendItems(TextViewerActivity activity, FavoriteFile[] items) {
        // Does nothing without an adapter or with no items. The list is created on first use, and
        // duplicates are appended as they come.
        if (activity.chapterAdapter != null && items != null && items.length > 0) {
            if (activity.chapterList == null) {
                activity.chapterList = new ArrayList<>();
            }
            activity.chapterList.addAll(Arrays.asList(items));
            activity.chapterAdapter.setData(activity.chapterList);
            activity.chapterAdapter.refresh();
        }
    }

    static void refreshRecommendAdapter(TextViewerActivity activity) {
        if (activity.chapterAdapter != null) {
            activity.chapterAdapter.setData(activity.chapterList);
            activity.chapterAdapter.refresh();
        }
    }

    /**
     * 初始化推荐书籍的分页.
     */
    static void setupRecommendPager(TextViewerActivity activity) {
        // Requires leftPager. The adapter is reused, but its data and click listener are replaced
        // on every call.
        if (activity.leftPager != null) {
            if (activity.chapterAdapter == null) {
                activity.chapterAdapter = new RecommendPagerAdapter(activity);
            }
            activity.chapterAdapter.setData(activity.chapterList);
            activity.chapterAdapter.setOnItemClickListener(new RecommendItemClickListener(activity));
            activity.leftPager.setAdapter(activity.chapterAdapter);
            activity.leftPager.setVisibility(View.VISIBLE);
            activity.leftPager.setFadingEdgeLength(0);
            activity.leftPager.setIndicatorStyle(IndicatorStyle.FLOAT);
            activity.leftPager.setFloatBottomMargin(AppUtils.dpToPixels(35.0F));
            SkinManager.getInstance().applySkin(activity.leftPager);
        }
    }

    /**
     * 初始化书籍封面的分页.
     */
    static void setupBookCoverPager(TextViewerActivity activity) {
        // Runs only with a non-empty page list. bottomBar must already be set, since rightPager is
        // looked up from it on each call.
        if (activity.pageList != null && activity.pageList.size() > 0) {
            if (activity.chapterNavigator == null) {
                activity.chapterNavigator = new BookCoverPagerAdapter(activity);
            }
            activity.chapterNavigator.setData(activity.pageList);
            activity.chapterNavigator.setOnItemClickListener(new BookCoverItemClickListener(activity));
            activity.rightPager = (PagerLayout) activity.bottomBar.findViewById(R.id.pager_layout);
            activity.rightPager.setStyleType(StyleType.ADVANCED);
            activity.rightPager.setAdapter(activity.chapterNavigator);
            activity.rightPager.setVisibility(View.VISIBLE);
            activity.rightPager.setFadingEdgeLength(0);
            activity.rightPager.setIndicatorStyle(IndicatorStyle.FLOAT);
            activity.rightPager.setFloatBottomMargin(AppUtils.dpToPixels(35.0F));
            SkinManager.getInstance().applySkin(activity.rightPager);
        }
    }

    /**
     * 隐藏书末推荐面板.
     */
    final void hideEndRecommend() {
        // Assumes showEndRecommend has already built chapterView.
        chapterView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        anim.setDuration(300L);
        chapterView.startAnimation(anim);
    }

    @Override
    protected final void onNoChapterAvailable() {
        super.onNoChapterAvailable();
        showEndRecommend(-1);
    }

    /**
     * 更新标签页的样式和选中状态.
     */
    private void updateTabSelection(int position) {
        boolean isDayMode = ReaderSettings.getInstance().isDayMode();
        Button recommendBtn = (Button) findViewById(R.id.btn_tab_recommend);
        Button unfinishBtn = (Button) findViewById(R.id.btn_tab_unfinish);
        recommendBtn.setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "title_selector", R.drawable.title_selector, isDayMode));
        unfinishBtn.setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "title_selector", R.drawable.title_selector, isDayMode));
        findViewById(R.id.panel_tab_fill).setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "title_unsel", R.drawable.title_unsel, isDayMode));

        // Positions other than 0 and 1 keep the previous selection, though the backgrounds are
        // still reset.
        switch (position) {
            case 0:
                recommendBtn.setSelected(true);
                unfinishBtn.setSelected(false);
                break;
            case 1:
                recommendBtn.setSelected(false);
                unfinishBtn.setSelected(true);
                break;
        }

        // Registered on every call, so the tabs follow later skin changes.
        SkinManager.getInstance().registerSkinTarget(TabSwitchPanel.class, this);
    }

    @Override
    protected void enterAnimation() {
        this.overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void exitAnimation() {
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 分享文字.
     */
    static void shareText(TextViewerActivity activity, String text) {
        ShareData shareData = new ShareData();
        shareData.setTextOnly(true);
        shareData.setContent(text);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareData", shareData);
        Intent intent = new Intent(activity, ShareMenuActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 获取收藏夹的链接.
     */
    private void loadFavoriteRecord() {
        Cursor cursor = null;
        // Both fields are reset before the query, so a failed or empty lookup leaves them null
        // rather than stale.
        lastChapterUrl = null;
        bookTitle = null;

        // 读取收藏夹中当前书籍的记录
        BookMarkDbHelper dbHelper = null;
        try {
            dbHelper = new BookMarkDbHelper(this);
            dbHelper.open();

            cursor = dbHelper.queryByBookId(novelId);
            // Only the first matching row is used. Column 1 is the link and column 2 the title.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastChapterUrl = cursor.getString(1);
                bookTitle = cursor.getString(2);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // The cursor and helper are closed even when the query throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        // The link bar is shown only when a link was found. Otherwise the panel is left untouched.
        if (linkPanel != null && !TextUtils.isEmpty(lastChapterUrl)) {
            linkPanel.findViewById(R.id.tool_link).setVisibility(View.VISIBLE);
            applyLinkPanelTheme(ReaderSettings.getInstance().isDayMode());

            ((EditText) linkPanel.findViewById(R.id.link)).setText(lastChapterUrl);
            linkPanel.findViewById(R.id.linkBtn).setOnClickListener(new ShowDialogClickListener(this));
            SkinManager.getInstance().applyViewSkin(linkPanel.findViewById(R.id.linkBtn), false);
        }
    }

    /**
     * 更新链接提示框的样式.
     */
    final void applyLinkPanelTheme(boolean isDayMode) {
        if (linkPanel != null) {
            // Both themes use the same padding; only backgrounds and text colours differ.
            int p = AppUtils.dpToPixels(5.0F);
            if (isDayMode) {
                linkPanel.findViewById(R.id.tool_link).setBackgroundResource(R.drawable.dn_day_menu_bottom_bg);
                linkPanel.findViewById(R.id.tool_link).setPadding(p, AppUtils.dpToPixels(9.0F), p, p);
                ((EditText) linkPanel.findViewById(R.id.link)).setTextColor(getResources().getColor(R.color.uniform_black));
                linkPanel.findViewById(R.id.link).setBackgroundResource(R.drawable.piracy_link_day_bg);
                linkPanel.findViewById(R.id.link).setPadding(p, AppUtils.dpToPixels(3.0F), p, AppUtils.dpToPixels(4.0F));
                ((Button) linkPanel.findViewById(R.id.linkBtn)).setTextColor(getResources().getColor(R.color.uniform_white));
            } else {
                linkPanel.findViewById(R.id.tool_link).setBackgroundResource(R.drawable.dn_night_menu_bottom_bg);
                linkPanel.findViewById(R.id.tool_link).setPadding(p, AppUtils.dpToPixels(9.0F), p, p);
                ((EditText) linkPanel.findViewById(R.id.link)).setTextColor(getResources().getColor(R.color.common_gray));
                linkPanel.findViewById(R.id.link).setBackgroundResource(R.drawable.piracy_link_night_bg);
                linkPanel.findViewById(R.id.link).setPadding(p, AppUtils.dpToPixels(3.0F), p, AppUtils.dpToPixels(4.0F));
                ((Button) linkPanel.findViewById(R.id.linkBtn)).setTextColor(getResources().getColor(R.color.uniform_black));
            }
        }
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        // Fling exit applies only while the menu panel is visible.
        return menuPanel != null && menuPanel.getVisibility() == View.VISIBLE;
    }

    ReaderSettings settings;
    ReadMenuThemer gestureHandler;
    SplitService bookWriter;
    ArrayList<FavoriteFile> chapterList = null;
    PopupWindow popupMenu;
    String lastChapterUrl;
    private String bookTitle;
    View bottomBar;
    RecommendPagerAdapter chapterAdapter = null;
    ArrayList<BookInfoItem> pageList = null;
    View chapterView = null;
    PagedView pagedView;
    PagerLayout leftPager, rightPager;
    BookCoverPagerAdapter chapterNavigator;
    public long lastTime;
    /**
     * Cleared on every exit from startListenMode except the muted branch.
     */
    boolean isAutoPlayStarted = false;
    private View loadingView;

    TextDraw textDraw = null;
    /**
     * Created with the activity, so the same connection object is used for both binding and
     * unbinding.
     */
    ServiceConnection serviceConnection = new ReaderServiceConnection(this);

    /* ======================== Listeners ======================== */

    PlayerControl bookmarkListener = new ReaderMenuListener(this);

    private OnPageChangeListener pagedListener = new PageChangeListener(this);
}
