/*
 * SeekBar that only reacts to gestures that start on its thumb. onAttachedToWindow reads
 * AbsSeekBar's private thumb drawable by reflection to get its bounds. On each down event,
 * onTouchEvent tests the touch against those bounds and either hands the gesture to the SeekBar or
 * swallows it.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.wscc.R;

import java.lang.reflect.Field;

public class ThumbBar extends SeekBar {

    private Rect thumbBounds;
    /**
     * Half the thumb image width, for example 20 for a 40 px thumb; onTouchEvent uses it as an
     * edge margin.
     */
    private int thumbHalfWidth = (BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1);
    private boolean touchOnThumb;

    public ThumbBar(Context context) {
        super(context);
    }

    public ThumbBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // If the lookup fails, the error is logged and thumbBounds stays null, so no touch is
            // ever marked as on the thumb and every event is consumed.
            Field mThumbField = AbsSeekBar.class.getDeclaredField("mThumb");
            mThumbField.setAccessible(true);
            Object thumbObj = mThumbField.get(this);
            if (thumbObj != null && thumbObj instanceof Drawable) {
                Drawable thumbDrawable = (Drawable) thumbObj;
                thumbBounds = thumbDrawable.getBounds();
            }
        } catch (Exception e) {
            Log.e("View", e.getMessage(), e);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN && thumbBounds != null) {
            // The bounds are copied before shifting, since getBounds may hand back the drawable's
            // own Rect; adding paddingLeft minus thumbOffset moves them into the view's touch
            // coordinates.
            Rect bounds = new Rect(thumbBounds);
            int offset = getPaddingLeft() - getThumbOffset();
            bounds.left += offset;
            bounds.right += offset;
            touchOnThumb = bounds.contains((int) event.getX(), (int) event.getY());
        }

        if (touchOnThumb) {
            int x = (int) event.getX();
            // With width 300 and a half width of 20, x below 20 or above 280 is swallowed unless
            // the bar is already pressed, in which case super still receives it.
            if (x < thumbHalfWidth || x > getWidth() - thumbHalfWidth) {
                if (!isPressed()) {
                    return true;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                setPressed(true);
                SpanUtils.refreshProgressBar(this);
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (!isPressed()) {
                    setPressed(true);
                    SpanUtils.refreshProgressBar(this);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (isPressed()) {
                    setPressed(false);
                    SpanUtils.refreshProgressBar(this);
                }
            }
        }
        // touchOnThumb is set only on down and kept for the whole gesture, so a gesture that
        // starts off the thumb is consumed here and never reaches the SeekBar.
        return touchOnThumb ? super.onTouchEvent(event) : true;
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
