package com.nd.android.pandareader.bookread.text;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nd.android.pandareader.annotation.AnnotationListener;
import com.nd.android.pandareader.annotation.AnnotationStore;
import com.nd.android.pandareader.bookread.epub.EpubTocLoader;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.unzip.NDZContents;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelUtil;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.ViewSlideController;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.payment.PaymentInfoCache;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import java.io.IOException;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity {

    /**
     * Static, so it outlives the activity. closeBook sets it to null.
     */
    public static Bundle autoScrollBundle = null;

    public boolean autoScroll;
    boolean initialized = true;
    private ViewSlideController bannerManager;
    BrightnessRegulator pageMenu;
    PopupWindow popupMenu;
    PopupWindow notePopup;
    PopupWindow notePopup2;

    public int autoPlaybookMode;
    /** Time of the last page turn triggered by a volume key. */
    public long lastTime;
    StatePanelView statePanel;
    StateBannerView stateBanner;

    private FrameLayout contentLayout;
    private float lastDistance;
    private float lastSpan;
    /** Note shown in the note popup. */
    static ReadRecord currentNote;

    ReaderSettings settings;

    private View textSizeInclude;
    private TextView textSizeText;
    private int textSize;
    TextDraw textDraw = null;
    int currentOffset = 0;
    long byteOffset = 0L;
    volatile boolean busy = false;
    View jumpPanel = null;
    View menuPanel = null;
    private View linkPanel = null;
    View searchPanel = null;
    Button searchButton = null;
    EditText searchInput = null;
    private Animation fadeInAnim = null;
    private Animation fadeOutAnim = null;
    private Animation buttonShowAnim = null;
    private Animation buttonHideAnim = null;
    private View headJumpPanel = null;
    private View endJumpPanel = null;
    boolean hasNoteDraft = false;
    private boolean isTtsPlaying = false;
    /** 2 while a pinch-zoom of the text size is in progress. */
    int scrollOffset = 0;
    private float pendingTextSize = -1.0F;
    private int fontIndex = 0;
    private boolean isBookmarked = false;
    AnnotationStore annotationStore = null;
    Boolean isInteracting = false;
    View chapterView = null;
    private int menuLeft = -1;
    private int menuTop = -1;
    boolean isAutoPlayStarted = false;
    private boolean cacheEnabled = false;
    Handler chapterHandler = new ExitHandler(this);
    View.OnClickListener clickListener = new LinkPanelClickListener(this);
    private View.OnClickListener contentClickListener = new CatalogClickListener(this);
    private View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);
    Handler errorHandler2 = new MenuHandler(this);
    Handler timerHandler = new ZoomHandler(this);
    AnnotationListener annotationListener = new AnnotationCallback(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && isAutoPlayStarted) {
            return true;
        }
        if (annotationStore != null && annotationStore.handleBack(keyCode)) {
            return true;
        }
        // Any key other than the volume keys ends listening mode while not interacting. Handling
        // then carries on, so the same key still does its usual job below.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && !isInteracting && autoPlaybookMode != 0) {
            Toast.makeText(getApplicationContext(), R.string.display_end_listening, Toast.LENGTH_SHORT)
                    .show();
            autoPlaybookMode = 0;
            this.retainedFlagA = false;
        }

        // Dismissing the listen guide frees the bitmaps behind its four images and consumes the
        // key.
        if (findViewById(R.id.layout_listen_guide) != null && findViewById(R.id.layout_listen_guide).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_listen_guide).setVisibility(View.GONE);

            BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_bg);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();
            bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_top);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();
            bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_stop);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();
            bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.text_listen_guide_start);
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) bd.getBitmap().recycle();

            hideListenPanel();
            refreshLayout(true);
            return true;
        }

        // While the waiting dialog is up every key is consumed. Message 104 is posted only when a
        // note draft exists.
        if (getWaiting().isShowing()) {
            if (hasNoteDraft) {
                handler.sendEmptyMessage(104);
            }
            return true;
        } else if (initialized) {
            return true;
        } else if (headJumpPanel.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View jh = findViewById(R.id.jumpi_head);
                if (jh != null) {
                    jh.performClick();
                }
                hideHeadJumpPanel();
                return true;
            } else {
                hideHeadJumpPanel();
            }
        } else if (endJumpPanel.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View jt = findViewById(R.id.jumpi_end);
                if (jt != null) {
                    jt.performClick();
                }
                hideEndJumpPanel();
                return true;
            } else {
                hideEndJumpPanel();
            }
        } else if (busy || autoScroll) {
            setScrollEnabled(true);
            return true;
        }

        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (chapterView != null && chapterView.getVisibility() == View.VISIBLE) {
                hideChapterView();
            } else if (annotationStore != null && annotationStore.unlockScreen()) {
                // key is swallowed
            } else {
                if (pageMenu != null && pageMenu.isPanelShown()) {
                    pageMenu.hide();
                } else if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    return true;
                }
                if (notePopup2 != null && notePopup2.isShowing()) {
                    notePopup2.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNotes();
                    this.textDraw.relayoutNeighbors();
                    this.textDraw.invalidate();
                } else if (menuPanel.getVisibility() == View.VISIBLE
                        || linkPanel.getVisibility() == View.VISIBLE) {
                    hideMenu(true);
                } else if (isTextPanelShowing()) {
                    hideSearchPanel();
                } else if (jumpPanel.getVisibility() == View.VISIBLE) {
                    hideJumpPanel();
                } else if (findViewById(R.id.LinearLayoutListener) != null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                    hideListenPanel();
                } else {
                    showMenu();
                }
            }
        }

        else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && textDraw != null && textDraw.isPlayBookMode()) {
            consumed = super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Volume keys are consumed without turning a page when not interacting, while
                // waiting, when retainedFlagA is set, or while the annotation store holds the
                // screen.
                if ((textDraw != null && textDraw.isPlayBookMode()) || !isInteracting || isWaiting() || this.retainedFlagA || ((annotationStore != null) && annotationStore.unlockScreen())) {
                    return true;
                }
                // An open popup takes the first volume press, which only closes it.
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    return true;
                } else if (notePopup2 != null && notePopup2.isShowing()) {
                    notePopup2.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                    return true;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNotes();
                    this.textDraw.relayoutNeighbors();
                    this.textDraw.invalidate();
                    return true;
                }
                // With the menu panel visible, the volume key falls through to super.onKeyDown at
                // the bottom.
                if (menuPanel.getVisibility() != View.VISIBLE) {
                    try {
                        long t = System.currentTimeMillis();
                        // A press within 200 ms of the last volume-key turn is consumed without
                        // turning, so a held key does not race through pages.
                        if (t - lastTime > 200) {
                            lastTime = t;
                            if (settings.getTurnMode() == 0) {
                                textDraw.turnToPrev();
                            } else {
                                textDraw.turnToPrevFlip();
                            }
                        }
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if ((textDraw != null && textDraw.isPlayBookMode()) || !isInteracting || isWaiting() || this.retainedFlagA || ((annotationStore != null) && annotationStore.unlockScreen())) {
                    return true;
                }
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    return true;
                } else if (notePopup2 != null && notePopup2.isShowing()) {
                    notePopup2.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                    return true;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNotes();
                    this.textDraw.relayoutNeighbors();
                    this.textDraw.invalidate();
                    return true;
                }
                if (menuPanel.getVisibility() != View.VISIBLE) {
                    try {
                        long t = System.currentTimeMillis();
                        if (t - lastTime > 200) {
                            lastTime = t;
                            if (settings.getTurnMode() == 0) {
                                textDraw.turnToNext();
                            } else {
                                textDraw.scrollPage(false);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuPanel.getVisibility() != View.VISIBLE) {
                textDraw.getNoteSelector().clearSelection();
                if (settings.getTurnMode() == 0) {
                    textDraw.turnToNext();
                } else {
                    textDraw.scrollPage(false);
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuPanel.getVisibility() != View.VISIBLE) {
                textDraw.getNoteSelector().clearSelection();
                try {
                    if (settings.getTurnMode() == 0) {
                        textDraw.turnToPrev();
                    } else {
                        textDraw.turnToPrevFlip();
                    }
                } catch (IOException e) {
                    Logger.error(e);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is checked in order: chapter view, screen lock, popups, page menu, menu
                // panel, search, jump, listen panel, batch purchase. Only when none applies does
                // the reader try to exit.
                isTtsPlaying = false;

                if (chapterView != null && chapterView.getVisibility() == View.VISIBLE) {
                    hideChapterView();
                } else if (annotationStore != null && annotationStore.unlockScreen()) {
                    // key is swallowed
                } else if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    this.textDraw.setPopWndShowing(false);
                } else if (notePopup2 != null && notePopup2.isShowing()) {
                    notePopup2.dismiss();
                    this.textDraw.setPopWndShowing(false);
                    this.textDraw.setShowNote(false);
                    TextViewerActivity.currentNote = null;
                } else if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    this.textDraw.setNoting(false);
                    this.textDraw.clearNotes();
                    this.textDraw.relayoutNeighbors();
                    this.textDraw.invalidate();
                } else if (pageMenu != null && pageMenu.isPanelShown()) {
                    pageMenu.hide();
                } else if (menuPanel.getVisibility() == View.VISIBLE) {
                    hideMenu(true);
                } else if (isTextPanelShowing()) {
                    hideSearchPanel();
                } else if (jumpPanel.getVisibility() == View.VISIBLE) {
                    hideJumpPanel();
                } else if (findViewById(R.id.LinearLayoutListener) != null
                        && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                    hideListenPanel();
                } else if (BatchPurchaseHelper.isTaskAlive()) {
                    showDialog(460);
                } else if (canClickBack(800L)) {
                    if (Build.MODEL.equals("HTC One X")) {
                        // this device exits through a short delay after the window flag is set
                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        chapterHandler.sendEmptyMessageDelayed(0, 50);
                    } else {
                        confirmExit();
                    }
                }
            } else {
                consumed = super.onKeyDown(keyCode, event);
            }
        }
        return consumed;
    }


    final void  confirmExit() {
        // A pending scan takes priority. The book stays open and the scan's callback decides what
        // happens next.
        if (ScanManager.getInstance().isShouldScan()) {
            ScanManager.getInstance().startScan(new ChapterLoadCallback(this));
            return;
        }
        // Set before closeBook so the close path can see it.
        cacheEnabled = true;
        closeBook();
    }


    final void closeBook() {
        // Cleared so a later opening of a book does not pick up the auto-scroll state of this one.
        autoScrollBundle = null;
        TimeLogger.appendLogLine(38);

        EpubTocLoader.release();

        finish();
        final ChapterDownloadManager cdm = ChapterDownloadManager.getInstance();
        if (cdm != null) {
            cdm.cancelDownload();
        }
        // The NDZ contents are finished only for .ndz books.
        if (hasExtension(".ndz")) {
            NDZContents.finishIfActive();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // All touches are swallowed during auto-play.
        if (isAutoPlayStarted) return true;
        boolean result = true;
        if (annotationStore != null && annotationStore.handleTouch(event)) {
            // The annotation store owns the touch. Only a recognised tap is still passed to the
            // views.
            if (annotationStore.isTapped()) {
                annotationStore.clearTap();
                super.dispatchTouchEvent(event);
            }
        } else {
            super.dispatchTouchEvent(event);
            if (!isWaiting()) {
                if (textDraw == null || textDraw.isTurning() || textDraw.isFlinging() || textDraw.isFlipping()) {
                    result = false;
                } else {
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.textbrowseview);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            if (scrollOffset == 2) {
                                lastSpan = 0.0f;
                                layout.setDrawingCacheEnabled(false);
                                layout.destroyDrawingCache();
                                textDraw.setKeepScreenOn(true);
                                textSizeInclude.setVisibility(View.GONE);

                                int fontSize = clampTextSize(pendingTextSize);
                                if (textSize != fontSize) {
                                    isBookmarked = true;
                                }
                                textSize = fontSize;

                                // The page start is captured according to the turn mode before the
                                // new size is applied. setOffset below can then lay the page out
                                // again from the same place.
                                switch (settings.getTurnMode()) {
                                    case 0: {
                                        byteOffset = this.textDraw.getStartCharPos();
                                        currentOffset = this.textDraw.getPageEndOffset();
                                        break;
                                    }
                                    case 1: {
                                        byteOffset = this.textDraw.getPageStartChar();
                                        currentOffset = this.textDraw.getFirstLineBreak();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // Saved before the size changes so the reading position can be
                                // restored.
                                actualOffset = (int) this.textDraw.getCurrentPos();
                                // Stored as an offset from 12, matching the pendingTextSize =
                                // offset + 12 read when the pinch starts.
                                settings.setFontSizeOffset(textSize - 12,true);

                                // The layout cache is cleared before updateTextSize, so no page is
                                // drawn from layouts measured at the old size.
                                TextPanelUtil.resetLayoutCache();
                                textDraw.updateTextSize();
                                textDraw.setOffset(byteOffset, currentOffset, true, false);
                                textDraw.setScaleMode(false);
                                textDraw.invalidate();
                                scrollOffset = 0;
                                layout.setVisibility(View.VISIBLE);
                                textDraw.finishBitmap();
                                if (settings.getTurnMode() == 0
                                        && settings.isBannerEnabled()) stateBanner.setVisibility(View.VISIBLE);
                                initDisplay();
                                new Timer().schedule(new ProgressTimerTask(this), 300);
                            }
                            // Runs on every finger-up, zooming or not, so the next pinch starts
                            // from the stored size and the label is refreshed.
                            pendingTextSize = -1;
                            fontIndex = 0;
                            settings.setTouchHold(false);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            updateZoom(event);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            if (isZoomGesture(event)) {
                                textDraw.resetNoteSelection();
                                lastSpan = TouchGestureDetector.distanceBetweenPointers(event);
                                lastDistance = lastSpan;
                                // The zoom starts only once per pinch and never while initialized
                                // is true. pendingTextSize starts at the stored size.
                                if (scrollOffset != 2 && !initialized) {
                                    pendingTextSize = settings.getFontSizeOffset() + 12;
                                    fontIndex = 0;
                                    stateBanner.setVisibility(View.INVISIBLE);
                                    textDraw.disableLongPress();
                                    scrollOffset = 2;
                                    timerHandler.sendEmptyMessage(106);
                                    timerHandler.sendEmptyMessage(107);
                                    timerHandler.sendEmptyMessage(108);
                                    this.textSizeText.setText(this.getString(R.string.text_size,
                                            Integer.toString(textSize)));
                                    this.textSizeInclude.setVisibility(View.VISIBLE);
                                    // In turn mode 0 the page is first laid out again at its
                                    // current start, then captured to a bitmap. That bitmap is
                                    // what the scale matrix stretches during the pinch.
                                    if (settings.getTurnMode() == 0) {
                                        byteOffset = this.textDraw.getStartCharPos();
                                        currentOffset = this.textDraw.getPageEndOffset();
                                        actualOffset = (int) this.textDraw.getCurrentPos();

                                        textDraw.setOffset(byteOffset, currentOffset, true, false);
                                        textDraw.drawPageToBitmap();
                                        textDraw.invalidate();
                                    } else {
                                        textDraw.drawPageToBitmap();
                                    }
                                    Matrix matrix = new Matrix();
                                    matrix.postTranslate(0, 0);
                                    matrix.postScale(1, 1, menuLeft / 2, menuTop / 2);
                                    textDraw.setScaleMode(true);
                                    textDraw.setScaleMatrix(matrix);
                                    textDraw.invalidate();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // While a pinch-zoom is in progress the event is reported as handled.
                    // Otherwise this returns false, and it also returns false during a page turn,
                    // fling or flip.
                    result = scrollOffset == 2;
                }
            }
        }
        return result;
    }

    /**
     * Both zoom methods synchronize on the activity. Callers must ensure textDraw is non-null, and
     * dispatchTouchEvent checks this before calling.
     */
    private synchronized boolean isZoomGesture(MotionEvent event) {
        boolean result;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (busy || autoScroll || textDraw.isRelayouting() || textDraw.isNoting() || textDraw.isMenuShowing() || isWaiting() ||
                hasNoteDraft || !isTextPanelHidden() || (jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE)) {
            result = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Layout modes 1 and 2, play-book mode and an open chapter view never start a zoom.
            if (getLayoutMode() == 1 || getLayoutMode() == 2 || textDraw.isPlayBookMode() || (chapterView != null && chapterView.getVisibility() == View.VISIBLE)) {
                result = false;
            } else {
                // both fingers have to be away from the screen edges
                Display display = getWindowManager().getDefaultDisplay();
                // Integer division sets the margins. On a 1080-pixel-wide display, both x values
                // must lie within 108..945. Pinches that start near an edge are left to the normal
                // touch handling.
                result = !((event.getX(0) < display.getWidth() / 10)
                        || (event.getX(0) > display.getWidth() * 7 / 8)
                        || (event.getX(1) < display.getWidth() / 10)
                        || (event.getX(1) > display.getWidth() * 7 / 8)
                        || (event.getY(0) < display.getHeight() / 10)
                        || (event.getY(0) > display.getHeight() * 7 / 8)
                        || (event.getY(1) < display.getHeight() / 10) || (event
                        .getY(1) > display.getHeight() * 7 / 8));
            }
        } else
            result = (event.getPointerCount() == 2);
        return result;
    }

    private synchronized void updateZoom(MotionEvent event) {
        if (scrollOffset == 2 && isZoomGesture(event)) {
            float span = TouchGestureDetector.distanceBetweenPointers(event);
            textDraw.resetNoteSelection();
            if (notePopup != null && notePopup.isShowing()) {
                notePopup.dismiss();
            }
            // The 3-pixel threshold is measured against lastDistance, which is set only when the
            // second finger goes down. The span must first move more than 3 pixels from where the
            // pinch started before the size changes at all.
            if (Math.abs(span - lastDistance) > 3) {
                // Ten pixels of finger travel change the size by one. Spreading the fingers by 50
                // pixels adds 5 to pendingTextSize.
                float delta= (span - lastSpan) / 10;
                lastSpan = span;
                pendingTextSize += delta;
                int tmpFontSize = clampTextSize(pendingTextSize);
                int currentFontSize = settings.getFontSizeOffset() + 12;
                // fontIndex holds the size last shown in the label, so the text is only set when
                // the rounded size changes.
                if (fontIndex != tmpFontSize) {
                    fontIndex = tmpFontSize;
                    this.textSizeText.setText(this.getString(R.string.text_size,
                            Integer.toString(tmpFontSize)));
                }
                if (pendingTextSize > 8) {
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(0, 0);
                    // The preview scale is the pending size over the stored size. Pending 24
                    // against a stored 20 draws the page at 1.2x until the fingers lift.
                    matrix.postScale(pendingTextSize/ currentFontSize,  pendingTextSize/ currentFontSize, menuLeft / 2, menuTop / 2);
                    textDraw.setScaleMode(true);
                    textDraw.setScaleMatrix(matrix);
                    textDraw.invalidate();
                } else {
                    // Stops pendingTextSize going below 8, so a long pinch-in does not have to be
                    // undone before spreading takes effect. The label still shows at least 12,
                    // because clampTextSize is applied to it.
                    pendingTextSize = 8;
                }
            }
        }
    }

    /**
     * Rounds to the nearest whole size and clamps it to 12..60, so 11.6 gives 12, 30.5 gives 31
     * and 61.2 gives 60. Sizes are kept as an offset from 12, so 20 is stored as 8.
     */
    private static int clampTextSize(float pendingTextSize1) {
        int fontSize = Math.round(pendingTextSize1);
        if (fontSize <= 60) {
            if (fontSize < 12) {
                fontSize = 12;
            }
        } else {
            fontSize = 60;
        }
        return fontSize;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball input sets isTtsPlaying. Back clears it.
        isTtsPlaying = true;
        // Trackball events are dropped while a page turn is running.
        if (textDraw != null && !textDraw.isTurning()) {
            return textDraw.onTrackballEvent(event);
        } else {
            return false;
        }
    }

    /**
     * prepareReading runs first. Without cached payment info for the book, the info is loaded
     * behind the waiting dialog; otherwise the purchase screen opens at once.
     */
    static void checkPayment(TextViewerActivity activity) {
        activity.prepareReading();
        if (PaymentInfoCache.get(activity.bookId) == null) {
            activity.showWaiting(new PaymentWaitingTask(activity));
        } else {
            activity.showPurchase();
        }
    }

    /**
     * Ignored during auto-play. Nothing is shown while errorHandler2 still has message 0 queued.
     */
    final void showMenu() {
        if (isAutoPlayStarted) return;
        if (textDraw == null || textDraw.isLoadFailed()) {
            if (!errorHandler2.hasMessages(0)) {
                // Outside layout mode 3 the menu key toggles the listen panel instead of the menu.
                if (getLayoutMode() != 3) {
                    toggleListenPanel();
                } else {
                    View rv = findViewById(R.id.btn_right);
                    if (rv != null) {
                        rv.setVisibility(View.VISIBLE);
                        if (buttonShowAnim != null)
                            rv.startAnimation(buttonShowAnim);
                    }

                    this.linkPanel.setOnClickListener(this.clickListener);
                    TextView nameText = (TextView) this.linkPanel
                            .findViewById(R.id.name_label);
                    nameText.setText(statePanel.getChapterName());

                    // Click listeners are attached only while the menu is shown. hideMenu sets
                    // them back to null.
                    findViewById(R.id.top_back).setOnClickListener(new VipClickListener(this));
                    findViewById(R.id.txt_content).setOnClickListener(this.contentClickListener);
                    findViewById(R.id.txt_bookmark).setOnClickListener(this.bookmarkClickListener);
                    menuPanel.setVisibility(View.VISIBLE);
                    menuPanel.startAnimation(fadeInAnim);
                    if (hasBookmarkRecord()) {
                        setBookmarkIconSelected();
                    } else {
                        setBookmarkIconNormal();
                    }
                    textDraw.setMenuShow(true);
                    if (bannerManager != null)
                        bannerManager.show(settings.getThemeKey());
                    // Sensor listening is paired with stopListening in hideMenu.
                    SensorController.getInstance().startListening(this);
                }
            }
        }
    }

    private void hideMenu(boolean animate) {
        View rv = findViewById(R.id.btn_right);
        if (rv != null) {
            rv.setVisibility(View.GONE);
            if (animate && buttonHideAnim != null)
                rv.startAnimation(buttonHideAnim);
        }

        menuPanel.clearFocus();
        findViewById(R.id.top_back).setOnClickListener(null);
        findViewById(R.id.txt_content).setOnClickListener(null);
        findViewById(R.id.txt_bookmark).setOnClickListener(null);
        contentLayout.requestLayout();
        // INVISIBLE rather than GONE, so the panel keeps its place in the layout.
        menuPanel.setVisibility(View.INVISIBLE);
        if (textDraw != null)
            textDraw.setAction(true);
        if (animate && fadeOutAnim != null)
            menuPanel.startAnimation(fadeOutAnim);
        if (textDraw != null)
            textDraw.setMenuShow(false);
        if (bannerManager != null) {
            if (findViewById(R.id.LinearLayoutListener) != null) {
                findViewById(R.id.LinearLayoutListener).getVisibility();
            }
            bannerManager.hideViews(settings.getThemeKey(), animate);
        }
        SensorController.getInstance().stopListening();
    }

    final void showSearchPanel() {   // 显示搜索
        // The search panel opens only in layout mode 3.
        if (getLayoutMode() == 3) {
            searchButton.setEnabled(true);
            searchPanel.setVisibility(View.VISIBLE);
            searchPanel.setOnTouchListener(new ConsumeTouchListener2(this));
            // Focus is requested before showing the soft input, so the keyboard types into
            // searchInput.
            searchInput.requestFocus();
            AppUtils.showSoftInput(searchInput);
            if (textDraw!=null){
                textDraw.setSearchPanelShow(true);
            }
        }
    }

    final void hideSearchPanel() {   // 隐藏搜索
        searchPanel.setVisibility(View.GONE);
        searchPanel.setOnTouchListener(null);
        // Reading state is reset each time search closes.
        resetReading();
        if (textDraw!=null){
            textDraw.setSearchPanelShow(false);
        }
    }

}
