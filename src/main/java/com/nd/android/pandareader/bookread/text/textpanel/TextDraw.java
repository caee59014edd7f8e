/*
 * Custom Android View that reads text from a SeekableFile, lays it out into TextPage objects, and
 * draws, scrolls and turns those pages. In scroll mode (page mode setting 0), pages is a list of
 * at most five pages stacked vertically and scrollY moves the view over them. There,
 * createNextPage and loadPrevPages add a page at one end, recycle the page at the other end and
 * shift scrollY so the screen does not jump. In page mode (setting 1), pages holds five slots with
 * slot 2 on screen; createPageAt and createPrevPage fill the neighbours, and shiftForward and
 * shiftBackward rotate them after a turn. PageTurner and the Scroller animate turns through
 * onTouchEvent, startFlipAnimation and computeScroll, and the relayouting flag stops a second
 * build starting while one runs. Parts of each build run under the CharType.class lock, which
 * onDraw and scrollContent also take; outcomes are reported as Message codes to toolHandler and
 * scrollHandler.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.BookBackground;
import com.nd.android.pandareader.bookread.text.PageHistory;
import com.nd.android.pandareader.bookread.text.readfile.TextLayout;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.common.PageTurner;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.color.TypefaceManager;
import com.nd.android.pandareader.tts.TextPaginator;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {

    /**
     * Height kept free below the text for the detail strip. It is static, so all instances share
     * it, and each constructor overwrites it with PageEffect's detail height. initLayout subtracts
     * it from pageHeight, and initBottomRect and drawPages use it for the bottom strip and the
     * loaded range.
     */
    public static int bottomOffset = ReadTextDrawer.getReadDetailHeight();

    /**
     * Values of mode. startFlip sets NEXT_FLIP for direction 2 and PREV_FLIP otherwise,
     * computeScroll moves either to ANIMATING once the flip passes a third of its travel, and
     * resetMode returns to NORMAL. onTouchEvent handles touches only in NORMAL, and onDraw draws
     * nothing in ANIMATING unless a flip pair is set.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_NEXT_FLIP = 1;
    public static int MODE_PREV_FLIP = 2;
    public static int MODE_ANIMATING = 3;
    /**
     * Static lock shared by every instance. updateCurPage takes it only when nobody holds it and
     * otherwise skips its update rather than waiting.
     */
    public static ReentrantLock drawLock = new ReentrantLock();

    /**
     * Margins in pixels, converted from the dp values in ReaderSettings when the class is loaded.
     * A later change in the settings reaches them only if these public fields are assigned again.
     */
    public static int headerHeight = AppUtils.dpToPixels((float) ReaderSettings.getInstance().getHeaderMargin());
    public static int leftMargin = AppUtils.dpToPixels((float) ReaderSettings.getInstance().getLeftMargin());
    public static int rightMargin = AppUtils.dpToPixels((float) ReaderSettings.getInstance().getRightMargin());
    public static int footerHeight = AppUtils.dpToPixels((float) ReaderSettings.getInstance().getFooterMargin());
    /**
     * Finger movement in pixels (8 dp) beyond which a move cancels a pending long press or, in
     * animated page mode, starts dragging the page.
     */
    public static final int touchSlop = AppUtils.dpToPixels(8.0F);

    String chapterTitle;
    private boolean menuShowing;
    private boolean listenSettingShow;
    /**
     * Set only around the non-animated turns in closePanels and prevPage. handlePageTap starts a
     * flip animation after a turn only while it is false.
     */
    boolean pendingScroll;
    /**
     * Turn direction from the renderer: 1 goes to the previous page (slot 1) and 2 to the next
     * (slot 3). handlePageTap also counts 65 and 66 as turned without calling a turn method, and
     * startFlipAnimation gives them their own Scroller path.
     */
    private int flipDirection;
    private boolean brightShow;
    private boolean rollingShow;
    private boolean searchPanelShow;
    private boolean keyWorkRequest;
    PageTurner flipRenderer;
    /**
     * The two pages PageTurner draws during a flip: curPage is slot 2 and sidePage the neighbour
     * in the turn's direction. They are volatile, so a replacement made by updateCurPage or
     * startFlip is seen at once by other threads.
     */
    volatile TextPage curPage;
    private volatile TextPage sidePage;
    /**
     * flipping is true while a drag is turning the page. flipActive is set once a touch begins
     * outside the centre, which means a turn may follow. Together they gate long press, taps and
     * the branch onDraw uses.
     */
    boolean flipping;
    boolean flipActive;
    boolean loadFailed;
    private String chapterText;
    private Rect bottomRect;
    private Rect topRect;
    int textSize;
    int lineSpacing;
    int leftIndent;
    boolean loadComplete;
    /**
     * Zero-length array used only as the monitor in hasPageInDirection.
     */
    final byte[] pageLock = new byte[0];
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This paint draws body text; loadChapter and updateTextSize
     * set its size, and title layout works on a copy so this one keeps the body size.
     */
    Paint paint = new Paint(1);
    /**
     * Character index inside the first paragraph read at which layout should begin. createNextPage
     * passes it to seekLine when no page exists yet, and startLoading treats 0 (with a ready
     * reader) as the start of the text.
     */
    int charOffset = 0;
    /**
     * Top of the line last placed by layoutPage, and the starting y that the backward builders
     * hand to layoutParagraphBackward.
     */
    float lastLineTop = 0.0F;
    SeekableFile bookReader = null;
    /**
     * Scroll-mode position: the y of the first page's top relative to the top of the text area, so
     * it is 0 or negative while reading forward. createNextPage adds the height of a front page it
     * recycles and loadPrevPages subtracts the height of a page it puts in front, so the visible
     * text stays where it was.
     */
    float scrollY = 0.0F;
    /**
     * Text area size in pixels; both are -1 until initLayout runs, and onDraw calls initLayout
     * while pageHeight is still -1.
     */
    int pageWidth = -1;
    int pageHeight = -1;
    boolean needRedraw = true;
    private Handler drawFinishHandler = null;
    Handler toolHandler = null;
    Handler initHandler = null;
    private Handler adjustHandler = null;
    /**
     * Y at which a page counts as full: pageHeight - 2 in scroll mode and pageHeight in page mode,
     * as initLayout sets it. Every builder passes it to new TextPage objects as their bottom
     * limit.
     */
    int contentBottom = -1;
    /**
     * Pages laid out so far. Scroll mode uses it as a list of at most five pages in reading order
     * (get, size, addFirst, addLast, removeFirst, removeLast). Page mode uses five fixed slots
     * through getSlot and set: slot 2 is shown, slot 1 comes before it and slot 3 after it.
     */
    PageList<TextPage> pages = new PageList<>();
    /**
     * Page mode: for each page laid out forward after another, the start (startOf) of the page before it, so that
     * the page turned back to is laid out again from there; cleared with the pages.
     */
    private final HashMap<String, long[]> prevStarts = new HashMap<>();
    /**
     * Layout helper for body paragraphs, built by initLayout for pageWidth and passed to every
     * TextLayout.fromFile call. onDraw runs initLayout again when clearTextLayout or release has
     * set it to null.
     */
    CharType textLayout = null;
    /**
     * Set when a backward read reaches offset 0, or by startLoading when a ready reader starts at
     * character 0. While it is set, scrolling back stops at the first page and no earlier page is
     * built; shiftForward clears it when slot 0 held a page.
     */
    boolean atEnd = false;
    private boolean atLastPage = false;
    /**
     * Set by setPercentInvalidate. onDraw then posts message 0 to drawFinishHandler 50 ms after a
     * frame drawn with no turn running, and clears the flag.
     */
    private boolean percentDirty = false;
    String keywords = null;
    /**
     * flipRunner.start(1) and start(-1) carry out the turns requested by turnToNext and
     * turnToPrev; flingRunner runs scroll-mode flings from onFling.
     */
    private FlingRunnable flingRunner = new FlingRunnable(this, (byte) 0);
    private PageSnapper flipRunner = new PageSnapper(this, (byte) 0);
    boolean flinging = false;
    /**
     * True while a page build runs. setOffset, canRead, loadNextSlot, loadPrevSlot and the scroll
     * preloads skip their work while it is set. The builders clear it when the text runs out, and
     * the slot loaders clear it when they return.
     */
    volatile boolean relayouting = false;
    private boolean actionEnabled = true;
    private boolean highlightShow = false;
    /**
     * Set when forward scrolling pins scrollY to the top of the last loaded page until more pages
     * arrive, and cleared by any backward scroll.
     */
    boolean reachedEnd = false;
    boolean waiting = false;
    /**
     * Running total, in pixels, of the heights of pages dropped from the front of the scroll list
     * minus those added at the front.
     */
    int totalHeight = 0;
    /**
     * True while a scroll or page turn is in progress. stopScrolling and the end of a flip clear
     * it, and taps, long presses and page-mode turns are refused while it is set.
     */
    boolean turning = false;
    Context context = null;
    /**
     * Offset applied through View.scrollTo; loadChapter and setOffset put the view back to 0 when
     * it is not already there.
     */
    int scrollOffset = 0;
    private boolean showLeftPanel = false;
    /**
     * Index of the page last placed by a builder: loadPrevPages sets it to 0 and createPageAt
     * increments it.
     */
    int pageIndex = -1;
    private boolean showRightPanel = false;
    boolean touchMoved = false;
    private boolean showNote = false;
    private boolean longPressEnabled = true;
    private boolean noteEditing = false;
    private boolean popWndShowing = false;
    boolean drawingBitmap = false;
    /**
     * Set by finishScroll once the Scroller has stopped, and cleared when computeScroll ends a
     * flip or stopAnimation runs. While it is set, page-mode turns, long presses and text look-ups
     * on tap are refused, and stopScrolling does nothing.
     */
    boolean scrollFinished = false;
    private boolean jumping = false;
    private ArrayList<BookItem> noteList = null;
    private ReadRecord curNoteBean = null;
    private PageHistory highlightManager = new PageHistory();
    private PointF touchDownPoint = new PointF();
    private PointF touchPoint = new PointF();
    /**
     * Zone of the last non-animated page-mode tap: 0 stays on the page, 1 turns back, 2 turns
     * forward. handlePageTap uses it to judge the next tap.
     */
    private int tapZone = 0;
    /**
     * Indexes of the first and the second page drawPages drew in the last frame, or -1 when no
     * such page was drawn.
     */
    private int firstVisibleIndex = -1;
    private int lastVisibleIndex = -1;
    /**
     * Selection box from highlightChar: start and end corners in view pixels, with -1 in all four
     * meaning no selection (resetTextLayout). selBottom is the top of the line holding the
     * highlighted character, compared with the page bottom by isSelectionBelowView.
     */
    private float selStartX = 0.0F;
    private float selStartY = 0.0F;
    private float selEndX = 0.0F;
    private float selEndY = 0.0F;
    private float selBottom = 0.0F;
    private boolean playBookMode = false;
    private boolean emptyView = false;
    private boolean autoScroll = true;
    /**
     * Counts consecutive scroll steps in one direction, clamped to -2..2. A preload starts only at
     * 2 or -2, which takes two steps the same way or a single step over 30 pixels, so one small
     * jitter does not trigger a build.
     */
    private int scrollAccel = 0;
    private boolean scaleMode = false;
    private Matrix scaleMatrix = null;
    private Bitmap scaleBitmap = null;
    private long lastDrawTime = 0L;
    private Thread pageLoader = null;
    private int mode = TextDraw.MODE_NORMAL;
    private ArrayList<TextPage> tempPages = null;
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Paragraph offset and character last passed to highlightChar. A call with the same pair
     * returns false at once, and resetTextLayout clears the character so the next call is not
     * skipped.
     */
    private int lastOffsetChar = -1;
    private long lastOffsetPos = -1L;
    /**
     * Height of the chapter title block from the last layoutPage, -1 until then.
     * measureChapterHeight returns it when positive instead of laying the title out again.
     */
    private float paragraphHeightCache = -1.0F;
    /**
     * Set on each touch down. The first onScroll after that runs checkBoundary once before
     * scrolling, and then clears it.
     */
    private boolean flingPending = true;
    /**
     * scrollHandler takes message 0 after a scroll step and message 1 when loading or scrolling
     * ends; pageHandler is kept for page events.
     */
    Handler scrollHandler = new LoadCallback(this);
    Handler pageHandler = new StyleAdapter(this);
    private SelectionHost listener = new TextDrawSelectionHost(this);
    ReaderSettings setting = ReaderSettings.getInstance();
    private GestureDetector gestureDetector;
    Scroller scroller;
    private String bookPath;
    private String bookId;
    private String chapterUrl;
    private int chapterIndex;
    private String chapterName;
    String bookFormat;
    private WheelTracker wheelTracker;
    private SelectionMagnifier noteHandler;

    /**
     * Keeps the file and the chapter identity that setBookNotes queries. w and h, when not -1,
     * replace the display size in initLayout and loadChapter.
     */
    public TextDraw(Context mContext, SeekableFile file, String path,
            String id, String url, int index, String title, String loc, int w, int h) {
        super(mContext);
        bookReader = file;
        gestureDetector = new GestureDetector(mContext, this);
        gestureDetector.setIsLongpressEnabled(true);
        setLongClickable(true);
        context = mContext;
        scroller = new Scroller(getContext());
        bookPath = path;
        bookId = id;
        chapterUrl = url;
        chapterIndex = index;
        chapterName = title;
        bookFormat = loc;
        // A new view starts with no selection box.
        resetTextLayout();
        autoScroll = true;
        wheelTracker = new WheelTracker(mContext);
        viewWidth = w;
        viewHeight = h;
        PageEffect.getInstance();
        // Overwrites the shared static bottomOffset, so every instance uses the most recent detail
        // height.
        bottomOffset = (int) PageEffect.getDetailHeight();
        noteHandler = new SelectionMagnifier(listener);
    }

    static void access$800(TextDraw draw) {
        draw.charOffset = 0;
    }

    static void access$1600(TextDraw draw) {
        draw.loadComplete = true;
    }

    static void access$3200(TextDraw draw) {
        draw.flinging = true;
    }

    static void access$3700(TextDraw draw) {
        draw.waiting = false;
    }

    static void access$4600(TextDraw draw) {
        draw.pageIndex = -1;
    }

    static void access$4900(TextDraw draw) {
        draw.scrollFinished = false;
    }

    static void access$5300(TextDraw draw) {
        draw.flipping = false;
    }

    static void access$5400(TextDraw draw) {
        draw.flipActive = false;
    }

    static void access$5600(TextDraw draw) {
        draw.loadFailed = true;
    }

    /**
     * Chapter title text. When it is not empty, layoutPage and measureChapterHeight lay it out at
     * the start of the text, and the backward builders leave room for it.
     */
    public final void setChapterText(String text) {
        chapterText = text;
    }

    public final void resetMode() {
        mode = MODE_NORMAL;
        autoScroll = true;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Turning scale mode off drops the bitmap and matrix, so the next scale mode fetches a fresh
     * page bitmap in onDraw.
     */
    public void setScaleMode(boolean mode) {
        if (!mode) {
            scaleBitmap = null;
            scaleMatrix = null;
        }
        scaleMode = mode;
    }

    public void setScaleMatrix(Matrix m) {
        scaleMatrix = m;
    }

    /**
     * While set, onTouchEvent swallows every touch.
     */
    public void setEmptyView(boolean b) {
        emptyView = b;
    }

    /**
     * Positions the reader for a chapter and resets layout state; pages are built later by
     * startLoading. With pagePos 0, textOffset -1 means 60 before the end of the file (or its
     * start when shorter), and any other textOffset is an exact seek with offset as the starting
     * character. With pagePos set, the reader moves to an index entry at or before pagePos.
     */
    public final void loadChapter(long textOffset, int offset, int pagePos) {
        // The turn renderer needs the size of the area it draws: the view size, or the display
        // size when the view size is -1, less the status bar when not full screen.
        if (setting.getPageMode() == 1) {
            int w;
            if (viewWidth == -1) {
                w = context.getResources().getDisplayMetrics().widthPixels;
            } else {
                w = viewWidth;
            }
            int h;
            if (viewHeight == -1) {
                h = context.getResources().getDisplayMetrics().heightPixels;
            } else {
                h = viewHeight;
            }
            if (!setting.isFullScreen()) {
                h -= StatusBarUtil.getStatusBarHeightByDensity((Activity) context);
            }
            if (flipRenderer == null) {
                flipRenderer = new PageTurner(w, h);
            } else {
                flipRenderer.setScreenSize(w, h);
            }
        }
        // The view itself may have been scrolled; the new chapter starts unscrolled.
        if (scrollOffset != 0) {
            scrollTo(0, 0);
            scrollOffset = 0;
        }
        // Without a path nothing is read, pages are kept, and the paint keeps its previous
        // settings.
        if (bookReader.getPath() != null) {
            long mapStart;
            try {
                // The reader's first string becomes the chapter title returned by getChapterTitle.
                chapterTitle = bookReader.readString();
                if (pagePos == 0) {
                    if (textOffset == -1L) {
                        if (bookReader.getLength() > 60L) {
                            bookReader.seek(bookReader.getLength() - 60L, false);
                            mapStart = 0L;
                        } else {
                            bookReader.seek(0L, true);
                            mapStart = 0L;
                        }
                    } else {
                        bookReader.seek(textOffset, true);
                        mapStart = 0L;
                    }
                } else {
                    // After the seek to pagePos, readIndex and readLineBuffer move the reader. If
                    // it then lies past pagePos, one more readIndex is made, and the position
                    // reached becomes mapStart, the point layout starts from.
                    bookReader.seek(pagePos, true);
                    bookReader.readIndex();
                    if (bookReader.getPosition() != 0L) {
                        bookReader.readLineBuffer();
                    }
                    if (bookReader.getPosition() > pagePos) {
                        bookReader.readIndex();
                    }
                    mapStart = bookReader.getPosition();
                }
                PageEffect.getInstance().setTimestamp(bookReader.getLength());
            } catch (Exception e) {
                Logger.error(e);
                bookReader = null;
                return;
            }
            // Old pages are dropped only after the new position is known.
            releasePages();
            try {
                // charOffset becomes the rangeLength between where the reader now stands and the
                // target: the point 60 before the end, or pagePos counted from mapStart. A failure
                // here leaves the previous charOffset.
                if (textOffset == -1L && bookReader.getLength() > 60L) {
                    charOffset = ((CharsetTextReader) bookReader).rangeLength(bookReader.getPosition(),
                            bookReader.getLength() - 60L);
                } else if (pagePos == 0) {
                    charOffset = offset;
                } else {
                    charOffset = ((CharsetTextReader) bookReader).rangeLength(mapStart, pagePos);
                }
            } catch (IOException e) {
                Logger.errorLocation();
            }
            // loadComplete false lets createNextPage lay out again from the new position.
            loadComplete = false;
            lastLineTop = scrollY;
            lineSpacing = setting.getLineSpacing();
            leftIndent = setting.getLeftIndent();
            float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
            // Text size is the setting plus 12 in sp, converted with scaledDensity and rounded.
            // For example, density 3 and setting 6 give 3 * 18 + 0.5 = 54.5, so 54 pixels.
            textSize = new Float(scale * (setting.getTextSize() + 12) + 0.5F).intValue();
            scrollY = 0.0F;
            paint.setTextSize(textSize);
            paint.setSubpixelText(true);
            paint.setStrokeWidth(1.0F);
            paint.setColor(setting.getTextColor());
            paint.setTypeface(TypefaceManager.loadTypeface(setting.getFontName()));
        }
    }

    /**
     * Overrides View padding. Page mode draws pages from y 0 because the turn box adds its own
     * padding, and scroll mode leaves headerHeight free above the text.
     */
    @Override
    public int getPaddingTop() {
        return setting.getPageMode() == 1 ? 0 : headerHeight;
    }

    public final boolean isAtEnd() {
        return atEnd;
    }

    /**
     * Distance from scrollY down to the next line boundary on the page under it. It takes the
     * line-aligned position getOffsetY returns for loc.offset and subtracts loc.offset, so it is 0
     * when the view already starts on a line. A null met on the way is logged and gives 0.
     */
    public final float getPageRemainder() {
        float offsetY;
        try {
            PageLocation loc = getPageAt(scrollY, true);
            offsetY = pages.get(loc.index).getOffsetY(loc.offset, setting.getParagraphSpacing(),
                    textSize + lineSpacing, textSize) - loc.offset;
        } catch (NullPointerException e) {
            Logger.error(e);
            offsetY = 0.0F;
        }
        return offsetY;
    }

    /** Stops any scroll in progress so auto scrolling starts from a resting position. */
    public final void prepareAutoScroll() {
        stopScrolling();
    }

    /**
     * Distance of one line-by-line auto-scroll step: to the top of the next line, or one line
     * height when the position is on a line top; -1 when there are no pages.
     */
    public final float getScrollStep() {
        if (pages == null || pages.size() == 0) {
            return -1;
        }
        float remainder = getPageRemainder();
        return remainder > 0 ? remainder : textSize + lineSpacing;
    }

    /**
     * Y, relative to the text area, where the first line at the top of the view starts, or -1
     * without pages or on any error. It looks one line plus 1 pixel above scrollY, finds the page
     * holding that point and asks that page for the line position there.
     */
    public final float getVisibleTop() {
        float result;
        try {
            if (pages != null && pages.size() != 0) {
                float visibleTop = scrollY - textSize - lineSpacing - 1.0F;
                float topPlus = 0.0F;
                int i;
                // Same walk as getPageAt: topPlus sums the heights of the pages lying wholly above
                // visibleTop.
                for (i = 0; i < pages.size(); i++) {
                    if (-(pages.get(i).getLastLineTop() + topPlus) < visibleTop) {
                        break;
                    }
                    topPlus += pages.get(i).getLastLineTop();
                }
                // When the line above ends a paragraph, the point also moves up by the paragraph
                // spacing so the lookup lands on the right side of the gap.
                if (pages.get(i).isAtEnd((scrollY - lineSpacing + topPlus) * -1.0F,
                        setting.getParagraphSpacing(), textSize + lineSpacing)) {
                    visibleTop -= setting.getParagraphSpacing();
                }
                result = pages.get(i).getOffsetY((visibleTop + topPlus) * -1.0F, setting.getParagraphSpacing(),
                        textSize + lineSpacing, textSize) + topPlus + scrollY;
                // Small line spacing gets a few extra pixels: spacing 1 adds 3, or 5 when textSize
                // is 50 or more.
                if (lineSpacing <= 3) {
                    result += (float) (4 - lineSpacing);
                    if (textSize >= 50) {
                        result += 2.0F;
                    }
                }
                // A result smaller than three quarters of a line lies too close to the top, so the
                // lookup is repeated one paragraph spacing higher. textSize * 3 / 4 is integer
                // arithmetic: textSize 54 gives 40.
                if (result < textSize * 3 / 4) {
                    float adjusted = visibleTop - setting.getParagraphSpacing();
                    result = pages.get(i).getOffsetY((adjusted + topPlus) * -1.0F, setting.getParagraphSpacing(),
                            textSize + lineSpacing, textSize) + topPlus + scrollY;
                }
                return result;
            }
            result = -1.0F;
        } catch (Exception e) {
            Logger.debug(e);
            result = -1.0F;
        }
        return result;
    }

    /**
     * Clears the selection box and the last highlighted character, so hasSelection turns false and
     * the next highlightChar is not skipped. Clearing only the character is enough, because
     * highlightChar skips a call only when both the character and the offset match.
     */
    public final void resetTextLayout() {
        selStartX = -1.0F;
        selStartY = -1.0F;
        selEndX = -1.0F;
        selEndY = -1.0F;
        lastOffsetChar = -1;
    }

    /**
     * A box exists only when all four corners are set and nothing is moving.
     */
    private boolean hasSelection() {
        return isIdle() && selStartX != -1.0F && selStartY != -1.0F && selEndX != -1.0F && selEndY != -1.0F;
    }

    /**
     * Idle means no scroll, fling or page drag is running; selection boxes and highlightChar wait
     * for it.
     */
    public final boolean isIdle() {
        return !turning && !flinging && !flipping;
    }

    /**
     * True when the highlighted line lies at or below the bottom of the text area.
     */
    public final boolean isSelectionBelowView() {
        return hasSelection() && selBottom >= pageHeight + getPaddingTop();
    }

    /**
     * Finds the paragraph whose offset equals charIndex among the loaded pages and sets the
     * selection box to the break range holding character start; returns true when found. Scroll
     * mode searches every page from scrollY down, and page mode searches slots 2 to 4 from the
     * turn box top. A repeated pair, or a call while anything moves, returns false at once.
     */
    public final boolean highlightChar(long charIndex, int start) {
        if (isIdle() && (lastOffsetChar != start || lastOffsetPos != charIndex)) {
            // At the start of the text in scroll mode, scrollY first moves by getPageRemainder
            // onto a line boundary.
            if (atEnd && setting.getPageMode() == 0) {
                scrollY -= getPageRemainder();
            }
            lastOffsetChar = start;
            lastOffsetPos = charIndex;
            // lastFlag holds the offset of the paragraph just checked, so a paragraph continued
            // across pages is examined once, where it first appears. A part with drawLine 0 resets
            // it, so the next part with the same offset is examined again.
            long lastFlag = -1L;
            TextPage tp = null;
            int index;
            int forEnd;
            float startY;
            if (setting.getPageMode() == 0) {
                forEnd = pages.size();
                startY = scrollY;
                index = 0;
            } else {
                startY = PageCurlUtils.getBoxPadding().top + getPaddingTop();
                index = 2;
                forEnd = 5;
            }
            for (; index < forEnd; index++) {
                if (pages != null) {
                    if (setting.getPageMode() == 0) {
                        tp = pages.get(index);
                    } else {
                        tp = pages.getSlot(index);
                    }
                }
                if (tp == null || !tp.hasTextBuffer()) {
                    break;
                }
                int pcount = tp.getParagraphs().size();
                for (int p = 0; p < pcount; p++) {
                    TextLayout paragraph = tp.getParagraphs().get(p);
                    if (lastFlag != paragraph.getCharOffset()) {
                        lastFlag = paragraph.getCharOffset();
                        if (paragraph.getDrawLine() == 0) {
                            lastFlag = -1L;
                        }
                        if (paragraph.getCharOffset() == charIndex) {
                            // A start beyond the paragraph's text is logged and ends the search
                            // with false.
                            if (start > paragraph.getText().length()) {
                                Logger.errorLocation();
                                return false;
                            }
                            // In scroll mode, the page's own top is scrollY plus the heights of
                            // the pages above it.
                            if (setting.getPageMode() == 0) {
                                startY = getHeightBefore(index) + startY;
                            }
                            // lineRange holds the first and last character of the break range
                            // around start; the box runs from the first character's x on its line
                            // to just past the last.
                            int[] lineRange = paragraph.getBreakRange(start);
                            selStartX = paragraph.getFirstWidthFrom(lineRange[0]);
                            selStartY = tp.getLineYById(charIndex, paragraph.findLineIndex(lineRange[0]),
                                    setting.getParagraphSpacing(), textSize + lineSpacing) + startY;
                            selBottom = tp.getLineYById(charIndex, paragraph.findLineIndex(start),
                                    setting.getParagraphSpacing(), textSize + lineSpacing) + startY;
                            // In page mode a match on slot 3 or 4 puts selBottom below the page,
                            // which isSelectionBelowView then reports.
                            if (setting.getPageMode() == 1 && index > 2) {
                                selBottom = pageHeight + getPaddingTop() + 1;
                            }
                            selEndX = paragraph.getFirstWidthFrom(lineRange[1] + 1);
                            // Past the end of a line getFirstWidthFrom gives -1, or an x left of
                            // the last character, so the end becomes the last character's x plus
                            // its measured width, capped at pageWidth.
                            if (selEndX == -1.0F || selEndX < paragraph.getFirstWidthFrom(lineRange[1])) {
                                selEndX = paragraph.getFirstWidthFrom(lineRange[1])
                                        + paint.measureText("" + paragraph.getText().charAt(lineRange[1]));
                                if (selEndX >= pageWidth) {
                                    selEndX = pageWidth;
                                }
                            }
                            // selEndY is the bottom of the range's last line, one line height
                            // below that line's top.
                            selEndY = tp.getLineYById(charIndex, paragraph.findLineIndex(lineRange[1]),
                                    setting.getParagraphSpacing(), textSize + lineSpacing) + startY + textSize
                                    + lineSpacing;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Scroll mode counts list pages; page mode looks only at the paragraphs of slot 2.
     */
    public final boolean isEmpty() {
        return pages == null || setting.getPageMode() != 1 && pages.size() == 0
                || setting.getPageMode() == 1 && (pages.getSlot(2) == null
                        || pages.getSlot(2).getParagraphs() == null
                        || pages.getSlot(2).getParagraphs().size() == 0);
    }

    /**
     * Fills paginator with up to 256 characters of text after the reading position, one segment
     * per paragraph piece, and returns whether it holds any segment. A fresh paginator starts at
     * the line under scrollY (scroll mode) or at slot 2's first line (page mode). One that already
     * has segments continues from its last segment's values and is reset first.
     */
    public final boolean fillPaginator(TextPaginator paginator) {
        if (paginator != null && pages != null && (setting.getPageMode() == 1 || pages.size() != 0)) {
            long firstPageOffset;
            int forStart;
            int startLine;
            if (!paginator.hasSegments()) {
                if (setting.getPageMode() == 0) {
                    // The point one pixel further into the text than scrollY is looked up, and its
                    // page, paragraph and line give the first offset and character.
                    PageLocation loc = getPageAt(scrollY - 1.0F, true);
                    forStart = loc.index;
                    TextPosition position = pages.get(forStart).findPosition(loc.offset,
                            setting.getParagraphSpacing(), textSize + lineSpacing);
                    TextLayout firstRec = pages.get(forStart).getParagraphs().get(position.paragraphIndex);
                    firstPageOffset = firstRec.getCharOffset();
                    startLine = firstRec.getLineStart(position.charOffset);
                } else {
                    firstPageOffset = pages.getSlot(2).getParagraphs().get(0).getCharOffset();
                    startLine = pages.getSlot(2).getParagraphs().get(0).getCurrentLineStart();
                    forStart = 0;
                }
            } else {
                firstPageOffset = paginator.getLastSegmentTime();
                startLine = paginator.getLastSegmentLength();
                paginator.reset();
                forStart = 0;
            }
            int charCount = 0;
            long preIndex = 0L;
            int preCount = 0;
            boolean full = false;
            int forEnd;
            // Scroll mode walks every list page; page mode walks slots 2 to 4 and stops at the
            // first missing or empty one.
            if (setting.getPageMode() == 0) {
                forEnd = pages.size();
            } else {
                forEnd = 5;
                forStart = 2;
            }
            for (int index = forStart; !full && index < forEnd; index++) {
                TextPage tp;
                if (setting.getPageMode() == 0) {
                    tp = pages.get(index);
                } else {
                    tp = pages.getSlot(index);
                    if (tp == null || !tp.hasTextBuffer()) {
                        break;
                    }
                }
                int pcount = tp.getParagraphs().size();
                for (int p = 0; !full && p < pcount; p++) {
                    TextLayout paragraph = tp.getParagraphs().get(p);
                    int drawLine;
                    // In page mode with "save one line", a paragraph continuing from the previous page
                    // repeats its last line, so that line is skipped to avoid reading it twice.
                    if (setting.getPageMode() == 1 && setting.isParagraphIndent() && index != forStart && p == 0
                            && preIndex == paragraph.getCharOffset()
                            && (preCount - 1 == paragraph.getLineIndex() || preCount == -1)) {
                        drawLine = 1;
                    } else {
                        drawLine = 0;
                    }
                    // Paragraphs before the start offset, paragraphs containing the U+001E control
                    // character, and paragraphs with no lines left after the skipped one are
                    // passed over.
                    if (paragraph.getCharOffset() >= firstPageOffset && paragraph.getText().indexOf("\u001e") == -1
                            && paragraph.getLineCount() - paragraph.getLineIndex() > drawLine) {
                        // The last paragraph of each page records its offset and drawLine, which
                        // the next page's first paragraph is compared against.
                        if (p == pcount - 1) {
                            preIndex = paragraph.getCharOffset();
                            preCount = paragraph.getDrawLine();
                        }
                        // startLine -1 means the paragraph is taken from its first shown line,
                        // after any line skipped for save-one-line.
                        if (startLine == -1) {
                            startLine = paragraph.getLineStart(drawLine + paragraph.getLineIndex());
                        }
                        // Only text not yet taken is added: the whole paragraph when it is not cut
                        // (drawLine -1), otherwise the text before its cut line.
                        if (paragraph.getDrawLine() == -1
                                || startLine < paragraph.getLineStart(paragraph.getDrawLine())) {
                            int end;
                            // a segment holds at most 256 characters
                            if (paragraph.getRemainingChars(startLine) + charCount > 256) {
                                // The cut falls at the start of the break range holding the last
                                // character that fits. For example, with 200 characters taken and
                                // startLine 10, the target is index 66, and end is the start of
                                // its range. When that start is not past startLine, the cut is
                                // made at index 66 itself.
                                end = paragraph.getBreakRange(startLine + 256 - charCount)[0];
                                if (end <= startLine) {
                                    end = startLine + 256 - charCount;
                                }
                                full = true;
                            } else if (paragraph.getDrawLine() == -1) {
                                end = paragraph.getText().length();
                            } else {
                                end = paragraph.getLineStart(paragraph.getDrawLine());
                            }
                            // charCount grows before the range check, so an empty piece adds
                            // nothing and a cut piece fills the count to 256.
                            charCount += end - startLine;
                            if (startLine < end) {
                                // Indexes outside the text fall back to the whole paragraph
                                // without its last character.
                                if (startLine < 0 || end > paragraph.getText().length()) {
                                    startLine = 0;
                                    end = paragraph.getText().length() - 1;
                                }
                                paginator.appendSegment(paragraph.getCharOffset(),
                                        paragraph.getText().substring(startLine, end), startLine, end);
                            }
                            // Every later paragraph starts from its first shown line again.
                            startLine = -1;
                        }
                    }
                }
            }
            return paginator.hasSegments();
        }
        return false;
    }

    /**
     * Moves the reader to offset and drops all pages, so the next startLoading lays out from
     * there. charOffset is used as given, or with recount as the rangeLength from the reader's
     * resulting position to offset. Offset 0 with character 0 always seeks exactly and keeps
     * charOffset 0, and nothing happens while a load runs or without a reader.
     */
    public void setOffset(long offset, int charOffset, boolean exact, boolean recount) {
        if (bookReader != null && !relayouting) {
            try {
                if (offset == 0L && charOffset == 0) {
                    bookReader.seek(offset, true);
                } else {
                    bookReader.seek(offset, exact);
                }
                releasePages();
                if (scrollOffset != 0) {
                    scrollTo(0, 0);
                    scrollOffset = 0;
                }
                this.charOffset = charOffset;
                if (recount) {
                    if (offset == 0L && charOffset == 0) {
                        this.charOffset = 0;
                    } else {
                        this.charOffset = ((CharsetTextReader) bookReader).rangeLength(bookReader.getPosition(), offset);
                    }
                }
                loadComplete = false;
                scrollY = 0.0F;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns true when a reader exists, no load runs, and either pages is not null or the
     * reader's capacity is 4 or less; returns false otherwise.
     */
    public final boolean canRead() {
        boolean result;
        if (bookReader != null && !relayouting) {
            if (pages == null && bookReader.getCapacity() > 4L) {
                if (setting.getPageMode() == 1 && pages != null) {
                    TextPage tp = pages.getSlot(2);
                    if (tp != null && tp.getParagraphs() != null) {
                        return true;
                    }
                }
                result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses the same rounding as loadChapter. Pages already laid out keep their old line breaks
     * until relayoutAllPages or relayoutVisiblePages runs.
     */
    public final void updateTextSize() {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        textSize = new Float(scale * (setting.getTextSize() + 12) + 0.5F).intValue();
        paint.setTextSize(textSize);
    }

    /**
     * Stores keywords for paragraphs read later and pushes them into every page already loaded:
     * all list entries in scroll mode, slots 0 to 4 in page mode.
     */
    public void setKeywords(String s) {
        keywords = s;
        if (setting.getPageMode() == 0) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) != null) {
                    pages.get(i).setParagraphText(s);
                }
            }
            return;
        }
        for (int i = 0; i <= 4; i++) {
            TextPage tp = pages.getSlot(i);
            if (tp != null) {
                tp.setParagraphText(s);
            }
        }
    }

    /**
     * Does nothing when no keywords are set. Otherwise it drops them and refreshes the paragraphs
     * of every loaded page, so the highlight disappears from pages already built.
     */
    public final void clearKeywords() {
        if (keywords != null) {
            keywords = null;
            if (setting.getPageMode() == 0) {
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i) != null) {
                        pages.get(i).refreshParagraphs();
                    }
                }
                return;
            }
            for (int i = 0; i <= 4; i++) {
                TextPage tp = pages.getSlot(i);
                if (tp != null) {
                    tp.refreshParagraphs();
                }
            }
        }
    }

    /**
     * Calls TextPage.initStatic once per loaded page: each list entry in scroll mode, each filled
     * slot in page mode.
     */
    public final void refreshPages() {
        int i = 0;
        if (setting.getPageMode() == 0) {
            for (; i < pages.size(); i++) {
                pages.get(i);
                TextPage.initStatic();
            }
            return;
        }
        for (int slot = 0; slot <= 4; slot++) {
            if (pages.getSlot(slot) != null) {
                TextPage.initStatic();
            }
        }
    }

    /**
     * Breaks every loaded page again with the current paint, for a change of text size or font.
     * Titled pages get the chapter title laid out again first, and each page's drawn flag is kept
     * across clearDrawer.
     */
    public final void relayoutAllPages() {
        if (setting.getPageMode() == 0) {
            for (int i = 0; i < pages.size(); i++) {
                boolean drawn = pages.get(i).isDrawn();
                pages.get(i).clearDrawer();
                if (pages.get(i).isTitled()) {
                    layoutPage(pages.get(i));
                }
                pages.get(i).relayout(paint);
                pages.get(i).setDrawn(drawn);
            }
            return;
        }
        for (int i = 0; i <= 4; i++) {
            TextPage tp = pages.getSlot(i);
            if (tp != null) {
                boolean drawn = tp.isDrawn();
                tp.clearDrawer();
                if (tp.isTitled()) {
                    layoutPage(tp);
                }
                tp.relayout(paint);
                tp.setDrawn(drawn);
            }
        }
    }

    /**
     * Page mode re-lays every slot. In scroll mode only the page under scrollY and its two
     * neighbours are laid out again.
     */
    public final void relayoutVisiblePages() {
        if (setting.getPageMode() == 1) {
            relayoutAllPages();
        } else {
            int current = getCurrentPageIndex();
            int prev = current - 1;
            // Neighbour indexes wrap around: with five pages and the view on page 0, the previous
            // page is entry 4, and on the last page the next one is entry 0.
            if (prev < 0) {
                prev = pages.size() - 1;
            }
            int next = current + 1;
            if (next > pages.size() - 1) {
                next = 0;
            }
            if (pages.get(current) != null) {
                boolean drawn = pages.get(current).isDrawn();
                pages.get(current).clearDrawer();
                if (pages.get(current).isTitled()) {
                    layoutPage(pages.get(current));
                }
                pages.get(current).relayout(paint);
                pages.get(current).setDrawn(drawn);
            }
            if (pages.get(prev) != null) {
                boolean drawn = pages.get(prev).isDrawn();
                pages.get(prev).clearDrawer();
                if (pages.get(prev).isTitled()) {
                    layoutPage(pages.get(prev));
                }
                pages.get(prev).relayout(paint);
                pages.get(prev).setDrawn(drawn);
            }
            if (pages.get(next) != null) {
                boolean drawn = pages.get(next).isDrawn();
                pages.get(next).clearDrawer();
                if (pages.get(next).isTitled()) {
                    layoutPage(pages.get(next));
                }
                pages.get(next).relayout(paint);
                pages.get(next).setDrawn(drawn);
            }
        }
    }

    /**
     * Starts the background page loader after checking whether the reader is at the very start of
     * the text. A loader that is started but not yet running has not set relayouting, so while it
     * is alive no second one starts (it would lay out again from where the first left the reader).
     */
    public final void startLoading() {
        if (pageLoader != null && pageLoader.isAlive()) {
            return;
        }
        loadFailed = false;
        lastDrawTime = System.currentTimeMillis();
        // A pending long press is dropped, and lastDrawTime is stamped so onLongPress waits a
        // second after loading starts.
        noteHandler.cancelLongPress();
        touchMoved = false;
        try {
            // atEnd marks the start of the text: a ready reader at charOffset 0. A reader that
            // throws here marks the load failed, and no thread starts.
            atEnd = ((CharsetTextReader) bookReader).isReady() && charOffset == 0;
        } catch (Exception e) {
            Logger.error(e);
            loadFailed = true;
            return;
        }
        pageLoader = new PageLoadThread(this);
        pageLoader.start();
    }

    private boolean hasChapterText() {
        return !StringUtils.isEmpty(chapterText);
    }

    /**
     * Height of the chapter title block without placing it on a page: the title's lines in the
     * enlarged title size, plus the scroll-mode 10 dp, the header, 0.4 of a title line above and
     * 0.9 below. The value cached by layoutPage is returned when there is one; the result is 0
     * without chapter text or on error.
     */
    private float measureChapterHeight() {
        float height = 0.0F;
        if (paragraphHeightCache > 0.0F) {
            height = paragraphHeightCache;
        } else if (hasChapterText()) {
            int oldSize = setting.getTextSize();
            try {
                float factor = getScaleFactor();
                Paint titlePaint = new Paint(paint);
                titlePaint.setTextSize((int) (textSize * factor));
                CharType layout = new CharType(titlePaint, pageWidth, setting.getLeftIndent());
                // TextLayout takes the text size from setting, so the setting is switched to the
                // title size for this layout and restored in finally, even when layout throws.
                setting.setTextSize((int) (oldSize * factor), false);
                TextLayout paragraph = TextLayout.fromBuffer(new StringBuffer(chapterText), layout, setting,
                        bookReader.getPath(), bookFormat);
                float top = (setting.getPageMode() == 0 ? AppUtils.dpToPixels(10.0F) : 0) + headerHeight
                        + textSize * factor * 0.4F
                        + paragraph.getLineCount() * (textSize * factor + setting.getLineSpacing());
                height = textSize * factor * 0.9F + top;
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                setting.setTextSize(oldSize, false);
            }
        }
        return height;
    }

    static float access$5700(TextDraw draw, TextPage page) {
        return draw.layoutPage(page);
    }

    /**
     * Lays the chapter title onto page at its top, in textSize times getScaleFactor, and returns
     * the y at which body text should start. Without chapter text it returns textSize, the usual
     * first line position. It also stores the title block height in paragraphHeightCache and in
     * PageEffect.
     */
    final float layoutPage(TextPage page) {
        if (hasChapterText()) {
            int oldSize = setting.getTextSize();
            try {
                page.setFirstLine(true);
                float factor = getScaleFactor();
                page.resetStartY();
                // The first title line sits 1.4 title lines down, plus 10 dp in scroll mode.
                float titleTop = 1.4F * (textSize * factor);
                lastLineTop = (setting.getPageMode() == 0 ? AppUtils.dpToPixels(10.0F) : 0) + titleTop;
                Paint titlePaint = new Paint(paint);
                titlePaint.setTextSize((int) (textSize * factor));
                PageEffect.getInstance().setPosPaint(titlePaint);
                CharType layout = new CharType(titlePaint, pageWidth, setting.getLeftIndent());
                // As in measureChapterHeight, the setting carries the title size during the layout
                // and gets its old value back in finally.
                setting.setTextSize((int) (oldSize * factor), false);
                float lineY = page.layoutParagraph(TextLayout.fromBuffer(new StringBuffer(chapterText), layout,
                        setting, bookReader.getPath(), bookFormat), lastLineTop, titlePaint);
                PageEffect.getInstance();
                // The stored block height excludes the chapter name height and a tenth of a title
                // line.
                paragraphHeightCache = lineY - PageEffect.getChapterNameHeight() - factor * textSize * 0.100000024F;
                PageEffect.getInstance().setTextHeight(paragraphHeightCache);
                // Body text starts one body line below the block, plus the chapter name height.
                float result = paragraphHeightCache + textSize;
                PageEffect.getInstance();
                return result + PageEffect.getChapterNameHeight();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                setting.setTextSize(oldSize, false);
            }
        }
        return textSize;
    }

    /**
     * Title size multiplier: 1.5, or, when 1.5 times (setting plus 12) exceeds 60 sp, the 60 sp
     * pixel size divided by textSize as a whole-number quotient. For example, setting 30 gives 63,
     * which exceeds 60; with scaledDensity 2 that is 120 / 84 = 1.
     */
    private float getScaleFactor() {
        float factor;
        if ((setting.getTextSize() + 12) * 1.5 > 60.0) {
            float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
            factor = new Float(scale * 60.0F + 0.5F).intValue() / textSize;
        } else {
            factor = 1.5F;
        }
        return factor;
    }

    /**
     * Points curPage at slot 2, and sidePage at slot 1 for direction 1 or slot 3 for direction 2,
     * under drawLock. When another thread holds the lock, nothing changes.
     */
    private void updateCurPage() {
        if (!drawLock.isLocked()) {
            drawLock.lock();
            try {
                if (flipDirection == 1) {
                    sidePage = pages.getSlot(1);
                } else if (flipDirection == 2) {
                    sidePage = pages.getSlot(3);
                }
                curPage = pages.getSlot(2);
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                drawLock.unlock();
            }
        }
    }

    /**
     * Page-mode selection painting: one translucent bar per line between selStartY and selEndY,
     * shifted by the turn box padding and by the chapter title on slot 2. Bars above the text
     * start are skipped, one within 5 pixels above is snapped onto it, and drawing stops at the
     * page or content bottom.
     */
    private void drawSelection(Canvas canvas) {
        if (hasSelection()) {
            Paint selPaint = new Paint();
            selPaint.setColor(ApplicationInit.getNoteColors()[ReaderSettings.getInstance().getSelectionColorIndex()]);
            selPaint.setAlpha(150);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float lineHeight = fontMetrics.bottom - fontMetrics.top;
            // The line count comes from the box height; a fraction above 0.999 counts as a whole
            // line, since float error can leave 2.9995 where three lines were meant.
            int lineCount = (int) (selEndY - selStartY) / (textSize + lineSpacing);
            if ((selEndY - selStartY) / (textSize + lineSpacing) % 1.0F > 0.999) {
                lineCount++;
            }
            float x1 = selStartX - leftIndent;
            float y2 = selStartY + (lineHeight - textSize) / 2.0F;
            float x2 = pageWidth + PageCurlUtils.getBoxPadding().left - rightMargin;
            float tsY = getPaddingTop();
            if (setting.getPageMode() == 1 && pages.getSlot(2) != null) {
                float startY = pages.getSlot(2).getStartY();
                PageEffect.getInstance();
                tsY = startY + PageEffect.getChapterNameHeight() + tsY;
            }
            for (int i = 0; i < lineCount; i++) {
                float height = textSize + lineSpacing / 2;
                // A bar whose top is within 5 pixels above the text start is moved down onto it;
                // one further up is skipped, and the next bar starts at the left edge.
                if (y2 < tsY && y2 > tsY - 5.0F) {
                    y2 = tsY;
                } else {
                    if (y2 < tsY) {
                        y2 = textSize + lineSpacing + y2;
                        x1 = 0.0F;
                        continue;
                    }
                    if (y2 >= pageHeight || textSize + y2 > contentBottom + PageCurlUtils.getBoxPadding().top) {
                        return;
                    }
                }
                // Every bar ends at the right margin except the last, which ends at selEndX; all
                // are kept inside the margins.
                if (i == lineCount - 1) {
                    x2 = selEndX + PageCurlUtils.getBoxPadding().left;
                }
                if (x2 > pageWidth + PageCurlUtils.getBoxPadding().left - rightMargin) {
                    x2 = pageWidth + PageCurlUtils.getBoxPadding().left - rightMargin;
                }
                if (x1 < leftMargin + PageCurlUtils.getBoxPadding().left - 2) {
                    x1 = leftMargin + PageCurlUtils.getBoxPadding().left - 2;
                }
                canvas.drawRect(x1, y2, x2, height + y2, selPaint);
                // Following bars start at the left margin, less the indent when the margin is
                // larger than it.
                x1 = leftMargin + PageCurlUtils.getBoxPadding().left - 2;
                if (x1 > leftIndent) {
                    x1 -= (float) leftIndent;
                }
                y2 = textSize + lineSpacing + y2;
            }
        }
    }

    static LineDecor access$5800(TextDraw draw, float offsetY) {
        return draw.findLineDecor(offsetY);
    }

    /**
     * Builds a LineDecor for the paragraph at offsetY. In scroll mode offsetY is a scroll position
     * resolved with getPageAt, and an empty page falls back to the page before it. In page mode
     * offsetY is a view y on slot 2, less the top padding. The paragraph index is clamped to the
     * page's last paragraph, and the result is null without pages or page.
     */
    final LineDecor findLineDecor(float offsetY) {
        int index = 0;
        LineDecor decor;
        if (pages == null) {
            decor = null;
        } else {
            TextLayout paragraph;
            if (ReaderSettings.getInstance().getPageMode() == 0) {
                PageLocation loc = getPageAt(offsetY, false);
                TextPage page = pages.get(loc.index);
                if (loc.index > pages.size() || page == null || page.getParagraphs() == null) {
                    return null;
                }
                if (page.getParagraphs().size() == 0 && loc.index != 0) {
                    page = pages.get(loc.index - 1);
                }
                int found = page.findPosition(loc.offset, setting.getParagraphSpacing(),
                        textSize + lineSpacing).paragraphIndex;
                if (found >= 0) {
                    index = found;
                }
                int safeIndex = index >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : index;
                paragraph = page.getParagraphs().get(safeIndex);
            } else {
                float posY = offsetY - getPaddingTop();
                TextPage page = pages.getSlot(2);
                if (page == null) {
                    return null;
                }
                int found = page.findPosition(posY, setting.getParagraphSpacing(),
                        textSize + lineSpacing).paragraphIndex;
                if (found >= 0) {
                    index = found;
                }
                int safeIndex = index >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : index;
                paragraph = page.getParagraphs().get(safeIndex);
            }
            decor = paragraph == null ? null
                    : new LineDecor(this, paragraph.isTitle(), paragraph.getLineWidth(), paragraph.getTitle());
        }
        return decor;
    }

    /**
     * Derives the text area from the view or display size: height less the detail strip, top
     * padding and footer, and less the status bar when not full screen. Page mode also takes the
     * turn box's side padding off the width. It then builds textLayout for that width and tells
     * PageEffect how many title lines fit, at most 3.
     */
    final void initLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        PageEffect.getInstance().setMetrics(dm);
        Rect padding = PageCurlUtils.getBoxPadding();
        pageHeight = (viewHeight == -1 ? dm.heightPixels : viewHeight) - bottomOffset - getPaddingTop() - footerHeight;
        if (!setting.isFullScreen()) {
            pageHeight -= StatusBarUtil.getStatusBarHeight((Activity) context);
            // For the device whose Build.MODEL matches this name, 60 more pixels are taken with
            // the status bar shown and 29 in full screen.
            if (Build.MODEL.equals("Kindle Fire")) {
                pageHeight -= 60;
            }
        } else if (Build.MODEL.equals("Kindle Fire")) {
            pageHeight -= 29;
        }
        // Scroll mode keeps 2 pixels spare at the bottom of each page; page mode fills to
        // pageHeight.
        if (setting.getPageMode() == 0) {
            pageWidth = viewWidth == -1 ? dm.widthPixels : viewWidth;
            contentBottom = pageHeight - 2;
        } else {
            pageWidth = (viewWidth == -1 ? dm.widthPixels : viewWidth) - padding.left - padding.right;
            contentBottom = pageHeight;
        }
        textLayout = new CharType(paint, pageWidth, setting.getLeftIndent());
        PageEffect pe = PageEffect.getInstance();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float factor = getScaleFactor();
        float screenHeight = metrics.heightPixels;
        PageEffect.getInstance();
        float height = screenHeight - PageEffect.getChapterNameHeight();
        PageEffect.getInstance();
        // textHeight is the screen height less the chapter name, detail strip, header, scroll-mode
        // 10 dp, footer, the title's 0.4 and 0.9 line margins and one body line; lines then
        // divides it by one title line.
        int textHeight = (int) (height - PageEffect.getDetailHeight() - headerHeight
                - (setting.getPageMode() == 0 ? AppUtils.dpToPixels(10.0F) : 0) - footerHeight
                - textSize * factor * 0.4F - textSize * factor * 0.9F) - textSize;
        int lines = (int) ((!setting.isFullScreen()
                ? textHeight - StatusBarUtil.getStatusBarHeightByDensity((Activity) context)
                : textHeight) / (textSize * factor + lineSpacing));
        pe.setPageLines(lines > 3 ? 3 : lines);
        initBottomRect();
        initTopRect();
    }

    /**
     * Draws one frame. In scale mode only the cached page bitmap is drawn through scaleMatrix on
     * black, or on white in night mode (color ints -16777216 and -1), turned a quarter turn when
     * the canvas is wider than tall. Otherwise it paints the background, starts a load when there
     * is nothing to show, then draws selection, note highlight, pages, note handles and, in scroll
     * mode, background strips over header and footer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        if (scaleMode && scaleMatrix != null) {
            if (setting.isNightMode()) {
                canvas.drawColor(-1);
            } else {
                canvas.drawColor(-16777216);
            }
            if (scaleBitmap == null) {
                scaleBitmap = BookBackground.getInstance().getPageBitmap();
            }
            if (!BitmapUtils.isBitmapRecycled(scaleBitmap)) {
                canvas.save();
                if (canvas.getWidth() > canvas.getHeight()) {
                    canvas.rotate(270.0F, scaleBitmap.getWidth() / 2, scaleBitmap.getWidth() / 2);
                }
                canvas.drawBitmap(scaleBitmap, scaleMatrix, paint);
                canvas.restore();
            }
        } else {
            BookBackground.getInstance().drawBackground(canvas);
            boolean drawFlipPage;
            // A programmatic flip with both pages set is drawn even without pages or a reader;
            // otherwise nothing is drawn without them or while mode is ANIMATING.
            if (mode != MODE_NEXT_FLIP && mode != MODE_PREV_FLIP || curPage == null || sidePage == null) {
                if (pages == null || bookReader == null || mode == MODE_ANIMATING) {
                    return;
                }
                drawFlipPage = false;
            } else {
                drawFlipPage = true;
            }
            if (pageHeight == -1 || textLayout == null) {
                initLayout();
            }
            // With no page and loading unfinished, it redraws in 100 ms while a load runs, or
            // starts a load.
            if (isEmptyPage() && !loadComplete) {
                if (relayouting) {
                    postInvalidateDelayed(100L);
                } else {
                    startLoading();
                }
                needRedraw = true;
            } else if (!drawFlipPage && isEmptyPage()) {
                needRedraw = true;
            } else {
                // Scroll-mode selection bars work like drawSelection but relative to
                // getPaddingTop, with the last bar cut at the bottom of the text area instead of
                // ending the loop.
                if (hasSelection()) {
                    if (setting.getPageMode() == 0) {
                        if (hasSelection()) {
                            Paint selPaint = new Paint();
                            selPaint.setColor(ApplicationInit.getNoteColors()[ReaderSettings.getInstance()
                                    .getSelectionColorIndex()]);
                            selPaint.setAlpha(150);
                            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                            float lineHeight = fontMetrics.bottom - fontMetrics.top;
                            // No 0.999 rounding here; the line count comes from integer division
                            // alone.
                            int lineCount = (int) (selEndY - selStartY) / (textSize + lineSpacing);
                            float height = textSize + lineSpacing / 2;
                            float x1 = selStartX;
                            float y2 = selStartY + getPaddingTop() + (lineHeight - textSize) / 2.0F;
                            float x2 = pageWidth - rightMargin;
                            for (int i = 0; i < lineCount; i++) {
                                if (y2 < getPaddingTop() && y2 > getPaddingTop() - 5) {
                                    y2 = getPaddingTop();
                                } else {
                                    if (y2 < getPaddingTop()) {
                                        y2 = textSize + lineSpacing + y2;
                                        x1 = leftMargin;
                                        continue;
                                    }
                                    if (y2 >= pageHeight + getPaddingTop()) {
                                        break;
                                    }
                                    // A bar crossing the bottom of the text area is shortened to
                                    // end there.
                                    if (y2 + height > pageHeight + getPaddingTop()) {
                                        height = pageHeight + getPaddingTop() - y2;
                                    }
                                }
                                if (i == lineCount - 1) {
                                    x2 = selEndX;
                                }
                                if (x2 > pageWidth - rightMargin) {
                                    x2 = pageWidth - rightMargin;
                                }
                                canvas.drawRect(x1 - 2.0F, y2, x2, y2 + height, selPaint);
                                x1 = leftMargin;
                                y2 = textSize + lineSpacing + y2;
                            }
                        }
                    } else {
                        drawSelection(canvas);
                    }
                }
                if (noteHandler.isSelectionActive()) {
                    if (setting.getPageMode() == 0) {
                        noteHandler.drawSelectionHighlight(canvas);
                    } else {
                        noteHandler.drawSelectionHighlightPaged(canvas);
                    }
                }
                // Drawing holds the lock the page builders take while they move pages and scrollY,
                // so a page is not replaced mid-frame.
                synchronized (CharType.class) {
                    if (setting.getPageMode() == 0) {
                        drawPages(canvas);
                    } else {
                        Rect bounds = PageCurlUtils.getBoxPadding();
                        // With animation, slot 2 is drawn directly unless a flip or drag is
                        // running and touches are allowed; otherwise the renderer draws curPage
                        // and sidePage. Any error from it stops the animation and falls back to
                        // slot 2.
                        if (setting.isAnimationEnabled()) {
                            if (mode != MODE_NEXT_FLIP && mode != MODE_PREV_FLIP
                                    && (!turning && (!flipping || !flipActive) || !isTouchAllowed())) {
                                pages.getSlot(2).drawPage(canvas, PageCurlUtils.subtractShadowOffset(bounds.left),
                                        bounds.top, paint);
                            } else {
                                try {
                                    flipRenderer.setPaint(paint);
                                    canvas.translate(0.0F, bounds.top);
                                    flipRenderer.draw(canvas, curPage, sidePage, flipDirection);
                                } catch (UnsupportedOperationException e) {
                                    stopAnimation();
                                    pages.getSlot(2).drawPage(canvas, PageCurlUtils.subtractShadowOffset(bounds.left),
                                            bounds.top, paint);
                                    Logger.error(e);
                                } catch (Throwable e) {
                                    stopAnimation();
                                    pages.getSlot(2).drawPage(canvas, PageCurlUtils.subtractShadowOffset(bounds.left),
                                            bounds.top, paint);
                                    Logger.error(e);
                                }
                            }
                        } else if (pages.getSlot(2) != null) {
                            pages.getSlot(2).drawPage(canvas, PageCurlUtils.subtractShadowOffset(bounds.left), bounds.top,
                                    paint);
                        }
                    }
                }
                if (noteHandler.isSelectionActive()) {
                    noteHandler.drawHandles(canvas);
                }
                // Scroll-mode text passes under header and footer; painting the background over
                // those areas hides the lines there.
                if (setting.getPageMode() == 0) {
                    if (headerHeight != 0) {
                        BookBackground background = BookBackground.getInstance();
                        if (topRect == null) {
                            initTopRect();
                        }
                        background.drawBackgroundClip(canvas, topRect);
                    }
                    BookBackground background = BookBackground.getInstance();
                    if (bottomRect == null) {
                        initBottomRect();
                    }
                    background.drawBackgroundClip(canvas, bottomRect);
                }
                needRedraw = true;
                // A pending percent update is reported 50 ms after a frame drawn with no turn
                // running.
                if (percentDirty && !turning) {
                    drawFinishHandler.sendEmptyMessageDelayed(0, 50L);
                    percentDirty = false;
                }
            }
        }
    }

    /**
     * Strip from the bottom of the text area (display height less detail strip and footer) to the
     * display bottom, painted over in scroll mode.
     */
    private void initBottomRect() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        bottomRect = new Rect(0, dm.heightPixels - bottomOffset - footerHeight, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Strip covering the header above the text area.
     */
    private void initTopRect() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        topRect = new Rect(0, 0, dm.widthPixels, headerHeight);
    }

    /**
     * Draws the scroll-mode pages stacked from scrollY: page i's top is scrollY plus the heights
     * of the pages before it, moved down by headerHeight. A page is drawn while any part of it is
     * below the top edge, and the loop stops once the visible height drawn passes pageHeight.
     * Pages whose top lies between 0 and bottomPos are marked loaded, others not.
     */
    private void drawPages(Canvas canvas) {
        canvas.save();
        // bottomPos is twice (pageHeight + bottomOffset), so pages up to about two screens below
        // the top also count as loaded.
        int bottomPos = (pageHeight + bottomOffset) * 2;
        float startY = 0.0F;
        float offsetY = 0.0F;
        firstVisibleIndex = -1;
        lastVisibleIndex = -1;
        int i = 0;
        for (; i < 5; i++) {
            TextPage page = pages.get(i);
            if (page == null) {
                break;
            }
            float height = page.getLastLineTop();
            // The page's bottom is below the top edge when scrollY > -(top + height).
            if (scrollY > -(offsetY + height)) {
                page.drawPage(canvas, scrollY + offsetY + headerHeight, paint);
                if (scrollY + offsetY >= 0.0F && scrollY + offsetY <= bottomPos) {
                    page.setLoaded(true);
                } else {
                    page.setLoaded(false);
                }
                // For a page partly scrolled off the top, only its visible part counts toward
                // startY. For example, with scrollY -300 and height 800, 500 pixels count.
                if (scrollY + offsetY < 0.01) {
                    startY = page.getLastLineTop() + (scrollY + offsetY) + startY;
                } else {
                    startY = page.getLastLineTop() + startY;
                }
                if (firstVisibleIndex == -1) {
                    firstVisibleIndex = i;
                } else if (lastVisibleIndex == -1) {
                    lastVisibleIndex = i;
                }
            } else if (scrollY + offsetY >= 0.0F && scrollY + offsetY <= bottomPos) {
                page.setLoaded(true);
            } else {
                page.setLoaded(false);
            }
            offsetY += height;
            // Once the drawn height fills the text area, later pages are not drawn.
            if (startY > pageHeight - 0.01) {
                break;
            }
        }
        // pages after the last drawn one only get their loaded state updated
        for (int j = i + 1; j < 5; j++) {
            TextPage page = pages.get(j);
            if (page != null) {
                float height = page.getLastLineTop();
                if (scrollY + offsetY >= 0.0F && scrollY + offsetY <= bottomPos) {
                    page.setLoaded(true);
                } else {
                    page.setLoaded(false);
                }
                offsetY += height;
            }
        }
        canvas.restore();
    }

    /**
     * Same test as isEmpty, but it reads slot 2 before checking the mode.
     */
    private boolean isEmptyPage() {
        TextPage tp = pages.getSlot(2);
        return setting.getPageMode() == 0 && pages.size() == 0 || setting.getPageMode() == 1
                && (tp == null || tp.getParagraphs() == null || tp.getParagraphs().size() <= 0);
    }

    /**
     * Builds the next page on a new PageReadyThread; scrollContent passes a null handler.
     */
    public final void loadNextAsync(Handler handler) {
        new PageReadyThread(this, handler).start();
    }

    /**
     * Y of the bottom of the text area on screen: the top padding (0 in page mode) plus
     * pageHeight, detail strip and footer, plus the status bar when not full screen.
     */
    final int getPageStartPos() {
        int startY;
        if (setting.getPageMode() == 1) {
            startY = 0;
        } else {
            startY = getPaddingTop();
        }
        int result;
        if (!setting.isFullScreen()) {
            result = StatusBarUtil.getStatusBarHeightByDensity((Activity) context) + footerHeight + startY
                    + (pageHeight + bottomOffset);
        } else {
            result = startY + (pageHeight + bottomOffset) + footerHeight;
        }
        return result;
    }

    /**
     * Lays out the page that follows the last one in the scroll list and appends it, returning it;
     * it returns null when all text is loaded or reading fails. With five pages the first is taken
     * out and reused, and its height moves into scrollY and totalHeight so the visible text stays
     * put. Layout continues from the last page's last paragraph, at its cut line when it was
     * split.
     */
    final synchronized TextPage createNextPage() {
        boolean firstLayout = true;
        TextPage page = null;
        if (!loadComplete && pages != null) {
            boolean isNew = false;
            int indentWidth;
            TextLayout paragraph;
            try {
                // The recycled page leaves the list under the drawing lock, and scrollY grows by
                // its height in the same step, so a frame never sees one change without the other.
                if (pages.size() >= 5) {
                    synchronized (CharType.class) {
                        page = pages.removeFirst();
                        page.setLoaded(false);
                        page.setBottomLimit(contentBottom);
                        scrollY = scrollY + page.getLastLineTop();
                        totalHeight = (int) (totalHeight + page.getLastLineTop());
                    }
                } else {
                    getPageStartPos();
                    page = new TextPage(pageWidth, contentBottom);
                    isNew = true;
                }
                page.clear();
                atEnd = false;
                // A split last paragraph (drawLine not -1) is copied and restarted at the cut
                // line. In either case the reader moves to its end offset, and its trailing indent
                // carries over to the next paragraph.
                if (pages.last() != null) {
                    TextLayout last = pages.last().getParagraphs().getLast();
                    indentWidth = last != null && last.getLineCount() != 0 ? last.getTrailingIndent() : 0;
                    if (last.getDrawLine() != -1) {
                        paragraph = new TextLayout(last);
                        paragraph.selectLine(last.getDrawLine());
                    } else {
                        paragraph = null;
                    }
                    bookReader.seek(last.getEndOffset(), true);
                } else if (charOffset != 0) {
                    paragraph = TextLayout.fromFile(bookReader, textLayout, setting, bookReader.getPath(), bookFormat, 0);
                    paragraph.seekLine(charOffset);
                    indentWidth = 0;
                } else {
                    paragraph = null;
                    indentWidth = 0;
                }
                page.setPageId(bookReader.getTotal());
            } catch (Exception e) {
                // Only a page made here is released; a recycled one has already left the list.
                if (isNew && page != null) {
                    page.release();
                }
                Logger.error(e);
                return null;
            }
            // The first line is placed at y textSize.
            float lineTop = textSize;
            try {
                // On the first pass a paragraph carried over from the page before is used as it
                // is; after that each pass reads the next paragraph. The page is full once a line
                // reaches within 2 pixels of contentBottom.
                do {
                    if (!firstLayout || paragraph == null) {
                        paragraph = TextLayout.fromFile(bookReader, textLayout, setting, bookReader.getPath(),
                                bookFormat, indentWidth);
                    }
                    if (paragraph != null && paragraph.getLineCount() != 0) {
                        indentWidth = paragraph.getTrailingIndent();
                    }
                    // End of text: the page built so far is appended as the last one, loadComplete
                    // stops further forward loads, and message 1 goes to scrollHandler.
                    if (paragraph == null) {
                        loadComplete = true;
                        needRedraw = true;
                        if (pages != null) {
                            page.setDrawn(true);
                            pages.addLast(page);
                            relayouting = false;
                            scrollHandler.sendEmptyMessage(1);
                        }
                        return page;
                    }
                    // Keywords are applied to each new paragraph so search highlights survive
                    // loading.
                    if (keywords != null) {
                        paragraph.setHighlight(keywords);
                    }
                    if (firstLayout) {
                        page.setFirstLine(firstLayout);
                        firstLayout = false;
                    }
                    lineTop = page.layoutParagraph(paragraph, lineTop, paint);
                    page.addParagraph(paragraph);
                } while (!(lineTop >= contentBottom - 2));
            } catch (Exception e) {
                if (isNew && page != null) {
                    page.release();
                }
                Logger.error(e);
                return null;
            }
            if (pages != null) {
                pages.addLast(page);
            }
        } else {
            page = null;
        }
        return page;
    }

    public final void loadPagesAsync(int isNext, Handler handler) {
        new PageAdvanceThread(this, isNext, handler).start();
    }

    /**
     * Builds the page before the first one in the scroll list by reading paragraphs backward from
     * it. It puts the page first and moves scrollY up by its height so the screen stays where it
     * was. With five pages the last is reused unless its dirty flag is set, in which case nothing
     * happens. At offset 0 it sets atEnd and places the chapter title on top when it fits.
     */
    final synchronized void loadPrevPages() {
        if (!atEnd && pages != null) {
            boolean isNew = false;
            LinkedList<TextLayout> paragraphs = new LinkedList<>();
            // offsetY sums the height of what has been collected, starting one line spacing below
            // zero.
            float offsetY = -lineSpacing;
            float ls = ReaderSettings.getInstance().getParagraphSpacing();
            float bottom = contentBottom;
            TextPage page = null;
            TextLayout firstParagraph;
            int elements;
            long pageFlag;
            try {
                if (pages.size() < 5) {
                    getPageStartPos();
                    page = new TextPage(pageWidth, contentBottom);
                    isNew = true;
                } else {
                    // A dirty last page is not recycled, and no page is built.
                    if (pages.last().isDirty()) {
                        return;
                    }
                    loadComplete = false;
                    page = pages.removeLast();
                    page.clear();
                    page.setBottomLimit(contentBottom);
                }
                firstParagraph = pages.first().getParagraphs().getFirst();
                pageFlag = firstParagraph.getCharOffset();
                elements = firstParagraph.getLineIndex();
                paragraphs.clear();
            } catch (Exception e) {
                if (isNew && page != null) {
                    page.release();
                }
                Logger.error(e);
                return;
            }
            if (elements != 0 || firstParagraph.isOverflowed()) {
                if (firstParagraph.isOverflowed()) {
                    offsetY += firstParagraph.getLineWidth();
                } else {
                    offsetY += (float) ((textSize + lineSpacing) * elements);
                }
                TextLayout paragraph2 = new TextLayout(firstParagraph);
                if (keywords != null) {
                    paragraph2.setHighlight(keywords);
                }
                paragraphs.addFirst(paragraph2);
                paragraph2.selectLine(0);
            }
            int indentWidth = firstParagraph != null && firstParagraph.getLineCount() != 0
                    ? firstParagraph.getLeadingIndent() : 0;
            int prevOffset = 0;
            // Paragraphs are read backward while another line and a paragraph spacing still fit,
            // the start has not been reached and the previous start offset is not 0.
            while (textSize + lineSpacing + offsetY + ls < bottom && !atEnd && pageFlag != 0L) {
                try {
                    // Seeking to pageFlag and calling readIndex until the position is before it
                    // leaves the reader on the paragraph before pageFlag. Position 0 there means
                    // the start of the text.
                    bookReader.seek(pageFlag, true);
                    bookReader.readIndex();
                    while (bookReader.getPosition() >= pageFlag) {
                        bookReader.readIndex();
                    }
                    if (bookReader.getPosition() == 0L) {
                        atEnd = true;
                        page.setPageId(0L);
                    } else {
                        page.setPageId(bookReader.getTotal());
                    }
                    TextLayout paragraph = TextLayout.fromFile(bookReader, textLayout, setting, bookReader.getPath(),
                            bookFormat, indentWidth);
                    if (paragraph != null && paragraph.getLineCount() != 0) {
                        indentWidth = paragraph.getLeadingIndent();
                    }
                    if (paragraph != null) {
                        // Reading the same paragraph again means the reader could not move back,
                        // and the loop ends.
                        if (paragraphs.size() != 0 && paragraph.getEndOffset() == paragraphs.getFirst().getEndOffset()) {
                            break;
                        }
                        if (paragraphs.size() != 0) {
                            TextPage.initStatic();
                        }
                        int pageTotal = paragraph.getLineCount();
                        elements += pageTotal;
                        if (pageTotal != 0) {
                            offsetY = (textSize + lineSpacing) * pageTotal + ls + offsetY;
                        }
                        paragraphs.addFirst(paragraph);
                        pageFlag = paragraph.getCharOffset();
                        if (keywords != null) {
                            paragraph.setHighlight(keywords);
                        }
                        // getPageLineCount, when not 0, replaces the paragraph's line count in
                        // both elements and offsetY.
                        prevOffset = paragraph.getPageLineCount(textSize, bookReader.getPath());
                        if (prevOffset != 0) {
                            elements += prevOffset - pageTotal;
                            offsetY += (float) ((prevOffset - pageTotal) * (textSize + lineSpacing));
                        }
                    }
                    if (pageFlag == 0L) {
                        atEnd = true;
                        break;
                    }
                } catch (Exception e) {
                    if (isNew && page != null) {
                        page.release();
                    }
                    Logger.error(e);
                    return;
                }
            }
            lastLineTop = textSize;
            float outstep = 0.0F;
            // At the start of the text the chapter title goes on top; when it does not fit, the
            // page ends a line short and the title is left to the page before.
            if (pageFlag == 0L && offsetY < bottom && hasChapterText()) {
                float chapterHeight = measureChapterHeight();
                PageEffect.getInstance();
                outstep = chapterHeight + PageEffect.getChapterNameHeight();
                // For example, with bottom 1200, offsetY 1000 and a title block of 300, 300 > 200,
                // so the bottom limit shrinks to offsetY + 1 less one line and no title is placed.
                if (outstep > bottom - offsetY) {
                    page.setBottomLimit((int) offsetY + 1 - (textSize + lineSpacing));
                    outstep = 0.0F;
                    bottom = offsetY - 1.0F;
                } else {
                    lastLineTop = layoutPage(page);
                }
            }
            // More was collected than fits, so the topmost paragraph is trimmed. A title on top is
            // dropped when lines remain below it, otherwise the bottom limit is set; a body
            // paragraph skips its first lines, with the overflow rounded up to whole lines.
            if (offsetY >= bottom) {
                atEnd = false;
                if (!paragraphs.isEmpty()) {
                    TextLayout first = paragraphs.getFirst();
                    if (first != null) {
                        if (first.isTitle()) {
                            if (elements - prevOffset > 0) {
                                paragraphs.removeFirst();
                                pageFlag = paragraphs.getFirst().getCharOffset();
                                paragraphs.getFirst().selectLine(0);
                            } else {
                                page.setBottomLimit((int) bottom);
                            }
                        } else if ((offsetY - bottom) % (textSize + lineSpacing) == 0.0F) {
                            // For example, line height 50: an overflow of 100 skips 2 lines, and
                            // an overflow of 120 (below) skips 3.
                            paragraphs.getFirst().selectLine((int) ((offsetY - bottom) / (textSize + lineSpacing)));
                        } else {
                            paragraphs.getFirst().selectLine((int) ((offsetY - bottom) / (textSize + lineSpacing)) + 1);
                        }
                    }
                }
            }
            boolean firstLayout = true;
            // When less than a page was found, the page's bottom limit shrinks to what was
            // collected plus the title block.
            if (textSize + lineSpacing + offsetY < bottom && !paragraphs.isEmpty()) {
                page.setBottomLimit((int) offsetY + 1 + (int) outstep);
            }
            // Paragraphs were collected with addFirst, so taking them from the front lays them out
            // in reading order.
            while (paragraphs.size() != 0) {
                if (firstLayout) {
                    page.setFirstLine(firstLayout);
                    firstLayout = false;
                }
                lastLineTop = page.layoutParagraphBackward(paragraphs.getFirst(), lastLineTop, paint, true);
                page.addParagraph(paragraphs.getFirst());
                paragraphs.remove();
            }
            synchronized (CharType.class) {
                if (pages == null) {
                    return;
                }
                // A page with nothing in it at the start of the text is released, and atEnd is set
                // instead of adding it.
                if (page.getParagraphs().size() <= 0 && pageFlag == 0L) {
                    atEnd = true;
                    page.release();
                    return;
                }
                // The new page goes in front, and scrollY and totalHeight drop by its height so
                // the same text stays on screen.
                pages.addFirst(page);
                pageIndex = 0;
                scrollY = scrollY - page.getLastLineTop();
                totalHeight = (int) (totalHeight - page.getLastLineTop());
            }
            // When the start was reached with room left, loading ends here and message 1 goes to
            // scrollHandler.
            if (textSize + lineSpacing + offsetY + ls < bottom && pageFlag == 0L) {
                atEnd = true;
                relayouting = false;
                scrollHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Starts a forward turn through flipRunner and returns true. With no page (scroll mode) or no
     * filled next slot (page mode), it sends message 1 to toolHandler and returns false. Page mode
     * also refuses, without a message, while a turn, a load or a finished scroll is pending.
     */
    public final boolean turnToNext() {
        boolean result;
        if (pages == null) {
            result = false;
        } else {
            switch (setting.getPageMode()) {
                case 0:
                    if (pages.size() == 0) {
                        toolHandler.sendEmptyMessage(1);
                        return false;
                    }
                    flipRunner.start(1);
                    break;
                case 1: {
                    TextPage next = pages.getSlot(3);
                    if (!(next != null && next.getParagraphs() != null && next.getParagraphs().size() > 0)) {
                        flipActive = false;
                        flipping = false;
                        toolHandler.sendEmptyMessage(1);
                        return false;
                    }
                    if (!turning && !relayouting && !scrollFinished) {
                        flipRunner.start(1);
                        break;
                    }
                    return false;
                }
                default:
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Mirror of turnToNext for the page before: slot 1 in page mode, and message 5 when there is
     * nothing to turn to.
     */
    public final boolean turnToPrev() {
        boolean result;
        if (pages == null) {
            result = false;
        } else {
            if (setting.getPageMode() == 1) {
                TextPage prev = pages.getSlot(1);
                if (!(prev != null && prev.getParagraphs() != null && prev.getParagraphs().size() > 0)) {
                    flipActive = false;
                    flipping = false;
                    toolHandler.sendEmptyMessage(5);
                    return false;
                }
                if (turning || relayouting || scrollFinished) {
                    return false;
                }
            } else if (pages.size() == 0) {
                toolHandler.sendEmptyMessage(5);
                return false;
            }
            flipRunner.start(-1);
            result = true;
        }
        return result;
    }

    /**
     * Moves scrollY by distance unless checkBoundary stops it, and returns false only when
     * stopped. When neither needRedraw nor relayouting is set it does nothing and returns true.
     */
    public final boolean moveContent(float distance) {
        boolean result = true;
        if (needRedraw || relayouting) {
            if (checkBoundary(distance, true)) {
                result = false;
            } else {
                scrollY -= distance;
                postInvalidate();
            }
        }
        return result;
    }

    /**
     * Scrolls scroll-mode text by distance, where a positive value moves forward, and keeps pages
     * loaded around the view. Returns false when stopped at the end of the text and true
     * otherwise.
     */
    public final boolean scrollContent(float distance) {
        boolean result;
        if (!needRedraw && !relayouting) {
            result = true;
        } else if (checkBoundary(distance, true)) {
            result = false;
        } else {
            // An open search panel is told about the scroll with message 115.
            if (searchPanelShow) {
                Message message = new Message();
                message.what = 115;
                toolHandler.sendMessage(message);
            }
            if (distance > 0.0F) {
                // Already pinned at the last loaded page: there is no movement until more pages
                // arrive.
                if (reachedEnd && (int) scrollY <= -getHeightBefore(pages.size() - 1)) {
                    result = true;
                } else {
                    if (distance > 4.0F && atEnd) {
                        toolHandler.sendEmptyMessage(-5);
                    }
                    // At the bottom of fully loaded text, a step over 4 pixels, or any step in
                    // turn mode 0, reports the end to both handlers.
                    if (isAtBottom()) {
                        if (distance > 4.0F || ReaderSettings.getInstance().getTurnMode() == 0) {
                            toolHandler.sendEmptyMessage(1);
                            scrollHandler.sendEmptyMessage(1);
                        }
                        result = false;
                    } else {
                        // For example, from 0 one 10-pixel step gives 1 and no preload, and a
                        // second gives 2. It is also forced to 2 by a step over 30 pixels, or once
                        // the view top is more than 50 pixels past the top of the second-to-last
                        // page.
                        scrollAccel++;
                        if (scrollAccel > 2 || distance > 30.0F || scrollY + getHeightBefore(pages.size() - 2) < -50.0F) {
                            scrollAccel = 2;
                        }
                        // Under the page loaders' lock: they move scrollY as they add or re-use a page.
                        synchronized (CharType.class) {
                            scrollY -= distance;
                        }
                        if (loadComplete) {
                            scrollHandler.sendEmptyMessage(0);
                            result = true;
                        } else {
                            // Past the top of the second-to-last page, the next page is built in
                            // the background.
                            if ((int) scrollY <= -getHeightBefore(pages.size() - 2) && scrollAccel > 1 && !relayouting) {
                                loadNextAsync(null);
                            }
                            // On the last loaded page the view is pinned with that page's top at
                            // the top of the view (reachedEnd) until the next page is added.
                            if (getCurrentPageIndex() == pages.size() - 1) {
                                scrollY = -getHeightBefore(pages.size() - 1);
                                turning = false;
                                reachedEnd = true;
                                stopScrolling();
                                scrollHandler.sendEmptyMessage(0);
                                result = true;
                            } else {
                                scrollHandler.sendEmptyMessage(0);
                                result = true;
                            }
                        }
                    }
                }
            } else if (distance < 0.0F) {
                // Any backward step releases the pin at the end.
                reachedEnd = false;
                if (distance < -4.0F && loadComplete) {
                    toolHandler.sendEmptyMessage(-1);
                }
                // At the start of the text, the view stops with the first page's start at its top.
                if (scrollY >= -pages.first().getStartY() && atEnd) {
                    scrollY = -pages.first().getStartY();
                    turning = false;
                    stopScrolling();
                    scrollHandler.sendEmptyMessage(0);
                    result = true;
                } else {
                    // Backward steps count down to -2, or are forced there by a step over 30
                    // pixels or once the view is within 50 pixels below the top of page 2.
                    scrollAccel--;
                    if (scrollAccel < -2 || distance < -30.0F || scrollY + getHeightBefore(2) > 50.0F) {
                        scrollAccel = -2;
                    }
                    // Under the page loaders' lock: they move scrollY as they add or re-use a page.
                    synchronized (CharType.class) {
                        scrollY -= distance;
                    }
                    // Within the first two pages the page before them is built in the background.
                    // Within the first page the method returns without a redraw message, except at
                    // the start of the text.
                    if (scrollY >= -getHeightBefore(2) && scrollAccel < -1 && !relayouting) {
                        if (atEnd) {
                            scrollHandler.sendEmptyMessage(0);
                            return true;
                        }
                        loadPagesAsync(1, null);
                    } else if (scrollY >= -getHeightBefore(1)) {
                        if (atEnd) {
                            scrollHandler.sendEmptyMessage(0);
                            return true;
                        }
                        return true;
                    }
                    scrollHandler.sendEmptyMessage(0);
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    static float access$6300(TextDraw draw, int index) {
        return draw.getHeightBefore(index);
    }

    /**
     * Sum of the heights of pages 0 to index - 1, stopping at the end of the list; index 0 or no
     * pages give 0.
     */
    final float getHeightBefore(int index) {
        float height = 0.0F;
        if (pages != null) {
            height = 0.0F;
            for (int i = 0; i < index && i < pages.size(); i++) {
                height += pages.get(i).getLastLineTop();
            }
        }
        return height;
    }

    static PageLocation access$6400(TextDraw draw, float posY, boolean last) {
        return draw.getPageAt(posY, last);
    }

    /**
     * Maps a scroll position to a page index and the distance into that page. posY grows negative
     * going down the stack, and the walk stops at the first page whose bottom lies below posY. For
     * example, with heights 800 and 800 and posY -1000, page 0 ends at -800, so the result is
     * index 1 with offset 200.
     */
    final PageLocation getPageAt(float posY, boolean last) {
        PageLocation loc = new PageLocation(this);
        int i = 0;
        float pixelOffset = 0.0F;
        for (; i < pages.size(); i++) {
            if (posY > -(pages.get(i).getLastLineTop() + pixelOffset)) {
                break;
            }
            pixelOffset += pages.get(i).getLastLineTop();
        }
        // Past every page, last gives the final page at offset 0. Without last the index equals
        // the list size, which callers must check before calling get.
        if (last && i == pages.size()) {
            loc.index = i - 1;
            loc.offset = 0.0F;
            Logger.warn("can not find page, yOffset=" + posY);
        } else {
            loc.index = i;
            loc.offset = -1.0F * (posY + pixelOffset);
            // An offset less than 0.01 below the next whole pixel is pushed just past it, so
            // 199.995 becomes 200.005.
            if (loc.offset - (int) loc.offset + 0.01F > 1.0F) {
                loc.offset += 0.01F;
            }
        }
        return loc;
    }

    /**
     * Tells whether a scroll by distance would pass an end of the scroll-mode text. When it would,
     * it stops the motion and, when notify and autoScroll are set, informs toolHandler. Page mode
     * never blocks, and with no pages any move over 4 pixels is reported and true is returned.
     */
    final boolean checkBoundary(float distance, boolean notify) {
        boolean result;
        if (pages != null && setting.getPageMode() == 1) {
            result = false;
        } else if (pages != null && pages.size() != 0) {
            // Moving back at the start of the text pins scrollY to the first page's start.
            if (distance < 0.0F && atEnd && scrollY >= -pages.first().getStartY()) {
                scrollY = -pages.first().getStartY();
                turning = false;
                stopScrolling();
                if (distance < -4.0F && autoScroll && notify) {
                    toolHandler.sendEmptyMessage(5);
                }
                result = true;
            } else if (distance > 0.0F && isAtBottom()) {
                if (distance > 4.0F || ReaderSettings.getInstance().getTurnMode() == 0) {
                    stopScrolling();
                    if (autoScroll && notify) {
                        toolHandler.sendEmptyMessage(1);
                    }
                    scrollHandler.sendEmptyMessage(1);
                }
                result = true;
            } else {
                result = false;
            }
        } else {
            // With no pages either direction is blocked; steps over 4 pixels are reported with
            // message 5 backward and 1 forward.
            if (distance < -4.0F) {
                stopScrolling();
                if (autoScroll && notify) {
                    toolHandler.sendEmptyMessage(5);
                }
            }
            if (distance > 4.0F) {
                stopScrolling();
                if (autoScroll && notify) {
                    toolHandler.sendEmptyMessage(1);
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * True when the whole text is loaded and the view's bottom edge (scrollY - pageHeight) lies
     * past the last page or on an empty last page. Scroll mode with no pages also gives true.
     */
    public final boolean isAtBottom() {
        boolean result;
        if (setting.getPageMode() != 1 && (pages == null || pages.size() == 0)) {
            result = true;
        } else {
            PageLocation loc = getPageAt(scrollY - pageHeight, false);
            result = loadComplete && (loc.index >= pages.size()
                    || loc.index == pages.size() - 1 && pages.get(pages.size() - 1).getParagraphs().size() == 0);
        }
        return result;
    }

    /**
     * Paragraph position under scrollY, as the page's id for the paragraph found there. It also
     * records in atLastPage whether the view is on the last page.
     */
    public final long getCurrentParagraphOffset() {
        long offset;
        if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, true);
            int index = loc.index;
            if (index == pages.size() - 1) {
                atLastPage = true;
            } else {
                atLastPage = false;
            }
            // An empty page takes the offset of the last paragraph of the page before it, or 0
            // when there is none.
            if (pages.get(index).getParagraphs().size() == 0) {
                offset = 0L;
                TextLayout last;
                try {
                    last = pages.get(index - 1).getParagraphs().getLast();
                } catch (Exception e) {
                    return offset;
                }
                offset = last == null ? 0L : pages.get(index - 1).getParagraphs().getLast().getCharOffset();
            } else {
                TextPosition position = pages.get(index).findPosition(loc.offset, setting.getParagraphSpacing(),
                        textSize + lineSpacing);
                offset = pages.get(index).getPageIdAt(position.paragraphIndex);
            }
        } else {
            offset = 0L;
        }
        return offset;
    }

    /**
     * Offset of the paragraph under scrollY. A title gives its end offset, so the position lies
     * after it; an empty page gives the last paragraph of the page before it; otherwise it is the
     * page's id at that paragraph.
     */
    public final long getCurrentOffset() {
        long offset;
        if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, false);
            int index = loc.index;
            TextPage page = pages.get(index);
            if (loc.index <= pages.size() && page != null) {
                if (index == pages.size() - 1) {
                    atLastPage = true;
                } else {
                    atLastPage = false;
                }
                TextPosition position = pages.get(index).findPosition(loc.offset, setting.getParagraphSpacing(),
                        textSize + lineSpacing);
                TextLayout paragraph = pages.get(index).getParagraphs().size() == 0 ? null
                        : pages.get(index).getParagraphs().get(position.paragraphIndex);
                offset = paragraph == null
                        ? pages.get(index - 1).getParagraphs().getLast().getCharOffset()
                        : paragraph.isTitle() ? paragraph.getEndOffset()
                                : pages.get(index).getPageIdAt(position.paragraphIndex);
            } else {
                offset = 0L;
            }
        } else {
            offset = 0L;
        }
        return offset;
    }

    /**
     * Offset of slot 2's first paragraph; any exception while reaching it leaves 0.
     */
    public final long getPageFirstOffset() {
        long offset;
        if (pages == null) {
            offset = 0L;
        } else {
            offset = 0L;
            try {
                offset = pages.getSlot(2).getParagraphs().getFirst().getCharOffset();
            } catch (Exception e) {
            }
        }
        return offset;
    }

    /**
     * Offset at slot 2's last paragraph as the page's id for it; any exception on the way leaves
     * 0.
     */
    public final long getPageLastOffset() {
        long offset;
        if (pages == null) {
            offset = 0L;
        } else {
            offset = 0L;
            try {
                if (pages.getSlot(2).getParagraphs().size() == 0) {
                    offset = pages.getSlot(2).getParagraphs().getFirst().getCharOffset();
                } else {
                    int lastIndex = pages.getSlot(2).getLastParagraphIndex();
                    offset = pages.getSlot(2).getPageIdAt(lastIndex);
                }
            } catch (Exception e) {
            }
        }
        return offset;
    }

    /**
     * Share of the file before the reading position: getPageStartOffset divided by the file
     * length, so a start of 2500 in a 10000-long file gives 0.25. Page mode returns 1 when no next
     * page is loaded and no load runs, and scroll mode returns 1 at the bottom of fully loaded
     * text.
     */
    public final float getReadPercent() {
        float percent;
        try {
            long start = getPageStartOffset();
            long length;
            if (bookReader != null) {
                length = bookReader.getLength();
            } else {
                length = 0L;
            }
            if (length != 0L && pages != null) {
                if (setting.getPageMode() == 1) {
                    TextPage next = pages.getSlot(3);
                    if (!relayouting && (next == null || next.getParagraphs() == null || next.getParagraphs().size() == 0)) {
                        return 1.0F;
                    }
                } else if (pages.last() != null && isAtBottom()) {
                    return 1.0F;
                }
                percent = (float) start / length;
            } else {
                percent = 0.0F;
            }
        } catch (Exception e) {
            Logger.error(e);
            percent = 0.0F;
        }
        return percent;
    }

    /**
     * Character index, within its paragraph, of the line at scrollY; an empty page uses the last
     * line of the page before it.
     */
    public final int getCurrentLineStart() {
        int start = 0;
        if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, false);
            int index = loc.index;
            if (index >= 0 && index < pages.size()) {
                if (pages.get(index).getParagraphs().size() == 0) {
                    TextLayout last = pages.get(index - 1).getParagraphs().getLast();
                    start = last.getLineStart(last.getLineCount() - 1);
                } else {
                    TextPosition position = pages.get(index).findPosition(loc.offset,
                            setting.getParagraphSpacing(), textSize + lineSpacing);
                    start = pages.get(index).getParagraphs().get(position.paragraphIndex)
                            .getLineStart(position.charOffset);
                }
            }
        }
        return start;
    }

    /**
     * Character index of the line after the one at scrollY: that paragraph's next line, else the
     * first line of the next paragraph on the page, else the first line of the next page, else 0.
     */
    public final int getNextLineStart() {
        int start;
        if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, false);
            int index = loc.index;
            if (index >= 0 && index < pages.size()) {
                if (pages.get(index).getParagraphs().size() == 0) {
                    TextLayout last = pages.get(index - 1).getParagraphs().getLast();
                    start = last.getLineStart(last.getLineCount() - 1);
                } else {
                    TextPosition position = pages.get(index).findPosition(loc.offset,
                            setting.getParagraphSpacing(), textSize + lineSpacing);
                    TextLayout paragraph = pages.get(index).getParagraphs().get(position.paragraphIndex);
                    if (position.charOffset + 1 < paragraph.getLineCount()) {
                        start = paragraph.getLineStart(position.charOffset + 1);
                    } else if (position.paragraphIndex + 1 < pages.get(index).getParagraphs().size()) {
                        start = pages.get(index).getParagraphs().get(position.paragraphIndex + 1).getLineStart(0);
                    } else {
                        if (index + 1 < pages.size()) {
                            TextPage next = pages.get(index + 1);
                            if (next != null) {
                                LinkedList<TextLayout> list = next.getParagraphs();
                                if (list != null && list.size() > 0) {
                                    TextLayout head = list.get(0);
                                    if (head != null) {
                                        return head.getLineStart(0);
                                    }
                                }
                            }
                        }
                        start = 0;
                    }
                }
            } else {
                start = 0;
            }
        } else {
            start = 0;
        }
        return start;
    }

    /**
     * Value of getInfo(1) on slot 2; any exception leaves 0.
     */
    public final int getPageInfoFirst() {
        int value;
        if (pages == null) {
            value = 0;
        } else {
            value = 0;
            try {
                value = pages.getSlot(2).getInfo(1);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public final int getPageInfoSecond() {
        int value;
        if (pages == null) {
            value = 0;
        } else {
            value = 0;
            try {
                value = pages.getSlot(2).getInfo(2);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * First shown line of slot 2, cut to 30 characters; empty when there is no page or its first
     * paragraph cannot be read.
     */
    public final String getPageHeadText() {
        String text;
        if (pages == null) {
            text = "";
        } else {
            TextPage page = pages.getSlot(2);
            if (page != null) {
                try {
                    TextLayout first = page.getParagraphs().get(0);
                    text = first.getLineText(first.getLineIndex());
                    if (text.length() > 30) {
                        text = text.substring(0, 30);
                    }
                } catch (Exception e) {
                    Logger.debug(e);
                    text = "";
                }
            } else {
                text = "";
            }
        }
        return text;
    }

    /**
     * Preview text starting at the line under scrollY, as the page's getPreview builds it; empty
     * when there is nothing there.
     */
    public final String getCurrentText() {
        String text;
        if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, false);
            int index = loc.index;
            if (index >= 0 && index < pages.size()) {
                TextPage page = pages.get(index);
                if (page != null && page.getParagraphs() != null && page.getParagraphs().size() != 0) {
                    TextPosition position = page.findPosition(loc.offset, setting.getParagraphSpacing(),
                            textSize + lineSpacing);
                    int lineStart = page.getParagraphs().get(position.paragraphIndex).getLineStart(position.charOffset);
                    text = page.getPreview(position.paragraphIndex, lineStart);
                } else {
                    text = "";
                }
            } else {
                text = "";
            }
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Frees every page, the turn renderer's cache and the layout helper, and sets pages to null,
     * after which most methods treat the view as empty. A fresh PageHistory replaces the old one.
     */
    public final void release() {
        if (bookReader != null) {
            bookReader.reset();
        }
        if (pages != null) {
            if (setting.getPageMode() == 0) {
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i) != null) {
                        pages.get(i).release();
                    }
                }
            } else {
                for (int i = 0; i <= 4; i++) {
                    TextPage tp = pages.getSlot(i);
                    if (tp != null) {
                        tp.release();
                    }
                }
            }
            pages.clear();
            pages = null;
        }
        if (flipRenderer != null) {
            PageTurner.releaseCache();
            flipRenderer = null;
        }
        curPage = null;
        sidePage = null;
        highlightManager = null;
        highlightManager = new PageHistory();
        textLayout = null;
        System.gc();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public final boolean isPlayBookMode() {
        return playBookMode;
    }

    public void setPlayBookMode(boolean playBookMode) {
        this.playBookMode = playBookMode;
    }

    /**
     * Routes a touch. Nothing is processed outside MODE_NORMAL or in an empty view. On release, a
     * pending overscroll is applied to scrollY and its action sent; a menu, listen mode or jump
     * only closes or toggles. Otherwise a note selection may take the touch, page mode starts and
     * follows a drag, and the GestureDetector gets the event last.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (!emptyView && mode == MODE_NORMAL) {
            // Masking the low byte drops the pointer index; 0 is a press, 1 a release and 2 a
            // move.
            int action = event.getAction() & 0xff;
            if (action == 1) {
                if (wheelTracker != null && wheelTracker.getOffset() != 0) {
                    // At the start of the text with loading unfinished, an upward overscroll is
                    // dropped.
                    if (atEnd && !loadComplete && wheelTracker.getOffset() < 0) {
                        wheelTracker.setOffset(0);
                    }
                    if (wheelTracker.getOffset() != 0) {
                        scrollY -= (float) wheelTracker.getOffset();
                        // A remainder under one pixel snaps scrollY to 0.
                        if (scrollY < 1.0F && scrollY > -1.0F) {
                            scrollY = 0.0F;
                        }
                        postInvalidate();
                        wheelTracker.setOffset(0);
                    }
                    // -1001 means no action is armed; any other action is sent and ends the touch.
                    if (wheelTracker.getAction() != -1001) {
                        toolHandler.sendEmptyMessage(wheelTracker.getAction());
                        return true;
                    }
                }
                if (menuShowing) {
                    toolHandler.sendEmptyMessage(-2);
                    return true;
                }
            }
            if (menuShowing) {
                handled = true;
            } else if (playBookMode) {
                if (action == 1) {
                    if (!listenSettingShow) {
                        toolHandler.sendEmptyMessage(6);
                    } else if (listenSettingShow) {
                        toolHandler.sendEmptyMessage(-6);
                    }
                }
                handled = true;
            } else if (jumping) {
                if (action == 1) {
                    toolHandler.sendEmptyMessage(-8);
                }
                handled = true;
            } else if (!drawingBitmap && !jumping && !waiting) {
                if (searchPanelShow && keyWorkRequest) {
                    toolHandler.sendEmptyMessage(113);
                }
                // While the note handler has an action pending, touches are swallowed until a
                // release clears it.
                if (noteHandler.isActionPending()) {
                    if (action == 1) {
                        noteHandler.clearActionPending();
                    }
                    handled = true;
                } else {
                    if (action == 0) {
                        noteHandler.clearActionPending();
                    }
                    if (noteHandler.isSelectionActive() && noteHandler.handleTouchEvent(event)) {
                        handled = true;
                    } else {
                        if (action == 0) {
                            flingPending = true;
                            touchPoint.x = event.getX();
                            touchPoint.y = event.getY();
                            // With a popup shown, a press only goes to toolHandler as messages
                            // 107, 106 and 107.
                            if (popWndShowing) {
                                toolHandler.sendEmptyMessage(107);
                                toolHandler.sendEmptyMessage(106);
                                toolHandler.sendEmptyMessage(107);
                                return true;
                            }
                            if (brightShow) {
                                // The event is copied with MotionEvent.obtain because the system
                                // recycles the original once dispatch ends.
                                toolHandler.sendMessage(toolHandler.obtainMessage(112, MotionEvent.obtain(event)));
                                return handled;
                            }
                            if (rollingShow) {
                                adjustHandler.sendMessage(adjustHandler.obtainMessage(0, MotionEvent.obtain(event)));
                                return handled;
                            }
                            if (setting.getPageMode() == 1) {
                                if (setting.isAnimationEnabled()) {
                                    if (!AppUtils.checkIntPair(100991, 100)) {
                                        return handled;
                                    }
                                    // A running animated turn is stopped, then the renderer starts
                                    // a drag at the touch. Outside the centre it follows at once
                                    // when a page exists in that direction, and flipActive is set.
                                    stopAnimation();
                                    if (!flipping && flipRenderer != null) {
                                        flipping = false;
                                        flipActive = false;
                                        float x = event.getX();
                                        float y = event.getY();
                                        touchDownPoint.x = x;
                                        touchDownPoint.y = y;
                                        flipRenderer.beginDrag(x, y, true);
                                        if (!isInCenter(event)) {
                                            if (canFlip(x, action) && isTouchAllowed()) {
                                                flipRenderer.updateDrag(x, y, true);
                                                updateCurPage();
                                            }
                                            flipActive = true;
                                        }
                                    }
                                } else if (!isInCenter(event)) {
                                    flipActive = true;
                                }
                            }
                            // The note handler records every press so a later move or long press
                            // can be judged against it.
                            noteHandler.recordHandleDown(event, noteHandler.isSelectionActive());
                            if (noteHandler.isSelectionActive()) {
                                toolHandler.sendEmptyMessage(108);
                            }
                        } else if (action == 2) {
                            float x = event.getX();
                            float y = event.getY();
                            // A move beyond touchSlop from the last recorded event cancels a
                            // pending long press.
                            if (!flipping && !noteHandler.isSelectionActive() && touchMoved
                                    && (Math.abs(noteHandler.lastEvent.getX() - event.getX()) > touchSlop
                                            || Math.abs(noteHandler.lastEvent.getY() - event.getY()) > touchSlop)) {
                                noteHandler.cancelLongPress();
                            }
                            if (noteEditing) {
                                return true;
                            }
                            if (showNote) {
                                return true;
                            }
                            if (setting.getPageMode() == 1 && setting.isAnimationEnabled() && event.getPointerCount() == 1
                                    && isTouchAllowed() && flipRenderer != null) {
                                float slop;
                                // The turn needs movement past PageCurlUtils.foldThreshold instead
                                // of touchSlop while noteHandler.dragDirection is not 0.
                                if ((noteHandler.dragDirection != 0)) {
                                    slop = PageCurlUtils.foldThreshold;
                                } else {
                                    slop = touchSlop;
                                }
                                // Once the move passes the threshold and a page lies in that
                                // direction, the page follows the finger, any selection is
                                // dismissed and the move is consumed.
                                if ((Math.abs(touchDownPoint.x - x) > slop || Math.abs(touchDownPoint.y - y) > slop)
                                        && canFlip(x, action)) {
                                    flipRenderer.setTurnState(2);
                                    touchDownPoint.x = x;
                                    touchDownPoint.y = y;
                                    noteHandler.dismissSelection();
                                    flipRenderer.updateDrag(x, y, true);
                                    updateCurPage();
                                    flipping = true;
                                    flipActive = true;
                                    invalidate();
                                    return true;
                                }
                            } else {
                                flipping = false;
                            }
                            if (noteHandler.isSelectionActive()) {
                                return noteHandler.dragHandle(event);
                            }
                        } else if (action == 1) {
                            noteHandler.resetHandles();
                            // A tap on an active selection with no movement sends message 109 when
                            // the current item spans a range, then ends the touch.
                            if (noteHandler.isSelectionActive() && !touchMoved) {
                                ReadRecord note = ApplicationInit.getCurrentItem();
                                if (note != null && note.getStartTime() < note.getEndTime()) {
                                    toolHandler.sendEmptyMessage(109);
                                    invalidate();
                                }
                                return handled;
                            }
                            touchMoved = false;
                            if (noteEditing) {
                                if (!popWndShowing) {
                                    noteEditing = false;
                                }
                                return true;
                            }
                            if (showNote) {
                                if (!popWndShowing) {
                                    showNote = false;
                                }
                                return true;
                            }
                            // On release in page mode, the renderer finishes the turn from the
                            // release point, then the tap itself is judged.
                            if (setting.getPageMode() == 1) {
                                if (setting.isAnimationEnabled() && isTouchAllowed() && flipRenderer != null) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    if (flipActive) {
                                        flipRenderer.updateDrag(x, y, true);
                                    }
                                    flipRenderer.beginAutoTurn(x, y, true);
                                }
                                handlePageTap(event);
                            }
                        }
                        handled = gestureDetector.onTouchEvent(event);
                    }
                }
            } else {
                handled = true;
            }
        } else {
            handled = true;
        }
        return handled;
    }

    /**
     * Middle third of the width; when full-screen-next is on, the tap must also be in the middle
     * third of the height.
     */
    private boolean isInCenter(MotionEvent event) {
        return event.getX() > pageWidth / 3 && event.getX() < pageWidth * 2 / 3
                && (!setting.isFullScreenNext() || event.getY() > pageHeight / 3 && event.getY() < pageHeight * 2 / 3);
    }

    /**
     * Stores the renderer's direction for x and reports whether that neighbour slot holds text.
     */
    private boolean canFlip(float x, int action) {
        flipDirection = flipRenderer.computeDirection(x, action);
        return hasPageInDirection(flipDirection);
    }

    /**
     * Direction 1 needs slot 1 with paragraphs and direction 2 needs slot 3; any other direction
     * gives false.
     */
    private boolean hasPageInDirection(int direction) {
        boolean result;
        if (pages != null) {
            synchronized (pageLock) {
                TextPage prev = pages.getSlot(1);
                TextPage next = pages.getSlot(3);
                if (direction == 1 && prev != null && prev.getParagraphs() != null && prev.getParagraphs().size() > 0) {
                    result = true;
                } else if (direction == 2 && next != null && next.getParagraphs() != null
                        && next.getParagraphs().size() > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Vertical trackball motion scrolls scroll-mode text 15 pixels per unit of movement. It is
     * consumed without effect while the view waits, and ignored during a selection, popup, load or
     * menu.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean handled = true;
        if (!noteHandler.isSelectionActive() && !popWndShowing) {
            if (!actionEnabled) {
                handled = super.onTrackballEvent(event);
            } else if (!waiting) {
                switch (event.getAction()) {
                    case 2:
                        if (setting.getPageMode() == 0 && !relayouting && !menuShowing
                                && Math.abs(event.getY()) > Math.abs(event.getX())) {
                            scrollContent(event.getY() * 15.0F);
                        }
                        break;
                    default:
                        break;
                }
                handled = super.onTrackballEvent(event);
            }
        }
        return handled;
    }

    public void setDrawFinishHandler(Handler handler) {
        drawFinishHandler = handler;
    }

    public void setinitFinishHandler(Handler handler) {
        initHandler = handler;
    }

    public void setAdjustScrollHandler(Handler handler) {
        adjustHandler = handler;
    }

    public void setToolControlHandler(Handler handler) {
        toolHandler = handler;
    }

    public void setPercentInvalidate() {
        percentDirty = true;
    }

    /**
     * Ends turning and flinging, stops the Scroller and sends message 1 to scrollHandler; it is
     * skipped once finishScroll has marked the scroll done.
     */
    public final void stopScrolling() {
        if (!scrollFinished) {
            turning = false;
            flinging = false;
            scroller.forceFinished(true);
            scrollHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Moves the page-mode slots one step forward after a turn: slot 0 is released and each slot
     * takes the one after it, leaving slot 4 empty. atEnd is cleared when slot 0 held a page.
     */
    public final void shiftForward() {
        int i = 0;
        TextPage first = pages.getSlot(0);
        if (first != null) {
            first.release();
        }
        if (pages.getSlot(0) != null) {
            atEnd = false;
        }
        pages.set(null, 0);
        for (; i < 4; i++) {
            pages.set(pages.getSlot(i + 1), i);
        }
        pages.set(null, 4);
    }

    /**
     * Mirror of shiftForward: slot 4 is released, each slot takes the one before it, and slot 0 is
     * left empty. loadComplete is cleared when slot 4 held a page, so forward building can run
     * again.
     */
    public final void shiftBackward() {
        int i = 4;
        TextPage last = pages.getSlot(4);
        if (last != null) {
            last.release();
        }
        if (pages.getSlot(4) != null) {
            loadComplete = false;
        }
        pages.set(null, 4);
        for (; i > 0; i--) {
            pages.set(pages.getSlot(i - 1), i);
        }
        pages.set(null, 0);
    }

    /**
     * Marks the scroll done once the Scroller has stopped; without animation it runs computeScroll
     * and redraws at once.
     */
    public final void finishScroll() {
        if (scroller.isFinished()) {
            scrollFinished = true;
            if (!setting.isAnimationEnabled()) {
                computeScroll();
                invalidate();
            }
        }
    }

    /**
     * A fling first closes any open panel. In scroll mode it starts flingRunner with the reversed
     * vertical velocity unless checkBoundary stops it; page mode leaves it unhandled.
     */
    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        boolean handled = true;
        if (listenSettingShow) {
            toolHandler.sendEmptyMessage(-6);
        } else if (jumping) {
            toolHandler.sendEmptyMessage(-8);
        } else if (menuShowing) {
            toolHandler.sendEmptyMessage(-2);
        } else if (!noteHandler.isSelectionActive() && !popWndShowing && !waiting) {
            flinging = true;
            switch (setting.getPageMode()) {
                case 0:
                    if (showLeftPanel) {
                        toggleLeftPanel();
                    }
                    if (showRightPanel) {
                        toggleRightPanel();
                    }
                    if (!checkBoundary(-velocityY, true)) {
                        flingRunner.fling((int) -velocityY);
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    /**
     * A press during a fling stops it, so touching the screen halts the text.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        if (flinging) {
            stopScrolling();
            turning = false;
        }
        return true;
    }

    public final void hideSelection() {
        noteHandler.dismissSelection();
    }

    public final void disableLongPress() {
        longPressEnabled = false;
    }

    public final void enableLongPress() {
        longPressEnabled = true;
    }

    /**
     * Starts a text selection at the press, or note editing when the press is on a note. It is
     * refused while anything moves or loads, within a second of the last load start, or with a
     * menu, popup or selection open. y is clamped into the text area first, and presses on a
     * chapter title start no selection.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        if (!drawingBitmap) {
            if (listenSettingShow) {
                toolHandler.sendEmptyMessage(-6);
            } else if (jumping) {
                toolHandler.sendEmptyMessage(-8);
            } else if (highlightShow) {
                toolHandler.sendEmptyMessage(-2);
                toolHandler.sendEmptyMessage(-1);
                toolHandler.sendEmptyMessage(-5);
                highlightShow = false;
            } else if (longPressEnabled && !noteHandler.isSelectionActive() && !popWndShowing && !scrollFinished
                    && !relayouting && !turning && !jumping && !drawingBitmap && !menuShowing
                    && (!flipping || !flipActive) && System.currentTimeMillis() - lastDrawTime >= 1000L) {
                float y = event.getY();
                if (y < getPaddingTop()) {
                    y = getPaddingTop();
                }
                if (y > pageHeight + getPaddingTop()) {
                    y = pageHeight + getPaddingTop();
                }
                if (!noteHandler.hitTestNote(event.getX(), y)) {
                    boolean hit;
                    if (pages == null) {
                        hit = false;
                    } else if (setting.getPageMode() == 1) {
                        TextPage page = pages.getSlot(2);
                        hit = page != null ? !(y < page.getStartY()) && !(y > page.getLastY()) ? page.isInTitle(y) : false
                                : false;
                    } else if (pages.size() == 0) {
                        hit = false;
                    } else {
                        // In scroll mode the press y is combined with scrollY into a scroll
                        // position for getPageAt; the sign of scrollY decides how.
                        PageLocation loc = getPageAt(scrollY <= 0.0F ? scrollY - y + getPaddingTop()
                                : scrollY + y - getPaddingTop(), false);
                        TextPage page = pages.get(loc.index);
                        hit = loc.index <= pages.size() && page != null
                                ? (page.getParagraphs().size() == 0 && loc.index != 0 ? pages.get(loc.index - 1)
                                        : page).isInTitle(y)
                                : false;
                    }
                    if (!hit) {
                        noteHandler.startSelection(event);
                    }
                }
                // A press on a note sends message 110 carrying the y, and switches to note
                // editing.
                if (noteHandler.hitTestNote(event.getX(), y) && (!flipping || !flipActive)) {
                    noteHandler.setMoveY(y);
                    Message message = new Message();
                    message.what = 110;
                    message.obj = new Float(y);
                    toolHandler.sendMessage(message);
                    noteEditing = true;
                }
            }
        }
    }

    /**
     * At either end of scroll-mode text, drags turn into overscroll kept in wheelTracker: at the
     * start the text follows the finger and action 5 is armed past the threshold. At the bottom
     * the offset grows negative, capped at 0, and action 1 is armed past the threshold.
     * onTouchEvent applies both on release; other drags go to scrollContent.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        boolean handled = false;
        boolean overscroll;
        if (pages != null && pages.first() != null) {
            if (setting.getPageMode() == 0) {
                if (scrollY >= -pages.first().getStartY() && atEnd) {
                    scrollY -= distanceY;
                    float y = scrollY;
                    if (pages.first().getStartY() + y > wheelTracker.getThreshold()) {
                        wheelTracker.setAction(5);
                    } else {
                        wheelTracker.setAction(-1001);
                    }
                    wheelTracker.setOffset((int) (scrollY + pages.first().getStartY()));
                    postInvalidate();
                    overscroll = true;
                } else if (isAtBottom()) {
                    int offset = (int) (wheelTracker.getOffset() - distanceY);
                    if (offset > 0) {
                        offset = 0;
                    }
                    wheelTracker.setOffset(offset);
                    if (offset <= wheelTracker.getThreshold() * -1) {
                        wheelTracker.setAction(1);
                    } else {
                        wheelTracker.setAction(-1001);
                    }
                    scrollY -= distanceY;
                    postInvalidate();
                    overscroll = true;
                } else {
                    overscroll = false;
                }
            } else {
                overscroll = false;
            }
        } else {
            overscroll = false;
        }
        // Only the first scroll after a press is checked against the boundary; a blocked one is
        // consumed without moving.
        if (!overscroll && (!flingPending || !checkBoundary(distanceY, false))) {
            flingPending = false;
            if (listenSettingShow) {
                toolHandler.sendEmptyMessage(-6);
                handled = true;
            } else if (jumping) {
                toolHandler.sendEmptyMessage(-8);
                handled = true;
            } else if (menuShowing) {
                toolHandler.sendEmptyMessage(-2);
                handled = true;
            } else if (setting.getPageMode() == 0) {
                scrollContent(distanceY);
                handled = true;
            }
        } else {
            flingPending = false;
            handled = true;
        }
        return handled;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    /**
     * Page mode judges taps on release in onTouchEvent, so only scroll mode acts here.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return setting.getPageMode() == 0 ? handleScrollTap(event) : true;
    }

    /**
     * Scroll-mode tap: an open panel is closed first. Otherwise a tap on noted text sends that
     * text, a tap on an image line opens it, the middle third of the height sends message 2, and
     * the top or bottom third turns back or forward.
     */
    private boolean handleScrollTap(MotionEvent event) {
        float screenHeight = viewHeight;
        if (screenHeight == -1.0F) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        if (listenSettingShow) {
            toolHandler.sendEmptyMessage(-6);
        } else if (jumping) {
            toolHandler.sendEmptyMessage(-8);
        } else if (menuShowing) {
            toolHandler.sendEmptyMessage(-2);
        } else if (highlightShow) {
            toolHandler.sendEmptyMessage(-2);
            toolHandler.sendEmptyMessage(-1);
            toolHandler.sendEmptyMessage(-5);
            highlightShow = false;
        } else {
            // Note look-up runs only when notes are cached by setBookNotes and nothing is moving.
            if (!scrollFinished && !relayouting && !turning && ApplicationInit.getCachedList() != null) {
                String text = getTextAtPoint(event.getX(), event.getY());
                if (text != null && !text.equals("")) {
                    Message message = new Message();
                    message.obj = text;
                    message.what = 111;
                    toolHandler.sendMessage(message);
                    return true;
                }
            }
            if (showLeftPanel) {
                toggleLeftPanel();
            }
            if (showRightPanel) {
                toggleRightPanel();
            }
            float y = event.getY();
            LineDecor decor = findLineDecor(scrollY - y);
            // Image lines are those whose label ends with one of the endings in the
            // fileEndingImage resource array.
            if (decor != null && decor.enabled && AppUtils.endsWithResourceSuffix(decor.label, R.array.fileEndingImage)) {
                Message message = new Message();
                message.obj = decor.label;
                message.what = 9;
                toolHandler.sendMessage(message);
            } else if (y > screenHeight / 3.0F && y < screenHeight / 3.0F * 2.0F && !flinging) {
                toolHandler.sendEmptyMessage(2);
            } else {
                // A turn clears the page history first.
                highlightManager.clear();
                if (y < screenHeight / 3.0F) {
                    try {
                        turnToPrev();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else {
                    turnToNext();
                }
            }
        }
        return true;
    }

    /**
     * Page-mode tap on release. It closes an open panel first, then sends noted text, opens an
     * image line or sends message 2 for a centre tap. Otherwise it turns: with animation the
     * renderer's direction decides and the flip animation starts; without it the zone rules below
     * decide.
     */
    private boolean handlePageTap(MotionEvent event) {
        boolean turned = false;
        int zone = 2;
        if (listenSettingShow) {
            toolHandler.sendEmptyMessage(-6);
        } else if (jumping) {
            toolHandler.sendEmptyMessage(-8);
        } else if (menuShowing) {
            toolHandler.sendEmptyMessage(-2);
        } else if (highlightShow) {
            toolHandler.sendEmptyMessage(-2);
            toolHandler.sendEmptyMessage(-1);
            toolHandler.sendEmptyMessage(-5);
            highlightShow = false;
        } else {
            if (!scrollFinished && !relayouting && !turning && (!flipping || !flipActive)
                    && ApplicationInit.getCachedList() != null) {
                String text = getTextAtPoint(event.getX(), event.getY());
                if (text != null && !text.equals("")) {
                    Message message = new Message();
                    message.obj = text;
                    message.what = 111;
                    toolHandler.sendMessage(message);
                    return true;
                }
            }
            if (showLeftPanel) {
                toggleLeftPanel();
            } else if (showRightPanel) {
                toggleRightPanel();
            } else {
                float x = event.getX();
                if (isInCenter(event) && !flipActive) {
                    LineDecor decor = findLineDecor(event.getY());
                    if (decor != null && decor.enabled && AppUtils.endsWithResourceSuffix(decor.label, R.array.fileEndingImage)) {
                        Message message = new Message();
                        message.obj = decor.label;
                        message.what = 9;
                        toolHandler.sendMessage(message);
                    } else {
                        turning = false;
                        flipActive = false;
                        flipping = false;
                        toolHandler.sendEmptyMessage(2);
                    }
                } else {
                    try {
                        highlightManager.clear();
                        if (setting.isAnimationEnabled()) {
                            flipDirection = flipRenderer.getDirection();
                            if (flipDirection == 1) {
                                turned = turnToPrev();
                            } else if (flipDirection == 2) {
                                turned = turnToNext();
                            } else if (flipDirection == 65 || flipDirection == 66) {
                                turned = true;
                            }
                            // The animation starts only when a turn was accepted and no
                            // non-animated turn is in progress.
                            if (turned && !pendingScroll) {
                                turning = true;
                                startFlipAnimation(flipDirection);
                            }
                        } else {
                            // 1 = previous page, 2 = next page, 0 = no turn
                            float startX = touchPoint.x;
                            int lastZone = tapZone;
                            int width = getWidth();
                            float dx = startX - x;
                            // dx is the start x less the end x, positive for a leftward swipe.
                            // After a back turn, a rightward move over a 24th of the width turns
                            // back again; after a forward turn, a leftward move of that size keeps
                            // going forward.
                            if (lastZone == 1 && dx < -width / 24) {
                                zone = 1;
                            } else if ((lastZone != 1 || !(dx > PageCurlUtils.foldThreshold))
                                    && (lastZone != 2 || !(dx > width / 24))) {
                                if (lastZone == 2 && dx < -PageCurlUtils.foldThreshold) {
                                    zone = 1;
                                } else if (lastZone == 1 && x < width >> 1) {
                                    if (!ReaderSettings.getInstance().isFullScreenNext()) {
                                        zone = 1;
                                    }
                                } else if ((lastZone != 1 || !(x > width >> 1)) && (lastZone != 2 || !(x > width >> 1))) {
                                    if (lastZone == 2 && x < width >> 1) {
                                        if (!ReaderSettings.getInstance().isFullScreenNext()) {
                                            zone = 1;
                                        }
                                    } else if (dx < -PageCurlUtils.foldThreshold) {
                                        zone = 1;
                                    } else if (!(dx > PageCurlUtils.foldThreshold)) {
                                        // A plain tap is judged by where it began: left third back
                                        // (unless full-screen-next is on), middle third no turn,
                                        // right third forward. For example, width 1080, start 200,
                                        // end 205: dx is -5, and 200 < 360, so zone 1.
                                        if (startX < width / 3) {
                                            if (!ReaderSettings.getInstance().isFullScreenNext()) {
                                                zone = 1;
                                            }
                                        } else if (!(startX > width * 2 / 3)) {
                                            zone = 0;
                                        }
                                    }
                                }
                            }
                            // The zone is kept for the next tap before the turn runs.
                            tapZone = zone;
                            switch (tapZone) {
                                case 1:
                                    turnToPrev();
                                    break;
                                case 2:
                                    turnToNext();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the text of a paragraph over 20 characters from the loaded pages, or else of any
     * non-empty paragraph, or null when none exists. Each page gives its first such paragraph, and
     * a later page replaces an earlier one.
     */
    public final String getSampleText() {
        String text = null;
        if (setting.getPageMode() == 0) {
            for (int i = 0; i < pages.size(); i++) {
                TextPage tp = pages.get(i);
                if (tp != null && tp.getParagraphs() != null && tp.getParagraphs().size() > 0) {
                    for (int p = 0; p < tp.getParagraphs().size(); p++) {
                        StringBuffer buffer = tp.getParagraphs().get(p).getText();
                        if (buffer != null && buffer.length() > 20) {
                            text = buffer.toString();
                            break;
                        }
                    }
                }
            }
            if (text == null) {
                for (int i = 0; i < pages.size(); i++) {
                    TextPage tp = pages.get(i);
                    if (tp != null && tp.getParagraphs() != null && tp.getParagraphs().size() > 0) {
                        for (int p = 0; p < tp.getParagraphs().size(); p++) {
                            StringBuffer buffer = tp.getParagraphs().get(p).getText();
                            if (buffer != null && buffer.length() > 0) {
                                text = buffer.toString();
                                break;
                            }
                        }
                    }
                }
                return text;
            }
            return text;
        }
        for (int i = 0; i <= 4; i++) {
            TextPage tp = pages.getSlot(i);
            if (tp != null && tp.getParagraphs() != null && tp.getParagraphs().size() > 0) {
                for (int p = 0; p < tp.getParagraphs().size(); p++) {
                    StringBuffer buffer = tp.getParagraphs().get(p).getText();
                    if (buffer != null && buffer.length() > 20) {
                        text = buffer.toString();
                        break;
                    }
                }
            }
        }
        if (text == null) {
            for (int i = 0; i <= 4; i++) {
                TextPage tp = pages.getSlot(i);
                if (tp != null && tp.getParagraphs() != null && tp.getParagraphs().size() > 0) {
                    for (int p = 0; p < tp.getParagraphs().size(); p++) {
                        StringBuffer buffer = tp.getParagraphs().get(p).getText();
                        if (buffer != null && buffer.length() > 0) {
                            text = buffer.toString();
                            break;
                        }
                    }
                }
            }
            return text;
        }
        return text;
    }

    public final PageHistory getHighlightManager() {
        return highlightManager;
    }

    public void setAction(boolean enabled) {
        actionEnabled = enabled;
    }

    /**
     * Hiding the highlight also marks both side panels closed.
     */
    public void setHEshow(boolean show) {
        highlightShow = show;
        if (!show) {
            showLeftPanel = false;
            showRightPanel = false;
        }
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public final void clearTextLayout() {
        textLayout = null;
    }

    /**
     * Drives the page-mode flip animation from the Scroller on each frame, with the renderer
     * following the current point. When the Scroller ends, a current page laid out from the start
     * of the text (dirty) gets slots 3 and 4 rebuilt; then turning and static mode end.
     */
    @Override
    public void computeScroll() {
        if (setting.getPageMode() == 1 && setting.isAnimationEnabled() && scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // A programmatic flip reports its turn once it passes a third of the final x, then
            // switches to MODE_ANIMATING. For example, with a final x of 900, a next flip switches
            // when x is at or below 300.
            if (currX <= scroller.getFinalX() / 3 && mode == MODE_NEXT_FLIP) {
                toolHandler.sendEmptyMessage(1);
                mode = MODE_ANIMATING;
            } else if (currX >= scroller.getFinalX() / 3 && mode == MODE_PREV_FLIP) {
                toolHandler.sendEmptyMessage(5);
                mode = MODE_ANIMATING;
            }
            flipRenderer.updateDrag(currX, currY, false);
            boolean finished = scroller.isFinished();
            if (currX == scroller.getFinalX() && currY == scroller.getFinalY()) {
                scroller.abortAnimation();
                finished = true;
            }
            if (finished) {
                // fillPage marks the head page dirty. The pages after it are discarded, laid out
                // again from slot 2, and the flag is cleared.
                if (!loadComplete && setting.getPageMode() == 1) {
                    TextPage current = pages.getSlot(2);
                    if (current != null && current.isDirty()) {
                        TextPage next = pages.getSlot(3);
                        if (next != null) {
                            next.release();
                        }
                        pages.set(null, 3);
                        TextPage after = pages.getSlot(4);
                        if (after != null) {
                            after.release();
                        }
                        pages.set(null, 4);
                        loadNextSlot(2);
                        loadNextSlot(3);
                        current.setDirty(false);
                        atEnd = true;
                    }
                }
                scrollFinished = false;
                turning = false;
                flipRenderer.setStaticMode(false);
            }
            setPercentInvalidate();
            postInvalidate();
        }
    }

    /**
     * Builds slot 1 from slot 2 while no other load runs, with relayouting set around it.
     */
    public final void loadPrevSlot() {
        if (!relayouting) {
            relayouting = true;
            createPrevPage(1);
            relayouting = false;
        }
    }

    /**
     * Builds the page-mode page before slot and stores it in slot - 1. A page whose start
     * keepPrevStart recorded is laid out forward from that start again. Otherwise paragraphs are
     * read backward until a page fills, and the overflow is cut from the top; at the start of the
     * text the page is laid out forward from offset 0 with the title.
     */
    final void createPrevPage(int slot) {
        if (!atEnd && pages != null) {
            LinkedList<TextLayout> paragraphs = new LinkedList<>();
            // TextPage.layoutParagraphBackward puts the page's first line below the header and the
            // line space before it, as on a forward page, so the lines are counted from there.
            float top = headerHeight + (setting.isLineSpacingBefore() ? lineSpacing : 0);
            float offsetY = top - lineSpacing;
            float ls = ReaderSettings.getInstance().getParagraphSpacing();
            TextPage basePage = pages.getSlot(slot);
            if (basePage != null) {
                TextLayout firstParagraph = basePage.getParagraphs().getFirst();
                long pageFlag = firstParagraph.getCharOffset();
                // Nothing is built when slot already starts at the very beginning of the text.
                if (pageFlag != 0L || firstParagraph.getLineIndex() != 0) {
                    TextPage page;
                    try {
                        paragraphs.clear();
                        getPageStartPos();
                        page = new TextPage(pageWidth, contentBottom);
                    } catch (Exception e) {
                        Logger.error(e);
                        return;
                    }
                    // When the page in slot was laid out forward after another, that page is laid out again from
                    // where it began: counted backward it could take a line more, which the page before it shows too.
                    long[] start = prevStarts.get(Arrays.toString(startOf(basePage)));
                    if (start != null) {
                        pages.set(page, slot - 1);
                        fillPage(page, start[0], (int) start[1], startOf(basePage));
                        atEnd = start[0] == 0L && start[1] == 0L;
                        return;
                    }
                    int elements = firstParagraph.getLineIndex();
                    int minLines;
                    // With "save one line", a page that starts at its top repeats its first line on the
                    // previous page, so one more line and a minimum of two are needed.
                    if (setting.isParagraphIndent() && !firstParagraph.isTitle() && basePage.getStartY() < 0.1) {
                        elements++;
                        minLines = 2;
                    } else {
                        minLines = 1;
                    }
                    if (elements != 0) {
                        TextLayout paragraph2 = new TextLayout(firstParagraph);
                        if (keywords != null) {
                            paragraph2.setHighlight(keywords);
                        }
                        paragraphs.addFirst(paragraph2);
                        paragraph2.selectLine(0);
                        paragraph2.setStopLine(elements);
                    }
                    int indentWidth = firstParagraph != null && firstParagraph.getLineCount() != 0
                            ? firstParagraph.getLeadingIndent() : 0;
                    // A page ending with a whole paragraph has no paragraph spacing under its last line.
                    float lineTop = offsetY + (textSize + lineSpacing) * elements - (elements == 0 ? ls : 0);
                    int prevOffset = 0;
                    boolean hasPageLines = false;
                    // Reading backward continues while one more line plus a paragraph spacing
                    // still fit under contentBottom.
                    while (textSize + lineTop + lineSpacing + ls <= contentBottom && !atEnd && pageFlag != 0L) {
                        try {
                            // Seek to pageFlag, then readIndex until before it, reaches the
                            // paragraph before pageFlag.
                            bookReader.seek(pageFlag, true);
                            bookReader.readIndex();
                            while (bookReader.getPosition() >= pageFlag) {
                                bookReader.readIndex();
                            }
                            TextLayout paragraph = TextLayout.fromFile(bookReader, textLayout, setting,
                                    bookReader.getPath(), bookFormat, indentWidth);
                            if (paragraph != null) {
                                if (paragraph.getLineCount() != 0) {
                                    indentWidth = paragraph.getLeadingIndent();
                                }
                                if (paragraphs.size() != 0) {
                                    TextPage.initStatic();
                                }
                                int pageTotal = paragraph.getLineCount();
                                if (pageTotal != 0) {
                                    lineTop += (textSize + lineSpacing) * pageTotal + ls;
                                }
                                elements += pageTotal;
                                // getPageLineCount, when not 0, replaces the line count, and
                                // hasPageLines then changes where a short page is placed.
                                prevOffset = paragraph.getPageLineCount(textSize, bookReader.getPath());
                                if (prevOffset != 0) {
                                    hasPageLines = true;
                                    elements += prevOffset - pageTotal;
                                    lineTop += (float) ((prevOffset - pageTotal) * (textSize + lineSpacing));
                                }
                                paragraphs.addFirst(paragraph);
                                pageFlag = paragraph.getCharOffset();
                                if (keywords != null) {
                                    paragraph.setHighlight(keywords);
                                }
                            }
                            if (pageFlag == 0L) {
                                break;
                            }
                        } catch (Exception e) {
                            page.release();
                            Logger.error(e);
                            return;
                        }
                    }
                    // At the start of the text with nothing collected, no page is made.
                    if (elements == 0 && pageFlag == 0L) {
                        page.release();
                        return;
                    }
                    // At the start, the height of the title block is added, less the top already
                    // counted.
                    if (pageFlag == 0L && hasChapterText()) {
                        lineTop += measureChapterHeight() + PageEffect.getChapterNameHeight() - top;
                    }
                    lastLineTop = textSize;
                    if (lineTop >= contentBottom) {
                        if (!paragraphs.isEmpty()) {
                            TextLayout first = paragraphs.getFirst();
                            if (first != null) {
                                // A title on top is dropped when at least minLines lines remain,
                                // and lastLineTop moves down so the remaining lines end at the
                                // bottom.
                                if (first.isTitle()) {
                                    if (elements - prevOffset >= minLines) {
                                        paragraphs.removeFirst();
                                        pageFlag = paragraphs.getFirst().getCharOffset();
                                        lastLineTop = textSize + contentBottom - top
                                                - (elements - prevOffset) * (textSize + lineSpacing);
                                    }
                                    paragraphs.getFirst().selectLine(0);
                                } else {
                                    // Otherwise the overflow is cut from the top in whole lines,
                                    // plus one, dropping whole paragraphs it covers. For example,
                                    // with line height 50 and overflow 120, cut is 3: a 2-line
                                    // first paragraph is removed and 1 line is cut from the next.
                                    int cut = (int) ((lineTop - contentBottom) / (textSize + lineSpacing)) + 1;
                                    while (cut >= paragraphs.getFirst().getLineCount() && paragraphs.size() > 1) {
                                        cut -= paragraphs.removeFirst().getLineCount();
                                    }
                                    paragraphs.getFirst().selectLine(cut);
                                    pageFlag = paragraphs.getFirst().getCharOffset();
                                }
                            }
                        }
                    } else if (textSize + lineTop + lineSpacing + ls < contentBottom) {
                        if (hasPageLines) {
                            lastLineTop = contentBottom - lineTop - 1.0F;
                        } else {
                            lastLineTop = textSize + contentBottom - lineTop - 1.0F;
                        }
                    }
                    boolean firstLayout = true;
                    while (paragraphs.size() != 0) {
                        page.setPageId(bookReader.getTotal());
                        if (firstLayout) {
                            page.setFirstLine(firstLayout);
                            firstLayout = false;
                        }
                        // Paragraphs that would begin below contentBottom are not added.
                        if (lastLineTop <= contentBottom) {
                            lastLineTop = page.layoutParagraphBackward(paragraphs.getFirst(), lastLineTop, paint, true);
                            page.addParagraph(paragraphs.getFirst());
                        }
                        paragraphs.remove();
                    }
                    // The slot is set under the drawing lock; an empty page or released pages give
                    // no page.
                    synchronized (CharType.class) {
                        if (pages == null || page.getParagraphs().size() <= 0) {
                            page.release();
                            return;
                        }
                        pages.set(page, slot - 1);
                    }
                    TextLayout first = page.getParagraphs().getFirst();
                    // When the backward read reaches the start, the page is laid out forward again
                    // from the start, so the chapter title is placed the same as on a forward
                    // read; the count took what the head lays out above its first line (the title
                    // block, less the top it counted already), so the lines up to the page after
                    // it fit, or cut those that do not (the first paragraph's title line too).
                    if (pageFlag == 0L && (first == null || first.getLineIndex() == 0)) {
                        page.clear();
                        fillPage(page, 0L, 0, startOf(basePage));
                        atEnd = true;
                        relayouting = false;
                        return;
                    }
                    // The page does not start at the beginning of the text, so earlier text
                    // exists.
                    atEnd = false;
                }
            }
        }
    }

    /**
     * Builds the slot after slot while no other load runs, and records the page before the new one
     * for createPrevPage.
     */
    public final void loadNextSlot(int slot) {
        if (!relayouting) {
            relayouting = true;
            keepPrevStart(createPageAt(slot), pages.getSlot(slot));
            relayouting = false;
        }
    }

    /**
     * Notes that page was laid out forward after prev.
     */
    final void keepPrevStart(TextPage page, TextPage prev) {
        // Maps the new page's start pair, as text, to prev's start; releasePages clears the map.
        if (page != null && prev != null) {
            prevStarts.put(Arrays.toString(startOf(page)), startOf(prev));
        }
    }

    /**
     * A page's start: its first paragraph's offset and the line it starts on.
     */
    private static long[] startOf(TextPage page) {
        TextLayout first = page.getParagraphs().getFirst();
        return new long[] {first.getCharOffset(), first.getLineIndex()};
    }

    public final void startRelayoutThread() {
        new RelayoutThread(this).start();
    }

    /**
     * Lays out page forward from the given paragraph offset and line, at the start of the text with
     * the chapter title, up to where the page after it starts (end: offset and line); returns true
     * only when the text ran out.
     */
    private boolean fillPage(TextPage page, long offset, int line, long[] end) {
        boolean head = offset == 0L && line == 0;
        page.setDirty(head);
        page.setPageId(offset);
        try {
            bookReader.seek(offset, true);
        } catch (IOException e) {
            if (page != null) {
                page.release();
            }
            Logger.error(e);
            return false;
        }
        float offsetY = head ? layoutPage(page) : textSize;
        int indentWidth = 0;
        TextLayout paragraph = null;
        try {
            // Layout continues until the page is full or the next page's start is reached: a
            // paragraph ending before end[0], or at it when the next page starts inside that
            // paragraph (end[1] not 0).
            do {
                if (paragraph != null && paragraph.getLineCount() != 0) {
                    indentWidth = paragraph.getTrailingIndent();
                }
                paragraph = TextLayout.fromFile(bookReader, textLayout, setting, bookReader.getPath(), bookFormat,
                        indentWidth);
                // When the text runs out, loadComplete is set and true is returned; the page is
                // released when the reader's total differs from its capacity.
                if (paragraph == null) {
                    loadComplete = true;
                    needRedraw = true;
                    if (pages != null) {
                        if (page != null && bookReader.getTotal() != bookReader.getCapacity()) {
                            page.release();
                            page = null;
                        }
                        relayouting = false;
                    }
                    return true;
                }
                if (keywords != null) {
                    paragraph.setHighlight(keywords);
                }
                // Only the first paragraph begins at line.
                if (page.getParagraphs().isEmpty()) {
                    paragraph.selectLine(line);
                }
                // The paragraph where the next page starts stops before that page's first line.
                if (paragraph.getCharOffset() == end[0]) {
                    paragraph.setStopLine((int) end[1]);
                }
                offsetY = page.layoutParagraph(paragraph, offsetY, paint);
                page.addParagraph(paragraph);
            } while (!(offsetY >= contentBottom) && (paragraph.getEndOffset() < end[0]
                    || paragraph.getEndOffset() == end[0] && end[1] != 0));
            return false;
        } catch (Exception e) {
            if (page != null) {
                page.release();
            }
            Logger.error(e);
            return false;
        }
    }

    /**
     * Builds the page-mode page after slot index from that slot's last paragraph and stores it in
     * slot index + 1. It returns the page, or null when the text is loaded, the slot is empty,
     * reading fails or nothing fits.
     */
    final TextPage createPageAt(int index) {
        int drawLine = -1;
        boolean firstLayout = true;
        TextPage result = null;
        TextPage basePage = pages != null ? pages.getSlot(index) : null;
        if (!loadComplete && pages != null && basePage != null) {
            TextPage page = null;
            int indentWidth;
            TextLayout paragraph2;
            try {
                getPageStartPos();
                page = new TextPage(pageWidth, contentBottom);
                atEnd = false;
                TextLayout paragraph = basePage.getParagraphs().getLast();
                indentWidth = paragraph != null && paragraph.getLineCount() != 0 ? paragraph.getTrailingIndent() : 0;
                if (paragraph.getDrawLine() != -1) {
                    drawLine = paragraph.getDrawLine();
                    // With "save one line" the last line of the previous page is repeated at the top, so
                    // the next page starts one line earlier.
                    if (setting.isParagraphIndent() && drawLine > 0 && !paragraph.isTitle()) {
                        drawLine--;
                    }
                } else if (setting.isParagraphIndent() && !paragraph.isTitle()) {
                    drawLine = paragraph.getLineCount() - 1;
                }
                bookReader.seek(paragraph.getEndOffset(), true);
                // drawLine >= 0 continues the paragraph at that line; otherwise reading starts
                // right after it.
                if (drawLine >= 0) {
                    paragraph2 = new TextLayout(paragraph);
                    paragraph2.selectLine(drawLine);
                } else {
                    paragraph2 = null;
                }
                page.setPageId(bookReader.getTotal());
            } catch (Exception e) {
                if (page != null) {
                    page.release();
                }
                Logger.error(e);
                return result;
            }
            // Body lines start at y textSize; the loop runs until a line reaches contentBottom.
            float lineY = textSize;
            int target = index + 1;
            try {
                do {
                    if (paragraph2 == null || !firstLayout) {
                        paragraph2 = TextLayout.fromFile(bookReader, textLayout, setting, bookReader.getPath(),
                                bookFormat, indentWidth);
                    }
                    if (paragraph2 != null && paragraph2.getLineCount() != 0) {
                        indentWidth = paragraph2.getTrailingIndent();
                    }
                    // At the end of the text a non-empty page is still stored and pageIndex
                    // advanced; loadComplete stops further forward builds.
                    if (paragraph2 == null) {
                        loadComplete = true;
                        needRedraw = true;
                        if (pages != null) {
                            page.setDrawn(true);
                            if (page.getParagraphs().size() > 0) {
                                pages.set(page, target);
                                pageIndex++;
                            } else {
                                page.release();
                                page = null;
                            }
                            relayouting = false;
                        }
                        return page;
                    }
                    if (keywords != null) {
                        paragraph2.setHighlight(keywords);
                    }
                    if (firstLayout) {
                        page.setFirstLine(firstLayout);
                        firstLayout = false;
                    }
                    lineY = page.layoutParagraph(paragraph2, lineY, paint);
                    page.addParagraph(paragraph2);
                } while (!(lineY >= contentBottom));
            } catch (Exception e) {
                if (page != null) {
                    page.release();
                }
                Logger.error(e);
                return result;
            }
            // A page that received no paragraph is released instead of being stored.
            if (pages != null) {
                if (page.getParagraphs().size() > 0) {
                    pages.set(page, target);
                    pageIndex++;
                } else {
                    page.release();
                    page = null;
                }
            }
            result = page;
        }
        return result;
    }

    /**
     * Each toggle flips its flag and tells toolHandler: the left panel uses 5 to open and -5 to
     * close, the right panel 1 and -1.
     */
    private void toggleLeftPanel() {
        if (!showLeftPanel) {
            showLeftPanel = true;
            toolHandler.sendEmptyMessage(5);
        } else {
            showLeftPanel = false;
            toolHandler.sendEmptyMessage(-5);
        }
    }

    private void toggleRightPanel() {
        if (!showRightPanel) {
            showRightPanel = true;
            toolHandler.sendEmptyMessage(1);
        } else {
            showRightPanel = false;
            toolHandler.sendEmptyMessage(-1);
        }
    }

    public final void removeTask(Runnable mRunnable) {
        removeCallbacks(mRunnable);
    }

    public void setNoting(boolean noting) {
        noteHandler.setSelectionActive(noting);
    }

    public final void clearNote() {
        SelectionMagnifier.clearSelectionNote();
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    public void setNoteEditing(boolean editing) {
        noteEditing = editing;
    }

    public void setNoteList(ArrayList<BookItem> noteList) {
        this.noteList = noteList;
    }

    public final float getDownY() {
        return noteHandler.getDownY();
    }

    /**
     * Finds the line top where record begins. It walks up one line at a time from the line at mY
     * (or the last move y when mY is negative) while the character at the left margin lies after
     * the record's start, stopping above the top of the view.
     */
    public final float locateOffset(ReadRecord record, float mY) {
        if (mY < 0.0F) {
            mY = noteHandler.getMoveY();
        }
        float pos = noteHandler.getLineTopY(mY);
        long currentOffset = noteHandler.getCharOffset(leftMargin + 1, mY, mY);
        if (record != null) {
            for (; pos >= 0.0F && currentOffset > record.getStartTime();
                    currentOffset = noteHandler.getCharOffset(leftMargin + 1, pos, pos)) {
                pos -= (float) (textSize + lineSpacing);
            }
            return pos;
        }
        return pos;
    }

    /**
     * Walks down from the last move line while the character at the left margin lies before the
     * record's end, up to pageHeight, and returns that line top less one text size.
     */
    public final float locateNextOffset(ReadRecord record) {
        float pos = noteHandler.getLineTopY(noteHandler.getMoveY());
        long currentOffset = noteHandler.getCharOffset(leftMargin + 1, pos, pos);
        int end = pageHeight;
        if (record != null) {
            for (; pos <= end && currentOffset < record.getEndTime();
                    currentOffset = noteHandler.getCharOffset(leftMargin + 1, pos, pos)) {
                pos += (float) (textSize + lineSpacing);
            }
        }
        return pos - textSize;
    }

    public final float getMoveY() {
        return noteHandler.getMoveY();
    }

    /**
     * In scroll mode, the page under scrollY (0 with no pages); in page mode, always slot 2.
     */
    public final int getCurrentPageIndex() {
        return setting.getPageMode() == 0 ? pages != null && pages.size() != 0 ? getPageAt(scrollY, true).index : 0 : 2;
    }

    /**
     * Loads this chapter's notes into ApplicationInit's cached list. The list is cleared first, so
     * it stays null when there are none or the query fails. Cursor and database are closed in
     * every case.
     */
    public void setBookNotes() {
        ApplicationInit.setCachedList(null);
        FavoriteDatabase dbHelper = new FavoriteDatabase();
        if (dbHelper.openDatabase()) {
            Cursor notes = null;
            try {
                notes = dbHelper.queryNotesByChapter(bookPath, bookId, chapterUrl, chapterIndex,
                        chapterName);
                if (notes != null && notes.getCount() > 0) {
                    ArrayList<ReadRecord> list = new ArrayList<>();
                    notes.moveToFirst();
                    for (int i = 0; i < notes.getCount(); i++) {
                        ReadRecord record = new ReadRecord();
                        // Columns 0 and 17 to 20 fill flag, start, end, progress and location.
                        record.setFlag(notes.getInt(0));
                        record.setStartTime(notes.getLong(17));
                        record.setEndTime(notes.getLong(18));
                        record.setProgress(notes.getInt(19));
                        record.setLocation(notes.getString(20));
                        list.add(record);
                        notes.moveToNext();
                    }
                    ApplicationInit.setCachedList(list);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (notes != null) {
                    notes.close();
                }
                dbHelper.close();
            }
        }
    }

    /**
     * Text of the paragraph at x, y as the page's getParagraphText returns it. Page mode uses slot
     * 2, with y less the padding and turn box top; scroll mode uses the page under scrollY. Scroll
     * mode with no pages gives null.
     */
    private String getTextAtPoint(float x, float y) {
        String txt;
        if (setting.getPageMode() == 1) {
            try {
                if (pages == null) {
                    txt = "";
                } else {
                    TextPage page = pages.getSlot(2);
                    if (page != null) {
                        float offsetY = y - (getPaddingTop() + PageCurlUtils.getBoxPadding().top);
                        txt = page.getParagraphText(page.findPosition(offsetY, setting.getParagraphSpacing(),
                                textSize + lineSpacing).paragraphIndex, x, offsetY);
                    } else {
                        txt = "";
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
                txt = "";
            }
        } else if (pages != null && pages.size() == 0) {
            txt = null;
        } else {
            float offsetY = y - getPaddingTop();
            PageLocation loc = getPageAt(scrollY <= 0.0F ? scrollY - offsetY : offsetY + scrollY, false);
            int pageIndex = loc.index;
            if (pageIndex < pages.size() && pages.get(pageIndex) != null) {
                TextPosition position = pages.get(pageIndex).findPosition(loc.offset,
                        setting.getParagraphSpacing(), textSize + lineSpacing);
                txt = pages.get(pageIndex).getParagraphText(position.paragraphIndex, x, loc.offset);
            } else {
                txt = null;
            }
        }
        return txt;
    }

    public final ReadRecord getCurNoteBean() {
        return curNoteBean;
    }

    public void setCurNoteBean(ReadRecord curNoteBean) {
        this.curNoteBean = curNoteBean;
    }

    public void setPopWndShowing(boolean popWndShowing) {
        this.popWndShowing = popWndShowing;
    }

    /**
     * Scroll mode builds a new page with createNextPage for the bitmap; page mode draws slot 2.
     * drawingBitmap then blocks touches until finishBitmapDraw.
     */
    public final void drawToBitmap() {
        BookBackground.getInstance().drawContent(setting.getPageMode() == 0 ? createNextPage() : pages.getSlot(2),
                paint, listener.isScrollBased());
        drawingBitmap = true;
    }

    public final void finishBitmapDraw() {
        drawingBitmap = false;
    }

    public final int getPageHeight() {
        return pageHeight;
    }

    public final String getChapterTitle() {
        return chapterTitle;
    }

    /**
     * File offset of the first shown line: slot 2's first line in page mode, or the line at
     * scrollY in scroll mode. An empty page uses the last line of the page before it.
     */
    public final long getPageStartOffset() {
        long offset;
        if (setting.getPageMode() == 1) {
            if (pages != null) {
                TextPage pg = pages.getSlot(2);
                if (pg != null && pg.getParagraphs() != null) {
                    TextLayout firstRec = pg.getParagraphs().getFirst();
                    return firstRec.getOffsetAt(firstRec.getLineIndex());
                }
            }
            offset = 0L;
        } else if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, false);
            int pageIndex = loc.index;
            if (pageIndex >= 0 && pageIndex < pages.size() && pages.get(pageIndex) != null) {
                if (pages.get(pageIndex).getParagraphs().size() == 0) {
                    TextLayout last = pages.get(pageIndex - 1).getParagraphs().getLast();
                    offset = last.getOffsetAt(last.getLineCount() - 1);
                } else {
                    TextPosition position = pages.get(pageIndex).findPosition(loc.offset,
                            setting.getParagraphSpacing(), textSize + lineSpacing);
                    offset = pages.get(pageIndex).getParagraphs().get(position.paragraphIndex)
                            .getOffsetAt(position.charOffset);
                }
            } else {
                offset = 0L;
            }
        } else {
            offset = 0L;
        }
        return offset;
    }

    /**
     * Paragraph offset of the reading position: the top line in scroll mode, the page's first
     * line in page mode.
     */
    public final long getReadLocation() {
        return setting.getPageMode() == 1 ? getPageFirstOffset() : getCurrentOffset();
    }

    /**
     * Index, in its paragraph, of the first character of the reading position's line.
     */
    public final int getReadIndex() {
        if (setting.getPageMode() == 1) {
            TextPage page = pages != null ? pages.getSlot(2) : null;
            if (page == null || page.getParagraphs() == null || page.getParagraphs().isEmpty()) {
                return 0;
            }
            return page.getParagraphs().getFirst().getCurrentLineStart();
        }
        return getCurrentLineStart();
    }

    public final String getFilePath() {
        return bookReader != null ? bookReader.getPath() : null;
    }

    public final boolean isWaiting() {
        return waiting;
    }

    public final boolean isDrawingBitmap() {
        return drawingBitmap;
    }

    /**
     * File offset where the paragraph at the reading position begins; an empty scroll page uses
     * the last paragraph of the page before it.
     */
    public final long getParagraphStartOffset() {
        long offset;
        if (pages == null) {
            offset = 0L;
        } else if (setting.getPageMode() == 1) {
            TextPage pg = pages.getSlot(2);
            offset = pg != null ? pg.getParagraphs().getFirst().getOffsetAt(0) : 0L;
        } else if (pages.size() == 0) {
            offset = 0L;
        } else {
            PageLocation loc = getPageAt(scrollY, false);
            int pageIndex = loc.index;
            if (pageIndex >= 0 && pageIndex < pages.size() && pages.get(pageIndex) != null) {
                if (pages.get(pageIndex).getParagraphs().size() == 0) {
                    offset = pages.get(pageIndex - 1).getParagraphs().getLast().getOffsetAt(0);
                } else {
                    TextPosition position = pages.get(pageIndex).findPosition(loc.offset,
                            setting.getParagraphSpacing(), textSize + lineSpacing);
                    offset = pages.get(pageIndex).getParagraphs().get(position.paragraphIndex).getOffsetAt(0);
                }
            } else {
                offset = 0L;
            }
        }
        return offset;
    }

    /**
     * File offset of the line after the reading position: a title's end, the paragraph's next
     * line, or in page mode the second paragraph's first shown line; 0 when none is found.
     */
    public final long getNextLineOffset() {
        long offset;
        if (setting.getPageMode() == 1) {
            if (pages != null) {
                TextPage pg = pages.getSlot(2);
                if (pg != null) {
                    TextLayout firstRec = pg.getParagraphs().getFirst();
                    if (firstRec.isTitle()) {
                        return firstRec.getEndOffset();
                    }
                    if (firstRec.getLineCount() - firstRec.getLineIndex() > 1) {
                        return firstRec.getOffsetAt(firstRec.getLineIndex() + 1);
                    }
                    if (pg.getParagraphs().size() > 1) {
                        TextLayout secondRec = pg.getParagraphs().get(1);
                        return secondRec.getOffsetAt(secondRec.getLineIndex());
                    }
                }
            }
            offset = 0L;
        } else if (pages != null && pages.size() != 0) {
            PageLocation loc = getPageAt(scrollY, false);
            int pageIndex = loc.index;
            if (pageIndex >= 0 && pageIndex < pages.size()) {
                if (pages.get(pageIndex).getParagraphs().size() == 0) {
                    TextLayout last = pages.get(pageIndex - 1).getParagraphs().getLast();
                    offset = last.getOffsetAt(last.getLineCount() - 1);
                } else {
                    TextPosition position = pages.get(pageIndex).findPosition(loc.offset,
                            setting.getParagraphSpacing(), textSize + lineSpacing);
                    TextLayout firstRec = pages.get(pageIndex).getParagraphs().get(position.paragraphIndex);
                    offset = firstRec.isTitle() ? firstRec.getEndOffset()
                            : position.charOffset + 1 < firstRec.getLineCount()
                                    ? firstRec.getOffsetAt(position.charOffset + 1) : firstRec.getEndOffset();
                }
            } else {
                offset = 0L;
            }
        } else {
            offset = 0L;
        }
        return offset;
    }

    public final boolean isLoadFailed() {
        return loadFailed;
    }

    public final boolean isRelayouting() {
        return relayouting;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /**
     * Runs a page turn from the renderer's corner. The Scroller moves from the corner by the
     * renderer's touch point (directions 1 and 2) or bottom point (65 and 66), for the duration
     * getPageSize returns, and computeScroll follows it. Drag flags are cleared first, and the
     * redraw is immediate on the main thread and posted elsewhere.
     */
    private void startFlipAnimation(int direction) {
        Logger.info(Integer.valueOf(direction));
        try {
            if (flipRenderer != null) {
                flipActive = false;
                flipping = false;
                PointF cornerPoint = flipRenderer.getCornerPoint();
                flipRenderer.setTurnState(255);
                flipRenderer.setStaticMode(true);
                int duration = flipRenderer.getPageSize(direction);
                if (direction != 65 && direction != 66) {
                    if (direction == 1 || direction == 2) {
                        Point touchPoint = flipRenderer.getTouchPoint(direction);
                        scroller.startScroll((int) cornerPoint.x, (int) cornerPoint.y, touchPoint.x, touchPoint.y,
                                duration);
                    }
                } else {
                    Point bottomPoint = flipRenderer.getBottomPoint(direction);
                    scroller.startScroll((int) cornerPoint.x, (int) cornerPoint.y, bottomPoint.x, bottomPoint.y,
                            duration);
                }
                setPercentInvalidate();
                if (AppUtils.isMainThread()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Aborts a running Scroller, redraws, and leaves the renderer's static mode. A
     * NullPointerException on the way is ignored.
     */
    private void stopAnimation() {
        try {
            scrollFinished = false;
            turning = false;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                setPercentInvalidate();
                if (AppUtils.isMainThread()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            }
            if (flipRenderer != null) {
                flipRenderer.setStaticMode(false);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Page dragging and turn drawing are allowed only with no menu, highlight, jump, selection,
     * note editing or note view open.
     */
    public boolean isTouchAllowed() {
        return !menuShowing && !highlightShow && !jumping && !noteHandler.isSelectionActive() && !noteEditing
                && !showNote;
    }

    /**
     * Releases every page, returns bitmaps to BitmapPool, empties pages and forgets the recorded
     * page starts, which described the layout just dropped.
     */
    public final void releasePages() {
        if (setting.getPageMode() == 0) {
            if (pages.size() != 0) {
                for (int index = 0; index < pages.size(); index++) {
                    if (pages.get(index) != null) {
                        pages.get(index).release();
                    }
                }
            }
        } else {
            for (int index = 0; index <= 4; index++) {
                TextPage tp = pages.getSlot(index);
                if (tp != null) {
                    tp.release();
                }
            }
        }
        BitmapPool.getInstance().releaseAll();
        pages.clear();
        prevStarts.clear();
    }

    public final boolean isTurning() {
        return turning;
    }

    public final boolean isFlinging() {
        return flinging;
    }

    public final boolean isFlipping() {
        return flipping;
    }

    public void setMenuShow(boolean menuShow) {
        menuShowing = menuShow;
    }

    public final boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Closes the first open panel, in this order: listen settings, jump, menu, highlight, left,
     * right. With canCancel false it returns after the first one closed; otherwise it goes on
     * through all of them, and at the end turns to the next page, animated when the activity is
     * enabled. Always returns true.
     */
    public final boolean closePanels(boolean canCancel) {
        if (listenSettingShow) {
            toolHandler.sendEmptyMessage(-6);
            if (!canCancel) {
                return true;
            }
        }
        if (jumping) {
            toolHandler.sendEmptyMessage(-8);
            if (!canCancel) {
                return true;
            }
        }
        if (menuShowing) {
            toolHandler.sendEmptyMessage(-2);
            if (!canCancel) {
                return true;
            }
        }
        if (highlightShow) {
            toolHandler.sendEmptyMessage(-2);
            toolHandler.sendEmptyMessage(-1);
            toolHandler.sendEmptyMessage(-5);
            highlightShow = false;
            if (!canCancel) {
                return true;
            }
        }
        if (showLeftPanel) {
            toggleLeftPanel();
            if (!canCancel) {
                return true;
            }
        }
        if (showRightPanel) {
            toggleRightPanel();
            if (!canCancel) {
                return true;
            }
        }
        try {
            if (setting.isAnimationEnabled() && ((BaseActivity) context).isEnable()) {
                prepareFlip(2);
                if (turnToNext()) {
                    turning = true;
                    startFlipAnimation(2);
                }
            } else {
                pendingScroll = true;
                turnToNext();
                pendingScroll = false;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }

    /**
     * Programmatic flips need a resting view in animated page mode.
     */
    public final boolean canAutoFlip() {
        return mode == MODE_NORMAL && setting.getPageMode() == 1 && setting.isAnimationEnabled();
    }

    /**
     * Starts a turn not driven by touch. sidePage is slot 0 or a blank page, and curPage is slot 2
     * or a blank page; blank pages go to tempPages for releaseTempPages. mode then blocks touches
     * until resetMode.
     */
    public final void startFlip(int direction) {
        if (tempPages == null) {
            tempPages = new ArrayList<>();
        }
        if (pages.getSlot(0) != null) {
            sidePage = pages.getSlot(0);
        } else {
            getPageStartPos();
            sidePage = new TextPage(pageWidth, contentBottom);
            tempPages.add(sidePage);
        }
        sidePage.clear();
        curPage = pages.getSlot(2);
        if (curPage == null) {
            getPageStartPos();
            curPage = new TextPage(pageWidth, contentBottom);
            curPage.clear();
            tempPages.add(curPage);
        }
        stopAnimation();
        pendingScroll = false;
        if (flipRenderer != null) {
            PointF cornerStart = flipRenderer.getCornerStart(direction);
            flipRenderer.beginDrag(cornerStart.x, cornerStart.y, false);
            flipDirection = direction;
            flipRenderer.setDirection(flipDirection);
            flipRenderer.updateDrag(cornerStart.x, cornerStart.y, false);
            flipRenderer.beginAutoTurn(cornerStart.x, cornerStart.y, false);
        }
        if (direction == 2) {
            mode = MODE_NEXT_FLIP;
        } else {
            mode = MODE_PREV_FLIP;
        }
        startFlipAnimation(direction);
    }

    /**
     * Like closePanels, but it closes only one panel, or with none open turns back a page.
     */
    public final boolean prevPage() {
        if (listenSettingShow) {
            toolHandler.sendEmptyMessage(-6);
        } else if (jumping) {
            toolHandler.sendEmptyMessage(-8);
        } else if (menuShowing) {
            toolHandler.sendEmptyMessage(-2);
        } else if (highlightShow) {
            toolHandler.sendEmptyMessage(-2);
            toolHandler.sendEmptyMessage(-1);
            toolHandler.sendEmptyMessage(-5);
            highlightShow = false;
        } else if (showLeftPanel) {
            toggleLeftPanel();
        } else if (showRightPanel) {
            toggleRightPanel();
        } else {
            try {
                if (setting.isAnimationEnabled()) {
                    prepareFlip(1);
                    if (turnToPrev()) {
                        turning = true;
                        startFlipAnimation(1);
                    }
                } else {
                    pendingScroll = true;
                    turnToPrev();
                    pendingScroll = false;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return true;
    }

    /**
     * Places the renderer at the start corner for direction and begins an automatic turn from
     * there, pointing curPage and sidePage at the slots involved.
     */
    private void prepareFlip(int direction) {
        stopAnimation();
        pendingScroll = false;
        PointF cornerStart = flipRenderer.getCornerStart(direction);
        flipRenderer.beginDrag(cornerStart.x, cornerStart.y, false);
        flipDirection = direction;
        flipRenderer.setDirection(flipDirection);
        flipRenderer.updateDrag(cornerStart.x, cornerStart.y, false);
        updateCurPage();
        flipRenderer.beginAutoTurn(cornerStart.x, cornerStart.y, false);
    }

    public final boolean isPercentDirty() {
        return percentDirty;
    }

    public void setBrightShow(boolean b) {
        brightShow = b;
    }

    public void setRollingShow(boolean b) {
        rollingShow = b;
    }

    public final boolean isRollingShow() {
        return rollingShow;
    }

    public void setSearchPanelShow(boolean b) {
        searchPanelShow = b;
    }

    public final boolean isSearchPanelShow() {
        return searchPanelShow;
    }

    public void setKeyWorkRequest(boolean b) {
        keyWorkRequest = b;
    }

    public void setListenSettingShow(boolean show) {
        listenSettingShow = show;
    }

    /**
     * Releases each page made by startFlip.
     */
    public final void releaseTempPages() {
        if (tempPages != null) {
            int count = tempPages.size();
            for (int i = 0; i < count; i++) {
                tempPages.get(i).release();
            }
        }
    }

    public final void releaseAll() {
        noteHandler.releaseResources();
        releaseTempPages();
    }

    public final boolean isNoPage() {
        return ReaderSettings.getInstance().getPageMode() == 0 ? pages == null || pages.size() == 0
                : pages.getSlot(2) == null;
    }

    /**
     * True when the loaded pages hold fewer than 10 characters outside titles; no pages count as 0
     * characters.
     */
    public final boolean isAlmostEmpty() {
        boolean isAlmostEmpty = false;
        int charCount;
        if (pages != null) {
            if (setting.getPageMode() == 1) {
                charCount = 0;
                for (int index = 0; index <= 4; index++) {
                    TextPage tp = pages.getSlot(index);
                    if (tp != null) {
                        LinkedList<TextLayout> paragraphs = tp.getParagraphs();
                        if (paragraphs != null) {
                            int paragraphCount = paragraphs.size();
                            for (int p = 0; p < paragraphCount; p++) {
                                charCount = !paragraphs.get(p).isTitle()
                                        ? paragraphs.get(p).getText().length() + charCount : charCount;
                            }
                        }
                    }
                }
            } else {
                charCount = 0;
                for (int index = 0; index < pages.size(); index++) {
                    TextPage tp = pages.get(index);
                    if (tp != null) {
                        LinkedList<TextLayout> paragraphs = tp.getParagraphs();
                        if (paragraphs != null) {
                            int paragraphCount = paragraphs.size();
                            for (int p = 0; p < paragraphCount; p++) {
                                charCount = !paragraphs.get(p).isTitle()
                                        ? paragraphs.get(p).getText().length() + charCount : charCount;
                            }
                        }
                    }
                }
            }
        } else {
            charCount = 0;
        }
        return charCount < 10 ? true : isAlmostEmpty;
    }

    public final boolean isSelectionActive() {
        return noteHandler.isSelectionActive();
    }

    public final float getLineTopY(float y) {
        return noteHandler.getLineTopY(y);
    }

    public final long getCharOffset(float x, float y, float lineY) {
        return noteHandler.getCharOffset(x, y, lineY);
    }
}
