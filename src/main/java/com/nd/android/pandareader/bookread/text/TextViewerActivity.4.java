package com.nd.android.pandareader.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.EyestrainManager;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelUtil;
import com.nd.android.pandareader.common.AutoScroller;
import com.nd.android.pandareader.common.BannerManager;
import com.nd.android.pandareader.common.LayoutState;
import com.nd.android.pandareader.common.PageMenu;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.fileutil.FileUtils2;
import com.nd.android.pandareader.skin.PushChapterPanel;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.chm.ChmCache;
import com.nd.android.wscc.R;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TextViewerActivity extends ViewerActivity {

    static ReadRecord currentNote;
    public static Bundle savedBundle = null;
    ReaderSettings settings;
    Resources resources;
    private BannerManager bannerManager;
    PageMenu pageMenu;
    AutoScroller autoScroller;
    PopupWindow notePopup;
    PopupWindow notePopup2;
    private CustomDialog progressDialog;
    TextView previousChapterView;
    TextView nextChapterView;
    ChapterNavigator chapterNavigator;
    GestureHandler gestureHandler;
    StatePanelView statePanel;
    StateBannerView stateBanner;
    public boolean isAutoScrolling;
    public long openTime;
    SeekableFile bookFile = null;
    TextDraw textDraw = null;
    int currentOffset = 0;
    long byteOffset = 0L;
    /**
     * This is volatile because it is read and cleared outside a single call path. stopAutoScroll
     * checks it, and onPause resets it.
     */
    volatile boolean busy = false;
    SeekBar progressBar = null;
    EditText searchInput2 = null;
    TextView percentText = null;
    CustomDialog jumpDialog = null;
    View jumpPanel = null;
    View menuPanel = null;
    private View linkPanel = null;
    View searchPanel = null;
    Button searchButton = null;
    EditText searchInput = null;
    float brightness = 0.0F;
    /**
     * -1 means no percent has been shown since the jump panel was last hidden.
     */
    float lastPercent = -1.0F;
    private Animation fadeInAnim = null;
    private Animation fadeOutAnim = null;
    private Animation buttonShowAnim = null;
    private Animation buttonHideAnim = null;
    boolean initialized = true;
    CharsetTextReader chapterInfo = null;
    boolean jumpPanelHidden = false;
    StringBuffer contentBuffer = null;
    private boolean chapterLoadedFlag = false;
    boolean isMenuVisible = false;
    private long bitmapOpCount = 0L;
    private boolean isLongPressed = false;
    boolean isListenScreen = false;
    ListenModeManager annotationStore = null;
    ChapterAdapter chapterAdapter = null;
    private int menuLeft = -1;
    private int menuTop = -1;
    boolean chapterLoaded = false;
    private boolean cacheEnabled = false;
    Handler uiHandler = new TextViewerUiHandler(this);
    private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new JumpSeekBarListener(this);
    private View.OnClickListener nightModeClickListener = new SearchStartClickListener(this);
    private View.OnClickListener backClickListener2 = new BackClickListener(this);
    private View.OnClickListener menuClickListener = new MenuItemClickListener(this);
    private Handler delayHandler = new DelayHandler(this);

    // Shows the jump panel and syncs the seek bar and percent label with the current reading position.
    static void showJumpPanel(TextViewerActivity activity) {
        activity.jumpPanelHidden = false;
        activity.jumpPanel.setVisibility(View.VISIBLE);
        if (activity.gestureHandler != null) {
            activity.gestureHandler.hide();
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
        anim.setDuration(150L);
        activity.jumpPanel.startAnimation(anim);
        try {
            // Page mode 0 and mode 1 take different start and end positions. Any other mode keeps
            // the previous values.
            switch (activity.settings.getPageMode()) {
                case 0:
                    activity.byteOffset = activity.textDraw.getStartCharPos();
                    activity.currentOffset = activity.textDraw.getPageEndOffset();
                    break;
                case 1:
                    activity.byteOffset = activity.textDraw.getPageStartChar();
                    activity.currentOffset = activity.textDraw.getFirstLineBreak();
                    break;
                default:
                    break;
            }
            // The reading percent is the current position over the file length, times 100, rounded
            // to two decimals and stored in brightness. For example, position 12345 of 100000
            // gives 12.345, which rounds to 12.35. The seek bar works in tenths of a percent, so
            // it is set to round(123.5) = 124.
            activity.brightness = (float) activity.textDraw.getCurrentPos() / activity.bookFile.length() * 100.0F;
            activity.brightness = Math.round(activity.brightness * 100.0F) / 100.0F;
            activity.progressBar.setProgress(Math.round(activity.brightness * 10.0F));
            SkinManager.getInstance().applySeekBarSkin(activity.progressBar, false);
            activity.percentText.setText(activity.brightness + "%");
            activity.lastPercent = activity.brightness;
            // Enabled and selected are always set opposite, so a chapter button with nowhere to go
            // is disabled and drawn selected.
            activity.previousChapterView.setEnabled(activity.textDraw.getChapterNavigation().hasPrevious());
            activity.previousChapterView.setSelected(!activity.textDraw.getChapterNavigation().hasPrevious());
            activity.nextChapterView.setEnabled(activity.textDraw.getChapterNavigation().hasNext());
            activity.nextChapterView.setSelected(!activity.textDraw.getChapterNavigation().hasNext());
        } catch (IOException e) {
            Logger.error(e);
        }
        // Showing the panel switches textDraw out of action mode into jumping mode. hideJumpPanel
        // reverses both flags.
        activity.hideMenu(true);
        activity.textDraw.setAction(false);
        activity.textDraw.setJumping(true);
    }

    /**
     * A hardware layer is set only in page mode 1, with animation on and hardware acceleration
     * available. This runs after every re-add and on every resume.
     */
    private void fixTextDraw() {
        if (this.textDraw != null) {
            if (ReaderSettings.getInstance().getPageMode() == 1
                    && ReaderSettings.getInstance().isAnimationEnabled()
                    && AppUtils.isHardwareAccelerated(this.textDraw)) {
                AppUtils.setLayerTypeHardware(this.textDraw);
            }
        }
    }

    final void hideJumpPanel() {
        // The hide animation runs only if the panel is visible, but textDraw is always switched
        // back to action mode.
        if (jumpPanel.getVisibility() == View.VISIBLE) {
            jumpPanel.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
            anim.setDuration(150L);
            jumpPanel.startAnimation(anim);
        }
        this.textDraw.setAction(true);
        this.textDraw.setJumping(false);
        // -1 marks that no jump percent is being shown.
        this.lastPercent = -1.0F;
    }

    private void addTextDraw(RelativeLayout layout) {
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (this.textDraw != null) {
            layout.addView(this.textDraw, params);
            fixTextDraw();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.init(this);
        bindChapterService();
        if (annotationStore != null) {
            annotationStore.resumeListen();
        }
        if (settings.isFullscreen()) {
        	WindowManager.LayoutParams param = getWindow().getAttributes();
        	// The window attributes are written only when the fullscreen flag differs from the
        	// setting.
        	boolean isFullScreenNow = (param.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
        	if (!isFullScreenNow) {
        		param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(param);
        	}
        } else {
        	WindowManager.LayoutParams param = getWindow().getAttributes();
        	boolean isFullScreenNow = (param.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
        	if (isFullScreenNow) {
        		param.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(param);
        	}
        	
            // Outside fullscreen, the no-limits flag is cleared so the layout stays within the
            // system bars.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (stateBanner != null) {
            // The state banner is shown only in page mode 0, and only when it is enabled.
            boolean showStateBar = (ReaderSettings.getInstance().getPageMode() == 0
                    && ReaderSettings.getInstance().isStateBannerEnabled());
            stateBanner.setVisibility(showStateBar ? View.VISIBLE : View.GONE);
        }
        if (ReaderSettings.getInstance().getPageMode() == 1) {
            if (this.textDraw != null) {
                this.textDraw.invalidate();
            }
        }
        if (menuPanel.getVisibility() == View.VISIBLE) {
            hideMenu(false);
        }
        if (jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE) {
            hideJumpPanel();
        }
        AnalyticsHelper.startSession(this);
        if (textDraw != null) {
            if (this.textDraw.isPlayBookMode()) {
                cancelListenNotification();
                showListenNotification();
            }
        }
        if (!isListenScreen) {
        	// With orientation setting 2, a screen_set that disagrees with the current orientation
        	// returns early after setScreen(2), skipping the rest of onResume. The same happens
        	// when any other setting differs from screen_set.
        	if (settings.getScreenOrientation() == 2) {
        		final int currentOrientation = getResources().getConfiguration().orientation;
        		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT
        				&& screen_set == 1
        				|| currentOrientation == Configuration.ORIENTATION_LANDSCAPE
        				&& screen_set == 0)
        		{
        			screen_set = 2;
        			setScreen(2);
        			return;
        		}
        		screen_set = 2;
        		setScreen(2);
        	}
        	else if (screen_set != settings.getScreenOrientation()) {
        		setScreen(settings.getScreenOrientation());
        		return;
        	}
        	
        }
        // While initialized is true, the whole reload step is skipped.
        if (this.initialized) {
        } else {
            // Changed settings rebuild the page view. addView puts textDraw on top of its
            // siblings, so the state panel and banner must be brought to the front again
            // afterwards.
            if (settings.isSettingsChanged()) {
                try {
                    Logger.info("settingchange:open");
                    LayoutState.setDirty(true);
                    RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.textbrowseview);
                    layout.removeView(this.textDraw);
                    addTextDraw(layout);
                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }
                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }
                    TextPanelUtil.clearPanelCache();
                    // This restores the position pair and actualOffset saved in onPause, so the
                    // rebuilt view reopens at the same place.
                    this.textDraw.restorePosition(this.byteOffset, this.currentOffset, this.actualOffset);
                    this.textDraw.resetTextLayout();
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e);
                }
                if (statePanel != null) {
                    this.statePanel.setColor(ReaderSettings.getInstance().getBannerColor());
                }
                if (stateBanner != null) {
                    this.stateBanner.setColor(ReaderSettings.getInstance().getBannerColor());
                }
                System.gc();
                // Clearing the flag here keeps the next resume from rebuilding the view again.
                settings.setSettingChanged(false);
                this.textDraw.invalidate();
            } else {
                // Without a page view, only message 1 is sent to handler.
                if (this.textDraw == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    // bitmapOpCount is the BitmapPool lend count saved in onPause. If it is zero
                    // or unchanged, the cached pages are only laid out again. Otherwise the page
                    // cache is cleared first, unless a pending long press consumes the flag and
                    // skips the reload.
                    if (bitmapOpCount == 0
                            || bitmapOpCount == BitmapPool.getInstance().getLendCount()) {
                        if (this.textDraw != null) {
                            this.textDraw.setBookNotes();
                            this.textDraw.relayoutPages();
                            this.reloadTextDraw();
                        }
                    } else {
                        Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + this.bitmapOpCount);
                        this.bitmapOpCount = BitmapPool.getInstance().getLendCount();
                        if (isLongPressed) {
                            isLongPressed = false;
                        } else {
                            try {
                                this.textDraw.clearPageCache();
                                this.textDraw.relayoutPages();
                                this.reloadTextDraw();
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
                }
            }
        }
        this.progressBar = (SeekBar) findViewById(R.id.seek);
        findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
        this.jumpPanel = findViewById(R.id.jump_panel);
        jumpPanel.setOnTouchListener(new ConsumeTouchListener(this));
        this.percentText = (TextView) findViewById(R.id.tv_percent);
        this.percentText.setText(brightness + "%");
        this.percentText.setOnClickListener(new JumpPercentClickListener(this));
        this.progressBar.setProgress(Math.round(brightness * 10.0F));
        this.progressBar.setOnSeekBarChangeListener(this.seekBarListener);
        SpanUtils.bindSeekBarTouch(progressBar);
        this.searchPanel = findViewById(R.id.search_panel);
        this.searchButton = (Button) findViewById(R.id.search_start_button);
        this.searchButton.setOnClickListener(this.nightModeClickListener);
        this.searchInput = (EditText) findViewById(R.id.keyword_text);
        // The 100-character keyword limit applies only under this AdaptConfig flag.
        if (AdaptConfig.getInstance().isChinaMobileMm()) {
            searchInput.addTextChangedListener(new WordLimitWatcher(searchInput, 100));
        }
        searchInput.setOnFocusChangeListener(new KeyWorkFocusListener(this));
        View.OnClickListener onClickListener = this.menuClickListener;
        TextView menuButton1 = (TextView) findViewById(R.id.text_menu_item_1);
        menuButton1.setLayoutParams(createMenuItemParams());
        TextView menuButton2 = (TextView) findViewById(R.id.text_menu_item_2);
        menuButton2.setLayoutParams(createMenuItemParams());
        TextView menuButton3 = (TextView) findViewById(R.id.text_menu_item_3);
        menuButton3.setLayoutParams(createMenuItemParams());
        TextView menuButton4 = (TextView) findViewById(R.id.text_menu_item_4);
        menuButton4.setLayoutParams(createMenuItemParams());
        TextView menuButton5 = (TextView) findViewById(R.id.text_menu_item_5);
        menuButton5.setLayoutParams(createMenuItemParams());
        TextView menuButton6 = (TextView) findViewById(R.id.text_menu_item_6);
        menuButton6.setLayoutParams(createMenuItemParams());
        TextView menuButton7 = (TextView) findViewById(R.id.text_menu_item_7);
        menuButton7.setLayoutParams(createMenuItemParams());
        TextView menuButton8 = (TextView) findViewById(R.id.text_menu_item_8);
        menuButton8.setLayoutParams(createMenuItemParams());
        TextView menuButton9 = (TextView) findViewById(R.id.text_menu_item_9);
        menuButton9.setLayoutParams(createMenuItemParams());
        TextView menuButton10 = (TextView) findViewById(R.id.text_menu_item_10);
        menuButton10.setLayoutParams(createMenuItemParams());
        menuButton1.setOnClickListener(onClickListener);
        menuButton2.setOnClickListener(onClickListener);
        menuButton3.setOnClickListener(onClickListener);
        menuButton4.setOnClickListener(onClickListener);
        menuButton5.setOnClickListener(onClickListener);
        menuButton6.setOnClickListener(onClickListener);
        menuButton7.setOnClickListener(onClickListener);
        menuButton8.setOnClickListener(onClickListener);
        menuButton9.setOnClickListener(onClickListener);
        menuButton10.setOnClickListener(onClickListener);
        // Item 4's icon and label follow the night mode setting. The skin is applied after either
        // branch.
        if (settings.isNightMode()) {
            ((TextView) findViewById(R.id.text_menu_item_4)).setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.menu_nightmode_selector), null, null);
            ((TextView) findViewById(R.id.text_menu_item_4)).setText(R.string.label_menu_nightmode);
        } else {
            ((TextView) findViewById(R.id.text_menu_item_4)).setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(R.drawable.menu_daymode_selector), null, null);
            ((TextView) findViewById(R.id.text_menu_item_4)).setText(R.string.label_menu_daymode);
        }
        SkinManager.getInstance().applyDrawableSkin(findViewById(R.id.text_menu_item_4), false);
        findViewById(R.id.top_title_back).setOnClickListener(this.backClickListener2);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        this.fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        this.buttonHideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_left_anim);
        this.buttonShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_left_anim);
        this.fadeOutAnim.setDuration(200L);
        this.fadeInAnim.setDuration(200L);
        this.buttonHideAnim.setDuration(200L);
        this.buttonShowAnim.setDuration(200L);
        // The sensor listens only while the menu is showing.
        if (this.textDraw != null && this.textDraw.isMenuShowing()) {
        	SensorController.getInstance().startListening(this);
        } else {
        	SensorController.getInstance().stopListening();
        }
        drawBackground();
        fixTextDraw();
        if (this.isMenuVisible && !this.textDraw.isPercentDirty() && !hasBookmarkRecord() && linkPanel != null) {
            setBookmarkIconNormal();
        }
        // After an eyestrain dismissal, all note selection, popups, the jump dialog and panel, and
        // the page menu are closed. Menu item 9 is then clicked through menuClickListener.
        // Resetting the flag makes this run once per dismissal.
        if (EyestrainManager.isDismissed()) {
            if (this.textDraw != null) {
                if (this.textDraw.isNoting()) {
                    this.textDraw.resetNoteSelection();
                    this.textDraw.clearKeywords();
                }
            }
            if (notePopup != null) {
                if (notePopup.isShowing()) {
                    notePopup.dismiss();
                }
            }
            if (notePopup2 != null) {
                if (notePopup2.isShowing()) {
                    notePopup2.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    // The static currentNote is cleared together with the note popup.
                    currentNote = null;
                }
            }
            if (jumpDialog != null) {
                if (jumpDialog.isShowing()) {
                    AppUtils.hideSoftInput(searchInput2);
                    jumpDialog.dismiss();
                }
            }
            if (jumpPanel != null) {
                if (jumpPanel.getVisibility() == View.VISIBLE) {
                    jumpPanel.setVisibility(View.GONE);
                }
            }

            if (pageMenu != null && pageMenu.isShowing()) {
                pageMenu.dismiss();
            }
            findViewById(R.id.text_menu_item_9).performClick();

            EyestrainManager.setDismissed(false);
        }
        if (isLongPressed) {
            isLongPressed = false;
        }
        // The waiting state is hidden unless loading failed.
        if (this.textDraw != null && !this.textDraw.isLoadFailed()) {
            showWaiting(false, 0);
        }
        // This passes false; onSkinChanged calls refreshTheme with true.
        if (!isSkinChanged()) {
            refreshTheme(false);
        }
    }

    // Stops auto scrolling unless the reader is busy.
    static void stopAutoScroll(TextViewerActivity activity) {
        // This does nothing while busy is set. Otherwise the false flag is also stored in
        // savedBundle, so a restore does not restart auto scrolling.
        if (activity.autoScroller != null && !activity.busy) {
            activity.isAutoScrolling = false;
            activity.autoScroller.setAutoScroll(false);
            if (savedBundle != null) {
                savedBundle.putBoolean("key_auto_scroll", false);
            }
        }
    }

    @Override
    public void onSkinChanged(boolean changed) {
        refreshTheme(true);
        SkinManager.getInstance().registerListener(PushChapterPanel.class, this);
        if (linkPanel != null) {
            SkinManager.getInstance().applyToView(linkPanel.findViewById(R.id.linkBtn), false);
        }
        super.onSkinChanged(changed);
    }
    private void refreshTheme(boolean bool)
    {
    	// When applyMenuTheme returns true the sensor stops; otherwise it starts listening.
    	if (gestureHandler != null) {
    		if (gestureHandler.applyMenuTheme(bool)) {
				SensorController.getInstance().stopListening();
    		} else {
    			SensorController.getInstance().startListening(this);
    		}
    	}
    }

    final void drawBackground() {
    	// Background state is reset before drawing with the menu coordinates, which start at -1.
    	BookBackground.getInstance();
    	BookBackground.reset();
    	BookBackground.getInstance().drawPage(this, menuLeft, menuTop);
    }

    @Override
    protected void onPause() {
        AnalyticsHelper.stopSession(this);
        if (handler != null) {
            handler.sendEmptyMessage(104);
        }
        hideWaiting();
        if (this.textDraw != null) {
            this.textDraw.setWaiting(false);
        }
        if (uiHandler != null) {
            // Message 114 is dropped so it does not fire while paused.
            this.uiHandler.removeMessages(114);
        }
        // The scheme is reloaded from the custom or default path once per loaded chapter. The flag
        // is then cleared.
        if (chapterLoadedFlag) {
            try {
                FileUtils2.loadScheme(ReaderSettings.getInstance().isCustomPath() ? ReaderSettings.getInstance().getCustomPath() : ReaderSettings.getInstance().getDefaultPath());
            } catch (Exception e) {
                Logger.error(e);
            }
            chapterLoadedFlag = false;
        }
        // Scrolling is disabled before super.onPause.
        setScrollEnabled(false);
        super.onPause();
        SensorController.getInstance().stopListening();
        if (isPhoneCallIn) {
            if (annotationStore != null) {
                annotationStore.startPlayback();
            }
        }
        // Positions are saved only once the view is ready and past initialization. Each page mode
        // records its own pair of offsets, and any other mode keeps the previous values.
        if (textDraw != null && !initialized) {
            if (textDraw.isReady()) {
                this.textDraw.stopScroll();
                switch (settings.getPageMode()) {
                    case 0:
                        byteOffset = this.textDraw.getStartCharPos();
                        this.currentOffset = this.textDraw.getPageEndOffset();
                        break;
                    case 1:
                        this.byteOffset = textDraw.getPageStartChar();
                        this.currentOffset = textDraw.getFirstLineBreak();
                        break;
                    default:
                        break;
                }
                this.actualOffset = (int) textDraw.getCurrentPos();
                busy = false;
                if (!chapterLoaded) {
                    // History is recorded only when chapterLoaded is false.
                    recordHistory();
                }
            }
        }
        // getChangingConfigurations() is 0 when the pause is not a configuration change. With
        // setting 2, the current orientation is locked and recorded as screen_set 0 (portrait) or
        // 1 (landscape), so onResume can tell whether the device turned meanwhile.
        if (getChangingConfigurations() == 0 && screen_set == 2) {
        	int orientation = getResources().getConfiguration().orientation;
        	if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		screen_set = 0;
        	} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		screen_set = 1;
        	}
        }
        // This snapshot is compared in the next onResume to decide whether cached pages must be
        // cleared.
        bitmapOpCount = BitmapPool.getInstance().getLendCount();
        if (pageMenu != null) {
            pageMenu.onPause();
        }
        AppUtils.hideSoftInput(searchInput);
    }
    
    @Override
    protected void onDestroy() {
		try {
			// Unregistering a receiver that is not registered throws. Any Throwable here is only
			// logged, so the rest of teardown still runs.
			this.unregisterReceiver(this.screenReceiver);
		} catch (Throwable e) {
			Logger.debug(e);
		}
    	unbindChapterService();
        if (annotationStore != null) {
            annotationStore.stopPlayback(true, false);
        }
        cancelListenNotification();
        ApplicationInit.setCurrentItem((ReadRecord) null);
        ServiceController.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class);
        // Pending handler messages are removed before the fields they use are set to null.
        handler.removeMessages(103);
        delayHandler.removeMessages(0);
        if (this.chapterAdapter != null) {
            this.chapterAdapter = null;
        }
        if (this.chapterNavigator != null) {
            this.chapterNavigator = null;
        }
        if (this.textDraw != null) {
            // Notes and pages are released before the reference is dropped.
            this.textDraw.resetNotesAndPages();
            this.textDraw = null;
        }
        this.contentBuffer = null;
    	findViewById(R.id.textbrowseview).setBackgroundDrawable(null);
        this.statePanel = null;
        this.chapterInfo = null;
        System.gc();
        if (this.notePopup != null) {
            this.notePopup.dismiss();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        ChmCache.clear();
        if (this.pageMenu != null) {
            this.pageMenu.onDestroy();
        }
        if (this.bannerManager != null) {
            BannerManager bannerManager = this.bannerManager;
        }
        if (this.annotationStore != null) {
            annotationStore.release();
        }

        // The scan manager is reset only when cacheEnabled is set.
        if (this.cacheEnabled) {
            ScanManager.getInstance().reset();
        }
        if (searchInput2 != null) {
            AppUtils.hideSoftInput(searchInput2);
        }
        BookBackground.getInstance();
        BookBackground.reset();
        super.onDestroy();
    }
    
    public final void applyExitTransition(int anim) {
        if (this.textDraw != null) {
            // Temporary pages are recycled before the transition starts.
            this.textDraw.recycleTempPages();
        }
        // In page mode 0, in_from_right maps to a bottom-to-top transition, and anything else maps
        // to top-to-bottom. Other modes release the annotation store and use no animation.
        if (settings.getPageMode() == 0) {
            if (anim == R.anim.in_from_right) {
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            } else {
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            }
        } else {
            if (annotationStore != null) {
                annotationStore.release();
            }
            overridePendingTransition(0, 0);
        }
    }

}
