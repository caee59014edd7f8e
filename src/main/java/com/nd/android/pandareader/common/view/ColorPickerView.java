/*
 * Draws a square color area and a gradient bar below it, each with handles, and lets the user pick
 * one color, or two when mode is 1. onMeasure fixes the size, the center, radius (half the
 * square's side, 0.4 of the width), the fill shader and barRect; onDraw and the touch code work in
 * coordinates relative to that center. ACTION_DOWN chooses the active color and whether the square
 * or the bar was hit; later moves and the final up go to updatePoint, which clamps the point,
 * updates colors or positions and notifies PointCallback. colorAt rebuilds in arithmetic the
 * layered hue, lightening and darkening that the fill shader paints, so a picked color can be
 * stored and reported.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

public class ColorPickerView extends View {

    /**
     * Text form of the same -99999f sentinel that marks unset points in the points array and in
     * setColor.
     */
    public static final String UNSET_VALUE = Float.toString(-99999f);
    
    /**
     * Only the value 1 shows and lets the user select the second color; any other value uses the
     * first color alone.
     */
    private int mode;

    private RectF barRect;
    private Paint strokePaint;

    private int[] barColors;
    private int[] colors = {Color.BLACK, Color.WHITE};
    /**
     * Per color, the bar handle's position as a fraction from 0 at the bar's left end to 1 at its
     * right end.
     */
    private float[] positions = {0f, 0f};
    /**
     * Handle centers relative to the view center; the sentinel values stay until setColor supplies
     * a point or onMeasure places a default.
     */
    private PointF[] points = {new PointF(-99999f, -99999f), new PointF(-99999f, -99999f)};

    private boolean touchingBar;
    /**
     * Starting as true lets the first draw copy the active color into the bar's start color.
     */
    private boolean touchingPicker = true;
    /**
     * Which color (0 or 1) touches and the bar currently edit.
     */
    private int activeIndex;

    private Paint alphaPaint;
    private PointCallback listener;
    private int centerX, centerY;
    /**
     * Half the side of the square color area, in pixels.
     */
    private float radius;
    private Shader shader;

    /**
     * Used both as the half-size of the fallback square handle and as the hit range when no handle
     * bitmap is set.
     */
    private float handleSize = dpToPx(8);
    private float smallHandleSize = dpToPx(10);
    private float barMargin = dpToPx(10);
    private float barHeight = dpToPx(10);
    private float topOffset = dpToPx(20);
    private float bottomGap = dpToPx(10);
    private float topGap = dpToPx(10);
    private float titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
    		getResources().getDisplayMetrics());

    private String title;
    
    /**
     * Index 0 is the area handle while its color is inactive, 1 while active, 2 the bar handle;
     * the handle arrays keep the matching sizes.
     */
    private Bitmap[] hueBitmaps, secondHueBitmaps;
    private SliderHandle[] handles, secondHandles;

    /** handle bitmap size */
    private class SliderHandle{
    	float width;
    	float height;
    }
    
    private boolean forceUpdate;
    private int viewHeight, viewWidth;
    private Paint fillPaint;

    /**
     * strokePaint is shared by all drawing, so each use sets color, shader, width and style
     * together to keep earlier settings from carrying over.
     */
    private void setPaintState(int color, float strokeWidth, Shader shader, Style style) {
    	strokePaint.setColor(color);
    	strokePaint.setShader(shader);
    	strokePaint.setStrokeWidth(strokeWidth);
    	strokePaint.setStyle(style);
    }
    
    public ColorPickerView(Context context) {
    	this(context, null, 0);
    }

	public ColorPickerView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    
	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The bar runs from the active color to white; at construction colors[activeIndex] is
		// still black.
		barColors = new int[]{colors[activeIndex], Color.WHITE};
		alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hueBitmaps = new Bitmap[3];
		secondHueBitmaps = new Bitmap[3];
		handles = new SliderHandle[3];
		secondHandles = new SliderHandle[3];
	}
	
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
    	setTitle(getResources().getString(resId));
    }

    public void setMode(int mode) {
    	this.mode = mode;
	}

    /**
     * The arrays are applied only if all three have exactly two entries; once measured (radius >
     * 0), restored stops onMeasure from recomputing the colors of the points just set.
     */
    public void setColor(int[] colors, float[] positions, PointF[] points) {
    	if (null != colors && colors.length == 2 && null != positions && positions.length == 2
    			&& null != points && points.length == 2) {
    		setColor(colors[0], positions[0], points[0]);
    		setSecendColor(colors[1], positions[1], points[1]);
    	}
    	
    	if (radius > 0) {
			restored = true;
		}
	}
    
    /**
     * The stored color is recomputed from the point by colorAt; the PointF is kept as given, so
     * later drags in updatePoint change the caller's object.
     */
    public void setColor(int color, float position, final PointF point) {
    	if (point.x != -99999f || point.y != -99999f) {
			colorSet[0] = true;
		}
		positions[0] = position;
		points[0] = point;
		colors[0] = colorAt(HUE_COLORS, point);
    }

    public void setSecendColor(int color, float position, final PointF point) {
    	if (point.x != -99999f || point.y != -99999f) {
    		colorSet[1] = true;
    	}
    	positions[1] = position;
    	points[1] = point;
    	colors[1] = colorAt(HUE_COLORS, point);
    }
    
    /**
     * Marks which points came from setColor; unset ones get default positions in onMeasure.
     */
    private boolean[] colorSet = new boolean[]{false, false,};
	
    private boolean restored = false;
    
	/**
	 * @param largeHuePickerResId handle drawn on the color area while its color is not active
	 * @param selectedHuePickerResId handle drawn on the color area while its color is active
	 * @param horizontalHuePickerResId handle drawn on the horizontal bar
	 */
	public void setColorPickerBitmapResource(int largeHuePickerResId,
			int selectedHuePickerResId, int horizontalHuePickerResId) {
		try {
			hueBitmaps[0] = BitmapFactory.decodeResource(getResources(),
					largeHuePickerResId);
			handles[0] = createHandle(hueBitmaps[0], 0);
			hueBitmaps[1] = BitmapFactory.decodeResource(getResources(),
					selectedHuePickerResId);
			handles[1] = createHandle(hueBitmaps[1], 1);
			hueBitmaps[2] = BitmapFactory.decodeResource(getResources(),
					horizontalHuePickerResId);
			handles[2] = createHandle(hueBitmaps[2], 2);
		} catch (Exception e) {
			Log.e("ColorPickerView", e.getMessage(), e);
		}
	}

	/**
	 * Handles of the second color.
	 * @param largeHuePickerResId handle drawn on the color area while its color is not active
	 * @param selectedHuePickerResId handle drawn on the color area while its color is active
	 * @param horizontalHuePickerResId handle drawn on the horizontal bar
	 */
	public void setSecendColorPickerBitmapResource(int largeHuePickerResId,
			int selectedHuePickerResId, int horizontalHuePickerResId) {
		try {
			secondHueBitmaps[0] = BitmapFactory.decodeResource(getResources(),
					largeHuePickerResId);
			secondHandles[0] = createHandle(secondHueBitmaps[0], 0);
			secondHueBitmaps[1] = BitmapFactory.decodeResource(getResources(),
					selectedHuePickerResId);
			secondHandles[1] = createHandle(secondHueBitmaps[1], 1);
			secondHueBitmaps[2] = BitmapFactory.decodeResource(getResources(),
					horizontalHuePickerResId);
			secondHandles[2] = createHandle(secondHueBitmaps[2], 2);
		} catch (Exception e) {
			Log.e("ColorPickerView", e.getMessage(), e);
		}
	}
	
	public void setColorPickerBitmap(Bitmap largeHuePicker, Bitmap selectedHuePicker,
            Bitmap horizontalHuePicker) {
		hueBitmaps[0] = largeHuePicker;
		handles[0] = createHandle(hueBitmaps[0], 0);
        hueBitmaps[1] = selectedHuePicker;
        handles[1] = createHandle(hueBitmaps[1], 1);
        hueBitmaps[2] = horizontalHuePicker;
        handles[2] = createHandle(hueBitmaps[2], 2);
    }

	public void setSecendColorPickerBitmap(Bitmap largeHuePicker, Bitmap selectedHuePicker,
            Bitmap horizontalHuePicker) {
		secondHueBitmaps[0] = largeHuePicker;
        secondHandles[0] = createHandle(secondHueBitmaps[0], 0);
        secondHueBitmaps[1] = selectedHuePicker;
        secondHandles[1] = createHandle(secondHueBitmaps[1], 1);
        secondHueBitmaps[2] = horizontalHuePicker;
        secondHandles[2] = createHandle(secondHueBitmaps[2], 2);
    }
	
	/**
	 * A missing or recycled bitmap yields a square fallback size: smallHandleSize for the bar
	 * handle (index 2), handleSize otherwise.
	 */
	private SliderHandle createHandle(Bitmap bmp, int idx) {
		SliderHandle sh = new SliderHandle();
    	if (null == bmp || bmp.isRecycled()) {
			sh.height = idx == 2 ? smallHandleSize : handleSize;
        	sh.width = sh.height;
		} else {
			sh.height = bmp.getHeight();
        	sh.width = bmp.getWidth();
		}
    	return sh;
    }

	@Override
	protected void onAttachedToWindow() {
		AppUtils.setLayerTypeHardware(ColorPickerView.this);
		super.onAttachedToWindow();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        // From here on every coordinate is relative to the view center, so the square spans
        // -radius to radius.
        canvas.translate(centerX, centerY);
        if (!TextUtils.isEmpty(title)) {
	        float left = - viewWidth / 2;
	        // The title band sits topOffset above the square; for radius 200, topOffset 40 and
	        // titleSize 32 it spans y -272 to -240 before the extra 3dp and 8dp margins.
	        float top = - radius - topOffset - titleSize;
	        float bottom = top + titleSize;
	        
	        // The gradient runs from left edge to x = 0 and MIRROR repeats it reversed, so the
	        // band fades in toward the center and out again to the right.
	        Shader mTitleBrush = new LinearGradient(left, top, 0, top, new int[]{0x38424c, 0xff38424c}, null, Shader.TileMode.MIRROR);
	        setPaintState(0xff38424c, titleSize, mTitleBrush, Style.FILL);
	        canvas.drawRect(left, top - dpToPx(3), -left, bottom + dpToPx(8), strokePaint);
	        setPaintState(0xfffdfedf, dpToPx(0), null, Style.FILL);
	        strokePaint.setTextSize(titleSize);
	        // measureText centers the title horizontally, and its baseline sits at the band's
	        // bottom.
	        canvas.drawText(title, -strokePaint.measureText(title) / 2f, top + titleSize, strokePaint);
        }
        final RectF rect = new RectF(-radius, -radius, radius, radius);
        // fillPaint carries the composed shader built in onMeasure.
        canvas.drawRect(rect, fillPaint);
        setPaintState(0xff8b8f92, dpToPx(1), null, Style.STROKE);
        // Growing the rectangle by half the stroke width keeps the 1dp outline outside the filled
        // square; the 5dp frame below does the same with one extra pixel.
        float r = radius + strokePaint.getStrokeWidth() / 2f;
        canvas.drawRect(new RectF(-r, -r, r, r), strokePaint);
        
        setPaintState(0xffccd0d3, dpToPx(5), null, Style.STROKE);
        r = radius + (strokePaint.getStrokeWidth() + 1) / 2f;
        canvas.drawRect(new RectF(-r, -r, r, r), strokePaint);
        
        // The first color's area handle uses the bitmap at index 1 while it is active and index 0
        // otherwise, matching the hit test in onTouchEvent.
        Bitmap HuePicker  = hueBitmaps[activeIndex == 0 ? 1 : 0];
        
        drawHandle(canvas, HuePicker, handleSize, points[0]);
        Log.e("ColorPickerView", "## b: " + handleSize + ", point: (" + points[0].x + ", " + points[0].y + ")");
        if (mode == 1) {
        	Bitmap secondHuePicker  = secondHueBitmaps[activeIndex == 1 ? 1 : 0];
        	drawHandle(canvas, secondHuePicker, handleSize, points[1]);
		}
        if (touchingPicker || forceUpdate) {
            // The bar's start color follows the active color whenever a touch began in the area.
            barColors[0] = colors[activeIndex];
        }
        // The shader is rebuilt each draw because barColors may have changed.
        shader = new LinearGradient(barRect.left, 0, barRect.right, 0, barColors, null, TileMode.MIRROR);
        alphaPaint.setShader(shader);
        
        canvas.drawRect(barRect.left, barRect.top, barRect.right, barRect.bottom, alphaPaint);
                
        setPaintState(0x0, dpToPx(6), null, Style.FILL);
        // With a 6dp stroke, mStrokeDim is 3dp; the four lines below sit one half-stroke outside
        // the bar and run past its corners so the border closes.
        float mStrokeDim = strokePaint.getStrokeWidth() / 2f;
        Shader mBorderBrush =  new LinearGradient(barRect.left - 2 * mStrokeDim, barRect.top - 2 * mStrokeDim, barRect.left - 4 * mStrokeDim, barRect.top - 2 * mStrokeDim, 0x276282, 0xff276282, TileMode.MIRROR);
        strokePaint.setShader(mBorderBrush);
        canvas.drawLine(barRect.left - mStrokeDim, barRect.top - 2 * mStrokeDim, barRect.left - mStrokeDim, barRect.bottom + 2 * mStrokeDim, strokePaint);
        
        canvas.drawLine(barRect.left - 2 * mStrokeDim, barRect.top - mStrokeDim, barRect.right + 2 * mStrokeDim, barRect.top - mStrokeDim, strokePaint);
        
        canvas.drawLine(barRect.right + mStrokeDim, barRect.top - 2 * mStrokeDim, barRect.right + mStrokeDim, barRect.bottom + 2 * mStrokeDim, strokePaint);

        canvas.drawLine(barRect.left - 2 * mStrokeDim, barRect.bottom + mStrokeDim, barRect.right + 2 * mStrokeDim, barRect.bottom + mStrokeDim, strokePaint);
        Bitmap horizontalHuePicker  = activeIndex == 1 ? secondHueBitmaps[2] : hueBitmaps[2];
        
        PointF barPointer = new PointF();
        // Maps a 0..1 position to bar x: with radius 200 the bar is 400 wide, so 0 gives -200
        // (left end), 0.25 gives -100 and 1 gives 200.
        barPointer.x = positions[activeIndex] * (barRect.right - barRect.left) - (barRect.right - barRect.left) / 2f;
        barPointer.y = barRect.bottom - (barRect.bottom - barRect.top) / 2f;
        
        drawHandle(canvas, horizontalHuePicker, smallHandleSize, barPointer);
        super.onDraw(canvas);
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Only ACTION_DOWN shifts to center-relative coordinates here; updatePoint does its
            // own shift for move and up events.
            x -= centerX;
            y -= centerY;
            int active = 0;
            // The second handle wins if both handles are hit, a hit on only the first selects 0,
            // and a miss on both keeps the current color; outside mode 1 the first color is always
            // active.
            if (mode == 1) {
            	boolean aBall, pointerBall;
            	SliderHandle hh;
            	// Each handle is tested with the size of the bitmap onDraw currently shows for it,
            	// active or inactive.
            	hh = handles[activeIndex == 1 ? 0 : 1];
            	pointerBall = isInHandle(points[0], x, y, hh, activeIndex == 1 ? 0 : 1);
            	hh = secondHandles[activeIndex == 1 ? 1 : 0];
            	aBall = isInHandle(points[1], x, y, hh, activeIndex == 1 ? 1 : 0);
                if (aBall) {
                    active = 1;
                } else if (!pointerBall) {
                    active = activeIndex;
                }
			}
            activeIndex = active;
            SliderHandle sh = activeIndex == 1 ? secondHandles[1] : handles[1];
            if (null == sh) sh = createHandle(null, 1);
            float halfWidth = sh.width / 2f;
            float halfHeight = sh.height / 2f;
            // The square is widened on each side by half the active area handle, so a handle at
            // the edge stays grabbable.
            touchingPicker = x > -radius - halfWidth && x < radius + halfWidth && y > -radius - halfHeight && y < radius + halfHeight;
            sh = activeIndex == 1 ? secondHandles[2] : handles[2];
            if (null == sh) sh = createHandle(null, 2);
            halfWidth = sh.width / 2f;
            halfHeight = sh.height / 2f;
            float barY = barRect.bottom - (barRect.bottom - barRect.top) / 2f;
            // The bar test uses a band as tall as the bar handle, centered on the bar's middle,
            // and widens the bar by half that handle's width; if both tests pass, updatePoint
            // treats the touch as a bar touch.
            touchingBar = x > barRect.left - halfWidth && x < barRect.right + halfWidth && y > barY - halfHeight && y < barY + halfHeight;
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        	updatePoint(x, y);
            break;
        }

        return true;
    }

    /**
     * Touches that began outside both the square and the bar change nothing but still trigger a
     * redraw.
     */
    private void updatePoint(float x, float y) {
        PointF point = new PointF();
        if (touchingPicker || touchingBar) {
            PointF point2 = points[activeIndex];
            x -= centerX;
            y -= centerY;
            point.y = barRect.top + (barRect.bottom - barRect.top) / 2;
            if (touchingBar) {
            	// Bar touches are clamped to the bar's ends, so the position computed below stays
            	// within 0 to 1.
            	if (x <= barRect.left) {
                    x = barRect.left;
                } else if (x >= barRect.right) {
                    x = barRect.right;
                }
            	point.x = x;
            } else {
            	point.x = positions[activeIndex] * (barRect.right - barRect.left) - (barRect.right - barRect.left) / 2f;
                // Area touches are clamped to one pixel inside the square on each axis and written
                // into the active point in place.
                if (x <= -radius) {
                    x = -radius + 1;
                } else if (x >= radius) {
                    x = radius - 1;
                }
                point2.x = x;
                if (y <= -radius) {
                    y = -radius + 1;
                } else if (y >= radius) {
                    y = radius - 1;
                }
                point2.y = y;
            }
        }
        if (touchingBar) {
            // Inverts the bar mapping: with a 400-wide bar, x = 100 gives (100 + 200) / 400 =
            // 0.75; the reported color is the active color blended that far toward white.
            positions[activeIndex] = (point.x + (barRect.right - barRect.left) / 2f) / (barRect.right - barRect.left);
            if (null != listener) {
				listener.onPoint(activeIndex, gradientColor(barColors, positions[activeIndex]), positions[activeIndex],
                        points[activeIndex]);
			}
        } else if (touchingPicker) {
            colors[activeIndex] = colorAt(HUE_COLORS, points[activeIndex]);
            // Picking in the area resets the bar to its left end, so the reported color is the
            // pure area color.
            positions[activeIndex] = 0;
            if (null != listener) {
            	listener.onPoint(activeIndex, colors[activeIndex],positions[activeIndex],
                        points[activeIndex]);
			}
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wm = MeasureSpec.getMode(widthMeasureSpec);
        final int ws = MeasureSpec.getSize(widthMeasureSpec);
        // Any width mode other than AT_MOST or EXACTLY falls back to 500 px.
        viewWidth = (wm == MeasureSpec.AT_MOST) || (wm == MeasureSpec.EXACTLY) ? ws : 500;

        final int hm = MeasureSpec.getMode(heightMeasureSpec);
        final int hs = MeasureSpec.getSize(heightMeasureSpec);

        // Desired height adds the gaps, the title, the handles and a square 0.8 of the width tall;
        // AT_MOST and EXACTLY both cap it at the spec size, and other modes use it unchanged.
        final int hh = (int)(topGap + barMargin + barHeight / 2 + topOffset + handleSize + viewWidth * .8f + handleSize + topOffset + titleSize + bottomGap + 0.5f);
        viewHeight = (hm == MeasureSpec.AT_MOST) ? (hh <= hs ? hh : hs) : (hm == MeasureSpec.EXACTLY) ? (hh <= hs ? hh : hs) : hh;

        setMeasuredDimension(viewWidth, viewHeight);

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // A 500 px width gives radius 200, a 400 px square.
        radius = viewWidth * .8f / 2;

        // Unset points default to the middle of the lower-right quadrant (first) and upper-left
        // quadrant (second); set points get their colors recomputed for the new radius unless
        // restored.
        if (!colorSet[0]) {
			points[0].x = radius / 2;
			points[0].y = radius / 2;
			colors[0] = colorAt(HUE_COLORS, points[0]);
		} else if (!restored) {
			colors[0] = colorAt(HUE_COLORS, points[0]);
		}
        if (!colorSet[1]) {
			points[1].x = -radius / 2;
			points[1].y = -radius / 2;
			colors[1] = colorAt(HUE_COLORS, points[1]);
		} else if (!restored) {
			colors[1] = colorAt(HUE_COLORS, points[1]);
		}
        if (null != fillPaint) {
			// The hue runs left to right, SCREEN with the fading gray lightens the upper half, and
			// MULTIPLY with the dark gray ramp darkens the lower half.
			Shader mFillBrush = new LinearGradient(-radius, 0, radius, 0,
					HUE_COLORS, null, TileMode.MIRROR);
			Shader vBrush = new LinearGradient(0, -radius, 0, 0, BG_GRAY_COLORS, null,
					TileMode.CLAMP);
			ComposeShader cShader = new ComposeShader(mFillBrush, vBrush,
					Mode.SCREEN);
			mFillBrush = new LinearGradient(0, 0, 0, radius, CHECKER_GRAY_COLORS,
					null, TileMode.CLAMP);
			cShader = new ComposeShader(cShader, mFillBrush, Mode.MULTIPLY);
			fillPaint.setShader(cShader);
		}
        
        barRect = new RectF();
        barRect.left = -radius;
        // The bar is placed below the square, separated by topOffset plus half the paint's stroke
        // miter.
        barRect.top = radius + strokePaint.getStrokeMiter() * 0.5f + topOffset;
        barRect.right = radius;
        barRect.bottom = barRect.top + barHeight;

        invalidate();
    }

    /**
     * A bitmap is centered on the point; without one, a white outline square extending halfSize
     * each way is drawn instead, and a null point is drawn at the origin.
     */
    private void drawHandle(Canvas canvas, Bitmap handleBitmap, float halfSize, PointF center) {
    	if (null == center) {
    		center = new PointF(0, 0);
    		Log.e("ColorPickerView", "## ** draw slide error, point is null. **");
		}
        if (null != handleBitmap && !handleBitmap.isRecycled()) {
            int width = handleBitmap.getWidth();
            int height = handleBitmap.getHeight();
            canvas.drawBitmap(handleBitmap, center.x - width / 2f, center.y - height / 2f, null);
        } else {
            setPaintState(0xffffffff, dpToPx(3), null, Style.STROKE);
            canvas.drawRect(center.x - halfSize, center.y - halfSize, center.x + halfSize, center.y + halfSize, strokePaint);
        }
    }

    private boolean isInHandle(PointF point, float x, float y, SliderHandle sh, int idx) {
    	// The hit box reaches 0.67 of the bitmap's width and height to each side of the center,
    	// about 1.34 times the bitmap; idx matters only when no handle size is known.
    	float rangeX  = sh == null ?  (idx == 2 ? smallHandleSize : handleSize) : sh.width * .67f;
    	float rangeY  = sh == null ? (idx == 2 ? smallHandleSize : handleSize) : sh.height * .67f;
    	return x > point.x - rangeX && x < point.x + rangeX
                && y > point.y - rangeY && y < point.y + rangeY;
    }

    private int colorAt(int[] colors, PointF point2) {
    	
    	float x = point2.x + radius;
        float y = point2.y;

        float height = (radius - 5);

        int c;
        // Within 5 px of the top or bottom edge the color snaps to pure white or pure black.
        if (y < -height) {
            c = Color.WHITE;
        } else if (y > height) {
            c = Color.BLACK;
        } else {
            // Seven hue stops give six cells; with radius 200 each is about 66.7 px, so point x =
            // -100 becomes x = 100, cell 1 (yellow to green) at 0.5.
            float cellLength = (radius * 2) / (colors.length - 1);
            float start = x / cellLength;
            int selectedCellIndex = (int)start;
            x %= cellLength;
            float per = x / cellLength;
            int[] cols = { colors[selectedCellIndex], colors[selectedCellIndex + 1] };

            c = gradientColor(cols, per);
            if (y < 0) {
                // Above the center the gray's alpha decides the mix: at y = -radius the gray is
                // opaque and dominates, at y = 0 it is transparent and the pure hue remains.
                float bottomColorPer = (y + radius) / radius;
                int bottomColor = gradientColor(BG_GRAY_COLORS, bottomColorPer);
                float alphaPer = Color.alpha(bottomColor) / 255f;
                c = Color.argb(255, interpolate(Color.red(bottomColor), Color.red(c), alphaPer),
                        interpolate(Color.green(bottomColor), Color.green(c), alphaPer), interpolate(
                                Color.blue(bottomColor), Color.blue(c), alphaPer));
            } else {
                // Below the center the hue is darkened: at y = 0 each channel drops by 15, at y =
                // radius by 239, floored at 0.
                float topColorPer = y / radius;
                int topColor = gradientColor(CHECKER_GRAY_COLORS, topColorPer);
                int red = subtractShade(Color.red(topColor), Color.red(c));
                int green = subtractShade(Color.green(topColor), Color.green(c));
                int blue = subtractShade(Color.blue(topColor), Color.blue(c));
                c = Color.argb(255, red, green, blue);
            }
        }
        return c;
    }

    private static int interpolate(int color1, int color2, float proportion) {
        // proportion weights color1, so 1 returns color1 and 0 returns color2.
        return (int)(color1 * proportion + color2 * (1 - proportion));
    }

    private static int subtractShade(int primary, int shade) {
        // Darkens by how far primary is below 255: primary 240 with shade 255 gives 240.
        shade = shade - (255 - primary);
        return (shade < 0) ? 0 : shade;
    }

    private static int lerp(int a, int b, float percent) {
        // Math.round rounds halves up, so lerp(0, 255, 0.5) is 128.
        return Math.round((b - a) * percent) + a;
    }

    /**
     * Only the first two entries are read, so callers pass exactly two stops.
     */
    private static int gradientColor(int[] colors, float percent) {

        int a = lerp(Color.alpha(colors[0]), Color.alpha(colors[1]), percent);
        int r = lerp(Color.red(colors[0]), Color.red(colors[1]), percent);
        int g = lerp(Color.green(colors[0]), Color.green(colors[1]), percent);
        int b = lerp(Color.blue(colors[0]), Color.blue(colors[1]), percent);

        return Color.argb(a, r, g, b);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    public void setOnColorChangedListener(PointCallback listener) {
        this.listener = listener;
    }

    private static final int[] BG_GRAY_COLORS = { 0xfff0f0f0, 0x00f0f0f0 };
    private static final int[] CHECKER_GRAY_COLORS = { 0xfff0f0f0, 0xff101010 };
    /**
     * Red at both ends makes the hue wrap from the right edge back to the left.
     */
    private static final int[] HUE_COLORS = { 0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff,
            0xff0000ff, 0xffff00ff, 0xffff0000 };

}
