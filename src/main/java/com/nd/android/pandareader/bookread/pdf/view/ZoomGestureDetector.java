/*
 * Two-finger pinch detector that turns raw MotionEvents into ZoomGestureListener calls. A second
 * pointer going down starts a gesture. If both pointers are clear of the screen edges, the
 * listener's onScaleBegin decides whether scaling starts. Otherwise the detector waits in
 * quickScale mode and lets the focus follow whichever pointer is inside. While scaling, each move
 * updates the span and calls onScale, and a pointer up or cancel ends the gesture through reset.
 * getFocusX, getFocusY and getScaleFactor read the values the last updateSpan computed.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects two-finger zoom gestures. While a pointer lies within the edge slop
 * of the screen, the focus follows the other pointer; scaling begins once both
 * pointers are inside the screen bounds.
 */
public final class ZoomGestureDetector {

  private final Context context;
  private final ZoomGestureListener listener;
  /**
   * Both events are pooled copies from MotionEvent.obtain and must be recycled before they are
   * replaced or dropped, as reset and updateSpan do.
   */
  private MotionEvent prevEvent;
  private MotionEvent currEvent;

  private float edgeSlop;
  /**
   * Screen size minus the edge slop, in raw pixels. These are recomputed on every second-pointer
   * down.
   */
  private float maxX;
  private float maxY;

  /**
   * -1 means not yet computed. updateSpan writes -1 to these, and getScaleFactor fills them
   * lazily.
   */
  private float prevSpan;
  private float currSpan;
  private float prevSpanX;
  private float prevSpanY;
  private float spanX;
  private float spanY;
  private float focusX;
  private float focusY;
  private long timeDelta;
  private float scaleFactor;
  /**
   * pressureSum is the combined pressure of both pointers in the current event, and pressureProd
   * is the same sum for the previous event.
   */
  private float pressureSum;
  private float pressureProd;

  private boolean scaling;
  /**
   * quickScale means a pointer went down inside the edge slop and the detector is waiting for both
   * pointers to move fully inside.
   */
  private boolean quickScale;

  public ZoomGestureDetector(Context context, ZoomGestureListener listener) {
    ViewConfiguration vc = ViewConfiguration.get(context);
    this.context = context;
    this.listener = listener;
    this.edgeSlop = vc.getScaledEdgeSlop();
  }


  /**
   * Always returns true, so the caller treats every event as consumed.
   */
  public final boolean onTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    if (!scaling) {
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
          final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
          maxX = metrics.widthPixels - edgeSlop;
          maxY = metrics.heightPixels - edgeSlop;
          // Clears events and flags left over from an earlier gesture before a new prevEvent is
          // taken.
          reset();
          prevEvent = MotionEvent.obtain(event);
          timeDelta = 0;
          // prevEvent is the same event here, so the previous and current spans are equal at the
          // start.
          updateSpan(event);
          final boolean firstOutOfBounds =
                  !isInsideBoundary(edgeSlop, maxX, maxY, event.getRawX(), event.getRawY());
          final boolean secondOutOfBounds =
                  !isInsideBoundary(edgeSlop, maxX, maxY, secondRawX(event), secondRawY(event));
          if (firstOutOfBounds && secondOutOfBounds) {
            quickScale = true;
            // With both pointers in the slop, -1 marks that there is no usable focus point.
            focusX = -1;
            focusY = -1;
          } else if (firstOutOfBounds) {
            quickScale = true;
            focusX = event.getX(1);
            focusY = event.getY(1);
          } else if (secondOutOfBounds) {
            quickScale = true;
            focusX = event.getX(0);
            focusY = event.getY(0);
          } else {
            // If the listener returns false, scaling stays off and quickScale is false, so moves
            // are ignored until the next pointer down.
            scaling = listener.onScaleBegin(this);
          }
          break;
        case MotionEvent.ACTION_POINTER_UP:
          if (quickScale) {
            // The pointer index sits in bits 8 to 15. If index 0 was lifted, the focus moves to
            // index 1, otherwise to index 0.
            final int otherIndex = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 8) == 0 ? 1 : 0;
            focusX = event.getX(otherIndex);
            focusY = event.getY(otherIndex);
            quickScale = false;
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (quickScale) {
            // Once both pointers have entered the inner area, the wait ends and the listener is
            // asked to begin scaling.
            if (isInsideBoundary(edgeSlop, maxX, maxY,
                    event.getRawX(), event.getRawY(), secondRawX(event), secondRawY(event))) {
              quickScale = false;
              scaling = listener.onScaleBegin(this);
            } else {
              // While still waiting, the focus tracks whichever pointer is inside, or becomes -1
              // when neither is.
              if (!isInsideBoundary(edgeSlop, maxX, maxY, event.getRawX(), event.getRawY())
                      && !isInsideBoundary(edgeSlop, maxX, maxY, secondRawX(event), secondRawY(event))) {
                focusX = -1;
                focusY = -1;
              } else if (!isInsideBoundary(edgeSlop, maxX, maxY, event.getRawX(), event.getRawY())) {
                focusX = event.getX(1);
                focusY = event.getY(1);
              } else {
                focusX = event.getX(0);
                focusY = event.getY(0);
              }
            }
          }
          break;
      }
    } else {
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_UP: {
          // The span is refreshed before reset recycles the events, and the focus is left on the
          // remaining pointer.
          updateSpan(event);
          final int otherIndex = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 8) == 0 ? 1 : 0;
          focusX = event.getX(otherIndex);
          focusY = event.getY(otherIndex);
          reset();
          return true;
        }
        case MotionEvent.ACTION_MOVE:
          updateSpan(event);
          // onScale fires only when the current pressure is above 0.67 of the previous event's
          // pressure. For example, 0.5 against 1.0 is skipped. A skipped event keeps the old
          // prevEvent, so the next factor is measured against the last accepted event. If both
          // sums are 0, the ratio is NaN and the event is skipped.
          if (pressureSum / pressureProd > 0.67f) {
            listener.onScale(this);
            // The old copy is recycled before it is replaced, so pooled events are returned.
            prevEvent.recycle();
            prevEvent = MotionEvent.obtain(event);
          }
          break;
        case MotionEvent.ACTION_CANCEL:
          // Cancel ends the gesture and frees both copies.
          reset();
          break;
      }
    }
    return true;
  }

  /**
   * Raw coordinates are available only for pointer 0. Pointer 1 is shifted by the same offset:
   * rawX 300 with getX 100 gives an offset of 200, so getX(1) of 250 becomes 450.
   */
  private final static float secondRawX(MotionEvent event) {
    return event.getRawX() - event.getX() + event.getX(1);
  }

  private final static float secondRawY(MotionEvent event) {
    return event.getRawY() - event.getY() + event.getY(1);
  }

  private static boolean isInsideBoundary(float edgeSlop,
          float maxX, float maxY, float rawX, float rawY) {
    return isOutOfBoundary(edgeSlop, maxX, maxY, rawX, rawY) == 0;
  }

  /**
   * Builds a bit mask: 1 for left, 2 for top, 4 for right and 8 for bottom. A point in the
   * top-left corner yields 3, and only 0 counts as inside.
   */
  private static int isOutOfBoundary(float edgeSlop,
          float maxX, float maxY, float rawX, float rawY) {

    return ((rawX < edgeSlop) ? 1 : 0)
            | ((rawY < edgeSlop) ? 2 : 0)
            | ((rawX > maxX) ? 4 : 0)
            | ((rawY > maxY) ? 8 : 0);
  }

  private static boolean isInsideBoundary(float edgeSlop,
          float maxX, float maxY, float rawX1, float rawY1, float rawX2, float rawY2) {

    return (isInsideBoundary(edgeSlop, maxX, maxY, rawX1, rawY1)
            && isInsideBoundary(edgeSlop, maxX, maxY, rawX2, rawY2));
  }

  /**
   * Needs a non-null prevEvent, and both events must carry at least two pointers, since getX(1) is
   * read from each.
   */
  private void updateSpan(MotionEvent event) {
    if (currEvent != null)
      currEvent.recycle();
    currEvent = MotionEvent.obtain(event);
    // All derived values are reset to -1 so getScaleFactor recomputes its spans from the new
    // deltas.
    prevSpan = prevSpanX = prevSpanY = currSpan = spanX = spanY = scaleFactor = -1f;

    // Previous values
    MotionEvent pEvent = prevEvent;
    final float px0 = pEvent.getX(0);
    final float py0 = pEvent.getY(0);
    final float px1 = pEvent.getX(1);
    final float py1 = pEvent.getY(1);
    // Current values.
    final float cx0 = event.getX(0);
    final float cy0 = event.getY(0);
    final float cx1 = event.getX(1);
    final float cy1 = event.getY(1);
    // Span deltas
    final float csx = cx1 - cx0;
    final float csy = cy1 - cy0;
    prevSpanX = px1 - px0;
    prevSpanY = py1 - py0;
    spanX = csx;
    spanY = csy;
    // Focus
    focusX = cx0 + 0.5f * spanX;
    focusY = cy0 + 0.5f * spanY;
    // Event arrival time
    timeDelta = event.getEventTime() - pEvent.getEventTime();
    // Pressure
    pressureSum = event.getPressure(0) + event.getPressure(1);
    pressureProd = pEvent.getPressure(0) + pEvent.getPressure(1);
  }


  /**
   * Frees both pooled events and ends any scaling or waiting state.
   */
  private void reset() {
    if (prevEvent != null) {
      prevEvent.recycle();
      prevEvent = null;
    }
    if (currEvent != null) {
      currEvent.recycle();
      currEvent = null;
    }
    scaling = quickScale = false;
  }

  /**
   * -1 means no pointer position was usable.
   */
  public final float getFocusX() {
    return focusX;
  }

  public final float getFocusY() {
    return focusY;
  }

  public final float getScaleFactor() {
    // The factor is computed once per updateSpan and cached. Spans of (6,8) now and (3,4) before
    // give 10 / 5 = 2. A previous span of 0 gives infinity or NaN.
    if (scaleFactor == -1f) {
      if (currSpan == -1)
        currSpan = FloatMath.sqrt(spanX * spanX + spanY * spanY);
      if (prevSpan == -1)
        prevSpan = FloatMath.sqrt(prevSpanX * prevSpanX + prevSpanY * prevSpanY);
      scaleFactor = currSpan / prevSpan;
    }
    return scaleFactor;
  }
}
