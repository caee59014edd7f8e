/*
 * Tracks a reader's text selection as the shared current note and drives a magnifier popup while
 * the selection is made or dragged. startSelection turns a touched character range into the
 * current note and schedules a 500 ms task that shows the popup. On a later down, handleTouchEvent
 * decides which end is being grabbed, and dragHandle then moves that end on each move event. The
 * two ends live in the downX/downY (start) and moveX/moveY (end) anchor points, which the drawing
 * and hit-test helpers turn into line tops, line x bounds and character ids through the host's
 * pages. Layout mode 0 resolves points through the host's page y offset, while mode 1 reads page
 * slot 2 with a zero top margin. Ranges that would overlap a note in the application's cached list
 * are refused, and the magnifier shows a cropped, scaled copy of the parent view's drawing cache.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.text.readfile.TextLayout;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Timer;

/**
 * Manages text selection and the magnifier popup.
 * Handles long-press selection, drag-handle adjustment, and magnifier popup.
 */
public final class SelectionMagnifier {

    /**用户手指down落在屏幕后，放大镜显示的位置在手指上方，这是两者的距离 */
    public static int magnifierAboveOffset = AppUtils.dpToPixels(50.0F);
    /**用户手指down落在屏幕后，放大镜显示的位置在手指下方，这是两者的距离 */
    public static int magnifierBelowOffset = AppUtils.dpToPixels(110.0F);

    // Selection state
    SelectionHost host;
    /**
     * Settings singleton, fetched once in the constructor. Its layout mode picks between the
     * page-offset path (0) and the slot-2 page path (1) in most helpers below, and its note colour
     * index colours new selections and the highlight.
     */
    ReaderSettings settings;
    /**
     * Copied from the on-screen hit flags by recordHandleDown, with the right flag copied only
     * when the left one is false, and cleared by resetHandles.
     */
    private boolean leftHandleActive = false;
    private boolean rightHandleActive = false;
    /**
     * Start anchor: a view-space point whose line start x and line top mark where the selection
     * begins. dragHandle rewrites it only when the move keeps the start before the end.
     */
    float downX = 0.0F;
    /**
     * End anchor x. Paired with moveY, it gives the line end x and line top that mark where the
     * selection ends.
     */
    float moveX = 0.0F;
    float downY = 0.0F;
    float moveY = 0.0F;
    int dragDirection = 0; // 0=none, -1=start handle, 1=end handle
    /**
     * Set on each ACTION_DOWN in handleTouchEvent when the touch lands inside the enlarged hit box
     * around the start handle. dragHandle reads it to shift the finger's y onto the text line.
     */
    private boolean leftHandleOnScreen = false;
    /**
     * Set on each ACTION_DOWN when the touch lands inside the enlarged hit box around the end
     * handle, which reaches below the line because the end circle hangs under it.
     */
    private boolean rightHandleOnScreen = false;
    /**
     * Raised when a down outside the selection clears it, so the host can tell through
     * isActionPending that the down was consumed. clearActionPending lowers it again.
     */
    private boolean actionPending = false;
    /**
     * Gate for startSelection, which only begins a selection while this is false, and for
     * drawHandles. Setting it false through setSelectionActive also tears down the popup and
     * timer.
     */
    boolean selectionActive = false;
    /**
     * The ACTION_DOWN event handed to the startSelection call that began the current selection,
     * returned by getLastEvent.
     */
    MotionEvent lastEvent = null;
    // Magnifier resources (lazy-loaded)
    private BitmapDrawable magnifierDownDrawable = null;
    private BitmapDrawable magnifierUpDrawable = null;
    /**
     * Pending long-press timer. It is non-null from startSelection until it is cancelled, which is
     * exactly what isLongPressIdle reports.
     */
    private Timer longPressTimer = null;
    // Magnifier state
    boolean magnifierBelow = true;
    boolean selectRotate = false;
    /**
     * Created once in startSelection, sized from the down frame, and reused until releaseResources
     * drops it.
     */
    PopupWindow magnifierPopup;
    ZoomView magnifierView;
    /**
     * The frame bitmap currently set on the zoom view. Its height and width drive both the popup
     * placement and the size of the magnified crop.
     */
    Bitmap magnifierBitmap;
    /**
     * The cropped and scaled slice of the parent view's drawing cache shown inside the frame. It
     * is replaced on each refresh and recycled by releaseResources.
     */
    Bitmap contentBitmap;
    /**
     * Popup position relative to the host view's left and top, which are added back whenever the
     * popup is updated.
     */
    Point popupOffset;
    /**
     * Checked by the touch and drag paths: when set and the popup is not showing, they run
     * hideMagnifierTask directly. It is cleared whenever the popup is dismissed.
     */
    boolean magnifierPending;
    /**
     * Reused for every magnified crop, so it is reset before each postScale to keep scales from
     * stacking.
     */
    Matrix scaleMatrix = new Matrix();
    /**
     * Posted 200 ms after a valid down on the host view, and removed before each repost and on
     * dismissal, so these paths keep at most one copy pending.
     */
    Runnable hideMagnifierTask = new HideMagnifierTask(this);

    /**
     * Keeps the host, which supplies pages, metrics, the view, and the long-click and note
     * callbacks.
     */
    public SelectionMagnifier(SelectionHost host) {
        this.host = host;
        this.settings = ReaderSettings.getInstance();
    }

    public final MotionEvent getLastEvent() { return lastEvent; }

    public final void clearActionPending() { this.actionPending = false; }

    public final boolean isActionPending() { return actionPending; }

    /**
     * Clears the host's long-click flag only when a timer was actually pending, so a second call
     * does nothing.
     */
    public final void cancelLongPress() {
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
            host.setLongClick(false);
        }
    }

    public final boolean isLongPressIdle() { return longPressTimer == null; }

    /**
     * Release bitmap and drawable resources.
     */
    public final void releaseResources() {
        // Recycles the magnified slice at most once and detaches both frame drawables, so they are
        // reloaded on next use. It also drops the view and popup; the next startSelection then
        // builds a new zoom view and popup because magnifierView is null.
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }
        if (magnifierDownDrawable != null) {
            magnifierDownDrawable.setCallback(null);
            magnifierDownDrawable = null;
        }
        if (magnifierUpDrawable != null) {
            magnifierUpDrawable.setCallback(null);
            magnifierUpDrawable = null;
        }
        magnifierView = null;
        magnifierPopup = null;
    }

    // ═══ Section A: Selection State Management ═══
    public final void setSelectionActive(boolean active) {
        // Deactivating removes the pending hide task, dismisses the popup, cancels the timer and
        // clears the shared current note. Unlike cancelLongPress, it leaves the host's long-click
        // flag as it is.
        this.selectionActive = active;
        if (!active) {
            if (magnifierPopup != null) {
                host.removeTask(hideMagnifierTask);
                magnifierPending = false;
                magnifierPopup.dismiss();
            }
            if (longPressTimer != null) {
                longPressTimer.cancel();
                longPressTimer = null;
            }
            ApplicationInit.setCurrentItem(null);
        }
    }

    public final boolean isSelectionActive() { return selectionActive; }

    /**
     * Tears down the popup and timer even when nothing is selected. Only when a current note
     * exists does it also deactivate, clear the note and invalidate the content.
     */
    public final void dismissSelection() {
        if (magnifierPopup != null) {
            host.removeTask(hideMagnifierTask);
            magnifierPending = false;
            magnifierPopup.dismiss();
        }
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }
        if (ApplicationInit.getCurrentItem() != null) {
            setSelectionActive(false);
            ApplicationInit.setCurrentItem(null);
            host.invalidateContent();
        }
    }

    /**
     * Record touch down on selection handles for drag tracking.
     */
    protected final void recordHandleDown(MotionEvent ev, boolean handled) {
        // On an unhandled down, the touch becomes the start anchor. On a handled down, the handle
        // flags computed by the last ACTION_DOWN in handleTouchEvent are latched, so that call
        // must come first.
        if (!handled) {
            downX = ev.getX();
            downY = ev.getY();
        } else {
            leftHandleActive = leftHandleOnScreen;
            if (!leftHandleActive) rightHandleActive = rightHandleOnScreen;
        }
    }

    /**
     * Clear the handle state and cancel the long press.
     */
    protected final void resetHandles() {
        // Clears both the latched and the on-screen handle flags, so the next down must hit a
        // handle box again.
        leftHandleActive = false;
        rightHandleActive = false;
        leftHandleOnScreen = false;
        rightHandleOnScreen = false;
        cancelLongPress();
    }

    /**
     * Check if position (x,y) hits an existing note and pass that note to the host.
     * @return true if a note was hit
     */
    protected final boolean hitTestNote(float x, float y) {
        // Java binds && tighter than ||, so a note is hit in three cases: no selection exists and
        // start <= offset < end; or start < offset < end strictly; or the note is empty and sits
        // exactly at offset. With note 10..20 and a selection present, offset 10 misses and offset
        // 15 hits; with no selection, offset 10 hits. The first matching note in list order goes
        // to the host.
        long offset = getCharOffset(x, y, y);
        if (ApplicationInit.getCachedList() != null
                && ApplicationInit.getCachedList().size() > 0) {
            Iterator<ReadRecord> it = ApplicationInit.getCachedList().iterator();
            while (it.hasNext()) {
                ReadRecord rec = it.next();
                if (ApplicationInit.getCurrentItem() == null
                        && rec.getStartTime() <= offset
                        && rec.getEndTime() > offset
                        || rec.getStartTime() < offset
                        && rec.getEndTime() > offset
                        || rec.getStartTime() == offset
                        && rec.getEndTime() == offset) {
                    host.onNoteClicked(rec);
                    return true;
                }
            }
        }
        return false;
    }

    // ═══ Section B: handleTouchEvent ═══

    /** Handle ACTION_DOWN: initiate selection if no selection active. */
    protected final void startSelection(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();

        // The start uses getCharOffset, the id at the touch, while the end uses charIndexAt, which
        // steps one past it. If both land on the same id, the isEnd variant steps one further, so
        // a single touch covers at least one character.
        long l = getCharOffset(x, y, y);
        long charEnd = charIndexAt(event.getX(), y, false);
        if (charEnd == l) {
            charEnd = charIndexAt(event.getX(), y, true);
        }
        // Runs only when no selection is active and the touch resolves to a character. Otherwise
        // this down starts nothing here.
        if (!selectionActive && l != -1) {
            //如果系统能识别出当前down的位置是一个文字，则以该文字所在的位置，处理放大镜的显示位置
            ReadRecord curItem = ApplicationInit.getCurrentItem();
            // An existing current note is reused, so its range is overwritten rather than a second
            // record being created.
            if (curItem == null) {
                curItem = new ReadRecord();
            }
            // The range is written only when it is ordered. Otherwise a new record keeps
            // ReadRecord's default range, and a reused one keeps its old range.
            if ((charEnd != -1) && (l != -1) && (l < charEnd)) {
                curItem.setStartTime(l);
                curItem.setEndTime(charEnd);
            }
            curItem.setColor(settings.getNoteColorIndex());
            ApplicationInit.setCurrentItem(curItem);

            // The popup and zoom view are built once, sized from the down frame. Later calls only
            // swap the frame and clear the previous magnified slice.
            this.magnifierBitmap = getMagnifierDownDrawable().getBitmap();
            if (this.magnifierView == null) {
                this.magnifierView = new ZoomView(host.getContext());
                this.magnifierView.setZoomBitmap(this.magnifierBitmap);
                this.magnifierPopup = new PopupWindow(this.magnifierView,
                        this.magnifierBitmap.getWidth(), this.magnifierBitmap.getHeight());
                this.magnifierPopup.setAnimationStyle(R.style.PopupAnimation);
                this.popupOffset = new Point(0, 0);
            }
            this.magnifierView.setZoomBitmap(this.magnifierBitmap);
            this.magnifierView.setContentBitmap(null);

            this.magnifierBelow = true;
            getLineTopY(y);
            getTopMargin();

            // The popup sits one frame height plus magnifierAboveOffset above the finger, and
            // flips below when that goes off the top. Example at density 3: y 300, frame height
            // 200 and above offset 150 give -50, so the top becomes 300 + 330 = 630 with the up
            // frame.
            int magnifierTop = ((int) (event.getY() - ((float) this.magnifierBitmap.getHeight())
                    - magnifierAboveOffset));
            if (magnifierTop < 0) {
                magnifierTop = (int) (event.getY() + ((float) magnifierBelowOffset));
                this.magnifierBitmap = getMagnifierUpDrawable().getBitmap();
                this.magnifierView.setZoomBitmap(this.magnifierBitmap);
                this.magnifierBelow = false;
            }

            this.magnifierView.setMagnifierDown(this.magnifierBelow);
            // Centred horizontally on the finger's x.
            this.popupOffset.set((((int) event.getX()) - (this.magnifierBitmap.getWidth() / 2)),
                    magnifierTop);
            this.lastEvent = event;
            // Any earlier timer is cancelled first, so at most one ShowMagnifierTask is pending at
            // a time.
            if (this.longPressTimer != null) {
                this.longPressTimer.cancel();
            }

            this.longPressTimer = new Timer();
            TextLayout.loadNoteBitmaps(host.getPaint());
            // Long press detection: 500ms
            this.longPressTimer.schedule(new ShowMagnifierTask(this), 500L);

            // Tells the host a long press is underway; cancelLongPress is what clears this flag.
            host.setLongClick(true);
        }
    }

    /**
     * Sets only the end anchor's y; moveX keeps its value.
     */
    public final void setMoveY(float moveY) {
        this.moveY = moveY;
    }

    /**
     * Handle MotionEvent for selection handles and magnifier tracking.
     */
    protected final boolean handleTouchEvent(MotionEvent event) {
        // Masking with 255 drops the pointer index bits, so 0 is ACTION_DOWN and 1 is ACTION_UP.
        // Only a down runs the handle hit test, the direction choice and the magnifier refresh;
        // other actions leave offset at -1 and reach only the up teardown at the end. The method
        // returns true when the down was consumed by clearing the selection or by touching a note,
        // and false otherwise.
        int currentAction = event.getAction() & 255;
        float x = event.getX();
        float y = event.getY();

        // Clamps y into the text area. With a 60 px header and 1500 px of content, y 20 becomes 60
        // and y 1700 becomes 1560; mode 1 uses a top of 0.
        if (y < ((float) getTopMargin())) {
            y = (float) getTopMargin();
        }

        int textHeight = host.getContentHeight();
        if (y > ((float) (getTopMargin() + textHeight))) {
            y = (float) (getTopMargin() + textHeight);
        }

        try {
            long offset;
            if (currentAction == 0) {
                ReadRecord curItem = ApplicationInit.getCurrentItem();
                if (curItem != null) {
                    // Used only to test whether the touch falls inside the current range when no
                    // handle box was hit.
                    long downOffset = charIndexAt(x, y, false);
                    boolean leftFinger = false;
                    // Start handle hit box, grown by 25 dp on every side. It spans x from the line
                    // start minus 25 dp to the line start plus the circle width plus 25 dp. It
                    // spans y from the line top minus the circle height minus 25 dp to the line
                    // top plus the start line bitmap height plus 25 dp. The circle is drawn above
                    // the line top, which is why the box reaches upward. Both orientation branches
                    // compute the same box; RectF takes left, top, right, bottom, so the width and
                    // height locals hold the right and bottom edges.
                    if (TextLayout.getStartCircle() != null) {
                        if (host.isLandscape()) {
                            float fGetLineStartX = getLineStartX(this.downX, this.downY);
                            if (settings.getLayoutMode() == 1) {
                                // Mode 1 pages are drawn inset by the box padding and pulled back
                                // by one char spacing. drawHandles applies the same shift, so the
                                // hit box lines up with the drawn handle.
                                fGetLineStartX = (fGetLineStartX + ((float) PageCurlUtils.getBoxPadding().left)) - host.getCharSpacing();
                            }
                            float fWidth = TextLayout.getStartCircle().getWidth() + fGetLineStartX
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineStartX -= AppUtils.dipToPixel(25.0F);
                            float fGetLineTopY = (getLineTopY(this.downY) + ((float) getTopMargin())
                                    - TextLayout.getStartCircle().getHeight());
                            float fHeight = TextLayout.getStartCircle().getHeight() + fGetLineTopY
                                    + ((float) TextLayout.getStartLine().getHeight())
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineTopY -= AppUtils.dipToPixel(25.0F);
                            if (new RectF(fGetLineStartX, fGetLineTopY, fWidth, fHeight).contains(x,
                                    y)) {
                                leftFinger = true;
                            }
                        } else {
                            float fGetLineStartX2 = getLineStartX(this.downX, this.downY);
                            if (settings.getLayoutMode() == 1) {
                                fGetLineStartX2 = (fGetLineStartX2 + ((float) PageCurlUtils.getBoxPadding().left))
                                        - host.getCharSpacing();
                            }
                            float fWidth2 = TextLayout.getStartCircle().getWidth() + fGetLineStartX2
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineStartX2 -= AppUtils.dipToPixel(25.0F);
                            float fGetLineTopY2 = (getLineTopY(this.downY) + ((float) getTopMargin())
                                    - TextLayout.getStartCircle().getHeight());
                            float fHeight2 = TextLayout.getStartCircle().getHeight() + fGetLineTopY2
                                    + ((float) TextLayout.getStartLine().getHeight())
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineTopY2 -= AppUtils.dipToPixel(25.0F);
                            if (new RectF(fGetLineStartX2, fGetLineTopY2, fWidth2, fHeight2).contains(x,
                                    y)) {
                                leftFinger = true;
                            }
                        }
                    }
                    this.leftHandleOnScreen = leftFinger;
                    boolean rightFinger = false;
                    // End handle hit box. It starts 25 dp left of the end line x and 25 dp above
                    // the end line top, and reaches down past the line by the circle and line
                    // bitmap heights plus 25 dp, because drawHandles draws the end circle below
                    // the end line bitmap. The landscape branch widens it by the end circle
                    // height, the other branch by the start circle width.
                    if (TextLayout.getEndCircle() != null) {
                        if (host.isLandscape()) {
                            float fGetLineEndX = getLineEndX(this.moveX, this.moveY);
                            if (settings.getLayoutMode() == 1) {
                                fGetLineEndX = (fGetLineEndX + ((float) PageCurlUtils.getBoxPadding().left))
                                        - host.getCharSpacing();
                            }
                            float fWidth3 = ((float) TextLayout.getEndCircle().getHeight()) + fGetLineEndX
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineEndX -= AppUtils.dipToPixel(25.0F);
                            float fGetLineTopY3 = getLineTopY(this.moveY) + ((float) getTopMargin());
                            float fHeight3 = TextLayout.getStartCircle().getHeight() + fGetLineTopY3
                                    + ((float) TextLayout.getStartLine().getHeight())
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineTopY3 -= AppUtils.dipToPixel(25.0F);
                            if (new RectF(fGetLineEndX, fGetLineTopY3, fWidth3, fHeight3).contains(x,
                                    y)) {
                                rightFinger = true;
                            }
                        } else {
                            float fGetLineEndX2 = getLineEndX(this.moveX, this.moveY);
                            if (settings.getLayoutMode() == 1) {
                                fGetLineEndX2 = (fGetLineEndX2 + ((float) PageCurlUtils.getBoxPadding().left))
                                        - host.getCharSpacing();
                            }
                            float fWidth4 = TextLayout.getStartCircle().getWidth() + fGetLineEndX2
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineEndX2 -= AppUtils.dipToPixel(25.0F);
                            float fGetLineTopY4 = getLineTopY(this.moveY) + ((float) getTopMargin());
                            float fHeight4 = ((float) TextLayout.getEndLine().getHeight()) + fGetLineTopY4
                                    + TextLayout.getStartCircle().getHeight()
                                    + AppUtils.dipToPixel(25.0F);
                            fGetLineTopY4 -= AppUtils.dipToPixel(25.0F);
                            if (new RectF(fGetLineEndX2, fGetLineTopY4, fWidth4, fHeight4).contains(x,
                                    y)) {
                                rightFinger = true;
                            }
                        }
                    }
                    this.rightHandleOnScreen = rightFinger;
                    // Besides a character outside the range, a y above the start line top or below
                    // the end line top also counts as outside. After clearing, actionPending marks
                    // the down as consumed and the true result stops further handling.
                    if (!this.leftHandleOnScreen
                            && !this.rightHandleOnScreen
                            && (downOffset < curItem.getStartTime()
                            || downOffset > curItem.getEndTime()
                            || y < getLineTopY(this.downY)
                            || y > getLineTopY(this.moveY))) {
                        // Touch outside the selection and its handles clears the selection
                        setSelectionActive(false);
                        ApplicationInit.setCurrentItem(null);
                        host.invalidateContent();
                        this.actionPending = true;
                        host.onSelectionCleared();
                        return true;
                    }
                    // The handles hang off the line, so the finger's y is moved onto the text. It
                    // moves down by the start circle height when the start handle is held below
                    // the first row, and up by the end circle height when the end handle is held
                    // away from the footer. Example: a 40 px circle grabbed at y 500 targets y
                    // 540.
                    float textViewHeight = (float) (host.getTextSize() + host.getLineSpacing());
                    if (this.leftHandleOnScreen && y > textViewHeight) {
                        y += (float) TextLayout.getStartCircle().getHeight();
                    } else if (y < host.getViewHeight() - TextDraw.footerHeight - textViewHeight
                            && this.rightHandleOnScreen) {
                        y -= (float) TextLayout.getEndCircle().getHeight();
                    }

                    // A tap on a saved note, or on a point that would make the selection straddle
                    // one, ends the down here with true.
                    offset = charIndexAt(x, y, false);
                    if (hitTestNote(x, y)) {
                        return true;
                    }
                    if (isInsideNote(x, y)) {
                        return true;
                    }
                    // Picks the end to drag from the character under the finger. It drags the
                    // start when the offset is at or before the start or the start box was hit,
                    // and the end when the offset is at or past the end. Inside the range the
                    // nearer end wins, with ties going to the end. Example with range 100..140:
                    // offset 110 gives -1, 130 gives 1, and 120 gives 1; an offset of -1 leaves
                    // the direction unchanged.
                    if (offset != -1) {
                        if (offset > curItem.getStartTime() && !this.leftHandleOnScreen) {
                            if (offset < curItem.getEndTime()) {
                                if (offset > curItem.getStartTime() && offset < curItem.getEndTime()) {
                                    if (Math.abs(offset - curItem.getStartTime()) < Math.abs(offset - curItem.getEndTime())) {
                                        this.dragDirection = -1;
                                    } else {
                                        this.dragDirection = 1;
                                    }
                                }
                            } else {
                                this.dragDirection = 1;
                            }
                        } else {
                            this.dragDirection = -1;
                        }
                    }
                    // When both boxes are hit, as on a short selection, the horizontal distance to
                    // each handle decides. An exact tie falls back to whether y is past half the
                    // content height.
                    if (this.leftHandleOnScreen && this.rightHandleOnScreen) {
                        float lineStartX = getLineStartX(this.downX, this.downY);
                        float lineEndX = getLineEndX(this.moveX, this.moveY);
                        float distToStart = Math.abs(x - lineStartX);
                        float distToEnd = Math.abs(x - lineEndX);
                        if (distToStart < distToEnd) {
                            this.dragDirection = -1;
                        } else if (distToStart > distToEnd) {
                            this.dragDirection = 1;
                        } else if (y > textHeight / 2) {
                            this.dragDirection = -1;
                        } else {
                            this.dragDirection = 1;
                        }
                    } else if (this.leftHandleOnScreen) {
                        this.dragDirection = -1;
                    }
                } else {
                    offset = -1;
                }

                // The magnifier is centred on the anchor being dragged rather than on the finger.
                // With no direction it follows the finger.
                int x2 = (int) event.getX();
                switch (this.dragDirection) {
                    case -1: {
                        x2 = (int) this.downX;
                        break;
                    }
                    case 1: {
                        x2 = (int) this.moveX;
                        break;
                    }
                    default:
                        break;
                }

                View o = host.getView();
                // The magnifier is refreshed only for a character different from both ends. It is
                // not refreshed when dragging the start past the end or the end before the start.
                if (offset != -1
                        && offset != curItem.getStartTime()
                        && offset != curItem.getEndTime()) {
                    boolean updateContent = !(this.dragDirection == -1
                            && (offset > curItem.getEndTime() || offset == curItem.getStartTime()));
                    if (this.dragDirection == 1 && (offset < curItem.getStartTime() || offset == curItem.getEndTime())) {
                        updateContent = false;
                    }
                    if (updateContent) {
                        this.magnifierBitmap = getMagnifierDownDrawable().getBitmap();
                        this.magnifierView.setZoomBitmap(this.magnifierBitmap);

                        this.magnifierBelow = true;
                        // magnifierTop is the view-space top of the dragged anchor's line and
                        // serves below as the crop top. fY is the popup's own y, placed as in
                        // startSelection.
                        int fGetLineTopY = (int) getLineTopY(this.dragDirection == -1 ? this.downY : this.moveY);

                        int magnifierTop = getTopMargin() + fGetLineTopY;
                        int fY = ((int) (event.getY() - ((float) this.magnifierBitmap.getHeight())
                                - magnifierAboveOffset));
                        if (fY < 0) {
                            fY = (int) (event.getY() + ((float) magnifierBelowOffset));
                            this.magnifierBitmap = getMagnifierUpDrawable().getBitmap();
                            this.magnifierView.setZoomBitmap(this.magnifierBitmap);
                            this.magnifierBelow = false;
                        }

                        this.magnifierView.setMagnifierDown(this.magnifierBelow);
                        this.popupOffset.set(x2 - (this.magnifierBitmap.getWidth() / 2), fY);

                        ((View) o.getParent()).setDrawingCacheEnabled(true);
                        ((View) o.getParent()).buildDrawingCache(true);
                        // The magnifier reads the parent view's drawing cache. If the cache comes
                        // back null, the attach info's 32-bit drawing cache flag is cleared by
                        // reflection and the cache is rebuilt; a second null skips the magnified
                        // slice.
                        Bitmap drawingCache = ((View) o.getParent()).getDrawingCache(true);
                        if (drawingCache == null) {
                            this.disable32BitDrawingCache();
                            ((View) o.getParent()).buildDrawingCache(true);
                            drawingCache = ((View) o.getParent()).getDrawingCache(true);
                        }

                        if (drawingCache != null) {
                            int charSpacing = host.getCharSpacing();
                            int textSize = host.getTextSize();
                            int lineSpacing = host.getLineSpacing();
                            // Crops one line plus its spacing and scales it into the frame.
                            // Example: text 48, spacing 24, char spacing 4, frame 300x200, density
                            // 3. That gives zoom 96, ratio (200-75)/96 = 1.30, width (300-30)/1.30
                            // = 207, about 3 chars. With left margin 30 and x2 300, the column is
                            // 270/52 = 5, so an end drag crops from 5*52+30-52 = 238; a start drag
                            // uses column 4, one cell to the left.
                            int cropTop = (magnifierTop < 0 ? 0 : magnifierTop) - lineSpacing / 2;
                            int zoom = textSize + lineSpacing * 2;
                            float magnifyRatio = (float) (this.magnifierBitmap.getHeight() - AppUtils.dpToPixels(25.0F)) / zoom;
                            int width = (int) ((this.magnifierBitmap.getWidth() - AppUtils.dpToPixels(10.0F)) / magnifyRatio);
                            int approximateChars = width / (textSize + charSpacing);
                            int charColumn = (x2 - TextDraw.leftMargin) / (textSize + charSpacing);
                            int magnifierLeft = (this.dragDirection == -1 ? charColumn - 1 : charColumn) * (textSize + charSpacing)
                                    + TextDraw.leftMargin - (approximateChars - 1) / 2 * (charSpacing + textSize);

                            // Keeps the crop inside the cache. Left is clamped at 0, then stepped
                            // down until left plus width fits the cache width. The top is pulled
                            // up so the strip fits, and a negative top becomes 0 at the crop call.
                            if (magnifierLeft < 0) {
                                magnifierLeft = 0;
                            }
                            if (magnifierLeft + width > drawingCache.getWidth()) {
                                for (; magnifierLeft + width > drawingCache.getWidth(); magnifierLeft--) {}
                            }
                            if (cropTop + zoom > drawingCache.getHeight()) {
                                cropTop = drawingCache.getHeight() - zoom;
                            }

                            // The second createBitmap applies the scale, so a 207x96 strip becomes
                            // about 270x125 inside the frame.
                            this.contentBitmap = Bitmap.createBitmap(drawingCache, magnifierLeft, cropTop < 0 ? 0 : cropTop, width, zoom);
                            this.scaleMatrix.reset();
                            this.scaleMatrix.postScale(magnifyRatio, magnifyRatio);
                            this.contentBitmap = Bitmap.createBitmap(this.contentBitmap, 0, 0, width, zoom, this.scaleMatrix, true);
                            this.magnifierView.setContentBitmap(this.contentBitmap);
                        }
                    }
                }
            } else {
                offset = -1;
            }
            // A down with a valid character restarts the 200 ms hide task, removing any pending
            // copy first. The zoom view is redrawn only while the popup is showing.
            if (offset != -1) {
                if (currentAction == 0) {
                    host.removeTask(this.hideMagnifierTask);
                    host.getView().postDelayed(this.hideMagnifierTask, 200L);
                } else {
                    if (this.magnifierPending
                            && !this.magnifierPopup.isShowing()) {
                        this.hideMagnifierTask.run();
                    }
                    this.magnifierPopup.update(host.getView().getLeft() + this.popupOffset.x,
                            host.getView().getTop() + this.popupOffset.y, -1, -1);
                }
                if (this.magnifierPopup.isShowing()) {
                    this.magnifierView.invalidate();
                }
            }
        } catch (Exception error) {
            // Failures from the page lookups or the bitmap crop are logged and swallowed, so the
            // up teardown below still runs.
            Logger.debug(error);
        }

        // On ACTION_UP the drag direction resets to none, the hide task is dropped and the popup
        // is dismissed, ending the drag.
        if (currentAction == 1) {
            this.dragDirection = 0;
            host.removeTask(this.hideMagnifierTask);
            this.magnifierPending = false;
            this.magnifierPopup.dismiss();
        }

        return false;
    }

    /**
     * Moves one end of the selection to follow a move event and refreshes the magnifier. It clamps
     * and shifts y like handleTouchEvent, though the end handle's threshold also subtracts a line
     * height and the status bar height. Points on a saved note, ends landing inside a saved note's
     * span, and ranges that would overlap a saved note change nothing. Every return is true.
     */
    protected final boolean dragHandle(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (y < ((float) getTopMargin())) {
            y = (float) getTopMargin();
        }
        int textHeight = host.getContentHeight();
        if (y > ((float) (getTopMargin() + textHeight))) {
            y = (float) (getTopMargin() + textHeight);
        }
        if (this.leftHandleOnScreen && y > host.getTextSize() + host.getLineSpacing()) {
            y += (float) TextLayout.getStartCircle().getHeight();
        } else if (y < host.getViewHeight() - TextDraw.footerHeight - host.getLineHeight()
                - StatusBarUtil.getCachedStatusBarHeight() && this.rightHandleOnScreen) {
            y -= (float) TextLayout.getEndCircle().getHeight();
        }
        // hitTestNote also hands any hit note to the host, so touching a note in the middle of a
        // drag reports it and stops this move.
        if (!hitTestNote(x, y) && !isInsideNote(x, y)) {
            long offset;
            // The start takes the id under the finger, while the end takes charIndexAt's one-past
            // id, so each end includes the character under it.
            switch (this.dragDirection) {
                case -1:
                    offset = getCharOffset(x, y, y);
                    break;
                case 1:
                    offset = charIndexAt(x, y, false);
                    break;
                default:
                    offset = charIndexAt(x, y, false);
                    break;
            }
            // A start landing in [start, end) of any saved note, or an end landing in (start,
            // end], blocks the move. The half-open sides let an end touch a note's edge without
            // entering it.
            boolean isDrags = false;
            if (this.dragDirection == -1) {
                if (ApplicationInit.getCachedList() != null && ApplicationInit.getCachedList().size() > 0) {
                    Iterator<ReadRecord> it = ApplicationInit.getCachedList().iterator();
                    while (it.hasNext()) {
                        ReadRecord rec = it.next();
                        if (offset < rec.getEndTime() && offset >= rec.getStartTime()) {
                            isDrags = true;
                            break;
                        }
                    }
                }
            } else if (ApplicationInit.getCachedList() != null && ApplicationInit.getCachedList().size() > 0) {
                Iterator<ReadRecord> it2 = ApplicationInit.getCachedList().iterator();
                while (it2.hasNext()) {
                    ReadRecord rec2 = it2.next();
                    if (offset > rec2.getStartTime() && offset <= rec2.getEndTime()) {
                        isDrags = true;
                        break;
                    }
                }
            }

            if (!isDrags) {
                int charSpacing = host.getCharSpacing();
                ReadRecord curItem = ApplicationInit.getCurrentItem();
                if (curItem != null) {
                    if (offset != -1) {
                        // Start dragged before the end: the start anchor moves unless the new
                        // start x equals the end x on the same line, which would leave an empty
                        // highlight. It also moves only when the id under the point differs from
                        // the one-past id there. Mode 1 adds the same padding to both sides, so
                        // its comparison matches mode 0.
                        if (offset < curItem.getEndTime() && this.dragDirection == -1 && offset != curItem.getStartTime() && offset != curItem.getEndTime()) {
                            boolean blocked = false;
                            if (this.settings.getLayoutMode() == 0) {
                                if (getLineEndX(this.moveX, this.moveY) == getLineStartX(x, y)
                                        && getLineTopY(y) == getLineTopY(this.moveY)) {
                                    blocked = true;
                                }
                            } else if (getLineEndX(this.moveX, this.moveY) + PageCurlUtils.getBoxPadding().left - charSpacing
                                    == getLineStartX(x, y) + PageCurlUtils.getBoxPadding().left - charSpacing
                                    && getLineTopY(y) == getLineTopY(this.moveY)) {
                                blocked = true;
                            }
                            if (offset != charIndexAt(x, y, false) && !blocked) {
                                this.downX = x;
                                this.downY = y;
                            }
                        } else if (offset > curItem.getStartTime() && this.dragDirection == 1 && offset != curItem.getStartTime() && offset != curItem.getEndTime()) {
                            // End dragged after the start: the end anchor moves unless it would
                            // meet the start x on the start line or rise above the start line.
                            boolean blocked = false;
                            if (this.settings.getLayoutMode() == 0) {
                                float lineEndX = getLineEndX(x, y);
                                float lineStartX = getLineStartX(this.downX, this.downY);
                                float startLineTop = getLineTopY(this.downY);
                                float lineTop = getLineTopY(y);
                                if (lineEndX == lineStartX && lineTop == startLineTop || lineTop < startLineTop) {
                                    blocked = true;
                                }
                            } else {
                                float lineEndX = getLineEndX(x, y) + PageCurlUtils.getBoxPadding().left - charSpacing;
                                float lineStartX = getLineStartX(this.downX, this.downY) + PageCurlUtils.getBoxPadding().left - charSpacing;
                                float startLineTop = getLineTopY(this.downY);
                                float lineTop = getLineTopY(y);
                                if (lineEndX == lineStartX && lineTop == startLineTop || lineTop < startLineTop) {
                                    blocked = true;
                                }
                            }
                            if (!blocked) {
                                this.moveX = x;
                                this.moveY = y;
                            }
                        } else if (offset > curItem.getStartTime() && offset < curItem.getEndTime()) {
                            // Inside the range with a direction set, case -1 applies the same
                            // collapse rule as the earlier start branch, while case 1 moves the
                            // end anchor without a collapse check.
                            switch (this.dragDirection) {
                                case -1:
                                    if (offset < curItem.getEndTime() && offset != curItem.getEndTime()) {
                                        boolean blocked = false;
                                        if (this.settings.getLayoutMode() == 0) {
                                            if (getLineEndX(this.moveX, this.moveY) == getLineStartX(x, y)
                                                    && getLineTopY(y) == getLineTopY(this.moveY)) {
                                                blocked = true;
                                            }
                                        } else if (getLineEndX(this.moveX, this.moveY) + PageCurlUtils.getBoxPadding().left - charSpacing
                                                == getLineStartX(x, y) + PageCurlUtils.getBoxPadding().left - charSpacing
                                                && getLineTopY(y) == getLineTopY(this.moveY)) {
                                            blocked = true;
                                        }
                                        if (!blocked) {
                                            this.downX = x;
                                            this.downY = y;
                                        }
                                    }
                                    break;
                                case 1:
                                    if (offset > curItem.getStartTime() && offset != curItem.getStartTime()) {
                                        this.moveX = x;
                                        this.moveY = y;
                                    }
                                    break;
                                default:
                                    // With no direction, the end nearer by id moves, but only if
                                    // the anchors stay ordered. A new start must be above the end
                                    // anchor or left of it on the same y; a new end must be below
                                    // the start anchor or right of it on the same y.
                                    if (Math.abs(offset - curItem.getStartTime()) < Math.abs(offset - curItem.getEndTime())) {
                                        if (y < this.moveY || (y == this.moveY && x < this.moveX)) {
                                            this.downX = x;
                                            this.downY = y;
                                        }
                                        break;
                                    }
                                    if (y > this.downY || (y == this.downY && x > this.downX)) {
                                        this.moveX = x;
                                        this.moveY = y;
                                    }
                                    break;
                            }
                        } else if (offset == curItem.getEndTime()) {
                            // Landing exactly on the end id: a start drag moves the start there
                            // unless it collapses onto the end x or falls below the end line. An
                            // end drag moves the end unless it collapses onto the start or rises
                            // above the start line.
                            if (this.dragDirection == -1) {
                                boolean blocked = false;
                                if (this.settings.getLayoutMode() == 0) {
                                    float lineEndX9 = getLineEndX(this.moveX, this.moveY);
                                    float lineStartX9 = getLineStartX(x, y);
                                    float lineTopY11 = getLineTopY(this.moveY);
                                    float lineTopY12 = getLineTopY(y);
                                    if (lineEndX9 == lineStartX9 && lineTopY12 == lineTopY11 || lineTopY12 > lineTopY11) {
                                        blocked = true;
                                    }
                                } else {
                                    float lineEndX10 = getLineEndX(this.moveX, this.moveY) + PageCurlUtils.getBoxPadding().left - charSpacing;
                                    float lineStartX10 = getLineStartX(x, y) + PageCurlUtils.getBoxPadding().left - charSpacing;
                                    float lineTopY14 = getLineTopY(this.moveY);
                                    float lineTopY15 = getLineTopY(y);
                                    if (lineEndX10 == lineStartX10 && lineTopY15 == lineTopY14 || lineTopY15 > lineTopY14) {
                                        blocked = true;
                                    }
                                }
                                if (!blocked) {
                                    this.downX = x;
                                    this.downY = y;
                                }
                            } else {
                                boolean blocked = false;
                                if (this.settings.getLayoutMode() == 0) {
                                    float lineEndX11 = getLineEndX(x, y);
                                    float lineStartX11 = getLineStartX(this.downX, this.downY);
                                    float lineTopY16 = getLineTopY(this.downY);
                                    float lineTopY17 = getLineTopY(y);
                                    if (lineEndX11 == lineStartX11 && lineTopY17 == lineTopY16 || lineTopY17 < lineTopY16) {
                                        blocked = true;
                                    }
                                } else {
                                    float lineEndX12 = getLineEndX(x, y) + PageCurlUtils.getBoxPadding().left - charSpacing;
                                    float lineStartX12 = getLineStartX(this.downX, this.downY) + PageCurlUtils.getBoxPadding().left - charSpacing;
                                    float lineTopY18 = getLineTopY(this.downY);
                                    float lineTopY19 = getLineTopY(y);
                                    if (lineEndX12 == lineStartX12 && lineTopY19 == lineTopY18 || lineTopY19 < lineTopY18) {
                                        blocked = true;
                                    }
                                }
                                if (!blocked) {
                                    this.moveX = x;
                                    this.moveY = y;
                                }
                            }
                        }
                    }
                } else {
                    // With no current note, a fresh local record is used and the finger becomes
                    // the end anchor. The record reaches the shared state only if the update below
                    // publishes it.
                    curItem = new ReadRecord();
                    this.moveX = x;
                    this.moveY = y;
                }
                //这里是拖拽过程的地方
                int x3 = (int) event.getX();
                switch (this.dragDirection) {
                    case -1:
                        if (host.isLandscape()) {
                            x3 = (int) getLineStartX(this.downX, this.downY);
                            if (this.settings.getLayoutMode() == 1) {
                                x3 = x3 + PageCurlUtils.getBoxPadding().left - charSpacing;
                            }
                        } else {
                            x3 = (int) getLineStartX(this.downX, this.downY);
                            if (this.settings.getLayoutMode() == 1) {
                                x3 = x3 + PageCurlUtils.getBoxPadding().left - charSpacing;
                            }
                        }
                        break;
                    case 1:
                        x3 = host.getTextWidth() + PageCurlUtils.getBoxPadding().left - charSpacing - TextDraw.rightMargin;
                        int lineEndX;
                        if (host.isLandscape()) {
                            lineEndX = (int) getLineEndX(this.moveX, this.moveY);
                            if (this.settings.getLayoutMode() == 1) {
                                lineEndX = lineEndX + PageCurlUtils.getBoxPadding().left - charSpacing;
                            }
                            if (lineEndX <= x3) {
                                x3 = lineEndX;
                            }
                        } else {
                            lineEndX = (int) getLineEndX(this.moveX, this.moveY);
                            if (this.settings.getLayoutMode() == 1) {
                                lineEndX = lineEndX + PageCurlUtils.getBoxPadding().left - charSpacing;
                            }
                            if (lineEndX <= x3) {
                                x3 = lineEndX;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Same refusal rule as handleTouchEvent, but equal ids are not filtered out first
                // here. So landing on the dragged end's own id keeps the popup's x, and the popup
                // only follows the finger vertically.
                if (offset != -1) {
                    boolean bUpdateContent = true;
                    if (this.dragDirection == -1 && (offset > curItem.getEndTime() || offset == curItem.getStartTime())) {
                        bUpdateContent = false;
                    }
                    if (this.dragDirection == 1 && (offset < curItem.getStartTime() || offset == curItem.getEndTime())) {
                        bUpdateContent = false;
                    }
                    try {
                        this.magnifierBitmap = getMagnifierDownDrawable().getBitmap();
                        this.magnifierView.setZoomBitmap(this.magnifierBitmap);
                        this.magnifierBelow = true;
                        int lineTopY21 = (int) getLineTopY(this.dragDirection == -1 ? this.downY : this.moveY);

                        int magnifierTop3 = getTopMargin() + lineTopY21;
                        int fY2 = ((int) (event.getY() - ((float) this.magnifierBitmap.getHeight())
                                - magnifierAboveOffset));
                        if (fY2 < 0) {
                            fY2 = (int) (event.getY() + ((float) magnifierBelowOffset));
                            this.magnifierBitmap = getMagnifierUpDrawable().getBitmap();
                            this.magnifierView.setZoomBitmap(this.magnifierBitmap);
                            this.magnifierBelow = false;
                        }

                        this.magnifierView.setMagnifierDown(this.magnifierBelow);
                        if (bUpdateContent) {
                            this.popupOffset.set(x3 - (this.magnifierBitmap.getWidth() / 2), fY2);
                        } else {
                            this.popupOffset.set(this.popupOffset.x, fY2);
                        }
                        if (bUpdateContent) {
                            // The range is rebuilt from both anchors. The start passes moveY as
                            // the lower bound, so in mode 1 it is -1 when the end anchor lies
                            // below the page's last line. When the start and end ids match, the
                            // isEnd variant widens the end by one, falling back to the plain id if
                            // that fails.
                            long startOffset2 = getCharOffset(this.downX, this.downY, this.moveY);
                            long moveOffset = charIndexAt(this.moveX, this.moveY, false);
                            long endOffset;
                            if (startOffset2 == moveOffset) {
                                endOffset = charIndexAt(this.moveX, this.moveY, true);
                                if (endOffset == -1) {
                                    endOffset = moveOffset;
                                }
                            } else {
                                endOffset = moveOffset;
                            }
                            // Overlap test: the range swallows a non-empty note, starts inside
                            // [start, end), or ends inside (start, end]. Example with note 50..60:
                            // range 40..55 overlaps because 55 is in (50, 60], while range 40..50
                            // does not. An overlap returns before the current note changes.
                            boolean isOverlap = false;
                            if (ApplicationInit.getCachedList() != null && ApplicationInit.getCachedList().size() > 0) {
                                Iterator<ReadRecord> it3 = ApplicationInit.getCachedList().iterator();
                                while (it3.hasNext()) {
                                    ReadRecord rec3 = it3.next();
                                    if ((rec3.getStartTime() != rec3.getEndTime() && startOffset2 <= rec3.getStartTime() && endOffset >= rec3.getEndTime())
                                            || (startOffset2 >= rec3.getStartTime() && startOffset2 < rec3.getEndTime())
                                            || (endOffset > rec3.getStartTime() && endOffset <= rec3.getEndTime())) {
                                        isOverlap = true;
                                        break;
                                    }
                                }
                            }

                            if (isOverlap) {
                                return true;
                            }
                            // Only the dragged side is written, and only when it stays on its side
                            // of the other end, so the stored range stays ordered.
                            if (this.dragDirection == -1 && startOffset2 != -1 && startOffset2 < curItem.getEndTime()) {
                                curItem.setStartTime(startOffset2);
                            }
                            if (this.dragDirection == 1 && endOffset != -1 && endOffset > curItem.getStartTime()) {
                                curItem.setEndTime(endOffset);
                            }
                            // The updated note is republished with the current colour, and a
                            // redraw is requested before the drawing cache is captured.
                            curItem.setColor(this.settings.getNoteColorIndex());
                            ApplicationInit.setCurrentItem(curItem);
                            host.invalidateContent();
                            View o = host.getView();
                            ((View) o.getParent()).setDrawingCacheEnabled(true);
                            ((View) o.getParent()).buildDrawingCache(true);
                            Bitmap drawingCache = ((View) o.getParent()).getDrawingCache(true);
                            if (drawingCache == null) {
                                this.disable32BitDrawingCache();
                                ((View) o.getParent()).buildDrawingCache(true);
                                drawingCache = ((View) o.getParent()).getDrawingCache(true);
                            }

                            if (drawingCache != null) {
                                int textSize = host.getTextSize();
                                int lineSpacing = host.getLineSpacing();
                                // Same crop arithmetic as handleTouchEvent, plus a shift by the
                                // box padding in mode 1 because the page is drawn inset there.
                                int yOffset = (magnifierTop3 < 0 ? 0 : magnifierTop3) - lineSpacing / 2;
                                int zoom2 = textSize + lineSpacing * 2;
                                float magnifyRatio2 = (float) (this.magnifierBitmap.getHeight() - AppUtils.dpToPixels(25.0F)) / zoom2;
                                int xOffset = (int) ((this.magnifierBitmap.getWidth() - AppUtils.dpToPixels(10.0F)) / magnifyRatio2);
                                int approximateChars2 = xOffset / (textSize + charSpacing);
                                int charColumn = (x3 - TextDraw.leftMargin) / (textSize + charSpacing);
                                int magnifierLeft = (this.dragDirection == -1 ? charColumn - 1 : charColumn) * (textSize + charSpacing)
                                        + TextDraw.leftMargin - (textSize + charSpacing) * ((approximateChars2 - 1) / 2);

                                if (magnifierLeft < 0) {
                                    magnifierLeft = 0;
                                }
                                if (this.settings.getLayoutMode() == 1) {
                                    magnifierLeft += PageCurlUtils.getBoxPadding().left;
                                }
                                if (magnifierLeft + xOffset > drawingCache.getWidth()) {
                                    for (; magnifierLeft + xOffset > drawingCache.getWidth(); magnifierLeft--) {}
                                }
                                if (yOffset + zoom2 > drawingCache.getHeight()) {
                                    yOffset = drawingCache.getHeight() - zoom2;
                                }

                                this.contentBitmap = Bitmap.createBitmap(drawingCache,
                                        magnifierLeft, yOffset < 0 ? 0 : yOffset, xOffset, zoom2);
                                this.scaleMatrix.reset();
                                this.scaleMatrix.postScale(magnifyRatio2, magnifyRatio2);
                                this.contentBitmap = Bitmap.createBitmap(this.contentBitmap, 0, 0,
                                        xOffset, zoom2, this.scaleMatrix, true);
                                this.magnifierView.setContentBitmap(this.contentBitmap);
                            }
                        }
                        // As in handleTouchEvent, a pending hide task is run directly when the
                        // popup is not showing. The popup then moves to the host view's origin
                        // plus the offset.
                        if (this.magnifierPending && !this.magnifierPopup.isShowing()) {
                            this.hideMagnifierTask.run();
                        }
                        this.magnifierPopup.update(host.getView().getLeft() + this.popupOffset.x,
                                host.getView().getTop() + this.popupOffset.y, -1, -1);
                        if (this.magnifierPopup.isShowing()) {
                            this.magnifierView.invalidate();
                        }
                        return true;
                    } catch (Exception error) {
                        // Errors are logged and the method falls through to return true.
                        Logger.debug(error);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Paints the highlight row by row from the start anchor's line top to the end anchor's,
     * without the box padding shift used by drawSelectionHighlightPaged. The first row starts at
     * the start anchor x; later rows start at the left margin less one char spacing, or at
     * getCharHeightAt's value when that is positive. A row ends after its last glyph (lastCharX
     * plus the text size), at the full text width when no last char is known, and at the end
     * anchor x on the final row. Each step is the decor size for enabled decor rows and the line
     * height otherwise.
     */
    protected final void drawSelectionHighlight(Canvas canvas) {
        float fGetLineStartX = getLineStartX(this.downX, this.downY);
        float fGetLineTopY = getLineTopY(this.downY);
        float fGetLineEndX = getLineEndX(this.moveX, this.moveY);
        float fGetLineTopY2 = getLineTopY(this.moveY);

        Paint highlight = new Paint();
        highlight.setColor(ApplicationInit.getNoteColors()[settings.getNoteColorIndex()]);
        highlight.setAlpha(150);
        Paint.FontMetrics fM = host.getPaint().getFontMetrics();
        // Half of the font box height beyond the text size. For example, top -45, bottom 12 and
        // size 48 give 4.5 px, shifting each row down to cover the glyphs.
        float textVerticalPadding = (fM.bottom - fM.top - host.getTextSize()) / 2.0F; //top - bottom 为文字实际的高度
        // lineSpacing / 2 is integer division, so a spacing of 25 adds 12.
        float rowHeight = host.getTextSize() + host.getLineSpacing() / 2;
        host.getTextWidth();
        int margin = TextDraw.rightMargin;
        LineDecor curDecor;
        for (float fIndex = fGetLineTopY; fIndex <= fGetLineTopY2;
                fIndex += curDecor != null && curDecor.enabled ? curDecor.size : host.getLineHeight()) {
            // The helpers take view-space y, so the top margin is added to each row's text-area
            // top.
            float lastCharX = getLastCharXAt(getTopMargin() + fIndex);
            boolean hasNote = hasMarkAt(getTopMargin() + fIndex);
            float lineY = getTopMargin() + fIndex;
            float pageYOffset = host.getPageYOffset();
            if (pageYOffset <= 0.0F) {
                getLineTopY(lineY);
            } else {
                getLineTopY(lineY);
            }
            float offset = 0.0F;
            if (fIndex > fGetLineTopY) {
                offset = getCharHeightAt(getTopMargin() + fIndex);
            }
            float rowEnd = lastCharX > 0.0F ? host.getTextSize() + lastCharX
                    : host.getTextWidth() - host.getCharSpacing() - TextDraw.rightMargin;
            // A row is the last one when the next row top, including paragraph spacing if this row
            // ends a paragraph, would pass the end line top. That row then ends at the end anchor
            // x.
            if ((hasNote ? settings.getParagraphSpacing() + fIndex : fIndex) + host.getLineHeight() > fGetLineTopY2) {
                rowEnd = fGetLineEndX;
            }
            int textViewRight = host.getTextWidth();
            int textHeight = host.getContentHeight();
            // A row ending exactly one char spacing short of the right edge is snapped to the
            // edge.
            if (host.getCharSpacing() + rowEnd == textViewRight - TextDraw.rightMargin) {
                rowEnd = textViewRight - TextDraw.rightMargin;
            }
            float rowTop = fIndex + getTopMargin();
            // Decor is looked up with the page offset minus the row top, the same key getLineTopY
            // uses in mode 0. It also sets the loop's step for the next row.
            curDecor = host.getLineDecor(pageYOffset - rowTop);
            float rowBottom = rowTop + (curDecor != null && curDecor.enabled ? curDecor.size : rowHeight);
            if (rowTop < getTopMargin()) {
                rowTop = getTopMargin();
            }
            if (rowBottom > getTopMargin() + textHeight) {
                rowBottom = getTopMargin() + textHeight;
            }
            // Image lines and rows outside the text area are not highlighted
            if ((curDecor == null || !curDecor.enabled) && rowBottom >= getTopMargin() && rowTop <= getTopMargin() + textHeight) {
                // Continuation rows start at the positive value from getCharHeightAt, and
                // otherwise at the shared start x.
                if (offset > 0.0F) {
                    canvas.drawRect(offset, rowTop + textVerticalPadding, rowEnd, rowBottom + textVerticalPadding, highlight);
                } else {
                    canvas.drawRect(fGetLineStartX, rowTop + textVerticalPadding, rowEnd, rowBottom + textVerticalPadding, highlight);
                }
            }
            float leftMargin = TextDraw.leftMargin;
            fGetLineStartX = leftMargin > host.getCharSpacing() ? leftMargin - host.getCharSpacing() : leftMargin;
            // Rows that end a paragraph or carry enabled decor are followed by paragraph spacing.
            if (hasNote || curDecor != null && curDecor.enabled) {
                fIndex += settings.getParagraphSpacing();
            }
        }
    }

    /**
     * Selection highlight rendering for page mode.
     */
    protected final void drawSelectionHighlightPaged(Canvas canvas) {
        // Page-mode version of the highlight: every x gains the box padding and loses one char
        // spacing. Decor rows are painted too, with the decor size as their height, and rows are
        // not clamped to the text area.
        float fGetLineStartX = getLineStartX(this.downX, this.downY);
        float fGetLineTopY = getLineTopY(this.downY);
        float fGetLineEndX = getLineEndX(this.moveX, this.moveY) + PageCurlUtils.getBoxPadding().left
                - host.getCharSpacing();
        float endLineTopY = getLineTopY(this.moveY);
        Paint highlight = new Paint();
        highlight.setColor(ApplicationInit.getNoteColors()[settings.getNoteColorIndex()]);
        highlight.setAlpha(150);
        Paint.FontMetrics fM = host.getPaint().getFontMetrics();
        float textVerticalPadding = (fM.bottom - fM.top - host.getTextSize()) / 2.0F;
        float rowHeight = host.getTextSize() + host.getLineSpacing() / 2;

        // Right edge of the text inside the inset box, used both as the default row end and as the
        // cap.
        float textViewRight = host.getTextWidth() + PageCurlUtils.getBoxPadding().left - TextDraw.rightMargin;

        float lineEndX = textViewRight;
        LineDecor curDecor;
        for (float fIndex = fGetLineTopY; fIndex <= endLineTopY;
                fIndex += curDecor != null && curDecor.enabled ? curDecor.size : host.getLineHeight()) {
            // Recomputed each row from the shared start x, which after the first row is reset to
            // the left margin.
            float rowStartX = PageCurlUtils.getBoxPadding().left + fGetLineStartX - host.getCharSpacing();
            float lastCharX = getLastCharXAt(getTopMargin() + fIndex);
            boolean hasNote = hasMarkAt(getTopMargin() + fIndex); // 该行是否有图片
            curDecor = host.getLineDecor(getTopMargin() + fIndex);
            float charHeight = 0.0F;
            if (fIndex > fGetLineTopY) {
                charHeight = getCharHeightAt(getTopMargin() + fIndex);
            }
            // lineEndX carries over from the previous row and starts at the right edge. A row ends
            // after its last glyph only when that glyph ends left of the previous row's end.
            lineEndX = lastCharX > 0.0F && lineEndX > lastCharX
                    ? lastCharX + host.getTextSize() + PageCurlUtils.getBoxPadding().left - host.getCharSpacing()
                    : textViewRight;
            float nextLineTop = (hasNote ? settings.getParagraphSpacing() + fIndex : fIndex) + host.getLineHeight();
            float rowTop = fIndex + getTopMargin();
            //如果到了最后一行，就以选中指针的位置结束
            if (nextLineTop > endLineTopY) {
                lineEndX = fGetLineEndX;
            }
            if (lineEndX >= textViewRight) {
                //如果本该画到最后的区域，降低到rightLimit
                lineEndX = textViewRight;
            }
            if (host.getCharSpacing() + lineEndX == textViewRight) {
                lineEndX = textViewRight;
            }
            // If a continuation row would start right of its end, the end is raised to the start,
            // so the rectangle is never inverted.
            if (charHeight > lineEndX) {
                lineEndX = charHeight;
            }
            if (charHeight > 0.0F) {
                canvas.drawRect(charHeight, rowTop + textVerticalPadding, lineEndX,
                        (curDecor != null && curDecor.enabled ? curDecor.size : rowHeight) + rowTop + textVerticalPadding, highlight);
            } else {
                canvas.drawRect(rowStartX, rowTop + textVerticalPadding, lineEndX,
                        (curDecor != null && curDecor.enabled ? curDecor.size : rowHeight) + rowTop + textVerticalPadding, highlight);
            }
            float leftMargin = TextDraw.leftMargin;
            fGetLineStartX = leftMargin > host.getCharSpacing() ? leftMargin - host.getCharSpacing() : leftMargin;
            // Only rows that end a paragraph add spacing here; decor rows do not.
            if (hasNote) {
                fIndex += settings.getParagraphSpacing();
            }
        }
    }

    /**
     * Draw selection handles at actual text line positions.
     */
    public final void drawHandles(Canvas canvas) {
        // Draws only when the selection is active, the current range is ordered (end >= start) and
        // all four handle bitmaps are loaded. The start circle is centred on the start x above the
        // start line top, with the start line bitmap running down from that top.
        if (selectionActive &&
                ApplicationInit.getCurrentItem() != null
                && ApplicationInit.getCurrentItem().getEndTime() >= ApplicationInit.getCurrentItem().getStartTime()
                && TextLayout.getStartCircle() != null
                && TextLayout.getEndCircle() != null
                && TextLayout.getStartLine() != null
                && TextLayout.getEndLine() != null) {
            float selStartX = getLineStartX(downX, downY);
            if (settings.getLayoutMode() == 1) {
                selStartX = (selStartX + ((float) PageCurlUtils.getBoxPadding().left)) - ((float) host.getCharSpacing());
            }
            int lineDrawY = (int) getLineTopY(downY) + getTopMargin();
            canvas.drawBitmap(TextLayout.getStartCircle(),
                    selStartX - ((float) (TextLayout.getStartCircle().getWidth() >> 1)),
                    (float) (lineDrawY - TextLayout.getStartCircle().getHeight()),
                    host.getPaint());
            canvas.drawBitmap(TextLayout.getStartLine(), selStartX, (float) lineDrawY,
                    host.getPaint());

            float lineTopY = getLineTopY(moveY) + ((float) getTopMargin());
            float lineEndX = getLineEndX(moveX, moveY);
            if (settings.getLayoutMode() == 1) {
                lineEndX = (lineEndX + ((float) PageCurlUtils.getBoxPadding().left)) - host.getCharSpacing();
            }
            // The end x is capped at the right text edge, then snapped to the edge only when it
            // sits exactly one char spacing short; otherwise the capped line x is used. Example
            // with edge 1040 and spacing 4: 1036 draws at 1040, and 900 draws at 900. The end
            // circle hangs below the end line bitmap.
            float rightLimit = settings.getLayoutMode() == 1
                    ? host.getTextWidth() + PageCurlUtils.getBoxPadding().left - TextDraw.rightMargin
                    : host.getTextWidth() - TextDraw.rightMargin;
            if (lineEndX > rightLimit) {
                lineEndX = rightLimit;
            }
            if (host.getCharSpacing() + lineEndX != rightLimit) {
                rightLimit = lineEndX;
            }

            canvas.drawBitmap(TextLayout.getEndCircle(),
                    (rightLimit - ((float) (TextLayout.getEndCircle().getWidth() >> 1))),
                    (float) (TextLayout.getEndLine().getHeight()) + lineTopY,
                    host.getPaint());
            canvas.drawBitmap(TextLayout.getEndLine(), rightLimit, lineTopY, host.getPaint());
        }
    }

    public final float getMoveY() { return moveY; }

    public final float getDownY() { return downY; }

    /**
     * Static: it clears only the shared note, leaving the popup, timer and active flag as they
     * are.
     */
    public static void clearSelectionNote() {
        ApplicationInit.setCurrentItem(null);
    }

    /**
     * Snaps a view-space y to the top of its text line, in text-area coordinates without the top
     * margin. It returns 0 unless the decor lookup finds a disabled decor, and also returns 0 for
     * a missing or empty page in mode 0. Mode 0 keys the decor by the page offset minus y, mode 1
     * by y itself.
     */
    public final float getLineTopY(float lineTopY) {
        LineDecor decor;
        if (this.settings.getLayoutMode() == 0) {
            decor = host.getLineDecor(host.getPageYOffset() - lineTopY);
        } else {
            decor = host.getLineDecor(lineTopY);
        }
        float fPageTop;
        if (decor != null && !decor.enabled) {
            float textHeightOffed = lineTopY - getTopMargin();
            // A y past the content is pulled back to half a line above the bottom.
            if (textHeightOffed > host.getContentHeight()) {
                textHeightOffed = host.getContentHeight() - host.getLineHeight() / 2.0F;
            }
            PageList<TextPage> pages = host.getPages();
            int m = host.getContentHeight();
            int d = host.getTextSize();
            int lineSpacing = host.getLineSpacing();
            // Mode 1 reads page slot 2. If the page runs past the content and y lies below its
            // last line start, y is capped there. Then, while the found line would be cut off at
            // the bottom (top plus text size past the content height), y moves up 1 px and the
            // line is looked up again, adding the page's start y when that exceeds the text size.
            if (this.settings.getLayoutMode() != 0) {
                TextPage page = pages.getSlot(2);
                if (page.getLastY() > m && textHeightOffed > page.getLastY() - d + lineSpacing) {
                    textHeightOffed = page.getLastY() - d + lineSpacing;
                }
                TextPosition pos = page.findPosition(textHeightOffed, settings.getParagraphSpacing(), d + lineSpacing);
                fPageTop = pos.y;
                // 如果当前指针之前就有一段空行
                while (d + fPageTop > m) {
                    textHeightOffed -= 1.0F;
                    pos = page.findPosition(textHeightOffed, settings.getParagraphSpacing(), d + lineSpacing);
                    if (page.getStartY() > d) {
                        float contentTop = page.getStartY();
                        fPageTop = pos.y + contentTop;
                    } else {
                        fPageTop = pos.y;
                    }
                }
                return fPageTop;
            }
            // Mode 0 maps y to a page and an offset through the host page location, then adds the
            // page top and the page offset to the line's y. A line cut off at the bottom retries
            // one pixel higher through a recursive call, and a y below 0 gives 0.
            PageLocation pageLocation = host.getPageLocation(host.getPageYOffset() - textHeightOffed, false);
            int pageIndex = pageLocation.index;
            if (pageIndex >= 0 && pageIndex < pages.size() && pages.get(pageIndex) != null) {
                if (pages.get(pageIndex).getParagraphs().size() == 0) {
                    fPageTop = 0.0F;
                } else {
                    TextPosition textPosition = pages.get(pageIndex).findPosition(pageLocation.offset,
                            this.settings.getParagraphSpacing(), host.getLineHeight());
                    float pageTop = host.getPageYOffset() + host.getPageTop(pageIndex);
                    fPageTop = textPosition.y + pageTop;
                    while (d + fPageTop > m) {
                        textHeightOffed -= 1.0F;
                        if (textHeightOffed < 0.0F) {
                            fPageTop = 0.0F;
                            continue;
                        }
                        fPageTop = getLineTopY(textHeightOffed);
                    }
                }
            } else {
                fPageTop = 0.0F;
            }
        } else {
            fPageTop = 0.0F;
        }
        return fPageTop;
    }

    /**
     * Returns the line x that the page gives for touchX on the line at touchY, or touchX unchanged
     * when there are no pages. Mode 0 finds the page from the page offset plus or minus the line
     * top, with the sign following the offset's sign. It falls back to the previous page when the
     * found one is empty and clamps the paragraph index. Mode 1 reads slot 2 directly.
     */
    private float getLineStartX(float touchX, float touchY) {
        int i = 0;
        PageList<TextPage> pages = host.getPages();
        if (pages != null) {
            if (settings.getLayoutMode() == 0) {
                float oPageYOffset = host.getPageYOffset();
                float mReadMark = oPageYOffset <= 0.0F ? oPageYOffset - getLineTopY(touchY)
                        : oPageYOffset + getLineTopY(touchY);
                PageLocation pLoc = host.getPageLocation(mReadMark, false);
                TextPage p_oPage = pages.get(pLoc.index);
                if (pLoc.index <= pages.size() && p_oPage != null) {
                    if (p_oPage.getParagraphs().size() == 0 && pLoc.index != 0) {
                        p_oPage = pages.get(pLoc.index - 1);
                    }
                    TextPosition pos = p_oPage
                            .findPosition(pLoc.offset, settings.getParagraphSpacing(), host.getLineHeight());
                    int nParagraphIndex = pos.paragraphIndex;
                    if (nParagraphIndex < 0) {
                        nParagraphIndex = 0;
                    }
                    if (nParagraphIndex >= p_oPage.getParagraphs().size()) {
                        nParagraphIndex = p_oPage.getParagraphs().size() - 1;
                    }
                    touchX = p_oPage.getLineYAt(nParagraphIndex, p_oPage.getParagraphs()
                            .get(nParagraphIndex).getLineStart(pos.charOffset), touchX);
                }
            } else {
                float mReadMark = touchY - getTopMargin();
                TextPage page = pages.getSlot(2);
                TextPosition pos = page.findPosition(mReadMark, settings.getParagraphSpacing(), host.getLineHeight());
                int nParagraphIndex = pos.paragraphIndex;
                if (nParagraphIndex >= 0) {
                    i = nParagraphIndex;
                }
                if (i >= page.getParagraphs().size()) {
                    i = page.getParagraphs().size() - 1;
                }
                touchX = page.getLineYAt(i, page.getParagraphs().get(i).getLineStart(pos.charOffset), touchX);
            }
        }
        return touchX;
    }

    /**
     * Same page and line lookup as getLineStartX, but asks the page for the line offset of touchX
     * with the text size. The result is what the end anchor and end handle use.
     */
    private float getLineEndX(float touchX, float touchY) {
        int i2 = 0;
        PageList<TextPage> pages = host.getPages();
        if (pages != null) {
            if (settings.getLayoutMode() == 0) {
                float oPageYOffset = host.getPageYOffset();
                float mReadMark = oPageYOffset <= 0.0F ? oPageYOffset - getLineTopY(touchY)
                        : oPageYOffset + getLineTopY(touchY);
                PageLocation pLoc = host.getPageLocation(mReadMark, false);
                TextPage p_oPage = pages.get(pLoc.index);
                if (pLoc.index <= pages.size() && p_oPage != null) {
                    if (p_oPage.getParagraphs().size() == 0) {
                        if (pLoc.index != 0) {
                            p_oPage = pages.get(pLoc.index - 1);
                        }
                    }
                    TextPosition startY = p_oPage.findPosition(pLoc.offset, settings.getParagraphSpacing(),
                            host.getLineHeight());
                    int charOffset = p_oPage.getParagraphs().get(startY.paragraphIndex).getLineStart(startY.charOffset);
                    touchX = p_oPage.getLineOffset(startY.paragraphIndex, charOffset, touchX,
                            host.getTextSize());
                }
            } else {
                float mReadMark = touchY - getTopMargin();
                TextPage page = pages.getSlot(2);
                TextPosition startY = page.findPosition(mReadMark, settings.getParagraphSpacing(),
                        host.getLineHeight());
                int i = startY.paragraphIndex;
                if (i >= 0) {
                    i2 = i;
                }

                int index = i2 >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : i2;

                int charOffset = page.getParagraphs().get(index).getLineStart(startY.charOffset);
                touchX = page.getLineOffset(startY.paragraphIndex, charOffset, touchX,
                        host.getTextSize());
            }
        }
        return touchX;
    }

    /**
     * Returns the id one past the character under the point (the page's char index plus one), or
     * two past with isEnd. Mode 1 delegates to charIndexAtPage with the top margin removed. Mode 0
     * goes through the host page location and returns -1 when there are no pages.
     */
    private long charIndexAt(float touchX, float touchY, boolean isEnd) {
        long offset;
        if (settings.getLayoutMode() == 1) {
            offset = charIndexAtPage(touchX, touchY - getTopMargin(), isEnd);
        } else {
            PageList<TextPage> pages = host.getPages();
            if (pages != null && pages.size() != 0) {
                float nReadMarkY = touchY - getTopMargin();
                // A y past the content is pulled back to half a line above the bottom, as in
                // getLineTopY.
                if (nReadMarkY > ((float) host.getContentHeight())) {
                    nReadMarkY = ((float) host.getContentHeight()) - (host.getLineHeight() / 2.0F);
                }

                PageLocation pLoc = host.getPageLocation(host.getPageYOffset() - nReadMarkY, true);
                int nPageIndex = pLoc.index;
                // An empty page steps back one page; an empty first page has no character.
                if (pages.get(nPageIndex).getParagraphs().size() == 0) {
                    if (nPageIndex == 0) {
                        return -1;
                    }
                    nPageIndex--;
                }

                TextPosition startY = pages.get(nPageIndex)
                        .findPosition(pLoc.offset, settings.getParagraphSpacing(),
                                host.getLineHeight());
                int nParagraphIndex = startY.paragraphIndex;
                int offset2 = pages.get(nPageIndex)
                        .getParagraphs().get(startY.paragraphIndex).getLineStart(startY.charOffset);
                int charIndex = pages.get(nPageIndex).getCharIndexAt(nParagraphIndex,
                        offset2, touchX) + 1;
                if (isEnd) {
                    charIndex++;
                }
                long lineId = pages.get(nPageIndex).getLineIdAt(
                        nParagraphIndex, charIndex, true);
                // Ids below -1 are snapped to the read-mark paragraph id when they are close to
                // it. Example: -1203 with read mark 1200 gives |1203 - 1200| = 3, so 1200 is
                // returned, while -1210 stays -1210. A failed read-mark lookup counts as 0, which
                // turns the snap off.
                if (lineId < -1) {
                    long temp_Note_ParagraphID;
                    try {
                        temp_Note_ParagraphID = host.getReadMarkParagraphId();
                    } catch (Exception localException) {
                        Logger.debug(localException);
                        temp_Note_ParagraphID = 0;
                    }
                    // Snap to the read-mark paragraph when the id is within 4 of it
                    if ((temp_Note_ParagraphID > 0)
                            && (Math.abs(Math.abs(lineId) - temp_Note_ParagraphID) <= 4)) {
                        return temp_Note_ParagraphID;
                    }
                }
                offset = lineId;
            } else {
                offset = -1;
            }
        }
        return offset;
    }

    /**
     * Mode 1 version of charIndexAt on page slot 2, with y already in text-area coordinates. A y
     * below the page's last line, a missing page or no pages gives -1. While the found line would
     * be cut off at the bottom, y moves up 1 px and the line is found again using the host line
     * height. The +1, isEnd and read-mark snap rules match charIndexAt.
     */
    private long charIndexAtPage(float touchX, float touchY, boolean isEnd) {

        long lOffset;
        PageList<TextPage> pages = host.getPages();
        if (pages == null) {
            lOffset = -1;
        } else {
            TextPage oPage = pages.getSlot(2);
            if (oPage != null) {
                if (!(touchY > oPage.getLastY())) {
                    // 根据触摸行，定位到具体段的具体行
                    TextPosition textPosition2 = oPage.findPosition(touchY, settings.getParagraphSpacing(),
                            host.getTextSize() + host.getLineSpacing());
                    for (int lineIndex = (int) textPosition2.y; lineIndex + host.getTextSize() > host.getContentHeight();
                            lineIndex = (int) textPosition2.y) {
                        TextPage nextPage = pages.getSlot(2);
                        touchY -= 1.0F;
                        textPosition2 = nextPage.findPosition(touchY, settings.getParagraphSpacing(),
                                host.getLineHeight());
                    }

                    int paragraphIndex = textPosition2.paragraphIndex;
                    if (paragraphIndex < 0) {
                        paragraphIndex = 0;
                    }
                    if (paragraphIndex >= oPage.getParagraphs().size()) {
                        paragraphIndex = oPage.getParagraphs().size() - 1;
                    }

                    int charIndex = oPage.getParagraphs().get(paragraphIndex).getLineStart(
                            textPosition2.charOffset);

                    int charOffset = oPage.getCharIndexAt(textPosition2.paragraphIndex, charIndex, touchX) + 1;

                    // 位置往后面伸
                    if (isEnd) {
                        charOffset++;
                    }

                    long lineId = oPage.getLineIdAt(textPosition2.paragraphIndex, charOffset, true);
                    if (lineId < -1) {
                        long lReadMarkParagraphID;
                        try {
                            lReadMarkParagraphID = host.getReadMarkParagraphId();
                        } catch (Exception localException) {
                            Logger.debug(localException);
                            lReadMarkParagraphID = 0;
                        }
                        // Snap to the read-mark paragraph when the id is within 4 of it
                        if ((lReadMarkParagraphID > 0)
                                && (Math.abs(Math.abs(lineId) - lReadMarkParagraphID) <= 4)) {
                            return lReadMarkParagraphID;
                        }
                    }
                    return lineId;
                }
                lOffset = -1;
            } else {
                lOffset = -1;
            }
        }
        return lOffset;
    }

    /**
     * True when moving one end of the current selection to the finger's character would make it
     * straddle a saved note. Example with selection 100..120 and note 50..60: offset 40 matches
     * the first clause (40 < 60 and 100 > 60), because dragging the start back to 40 would swallow
     * the note. The other clauses cover the end moving past a note that lies after the selection,
     * and the finger or the start enclosing a note from either side. With no current note the
     * result is false.
     */
    private boolean isInsideNote(float x, float y) {
        boolean returnValue;
        ReadRecord curItem = ApplicationInit.getCurrentItem();
        if (curItem == null) {
            returnValue = false;
        } else {
            long offset = getCharOffset(x, y, y);
            long selectionStart = curItem.getStartTime();
            long selectionEnd = curItem.getEndTime();
            boolean shouldCleanSelect = false;
            if (ApplicationInit.getCachedList() != null && ApplicationInit.getCachedList().size() > 0) {
                Iterator<ReadRecord> it = ApplicationInit.getCachedList().iterator();
                while (it.hasNext()) {
                    ReadRecord rec = it.next();
                    if (offset < rec.getEndTime() && selectionStart > rec.getEndTime()
                            || offset > rec.getEndTime() && selectionEnd < rec.getStartTime()
                            || offset <= rec.getStartTime() && selectionEnd >= rec.getEndTime()
                            || selectionStart <= rec.getStartTime() && offset >= rec.getEndTime()) {
                        shouldCleanSelect = true;
                        break;
                    }
                }
            }
            returnValue = shouldCleanSelect;
        }
        return returnValue;
    }

    /**
     * Layout mode 1 draws with no top margin, so every y conversion in this class goes through
     * this method instead of reading TextDraw.headerHeight.
     */
    final int getTopMargin() {
        if (settings.getLayoutMode() == 1) {
            return 0;
        }
        return TextDraw.headerHeight;
    }

    /**
     * Compute character offset at given coordinates.
     */
    public final long getCharOffset(float x, float y, float hMoveY) {
        long nOffset;
        // Mode 1 returns the point's own id with no +1, read from slot 2. It gives -1 when y is
        // above the page's start or hMoveY is below its last line. Ids below -1 are made positive
        // here, unlike in charIndexAt.
        if (settings.getLayoutMode() == 1) {
            float startLineTop = (y - ((float) getTopMargin()));
            float endLineTop = (hMoveY - ((float) getTopMargin()));
            PageList<TextPage> p_l_Pages = host.getPages();
            if (p_l_Pages != null) {
                TextPage oPage = p_l_Pages.getSlot(2);
                if (oPage != null && !(startLineTop < oPage.getStartY()) && !(endLineTop > oPage.getLastY())) {
                    // 根据触摸行，定位到具体段的具体行
                    TextPosition textPosition2 = oPage.findPosition(startLineTop, settings.getParagraphSpacing(),
                            host.getTextSize() + host.getLineSpacing());
                    int nParagraphIndex = textPosition2.paragraphIndex;
                    if (nParagraphIndex < 0) {
                        nParagraphIndex = 0;
                    }
                    if (nParagraphIndex >= oPage.getParagraphs().size()) {
                        nParagraphIndex = oPage.getParagraphs().size() - 1;
                    }

                    int nLineIndexInParagraph = oPage.getParagraphs().get(nParagraphIndex).getLineStart(
                            textPosition2.charOffset);
                    // 定位到具体字符索引
                    int selectionCharPos = oPage.getCharIndexAt(nParagraphIndex,
                            nLineIndexInParagraph, x);
                    long lLineID = oPage.getLineIdAt(nParagraphIndex, selectionCharPos,
                            false);

                    if (lLineID < -1) {
                        lLineID = Math.abs(lLineID);
                    }

                    return lLineID;
                }
            }
            // 超出一下页最小行和最大行的范围
            nOffset = -1;
        } else {
            // With no pages this returns 0 rather than -1. The page is found from the page offset
            // plus or minus the view y less the top margin, stepping back one page from an empty
            // page.
            PageList<TextPage> pages = host.getPages();
            if (pages != null && pages.size() != 0) {
                float oPageYOffset = host.getPageYOffset();
                float mReadMark = oPageYOffset <= 0.0F ? oPageYOffset - y
                        + getTopMargin() : oPageYOffset + y - getTopMargin();
                PageLocation pLoc = host.getPageLocation(mReadMark, false);
                TextPage p_oPage = pages.get(pLoc.index);
                if (pLoc.index <= pages.size() && p_oPage != null) {
                    if (p_oPage.getParagraphs().size() == 0) {
                        if (pLoc.index != 0) {
                            p_oPage = pages.get(pLoc.index - 1);
                        }
                    }
                    TextPosition startY = p_oPage.findPosition(
                            pLoc.offset, settings.getParagraphSpacing(),
                            host.getLineHeight());
                    int nLineIndexInParagraph = p_oPage
                            .getParagraphs().get(
                                    startY.paragraphIndex).getLineStart(startY.charOffset);
                    int charIndex = p_oPage.getCharIndexAt(
                            startY.paragraphIndex,
                            nLineIndexInParagraph, x);
                    long lineId = p_oPage.getLineIdAt(
                            startY.paragraphIndex, charIndex,
                            false);
                    if (lineId < -1) {
                        lineId = Math.abs(lineId);
                    }
                    nOffset = lineId;
                } else {
                    nOffset = -1;
                }
            } else {
                nOffset = 0;
            }
        }
        return nOffset;
    }

    /**
     * Reports whether the point's line is the last line of its paragraph; the highlight code adds
     * paragraph spacing after such rows. It returns false when there are no pages.
     */
    private boolean hasMarkAt(float lineTopY) {
        int i = 0;
        boolean lastLine = false;
        PageList<TextPage> pages = host.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float oPageYOffset = host.getPageYOffset();
                float mReadMark = oPageYOffset <= 0.0F ? oPageYOffset - getLineTopY(lineTopY)
                        : oPageYOffset + getLineTopY(lineTopY);
                PageLocation pLoc = host.getPageLocation(mReadMark, false);
                TextPage p_oPage = pages.get(pLoc.index);
                if (pLoc.index <= pages.size() && p_oPage != null) {
                    if (p_oPage.getParagraphs().size() == 0) {
                        if (pLoc.index != 0) {
                            p_oPage = pages.get(pLoc.index - 1);
                        }
                    }
                    TextPosition startY = p_oPage.findPosition(
                            pLoc.offset,
                            settings.getParagraphSpacing(),
                            host.getLineHeight());
                    int paragraphIndex = startY.paragraphIndex;
                    if (paragraphIndex >= 0) {
                        i = paragraphIndex;
                    }

                    if (i >= p_oPage.getParagraphs().size()) {
                        i = p_oPage.getParagraphs().size() - 1;
                    }

                    lastLine = p_oPage.getParagraphs().get(i)
                            .isLastLine(startY.charOffset);
                }
            } else {
                float mReadMark = lineTopY - getTopMargin();
                TextPage slotPage = pages.getSlot(2);
                TextPosition pos = slotPage.findPosition(mReadMark, settings.getParagraphSpacing(),
                        host.getLineHeight());
                int paragraphIndex = pos.paragraphIndex;
                if (paragraphIndex >= 0) {
                    i = paragraphIndex;
                }

                if (i >= slotPage.getParagraphs().size()) {
                    i = slotPage.getParagraphs().size() - 1;
                }

                lastLine = slotPage.getParagraphs().get(i).isLastLine(pos.charOffset);
            }
        }
        return lastLine;
    }

    /**
     * Returns the end x of the last character on the line at the point, taken from its paragraph.
     * It gives 0 when there are no pages and -1 in mode 0 when the page is missing; the highlight
     * treats anything not positive as full width.
     */
    private float getLastCharXAt(float lineTopY) {
        float result = 0.0F;
        int i = 0;
        PageList<TextPage> pages = host.getPages();

        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float oPageYOffset = host.getPageYOffset();
                float mReadMark = oPageYOffset <= 0.0F ? oPageYOffset - getLineTopY(lineTopY)
                        : getLineTopY(lineTopY) + oPageYOffset;
                PageLocation pLoc = host.getPageLocation(mReadMark, false);
                TextPage p_oPage = pages.get(pLoc.index);
                if (pLoc.index <= pages.size() && p_oPage != null) {
                    if (p_oPage.getParagraphs().size() == 0) {
                        if (pLoc.index != 0) {
                            p_oPage = pages.get(pLoc.index - 1);
                        }
                    }
                    TextPosition startY = p_oPage.findPosition(
                            pLoc.offset,
                            settings.getParagraphSpacing(),
                            host.getLineHeight());
                    int nParagraphIndex = startY.paragraphIndex;
                    if (nParagraphIndex >= 0) {
                        i = nParagraphIndex;
                    }

                    int i3 = i >= p_oPage.getParagraphs().size() ? p_oPage.getParagraphs().size() - 1 : i;

                    result = p_oPage.getParagraphs().get(i3).getLineEndX(startY.charOffset);
                } else {
                    result = -1.0F;
                }
            } else {
                float mReadMark = lineTopY - getTopMargin();
                TextPage page = pages.getSlot(2);
                TextPosition pos = page.findPosition(mReadMark, settings.getParagraphSpacing(),
                        host.getLineHeight());
                int i2 = pos.paragraphIndex;
                if (i2 >= 0) {
                    i = i2;
                }

                int i3 = i >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : i;

                result = page.getParagraphs().get(i3).getLineEndX(pos.charOffset);
            }
        }

        return result;
    }

    /**
     * Returns the paragraph's getCharWidth at the line's char offset. The highlight drawers use a
     * positive result as the left edge of continuation rows.
     */
    private float getCharHeightAt(float lineTopY) {
        float m = 0.0F;
        PageList<TextPage> pages = host.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float oPageYOffset = host.getPageYOffset();
                PageLocation pLoc = host.getPageLocation(oPageYOffset <= 0.0F ? oPageYOffset - getLineTopY(lineTopY)
                        : getLineTopY(lineTopY) + oPageYOffset, false);
                TextPage p_oPage = pages.get(pLoc.index);
                if (pLoc.index <= pages.size() && p_oPage != null) {
                    if (p_oPage.getParagraphs().size() == 0) {
                        if (pLoc.index != 0) {
                            p_oPage = pages.get(pLoc.index - 1);
                        }
                    }
                    TextPosition pos = p_oPage.findPosition(
                            pLoc.offset,
                            settings.getParagraphSpacing(),
                            host.getLineHeight());
                    m = p_oPage.getParagraphs().get(pos.paragraphIndex).getCharWidth(pos.charOffset);
                } else {
                    m = -1.0F;
                }
            } else {
                TextPage page = pages.getSlot(2);
                TextPosition pos = page.findPosition(
                        lineTopY - getTopMargin(),
                        settings.getParagraphSpacing(),
                        host.getLineHeight());
                m = page.getParagraphs().get(pos.paragraphIndex).getCharWidth(pos.charOffset);
            }
        }
        return m;
    }

    /**
     * Loads both magnifier drawables ahead of the delayed show, which picks one of them.
     */
    final void prepareMagnifier() {
        getMagnifierDownDrawable();
        getMagnifierUpDrawable();
    }

    /**
     * Loaded on first use and cached until releaseResources. The resource must be a bitmap
     * drawable for the cast to succeed.
     */
    final BitmapDrawable getMagnifierDownDrawable() {
        if (magnifierDownDrawable == null) {
            magnifierDownDrawable = (BitmapDrawable) host.getContext().getResources().getDrawable(R.drawable.magnifier_down);
        }
        return magnifierDownDrawable;
    }

    /**
     * Same lazy load and cache as the down frame, for the frame used when the popup is flipped
     * below the finger.
     */
    final BitmapDrawable getMagnifierUpDrawable() {
        if (magnifierUpDrawable == null) {
            magnifierUpDrawable = (BitmapDrawable) host.getContext().getResources().getDrawable(R.drawable.magnifier_up);
        }
        return magnifierUpDrawable;
    }

    /**
     * Uses reflection on View's hidden mAttachInfo of the host's parent to set its
     * mUse32BitDrawingCache flag to false before the caller rebuilds the cache. Any reflection
     * failure is only logged, and the caller's second null check then skips the magnified slice.
     */
    final void disable32BitDrawingCache() {
        try {
            Class<?> cls3 = Class.forName("android.view.View");
            View view = (View) host.getView().getParent();
            Field field = cls3.getDeclaredField("mAttachInfo");
            field.setAccessible(true);
            Object obj = field.get(view);
            Field field2 = Class.forName("android.view.View$AttachInfo")
                    .getDeclaredField("mUse32BitDrawingCache");
            field2.setAccessible(true);
            field2.setBoolean(obj, false);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
