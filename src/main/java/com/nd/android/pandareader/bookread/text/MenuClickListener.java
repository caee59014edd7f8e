/*
 * Dispatches taps on the reader's main menu by view id: brightness, auto scroll, jump, day/night
 * mode, recommendations, previous and next chapter, search, listen and settings. Most branches log
 * an analytics event and then act on state held by TextViewerActivity, such as busy,
 * isAutoScrolling, settings and listenModeManager. Branches that end with break reach the common
 * tail, which hides the menu. Branches that return either leave the menu open or hide it
 * themselves.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class MenuClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    MenuClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AdaptConfig instance;
        switch (view.getId()) {
            case R.id.text_menu_item_1:
                instance = AdaptConfig.getInstance();
                // With keep-on-record off, the tap is always handled here. With it on,
                // interceptMenuAction is asked first, and a true result skips the brightness
                // panel. The branch returns, so the menu stays open.
                if (!instance.isKeepOnRecord() || !this.activity.interceptMenuAction(view.getId())) {
                    AnalyticsHelper.logEvent(this.activity, 20003, "文本阅读_亮度");
                    if (this.activity.pageMenu != null && !this.activity.pageMenu.isPanelShown()) {
                        this.activity.pageMenu.show();
                    }
                }
                return;
            case R.id.text_menu_item_2:
                AnalyticsHelper.logEvent(this.activity, 20004, "文本阅读_滚屏");
                // A tap while busy stops the running auto scroll. Otherwise auto scrolling starts:
                // read mode 0 first opens a scroll style dialog, while any other mode starts at
                // once.
                if (this.activity.busy) {
                    TextViewerActivity.stopAutoScroll(this.activity);
                    break;
                } else {
                    TimeLogger.appendLogLine(29);
                    // The page history kept by the highlight manager is cleared before any
                    // scrolling starts.
                    this.activity.textDraw.getHighlightManager().clear();
                    if (this.activity.settings.getReadMode() == 0) {
                        TextViewerActivity.showScrollStyleDialog(this.activity);
                        break;
                    } else {
                        // Setting busy makes the next tap of this item stop the scroll. An
                        // existing autoScroller is unpaused, and a null one is skipped.
                        this.activity.busy = true;
                        this.activity.isAutoScrolling = true;
                        this.activity.startBackgroundTask();
                        if (this.activity.autoScroller != null) {
                            this.activity.autoScroller.setPaused(false);
                            break;
                        }
                    }
                }
                break;
            case R.id.text_menu_item_3:
                AnalyticsHelper.logEvent(this.activity, 20005, "文本阅读_跳转");
                // The jump panel opens only when it is hidden, and the branch returns so the menu
                // stays open. If the panel is already visible, the tap just hides the menu through
                // the tail.
                if (this.activity.jumpPanel.getVisibility() != View.VISIBLE) {
                    TimeLogger.appendLogLine(33);
                    TextViewerActivity.showJumpPanel(this.activity);
                    return;
                }
                break;
            case R.id.text_menu_item_4:
                ((TextView) this.activity.findViewById(R.id.text_menu_item_4)).clearFocus();
                // The tap is dropped while a page turn is in progress, and the menu stays open.
                if (this.activity.textDraw != null && this.activity.textDraw.isTurning()) {
                    return;
                }
                instance = AdaptConfig.getInstance();
                if (!instance.isKeepOnRecord() || !this.activity.interceptMenuAction(view.getId())) {
                    AnalyticsHelper.logEvent(this.activity, 20006, "文本阅读_白天夜间模式");
                    // The setting, the item's icon and label, a relayout of main_menu, the theme
                    // and applyNightMode all change together, so the label always names the mode
                    // just entered.
                    if (this.activity.settings.isNightMode()) {
                        this.activity.settings.setNightMode(false);
                        ((TextView) this.activity.findViewById(R.id.text_menu_item_4)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_daymode_selector, 0, 0);
                        ((TextView) this.activity.findViewById(R.id.text_menu_item_4)).setText(R.string.label_menu_daymode);
                        this.activity.findViewById(R.id.main_menu).requestLayout();
                        this.activity.refreshTheme(true);
                        this.activity.applyNightMode(false);
                    } else {
                        this.activity.settings.setNightMode(true);
                        ((TextView) this.activity.findViewById(R.id.text_menu_item_4)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_nightmode_selector, 0, 0);
                        ((TextView) this.activity.findViewById(R.id.text_menu_item_4)).setText(R.string.label_menu_nightmode);
                        this.activity.findViewById(R.id.main_menu).requestLayout();
                        this.activity.refreshTheme(true);
                        this.activity.applyNightMode(true);
                    }
                    // The mode chosen here is the one the settings return to when closed.
                    this.activity.settings.saveColorSettings();
                    // After saving, the skin is reapplied to this item, then brightness, the
                    // activity's skin-change hook and the curl scheme color are updated in that
                    // order.
                    SkinManager.getInstance().applySkin(this.activity.findViewById(R.id.text_menu_item_4), false);
                    BrightnessRegulator.applyBrightness(this.activity);
                    this.activity.onSkinChanged(false);
                    PageCurlUtils.getSchemeColor(true);
                    break;
                }
                // Reached only when keep-on-record is on and interceptMenuAction claimed the tap;
                // the menu stays open.
                return;
            case R.id.text_menu_item_5:
                AnalyticsHelper.logEvent(this.activity, 20022, "文本阅读_菜单_推荐（仅入口）");
                this.activity.isScrolling = true;
                this.activity.showEndRecommend(0);
                break;
            case R.id.text_menu_item_6:
                AnalyticsHelper.logEvent(this.activity, 20008, "文本阅读_上一篇");
                // hideMenu(true) is called here only when the menu is visible and not refreshing,
                // then again after the chapter move with no condition.
                if (this.activity.menuPanel.getVisibility() == View.VISIBLE && !this.activity.isRefreshing) {
                    this.activity.hideMenu(true);
                }
                TextViewerActivity.goToPreviousChapter(this.activity, false, false, true);
                this.activity.hideMenu(true);
                return;
            case R.id.text_menu_item_7:
                AnalyticsHelper.logEvent(this.activity, 20009, "文本阅读_下一篇");
                if (this.activity.menuPanel.getVisibility() == View.VISIBLE && !this.activity.isRefreshing) {
                    this.activity.hideMenu(true);
                }
                this.activity.goToNextChapter(false, false, 0, false, true);
                this.activity.hideMenu(true);
                return;
            case R.id.text_menu_item_8:
                AnalyticsHelper.logEvent(this.activity, 20010, "文本阅读_搜索");
                TimeLogger.appendLogLine(32);
                this.activity.hideMenu(true);
                this.activity.showSearchPanel();
                break;
            case R.id.text_menu_item_9:
                // While playback is in state 1 and the activity is waiting, the tap is ignored
                // apart from the tail hiding the menu.
                if (this.activity.listenModeManager != null && this.activity.listenModeManager.getPlayState() == 1 && this.activity.isWaiting()) {
                    break;
                }
                AnalyticsHelper.logEvent(this.activity, 20011, "文本阅读_朗读");
                // The search panel and a visible chapter list are hidden before listening starts.
                if (this.activity.isTextPanelShowing()) {
                    this.activity.searchPanel.setVisibility(View.GONE);
                }
                if (this.activity.chapterView != null && this.activity.chapterView.getVisibility() == View.VISIBLE) {
                    this.activity.chapterView.setVisibility(View.GONE);
                }
                // The ListenModeManager is built on the first listen tap and kept on the activity,
                // so later taps reuse it. Its controls are bound and themed for day or night only
                // at creation.
                if (this.activity.listenModeManager == null) {
                    this.activity.listenModeManager = new ListenModeManager(this.activity, this.activity.textDraw, this.activity.bookmarkListener);
                    this.activity.listenModeManager.bindListenControls();
                    if (this.activity.gestureHandler != null) {
                        this.activity.gestureHandler.applyListenTheme(ReaderSettings.getInstance().isDayMode());
                    }
                }
                this.activity.listenModeManager.startListen(true, false);
                // listening needs portrait orientation
                if (this.activity.settings.getScreenOrientation() != 0) {
                    // If the configuration is not portrait (orientation 1), it sets
                    // isListenScreen, requests orientation 0 and returns before the listen panel
                    // is toggled. Otherwise the saved orientation is also set to 0.
                    if (this.activity.getResources().getConfiguration().orientation != 1) {
                        this.activity.isListenScreen = true;
                        this.activity.setScreen(0);
                        return;
                    }
                    this.activity.settings.setScreenOrientation(0);
                    this.activity.setScreen(0);
                }
                this.activity.toggleListenPanel();
                break;
            case R.id.text_menu_item_10:
                AnalyticsHelper.logEvent(this.activity, 20012, "文本阅读_设置");
                TimeLogger.appendLogLine(34);
                // Returns without the common tail, so the menu is not hidden here.
                this.activity.openSettings();
                return;
            default:
                break;
        }
        // This tail is shared by every branch that breaks: hideMenu(true) runs under the visible
        // and not-refreshing condition, then once more unconditionally.
        if (this.activity.menuPanel.getVisibility() == View.VISIBLE && !this.activity.isRefreshing) {
            this.activity.hideMenu(true);
        }
        this.activity.hideMenu(true);
    }
}
