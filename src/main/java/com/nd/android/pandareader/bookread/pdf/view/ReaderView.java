/*
 * Horizontal pager for PDF pages built on AdapterView; pageViews holds page views keyed by adapter
 * index, and onLayout prunes it to the current index and its two neighbours. Pruned views are
 * released and reused through recycledViews. Touches go through onTouchEvent to a GestureDetector
 * for drags and flings and a ZoomGestureDetector for pinches. Gestures only change
 * offsetX/offsetY, scale and currentIndex and request a layout; onLayout turns those into child
 * positions and then zeroes the offsets. Animated moves use a Scroller driven by run(), which
 * reposts itself each frame and schedules a delayed page check once the scroll ends.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class ReaderView extends AdapterView<Adapter> implements
        GestureDetector.OnGestureListener, ZoomGestureListener, Runnable {
    private final static int touchSlop = AppUtils.dpToPixels(3.0F);

    /**
     * Live page views keyed by adapter position. After each non-reset layout, every key outside
     * currentIndex ± 1 has been removed, so normally three or fewer remain.
     */
    private final SparseArray<View> pageViews = new SparseArray<View>(3);
    /**
     * Views taken out of the layout and already released; obtainPageView hands the oldest one back
     * to the adapter as convertView.
     */
    private final LinkedList<View> recycledViews = new LinkedList<View>();

    private final GestureDetector gestureDetector;
    private final ZoomGestureDetector scaleDetector;
    private final Scroller scroller;

    /**
     * Zoom factor that measurePage applies on top of the fit-to-width factor. onScale keeps it
     * within 1..5, and toggleZoom switches it between 1 and 2.
     */
    private float scale = 1.0f;
    private int currentIndex;
    private Adapter adapter;
    /**
     * Pixel shift that has built up since the last layout. Drags, pinches and scroller steps add
     * to it, and onLayout applies it to the current page and then resets both axes to 0.
     */
    private int offsetX;
    private int offsetY;
    private Runnable delayedRunnable;
    /**
     * Time of the last page change by showNextPage/showPreviousPage; calls within 800 ms of it are
     * ignored.
     */
    private long lastPageChangeTime;
    /**
     * When set, the next onLayout discards every page view and places the current index afresh at
     * its centring position.
     */
    private boolean pendingReset;
    /**
     * True from onScaleBegin or toggleZoom until ACTION_UP. While set, the GestureDetector
     * receives no events and onScroll does not pan.
     */
    private boolean scaling;
    /**
     * While set, drags do not pan and flings are ignored; set by a pinch or by zooming in with
     * toggleZoom, and cleared on ACTION_UP.
     */
    private boolean zoomed;
    /**
     * Set by the first scroll at scale 1, whatever its direction. It makes ACTION_UP decide page
     * turns by drag distance, and it keeps onLayout from switching pages or pruning views
     * mid-drag.
     */
    private boolean horizontalDrag;
    /**
     * True between ACTION_DOWN and ACTION_UP. While set, run() schedules no page check and
     * onLayout clamps only the vertical axis.
     */
    private boolean touching;
    /**
     * Set by toggleZoom so that the next ACTION_UP skips page turning and snapping once; cleared
     * at the end of that ACTION_UP.
     */
    private boolean doubleTapped;
    private OnReaderListener readerListener;
    
    public ReaderView(Context context) {
        this(context, null, 0);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(this);
        scaleDetector = new ZoomGestureDetector(context, this);
        scroller = new Scroller(context);
    }
    
    public void setOnReaderListener(OnReaderListener listener) {
    	readerListener = listener;
    }

    /**
     * Last Scroller position seen by run(), so each frame adds only the delta to the offsets;
     * zeroed before every new scroll or fling. ACTION_DOWN also stores the touch position here,
     * and ACTION_UP measures the drag against it.
     */
    private int lastScrollX;
    private int lastScrollY;

    /**
     * Scroller pump: while a scroll is active, each frame adds the movement since the previous
     * frame to the offsets, requests a layout and posts itself again. When no scroll is active and
     * no finger is down, it schedules the delayed page check for the current page instead. This
     * also covers the plain post(this) calls made after layout changes.
     */
    @Override
    public void run() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            offsetX += x - lastScrollX;
            offsetY += y - lastScrollY;
            lastScrollX = x;
            lastScrollY = y;
            requestLayout();
            post(this);
        } else if (!touching) {
            schedulePageCheck(pageViews.get(currentIndex));
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops any running scroll or fling so the finger takes over at once. Returning true lets
        // the detector report the rest of the gesture.
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Flings are ignored when zoomed, while pinching, or during a horizontal drag, which
        // ACTION_UP resolves by distance instead.
        if (!zoomed && !scaling && !horizontalDrag) {
            View currentPageView = pageViews.get(currentIndex);

            if (currentPageView != null) {
                Rect bounds = getPageRect(currentPageView);

                switch (getFlingDirection(velocityX, velocityY)) {
                    case FLING_RIGHT:
                        // getPageRect gives the allowed shift range. right <= 0 means the page
                        // cannot move further right, so a rightward fling turns to the previous
                        // page if its view exists.
                        if (bounds.right <= 0) {
                            View previousView = pageViews
                                    .get(currentIndex - 1);
                            if (previousView != null) {
                                scrollToPage(previousView);
                                if(readerListener != null){
                                	readerListener.clear();
                                }
                                return true;
                            }
                        }
                        break;
                    case FLING_LEFT:
                        // Mirror case: left >= 0 means the page cannot move further left, so a
                        // leftward fling turns to the next page if its view exists.
                        if (bounds.left >= 0) {
                            View nextView = pageViews.get(currentIndex + 1);
                            if (nextView != null) {
                            	scrollToPage(nextView);
                            	if(readerListener != null){
                                	readerListener.clear();
                                }
                                return true;
                            }
                        }
                        break;
                    default:

                        break;
                }

                // No page turn happened, so the fling moves the page itself. The Scroller starts
                // at 0 and is limited to the allowed shift range, which stops it at the page
                // edges.
                lastScrollX = lastScrollY = 0;
                Rect expandedRect = new Rect(bounds);
                expandedRect.inset(-100, -100);

                boolean con1 = false;
                switch (getFlingDirection(velocityX, velocityY)) {
                    case FLING_RIGHT:
                        con1 = bounds.right >= 0;
                        break;
                    case FLING_LEFT:
                        con1 = bounds.left <= 0;
                        break;
                    case FLING_UP:
                        con1 = bounds.top <= 0;
                        break;
                    case FLING_DOWN:
                        con1 = bounds.bottom >= 0;
                        break;
                    case FLING_NONE:
                        // For a page narrower than the view, the range is a single point (left ==
                        // right), so contains is false and a diagonal fling does nothing.
                        con1 = bounds.contains(0, 0);
                        break;
                    default:
                        // getFlingDirection returns only the five constants handled above, so this
                        // branch is not taken.
                        throw new NoSuchElementException();
                }

                // Besides the direction check, the current position must lie within 100 px of the
                // allowed range (the inset of -100 widens it on every side).
                if (con1 && expandedRect.contains(0, 0)) {
                    scroller.fling(0, 0, (int) velocityX, (int) velocityY,
                            bounds.left, bounds.right, bounds.top,
                            bounds.bottom);
                    post(this);
                }
            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (!scaling) {
            // The first drag at unzoomed scale is marked a horizontal drag even if it is mostly
            // vertical. Subtracting the distances moves the page with the finger, because
            // GestureDetector reports the previous position minus the current one.
            if (!horizontalDrag && scale == 1) {
                horizontalDrag = true;
            }
            if (!zoomed) {
                offsetY -= distanceY;
                offsetX -= distanceX;
                requestLayout();
            }
        }

        return true;
    }

    /**
     * toggleZoom ignores calls that come within 1000 ms of the previous accepted one.
     */
    private long lastZoomTime = 0;

    public final void toggleZoom() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastZoomTime < 1000) {
            return;
        }
        lastZoomTime = currentTime;
        doubleTapped = true;
        // When zoomed in, this resets to 1x, and pendingReset makes the next layout rebuild every
        // page at the new size.
        if (scale > 1) {
            scale = 1.0f;
            pendingReset = true;
        } else {
            scale = 2.0f;
            View view = pageViews.get(currentIndex);
            // These flags block panning and flings for the rest of the gesture. ACTION_UP clears
            // them, and doubleTapped makes that ACTION_UP skip page turning.
            scaling = zoomed = true;
            if (view != null) {
                int w = getMeasuredWidth();
                int sw = (int) (w * scale);
                int width = getWidth();
                int wX, wY;
                
                // Offsets for 2x. For example, a measured size of 1080×1920 gives sw 2160 and sh
                // 3840, both larger than the view. So wX = 1080 − 1080 + 10 − 540 = −530 and wY =
                // 0 − 960 = −960.
                if (sw < width) {
                    wX = (width - sw) / 2;
                } else {
                    wX = width - w + 10 - (sw - width) / 2;
                }
                offsetX = wX;
                
                int h = getMeasuredHeight();
                int sh = (int) (h * scale);
                int height = getHeight();
                if (sh < height) {
                    wY = (height - sh) / 2;
                } else {
                    wY = height - h + (-(sh - height) / 2);
                }
                offsetY = wY;
            }
        }
        requestLayout();
        post(this);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onScale(ZoomGestureDetector detector) {
        // Runs only after onScaleBegin has set scaling. The detector's factor multiplies the
        // scale, and the result is clamped to 1..5.
        if (scaling) {
            float previousScale = scale;
            float factor = detector.getScaleFactor();
            float currentScale = scale * factor;
            currentScale = Math.max(currentScale, 1);
            currentScale = Math.min(currentScale, 5);
            // Math.max and Math.min pass NaN through, so a NaN factor leaves the scale and offsets
            // untouched.
            if (!Float.isNaN(currentScale)) {
                scale = Float.isNaN(currentScale) ? scale : currentScale;
                float scaleFactor = scale / previousScale;
                View view = pageViews.get(currentIndex);
                if (view != null) {
                    // Shifts the offsets so that the focus point stays under the fingers. Example:
                    // a focus 200 px into the page while the scale goes from 1 to 1.5 gives 200 −
                    // 300 = −100, so the page moves 100 px left.
                    int focusX = (int) detector.getFocusX()
                            - (view.getLeft() + offsetX);
                    int focusY = (int) detector.getFocusY()
                            - (view.getTop() + offsetY);
                    offsetX = (int) (focusX - focusX * scaleFactor + offsetX);
                    offsetY = (int) (focusY - focusY * scaleFactor + offsetY);
                    requestLayout();
                }
            }
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ZoomGestureDetector detector) {
        // The pending offset is discarded at the start of a pinch. scaling stops the
        // GestureDetector receiving events until ACTION_UP.
        scaling = true;
        offsetY = 0;
        offsetX = 0;
        zoomed = true;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches that AppUtils reports as out of bounds only snap the current page back into
        // place and are consumed.
        if (AppUtils.isTouchOutOfBounds(e)) {
            // 边界点处理
            View currentView = null;
            if (pageViews != null) {
                currentView = pageViews.get(currentIndex);
            }
            if (currentView != null) {
                scrollToPage(currentView);
            }
            return true;
        }
        
        // Three or more pointers are consumed without reaching either detector.
        if (e.getPointerCount() > 2) {
            return true;
        }

        // The scale detector sees only multi-pointer events, and any exception it throws is logged
        // and swallowed so touch handling continues.
        try {
            if (e.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(e);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

        if (!scaling) {
            gestureDetector.onTouchEvent(e);
        }

        int action = e.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning false on ACTION_DOWN while the current page is loading tells Android this
            // view does not want the rest of the gesture.
            if (isPageLoading())
                return false;

            touching = true;
            lastScrollX = (int) e.getX();
            lastScrollY = (int) e.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            scaling = zoomed = touching = false;
            if (!doubleTapped) {
                if (scroller.isFinished()) {
                    if (horizontalDrag) {
                        // A page turns when the drag exceeds 20% of the width. For example, at
                        // 1080 px the threshold is 216 px, so a drag of −300 px goes to the next
                        // page. On the last or first page the index stays and the current page
                        // snaps back.
                        float exceptDistance = getWidth() * 0.2f;
                        float distance = (int) e.getX() - lastScrollX;
                        if (distance < -exceptDistance) {
                            boolean isNextPage = adapter != null
                                    && currentIndex < adapter.getCount() - 1;
                            if (isNextPage) {
                                currentIndex++;
                            }
                            View currentView = pageViews.get(currentIndex);
                            if (currentView != null) {
                                scrollToPage(currentView);
                                if (isNextPage && readerListener != null) {
                                	readerListener.clear();
                                }
                            }
                        } else if (distance > exceptDistance) {
                            boolean isPrevPage = currentIndex > 0;
                            if (isPrevPage) {
                                currentIndex--;
                            }
                            View currentView = pageViews.get(currentIndex);
                            if (currentView != null) {
                                scrollToPage(currentView);
                                if (isPrevPage && readerListener != null) {
                                	readerListener.clear();
                                }
                            }
                        } else {
                            View currentView = pageViews.get(currentIndex);
                            if (currentView != null) {
                                scrollToPage(currentView);
                            }
                        }
                    } else {
                        View currentView = pageViews.get(currentIndex);
                        if (currentView != null) {
                            scrollToPage(currentView);
                        }
                    }
                }

                // If no snap animation was started because the page is already aligned, the page
                // check is scheduled here; otherwise run() schedules it when the scroll ends.
                if (scroller.isFinished()) {
                    View currentView = pageViews.get(currentIndex);
                    if (currentView != null) {
                        schedulePageCheck(currentView);
                        requestLayout();
                    }
                }
            }

            // Per-gesture flags reset on every ACTION_UP, including the one that skipped the page
            // logic after a double tap.
            horizontalDrag = doubleTapped = false;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child is measured again through measurePage so that the current scale and view
        // width apply.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            measurePage(getChildAt(i));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View currentPage = pageViews.get(currentIndex);

        // A reset posts an update for each page, moves it to the recycle list, releases it and
        // detaches it. The loop below then rebuilds the current page from scratch.
        if (pendingReset) {
            pendingReset = false;
            offsetX = 0;
            offsetY = 0;

            for (int i = 0, count = pageViews.size(); i < count; i++) {
                View child = pageViews.valueAt(i);
                postPageUpdate(child);
                recycledViews.add(child);
                ((PageView) child).release();
                removeViewInLayout(child);
            }

            pageViews.clear();
            post(this);

        } else if (!horizontalDrag) {
            if (currentPage != null) {
                Point nextPadding = getCenterOffset(currentPage);

                // The next page becomes current once the right edge of the current page, plus its
                // centring padding and 10 px, passes the view's centre. Example: width 1080, page
                // 1080 wide at left −600 gives −600 + 1080 + 10 = 490 < 540, so the pager
                // advances.
                if (currentPage.getLeft() + currentPage.getMeasuredWidth()
                        + nextPadding.x + 10 + offsetX < getWidth() / 2) {
                    if (currentIndex + 1 < adapter.getCount()) {
                        postPageUpdate(currentPage);
                        post(this);
                        int previous = currentIndex;
                        currentIndex++;
                        if (readerListener != null) {
                        	readerListener.clear();
                        }
                    }
                }

                // Mirror case: once the page's left edge, less its padding and 10 px, reaches the
                // centre or beyond, the previous page becomes current.
                if (currentPage.getLeft() - nextPadding.x - 10 + offsetX >= getWidth() / 2) {
                    if (currentIndex > 0) {
                        postPageUpdate(currentPage);
                        post(this);
                        int previous = currentIndex;
                        currentIndex--;
                        if (readerListener != null) {
                        	readerListener.clear();
                        }
                    }
                }
            }

            // Keys are copied first because removing entries from a SparseArray shifts the
            // positions that keyAt indexes.
            int count = pageViews.size();
            int[] indices = new int[count];
            for (int i = 0; i < count; i++) {
                indices[i] = pageViews.keyAt(i);
            }

            for (int i = 0; i < count; i++) {
                int key = indices[i];

                if (key < currentIndex - 1 || key > currentIndex + 1) {
                    View child = pageViews.get(key);
                    recycledViews.add(child);
                    ((PageView) child).release();
                    removeViewInLayout(child);
                    pageViews.remove(key);
                }
            }
        }

        Rect bounds = new Rect();
        // A missing current view means the pages were just reset or a new index was selected. It
        // is then placed at its centring position instead of at its old position plus the offset.
        boolean isInitialLayout = pageViews.get(currentIndex) == null;
        View page = obtainPageView(currentIndex);
        Point centerOffset = getCenterOffset(page);

        if (isInitialLayout) {
            bounds.left = centerOffset.x;
            bounds.top = centerOffset.y;
        } else {
            bounds.left = page.getLeft() + offsetX;
            bounds.top = page.getTop() + offsetY;
        }

        // The offsets are consumed here, so any movement added after this point applies on the
        // next layout.
        offsetX = offsetY = 0;
        bounds.right = bounds.left + page.getMeasuredWidth();
        bounds.bottom = bounds.top + page.getMeasuredHeight();

        // While a finger is down or the scroller runs, only the vertical axis is pulled back into
        // range. This lets the page slide sideways past its edges toward a neighbour; when idle,
        // both axes are clamped.
        if (touching || !scroller.isFinished()) {
            Point glue = computeOffset(clampRect(bounds));
            bounds.top += glue.y;
            bounds.bottom += glue.y;
        } else {
            Point glue = computeOffset(clampRect(bounds));
            bounds.right += glue.x;
            bounds.left += glue.x;
            bounds.top += glue.y;
            bounds.bottom += glue.y;
        }
        page.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);

        if (currentIndex > 0) {
            View prev = obtainPageView(currentIndex - 1);
            Point prevCenterOffset = getCenterOffset(prev);
            // Neighbours are vertically centred on the current page. The gap between pages is 20
            // px plus each page's centring padding, so two full-width pages sit 20 px apart.
            int xOffset = 20 + centerOffset.x + prevCenterOffset.x;
            prev.layout(bounds.left - prev.getMeasuredWidth() - xOffset,
                    (bounds.bottom + bounds.top - prev.getMeasuredHeight()) / 2,
                    bounds.left - xOffset,
                    (bounds.bottom + bounds.top + prev.getMeasuredHeight()) / 2);
        }

        if (currentIndex + 1 < adapter.getCount()) {
            View next = obtainPageView(currentIndex + 1);
            Point nextCenterOffset = getCenterOffset(next);
            int xOffset2 = centerOffset.x + 20 + nextCenterOffset.x;
            next.layout(bounds.right + xOffset2,
                    (bounds.bottom + bounds.top - next.getMeasuredHeight()) / 2,
                    bounds.right + xOffset2 + next.getMeasuredWidth(),
                    (bounds.top + bounds.bottom + next.getMeasuredHeight()) / 2);
        }

        invalidate();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported; callers move pages with setDisplayedViewIndex.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Existing children are dropped so the new adapter supplies every page. recycledViews is
        // kept and may be passed to the new adapter as convertView.
        this.adapter = adapter;
        this.pageViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public void setDisplayedViewIndex(int index) {
        // Out-of-range indices are ignored, and an adapter must already be set. pendingReset makes
        // the next layout rebuild the pages around the new index.
        if (index >= 0 && index < adapter.getCount()) {
            currentIndex = index;
            pendingReset = true;
            requestLayout();
        }
    }

    public final void showNextPage() {
        long currentTime = System.currentTimeMillis();
        // Calls within 800 ms of the last page change are ignored. Only an already laid-out
        // neighbour can be reached; when none exists, as on the last page, a toast is shown.
        // currentIndex is not changed here; onLayout advances it once the scroll carries the page
        // past the centre.
        if (currentTime - lastPageChangeTime > 800) {
            lastPageChangeTime = currentTime;
            View view = pageViews.get(currentIndex + 1);
            if (view != null) {
                scrollToPage(view);
                if (readerListener != null) {
                	readerListener.clear();
                }
            } else {
                ToastHelper.showShort(R.string.last_page);
            }
        }
    }

    public final void showPreviousPage() {
        long currentTime = System.currentTimeMillis();
        // Same as showNextPage, but for the previous neighbour and with the first-page toast.
        if (currentTime - lastPageChangeTime > 800) {
            lastPageChangeTime = currentTime;
            View view = pageViews.get(currentIndex - 1);

            if (view != null) {
                scrollToPage(view);
                if (readerListener != null) {
                	readerListener.clear();
                }
            } else {
                ToastHelper.showShort(R.string.first_page);
            }
        }
    }

    /**
     * Empty hook for subclasses; obtainPageView calls it every time it returns a view, whether
     * cached or new.
     */
    protected void onPageShown(View view) {
    }

    protected void onPageHidden(View view) {
    }

    protected void onPageLaidOut(View view) {
    }

    public final void resetView() {
        // Releases every live and recycled page, clears the adapter's cache and removes all
        // children. Zoom and offsets return to defaults, but currentIndex is kept, so the next
        // layout rebuilds at the same page. The adapter must be a PdfPageAdapter and each child a
        // PageView.
        pendingReset = false;
        scale = 1.0F;
        offsetX = 0;
        offsetY = 0;

        if (pageViews != null) {
            for (int i = 0, count = pageViews.size(); i < count; i++) {
                View view = pageViews.valueAt(i);
                if (view != null) {
                    ((PageView) view).release();
                }
            }
            pageViews.clear();
        }

        if (recycledViews != null) {
            for (View view : recycledViews) {
                if (view != null) {
                    ((PageView) view).release();
                }
            }
            recycledViews.clear();
        }
        
        if (adapter != null) {
        	((PdfPageAdapter) adapter).clearCache();
        }
        
        removeAllViewsInLayout();
    }

    private View obtainPageView(int pos) {
        // A cached view is returned as is. Otherwise the oldest recycled view is offered as
        // convertView, and the result is added with wrap_content params if it has none, recorded
        // under pos and measured.
        View view = pageViews.get(pos);

        if (view == null) {
            View convertView = null;

            if (recycledViews != null && !recycledViews.isEmpty()) {
                convertView = recycledViews.removeFirst();
            }

            view = adapter.getView(pos, convertView, this);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(view, 0, params, true);
            pageViews.append(pos, view);
            measurePage(view);
        }

        onPageShown(view);
        return view;
    }

    /**
     * The first measure gives the page's natural size, which is then scaled to the view width and
     * multiplied by the zoom. Example: a natural size of 600×800 in a 1080-wide view gives factor
     * 1.8, so 1080×1440 at scale 1 and 2160×2880 at scale 2.
     */
    private void measurePage(View view) {
        view.measure(0, 0);
        float factor = (float) getWidth() / view.getMeasuredWidth();
        int wms = MeasureSpec.makeMeasureSpec(
                (int) (view.getMeasuredWidth() * factor * scale),
                MeasureSpec.EXACTLY);
        int hms = MeasureSpec.makeMeasureSpec(
                (int) (view.getMeasuredHeight() * factor * scale),
                MeasureSpec.EXACTLY);
        view.measure(wms, hms);
    }

    private Rect clampRect(Rect rect) {
        return clampBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    // Range of shifts that keeps the page on screen: left/top are the
    // minimum, right/bottom the maximum; a smaller page gets its centre.
    private Rect clampBounds(int left, int top, int right, int bottom) {
        int horizontalPadding = getWidth() - right;
        int dx = -left;

        int verticalPadding = getHeight() - bottom;
        int dy = -top;

        // For a page narrower than the view, both limits become the centring shift. Example: width
        // 1080 and a page spanning 100..900 give 180 and −100, averaged to 40, which moves the
        // page to 140 = (1080 − 800) / 2.
        if (horizontalPadding > dx) {
            horizontalPadding = dx = (horizontalPadding + dx) / 2;
        }

        if (verticalPadding > dy) {
            verticalPadding = dy = (verticalPadding + dy) / 2;
        }

        return new Rect(horizontalPadding, verticalPadding, dx, dy);
    }

    /**
     * The shift range for a child at its current position plus any pending offset.
     */
    private Rect getPageRect(View child) {
        return clampBounds(child.getLeft() + offsetX,
                child.getTop() + offsetY, child.getLeft()
                        + child.getMeasuredWidth() + offsetX, child.getTop()
                        + child.getMeasuredHeight() + offsetY);
    }

    /**
     * Clamps 0 into the range on each axis, which gives the smallest shift that brings the page
     * into range. A page already in range gets 0, and a centred range of [40, 40] gets 40.
     */
    private static Point computeOffset(Rect rect) {
        Point offset = new Point();
        offset.x = Math.min(Math.max(0, rect.left), rect.right);
        offset.y = Math.min(Math.max(0, rect.top), rect.bottom);
        return offset;
    }

    private void schedulePageCheck(View page) {
        // Only the most recent check survives, so rapid scrolls produce a single HideViewTask 300
        // ms after the last one.
        if (delayedRunnable != null) {
            removeCallbacks(delayedRunnable);
        }
        delayedRunnable = new HideViewTask(this, page);
        postDelayed(delayedRunnable, 300);
    }

    private void postPageUpdate(View view) {
        post(new ShowViewTask(this, view));
    }

    private void scrollToPage(View view) {
        // Scrolls by the shift that brings the view into range over 400 ms. Example: a next page
        // at left 1100 with width 1080 in a 1080-wide view has range [−1100, −1100], so it scrolls
        // 1100 px left. Nothing starts when the view is already aligned.
        Point offset = computeOffset(getPageRect(view));

        if (offset.x != 0 || offset.y != 0) {
            lastScrollX = lastScrollY = 0;
            scroller.startScroll(0, 0, offset.x, offset.y, 400);
            post(this);
        }
    }

    private static final int FLING_NONE = 0;
    private static final int FLING_LEFT = FLING_NONE + 1;
    private static final int FLING_RIGHT = FLING_LEFT + 1;
    private static final int FLING_UP = FLING_RIGHT + 1;
    private static final int FLING_DOWN = FLING_UP + 1;

    private Point getCenterOffset(View pageView) {
        // Padding that centres a page narrower or shorter than the view, and 0 when the page fills
        // that axis. Example: width 1080 and a page 800 wide give 140.
        int offsetX = Math.max((getWidth() - pageView.getMeasuredWidth()) / 2,
                0);
        int offsetY = Math.max(
                (getHeight() - pageView.getMeasuredHeight()) / 2, 0);
        return new Point(offsetX, offsetY);
    }

    private static int getFlingDirection(float velocityX, float velocityY) {
        // One axis must be more than twice the other to count. (1000, 400) is a rightward fling
        // and (1000, 600) is FLING_NONE. Positive X means the finger moved right, and positive Y
        // means it moved down.
        if (Math.abs(velocityX) > Math.abs(velocityY) * 2) {
            return velocityX > 0 ? FLING_RIGHT : FLING_LEFT;
        } else if (Math.abs(velocityY) > Math.abs(velocityX) * 2) {
            return velocityY > 0 ? FLING_DOWN : FLING_UP;
        }
        return FLING_NONE;
    }

    public final int getPageIndex() {
        return currentIndex;
    }

    /**
     * Reports whether the current page is still showing its progress indicator, and shows a
     * loading toast as a side effect when it is.
     */
    public final boolean isPageLoading() {
        if (pageViews != null) {
            View view = pageViews.get(currentIndex);
            if (view != null && view instanceof PageView
                    && ((PageView) view).isProgressVisible()) {
                ToastHelper.showShort(R.string.common_message_isLoading);
                return true;
            }
        }
        return false;
    }

}
