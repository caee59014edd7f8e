package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.bookread.text.textpanel.PageEffect;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelStyle;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.io.EncodingDetector;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

public class TextViewerActivity extends ViewerActivity {

    ReaderSettings readerSettings;

    SeekableFile seekableFile;

    TextDraw textDraw;

    long byteOffset;

    /**
     * statePanel 显示章节名称
     */
    StatePanelView statePanel;

    /* 显示时间电量 */
    StateBannerView stateBanner;

    Button searchButton;
    TextView forwardButton;
    TextView backButton;

    private View headJumpPanel;
    private View endJumpPanel;
    /**
     * AD pictures
     */
    ImageView adImageView;
    /**
     * whether initialized
     */
    boolean initialized;

    boolean hasNoteDraft;

    String searchKeyword;

    int chapterCount;

    boolean isSwitchingChapter;

    private boolean isFirstResume;

    private boolean isTtsPlaying;

    private Bundle initialState;
    private Bundle pendingState;

    public int jumpMode;

    Boolean isInteracting;

    private int menuLeft = -1;
    private int menuTop = -1;

    public TextViewerActivity() {
        seekableFile = null;
        textDraw = null;
        byteOffset = 0;
        searchButton = null;
        headJumpPanel = null;
        endJumpPanel = null;
        initialized = true;
        hasNoteDraft = false;
        searchKeyword = null;
        chapterCount = 0;
        isSwitchingChapter = false;
        isFirstResume = false;
        isTtsPlaying = false;
        initialState = null;
        pendingState = null;
        this.jumpMode = 0;

        isInteracting = false;

    }

    @Override
    protected final boolean isChapterPaged() {
        // Asking this starts a PreloadTask whenever a real path exists but the file isn't open
        // yet, and the answer is always false.
        if (!TextUtils.isEmpty(this.realPath) && this.seekableFile == null) {
            new PreloadTask(this).execute();
        }
        return false;
    }

    private View.OnClickListener brightnessClickListener = new JumpOtherClickListener(this);
    private View.OnClickListener bookmarkClickListener2 = new JumpChapterClickListener(this);

    Handler drawFinishHandler = new DrawFinishHandler(this);
    private Handler chapterLoadHandler = new HistoryHandler(this);

    private Handler delayHandler = new InitFinishHandler(this);
    Handler adjustScrollHandler = new AdjustScrollHandler(this);
    private View.OnTouchListener pageTouchListener = new StatePanelTouchListener(this);
    Handler timerHandler = new ToolControlHandler(this);

    @Override
    protected final void handleCustomMessage(int what, Object extra,
                                             Bundle bundle) {
        switch (what) {
            case 4:
                synchronized (isInteracting) {
                    if (this.isEnable) {
                        // The extra must be an Integer. The waiting indicator is hidden when it is
                        // 1, when there is no TextDraw, or when no interaction is in progress.
                        int i = ((Integer) extra).intValue();
                        if (i == 1 || this.textDraw == null || !isInteracting) {
                            showWaiting(false, 0);
                        }
                    }
                }
                break;
            case 101:
                refreshView();
                break;
            // search hit: jump to the found location
            case 102:
                // A search hit moves to the found byte offset and index. It only highlights and
                // redraws if a keyword is still set.
                long _byteOffset = bundle.getLong("location");
                int index = bundle.getInt("index");

                if (this.searchKeyword != null) {
                    this.textDraw.setKeywords(this.searchKeyword);
                    this.textDraw.setOffset(_byteOffset, index, true, false);
                    refreshView();
                    this.textDraw.setWaiting(false);
                    this.hasNoteDraft = false;
                    this.searchButton.setEnabled(true);
                } else {
                    this.hasNoteDraft = false;
                }
                break;
            // search reached the end
            case 103:
                hideWaiting();
                if (this.textDraw != null) {
                    this.textDraw.setWaiting(false);
                }
                this.hasNoteDraft = false;
                this.searchButton.setEnabled(true);
                isSwitchingChapter = true;

                // A nonzero chapter count picks the "search finished" hint; zero means nothing was
                // found.
                if (this.chapterCount != 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            com.nd.android.wscc.R.string.textBrowser_hint_searchEnd,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            com.nd.android.wscc.R.string.noFound,
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 104:
                // This only acts while hasNoteDraft is set. Reading is reset only when chapters
                // exist, and the keyword is cleared.
                if (this.hasNoteDraft) {
                    hideWaiting();
                    if (this.textDraw != null) {
                        this.textDraw.setWaiting(false);
                    }

                    this.searchButton.setEnabled(true);

                    if (this.chapterCount > 0) {
                        resetReading();
                    }
                    this.searchKeyword = null;
                }
                break;
            case 105:
                // Failures during initialize are logged and not passed on to the message loop.
                try {
                    initialize();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        isTtsPlaying = true;
        return super.onTrackballEvent(event);
    }

    static void openChapterIdentify(TextViewerActivity activity) {
        String path;
        // For HTML books the path comes from TextDraw rather than absolutePath. Encoding detection
        // uses that same path, while "filepath" still carries absolutePath.
        if (activity.matchesFileEnding(R.array.fileEndingHTML)) {
            path = activity.textDraw.getFilePath();
        } else {
            path = activity.absolutePath;
        }
        Intent intent = new Intent(activity, ChapterIdentify.class);
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", path);
        if (activity.chapterName != null) {
            bundle.putString("chapterName", activity.chapterName);
        }
        bundle.putInt("code", EncodingDetector.detect(path));
        intent.putExtras(bundle);
        String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
        intent.putExtra("filepath", activity.absolutePath);
        intent.putExtra("markBookId", bookId);
        intent.putExtra("chapterIndex", activity.chapterIndex);
        intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
        intent.putExtra("chapterName", activity.chapterName);
        // Page-turn mode 0 reports the paged location and index; any other mode reports the scroll
        // location and index.
        intent.putExtra("read_location", activity.readerSettings.getPageTurnMode() == 0
                ? activity.textDraw.getReadLocation() : activity.textDraw.getScrollReadLocation());
        intent.putExtra("percent", activity.statePanel.getPercent());
        intent.putExtra("_index", activity.readerSettings.getPageTurnMode() == 0
                ? activity.textDraw.getReadIndex() : activity.textDraw.getScrollReadIndex());
        // The result comes back through onActivityResult with request code 989.
        activity.startActivityForResult(intent, 989);
    }

    private boolean matchesSavedState(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        final String statePath = bundle.getString("statePath");
        final int stateIdx = bundle.getInt("stateChapterIndex", -100);
        final String stateName = bundle.getString("stateChapterName");
        // An empty saved path or chapter name counts as a match, but the chapter index must be
        // equal. A bundle without an index reads as -100, so it only matches when chapterIndex is
        // also -100.
        return (TextUtils.isEmpty(statePath) || statePath
                .equals(getIntent().getStringExtra("absolutePath")))
                && (TextUtils.isEmpty(stateName) || stateName
                .equals(this.chapterName))
                && stateIdx == this.chapterIndex;
    }

    private boolean initialize() {
        Logger.info("[initialize]" + this.realPath);

        long _byteOffset = 0;
        int _chatOffset = 0;
        boolean noJump = false;

        // If there is a state, use the state
        if (this.pendingState != null && matchesSavedState(this.pendingState)) {
            noJump = this.pendingState.getBoolean("mNoJumpAdjust", false);
            // With mNoJumpAdjust set, the jump mode is reset here so the saved offsets below are
            // not overridden by the jump-mode block further down.
            if (noJump) {
                this.jumpMode = 0;
            }
            _byteOffset = this.pendingState.getLong("offset");
            _chatOffset = this.pendingState.getInt("index");
            this.actualOffset = this.pendingState.getInt("actualoffset",
                    this.actualOffset);
            this.pendingState = null;
        } else if (this.initialState != null) {
            _byteOffset = this.initialState.getLong("offset");
            _chatOffset = this.initialState.getInt("index");
            this.actualOffset = this.initialState.getInt("actualoffset",
                    this.actualOffset);
        } else {
            // Fall back to the location passed in the extras
            _byteOffset = this.extras.getLong("location");
            _chatOffset = this.extras.getInt("sectOffset");
        }

        // Does it need to be smart-segmented.
        this.isFirstResume = this.readerSettings.isSmartSplit();

        // Web text files, an active retained state, and chm or epub files turn smart splitting off
        // whatever the setting says.
        if (AppUtils.endsWithResourceSuffix(this.absolutePath,
                R.array.fileEndingWebText)
                || (retainedState != null && retainedState.isActive())) {
            this.isFirstResume = false;
        } else if (hasExtension(".chm") || hasExtension(".epub")) {
            isFirstResume = false;
        }

        // Smart splitting only applies to txt and htm files
        if (isFirstResume
                && (hasExtension(".txt") || hasExtension(".htm") || hasExtension(".html"))) {
            isFirstResume = true;

            try {
                // Stop a running split service before binding again.
                Intent intent = new Intent(getApplicationContext(),
                        SmartSplitChapter.class);
                getApplicationContext().stopService(intent);
            } catch (Exception e) {
                Logger.debug(e);
            }
            bindChapterService();
        } else {
            isFirstResume = false;
        }

        // An existing TextDraw is released and taken out of the layout first, so calling
        // initialize again never leaves two text views stacked.
        if (this.textDraw != null) {
            this.textDraw.releaseResources();
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

            relativeLayout.removeView(this.textDraw);
            this.textDraw = null;
        }

        try {
            String url = getIntent().getStringExtra("key_primeval_url");
            String aid = extractBookId(url);
            if (this.isNdb1Online) {
                int chapteridx = getIntent().getExtras()
                        .getInt("chapterIndex");
                this.textDraw = new TextDraw(this, this.seekableFile,
                        this.absolutePath, aid, url, chapteridx,
                        this.chapterName, getDocumentTitle(), this.menuLeft,
                        this.menuTop);
            } else {
                this.textDraw = new TextDraw(this, this.seekableFile,
                        this.absolutePath, aid,
                        getIntent().getStringExtra("key_primeval_url"),
                        this.chapterIndex, this.chapterName,
                        getDocumentTitle(), this.menuLeft,
                        this.menuTop);
            }
        } catch (Exception e) {
            Logger.error(e);
            finish();
            return false;
        }

        // Jump mode -1 passes a byte offset of -1 to initOffset, and -2 restarts at offset 0. Both
        // discard any saved or passed-in position.
        if (this.jumpMode == -1) {
            _byteOffset = -1L;
            _chatOffset = 0;
            this.actualOffset = 0;
        } else if (this.jumpMode == -2) {
            _byteOffset = 0;
            _chatOffset = 0;
            this.actualOffset = 0;
        }

        // All handlers are set before the view is attached and invalidated, so the first draw can
        // report back.
        this.retainedFlagB = true;
        this.textDraw.initOffset(_byteOffset, _chatOffset, this.actualOffset);
        this.textDraw.setId(0);
        this.textDraw.setDrawFinishHandler(this.drawFinishHandler);
        this.textDraw.setToolControlHandler(this.timerHandler);
        this.textDraw.setinitFinishHandler(this.delayHandler);
        this.textDraw.setAdjustScrollHandler(this.adjustScrollHandler);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

        attachTextDraw(relativeLayout);
        this.textDraw.invalidate();

        // The book name is the parent folder of the file, e.g. "/sdcard/books/abc/1.txt" gives
        // "abc".
        String bookname = this.absolutePath.substring(0,
                this.absolutePath.lastIndexOf('/'));
        Logger.info("getinfo:" + bookname);
        bookname = bookname.substring(bookname.lastIndexOf('/') + 1);
        Book bk = Book.loadFromDownloads(bookname);
        // The banner is added only for site ids ending in "60", and only on a start without an
        // initial state. The 48 is in pixels, not dp.
        if (bk != null && bk.getSiteId().endsWith("60") && this.initialState == null) {
            this.adImageView = new ImageView(this);

            Drawable drawable = Drawable
                    .createFromPath(StorageUtils
                            .resolvePath("/temp/sina_advertisement.jpg"));
            if (drawable != null) {
                adImageView.setImageDrawable(drawable);
            }

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT
                    , 48);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            relativeLayout.addView(adImageView, lp2);
            adImageView.setId(1902);

            new DelayedRedrawThread(this).start();
        }

        findViewById(R.id.jumpi_head).setOnClickListener(
                this.bookmarkClickListener2);
        findViewById(R.id.jumpi_end).setOnClickListener(
                this.bookmarkClickListener2);
        findViewById(R.id.jumpother_head).setOnClickListener(
                this.brightnessClickListener);
        findViewById(R.id.jumpother_end).setOnClickListener(
                this.brightnessClickListener);

        this.headJumpPanel = findViewById(R.id.hintbar_head);
        this.endJumpPanel = findViewById(R.id.hintbar_end);

        if (this.textDraw != null) {
            // Turn off waiting
            this.textDraw.setWaiting(false);
        }

        this.initialized = false;

        setupStatePanel();
        setupStateBanner();

        // When the app is not in the foreground or reading is limited at this offset, the text
        // loads in the background instead of being drawn now.
        if (!ActivityStack.isAppOnTop() || isLimitedReadMode(this.actualOffset)) {
            if (this.textDraw != null) {
                this.textDraw.startLoading();
            }
        } else {
            refreshView();
        }

        String statusText = "";

        // The return message is cleared once shown, so a later re-initialize does not show the
        // toast again.
        String message = this.extras.getString("returnMsg");
        if (!TextUtils.isEmpty(message)) {
            if (statusText.length() != 0) {
                statusText = statusText + "\n";
            }
            Toast.makeText(getApplicationContext(), statusText + message,
                    Toast.LENGTH_SHORT).show();
            getIntent().putExtra("returnMsg", "");
        }

        if (this.textDraw != null) {
            this.textDraw.setChapterText(getBookTitle());
            PageEffect.getInstance().setChapterTitle(getBookTitle());
            PageEffect.getInstance().setBookName(getBookName());
        }
        return true;
    }

    private void setupStatePanel() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);
        if (relativeLayout == null) {
            return;
        }

        // The old panel is removed before a new one is built, so repeated setup never adds two
        // panels. The new panel starts hidden.
        if (this.statePanel != null) {
            relativeLayout.removeView(this.statePanel);
            this.statePanel = null;
        }

        final Padding padding = TextPanelStyle.createChapterNamePadding();
        this.statePanel = new StatePanelView(this);
        this.statePanel.setPadding(padding.left, padding.top, padding.right,
                padding.bottom);
        this.statePanel.setColor(ReaderSettings.getInstance().getTextColor());
        this.statePanel.setTextSize(getResources().getDimension(
                R.dimen.read_ui_real_textsize));
        this.statePanel.setOnTouchListener(this.pageTouchListener);
        this.statePanel.setHistoryHandler(this.chapterLoadHandler);

        // For online chapters the name falls back to the magazine name, then to an empty string.
        if (this.isNdb1Online) {
            String chapterIndex = getIntent().getStringExtra("chapterName");
            if (TextUtils.isEmpty(chapterIndex)) {
                if (TextUtils.isEmpty(this.magazineName)) {
                    chapterIndex = "";
                } else {
                    chapterIndex = this.magazineName;
                }
            }
            this.statePanel.setChapterName(chapterIndex);
        } else if (hasExtension(".zip") || hasExtension(".rar")) {
            this.statePanel.setChapterName(AppUtils
                    .stripExtension(this.realPath
                            .substring(this.realPath.lastIndexOf('/') + 1)));
        } else {
            String tip = getIntent().getExtras().getString(
                    "key_primeval_url");
            // For read-online and listen-online URLs the file name is trimmed and
            // stripSpacedPrefix4 is applied before the extension is removed.
            if (tip != null
                    && (this.getIntent().getExtras().getString("key_primeval_url")
                    .contains("ndaction:readonline") || this
                    .getIntent().getExtras().getString("key_primeval_url")
                    .contains("ndaction:listenonline"))) {
                tip = this.absolutePath.substring(this.absolutePath
                        .lastIndexOf('/') + 1);
                tip = AppUtils.stripSpacedPrefix4(tip.trim());
                this.statePanel.setChapterName(AppUtils.stripExtension(tip));
            } else {
                this.statePanel.setChapterName(AppUtils
                        .stripExtension(this.absolutePath
                                .substring(this.absolutePath.lastIndexOf('/') + 1)));
            }
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(this.statePanel, layoutParams);
        this.statePanel.setVisibility(View.GONE);
    }

    private void setupStateBanner() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.textbrowseview);
        if (relativeLayout == null) {
            return;
        }

        float battery = 0;
        // The battery level is carried over from the old banner, so rebuilding it does not show 0
        // until the next update.
        if (this.stateBanner != null) {
            battery = this.stateBanner.getBattery();
            relativeLayout.removeView(this.stateBanner);
            this.stateBanner = null;
        }

        final Padding padding = TextPanelStyle.createTextPadding();
        this.stateBanner = new StateBannerView(this);
        this.stateBanner.setPadding(padding.left, padding.top, padding.right,
                padding.bottom);
        this.stateBanner.setColor(ReaderSettings.getInstance().getTextColor());
        this.stateBanner.setTextSize(getResources().getDimension(
                R.dimen.read_ui_real_textsize));
        this.stateBanner.setBattery(battery);
        PageEffect.getInstance().setBattery(battery);

        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(stateBanner, layoutParams2);
        // The banner shows only in page-turn mode 0 with the banner setting on.
        boolean isBookMode = ReaderSettings.getInstance().getPageTurnMode() == 0
                && ReaderSettings.getInstance().isShowStateBanner();
        this.stateBanner.setVisibility(isBookMode ? View.VISIBLE : View.GONE);
    }

    static void updateNavigationButtons(TextViewerActivity activity) {
        if (activity.textDraw != null && activity.textDraw.getChapterNavigation() != null) {
            ChapterNavigation navigation = activity.textDraw.getChapterNavigation();
            if (activity.forwardButton != null) {
                // Selected is always the inverse of enabled, so a disabled direction is drawn in
                // its selected look.
                boolean canForward = navigation.canGoForward();
                activity.forwardButton.setEnabled(canForward);
                activity.forwardButton.setSelected(!canForward);
            }
            if (activity.backButton != null) {
                boolean canBack = navigation.canGoBack();
                activity.backButton.setEnabled(canBack);
                activity.backButton.setSelected(!canBack);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key releases are consumed here and never reach the superclass handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

}
