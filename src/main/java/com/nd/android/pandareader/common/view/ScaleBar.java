/*
 * A horizontal scale slider. It draws a track bitmap, a node marker and a text label for each
 * LabeledValue gear, and a draggable thumb. onMeasure sets viewWidth, viewHeight and gearSpacing,
 * which gearLeft, gearIndexAt and gearHitRect use to convert between gear index and x position. A
 * press on the selected gear drags the thumb, and a press on another gear is a tap. Gear changes
 * start labelScroller to lift the new label. Releasing the thumb starts scroller to slide
 * touchPoint to the gear centre, and computeScroll commits selectedGear when that slide ends.
 * Nothing is drawn or hit-tested until isConfigured holds.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public class ScaleBar extends SuperView {	
	public ScaleBar(Context context) {
		super(context);
		
		initView(context);
	}
	
	public ScaleBar(Context context, AttributeSet attr) {
		super(context, attr);
		
		initView(context);
	}
	
	public ScaleBar(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		
		initView(context);
	}
	
	/**
	 * 设置刻度值
	 * @param gears
	 */
	public void setGears(LabeledValue... gears) {
		// Null or empty input is ignored and the previous gears stay; requestLayout makes
		// onMeasure recompute gearSpacing for the new count.
		if (gears != null && gears.length > 0) {
			this.gears = gears;
			
			requestLayout();
		}
	}
	
	/**
	 * There is no range check and no invalidate; the caller must pass an index within gears, and
	 * the change appears on the next draw.
	 */
	public void setSelected(int gear) {
		previousGear = currentGear;
		selectedGear = gear;
		currentGear = gear;
	}
	
	/**
	 * Returns null for any out-of-range index or before gears are set, so listeners may receive
	 * null.
	 */
	private LabeledValue getGear(int gear) {
		if (gears != null && gear >= 0 && gear < gears.length)
			return gears[gear];
		
		return null;
	}
	
	public void setOnScaleGearChangeListener(ScaleBarListener listener) {
		scaleListener = listener;
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean r = false;
		
		// While the thumb scroller is still running, a press returns false. Under standard Android
		// dispatch this drops the whole gesture, so no move or up events follow.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			// 滑块动画进行中时忽略新的按下事件
			if (isLabelScrolling()) {
				return r;
			}
			
			downTime = currentTime;
			if (isLabelScrolling()) {
				scroller.abortAnimation();
				thumbDragging = false;
				gearDragging = false;
				ViewParent parent = getParent();
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(false);
			}
			
			// A running label animation is cut short. The drag flags are reset and the parent may
			// intercept again, so the new press starts from a clean state.
			if (labelScroller != null && labelScroller.computeScrollOffset() && !labelScroller.isFinished()) {
				labelScroller.abortAnimation();
				thumbDragging = false;
				gearDragging = false;
				ViewParent parent = getParent();
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(false);
			}
		}
		
		r = super.dispatchTouchEvent(event);
		
		return r;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r = false;
		
		// Kept in a field because onDraw picks the thumb's state image and position from the last
		// action.
		action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			setTouchPoint((int)event.getX(), (int)event.getY());
			downX = touchPoint.x;
			
			int gear = gearIndexAt(touchPoint.x);
			
			Rect rect = null;
			// For the selected gear the hit area is the thumb bitmap plus hitPadding on each side.
			// For example, with edgePadding 18, gearSpacing 100 and selectedGear 2, the box starts
			// at x 218 − hitPadding. Other gears use their node rectangle instead.
			if (gear == selectedGear) {
				int padding = hitPadding;
				int left = edgePadding + gearSpacing * selectedGear;
				int top = viewHeight - thumb.height;
				int right = left + thumb.width;
				
				rect = new Rect(left - padding, top - padding, right + padding, viewHeight + padding);
			} else
				rect = gearHitRect(gear, hitPadding);
			
			// A press outside the chosen box leaves r false, so super.onTouchEvent decides.
			if (rect.contains(touchPoint.x, touchPoint.y)) {
				if (gear == selectedGear) {
					thumbDragging = true;
					
					ViewParent parent = getParent();
					// Stops a scrolling parent from taking over while the thumb is dragged;
					// ACTION_UP and ACTION_CANCEL release this again.
					if (parent != null)
						parent.requestDisallowInterceptTouchEvent(true);
				} else {
					gearDragging = true;
				}
				
				invalidate();
				r = true;
			}
		} else if (action == MotionEvent.ACTION_MOVE) { 
			int x = (int)event.getX();			
			setTouchPoint(x, (int)event.getY());
			
			// 如果是拖动Thumb才响应
			if (thumbDragging) {				
				// The thumb follows the finger freely, but the gear is the one whose half-way band
				// contains x.
				int gear = gearIndexAt(touchPoint.x);
				// This compares against currentGear, so onItemChanged fires once per gear change.
				if (gear != currentGear) {
					previousGear = currentGear;
					currentGear = gear;
					animateLabelScroll();
					if (scaleListener != null) 
						scaleListener.onItemChanged(this, getGear(gear));
				}
				
				invalidate();
				r = true;
			} else if (gearDragging) {
				// A tap becomes a non-tap once the finger drifts horizontally past the system
				// touch slop from downX.
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// Moving farther than the touch slop from the press point cancels the tap.
				if (Math.abs(downX - x) > slop) {
					gearDragging = false;
				}
				
				r = true;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			int gear = gearIndexAt(x);
			// 如果是拖动Thumb才响应
			if (thumbDragging) {
				thumbDragging = false;
				
				// selectedGear is not changed here. The slide moves touchPoint to the gear centre,
				// and computeScroll sets selectedGear when it finishes.
				scrollToGear(x);
				
				// Compared against the gear selected before this drag, so releasing on the
				// starting gear sends no index event.
				if (selectedGear != gear && scaleListener != null) 
					scaleListener.onIndexChanged(gear);
				
				invalidate();
				r = true;
			} else if (gearDragging) {
				// Uses touchPoint from the last down or move, so the tap only counts if the finger
				// was still inside the tapped node's box.
				Rect hitRect = gearHitRect(gear, hitPadding);
				if (hitRect.contains(touchPoint.x, touchPoint.y)) {
					if (gear != selectedGear) {
						gearDragging = false;
						previousGear = currentGear;
						currentGear = gear;
						animateLabelScroll();

						if (scroller != null) {
						    // Slides from the old gear's centre to the new one. For example, from
						    // gear 1 to gear 3 with gearSpacing 100, dx is 200 over 500 ms.
						    int dx = gearSpacing * (currentGear - previousGear);
						    int startX = gearLeft(previousGear);
						    int startY = gearTop(gearKind(previousGear));
						    scroller.startScroll(startX, startY, dx, 0, 500);
						}

						// A tap sends both events at once, unlike a drag, where onItemChanged
						// fires during moves and onIndexChanged on release.
						if (selectedGear != gear && scaleListener != null) {
							scaleListener.onItemChanged(this, getGear(gear));
							scaleListener.onIndexChanged(gear);
						}
					}
					
					invalidate();
					r = true;
				}
			} 
			
			ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(false);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// On cancel a thumb drag still settles on the nearest gear and reports it, but a
			// pending tap is discarded without events.
			int x = (int)event.getX();
			int y = (int)event.getY();
			int gear = gearIndexAt(x);

			if (thumbDragging) {
				thumbDragging = false;

				scrollToGear(x);
				
				if (selectedGear != gear && scaleListener != null) 
					scaleListener.onIndexChanged(gear);
				invalidate();
			} else if (gearDragging) {
				gearDragging = false;
				invalidate();
				r = true;
			}
			
			ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(false);
		}
		
		// Unhandled events fall through to the base view.
		return r || super.onTouchEvent(event);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		if (cf != null && paint != null) {
			paint.setColorFilter(cf);
		}
	}
		
	private void setTouchPoint(int x, int y) {
		touchPoint.x = x;
		touchPoint.y = y;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		// 1.画刻度线
		if (canvas != null && isConfigured()) {
			canvas.save();
			
			int left = edgePadding + thumbHalfWidth;			
			int top = viewHeight - (thumb.height + thumbSet.line.height >> 1);
			int right = viewWidth - thumbHalfWidth - edgePadding;
			int bottom = thumbSet.line.height + top;
			
			Rect srcRect = new Rect(0, 0, thumbSet.line.width, thumbSet.line.height);
			Rect destRect = new Rect(left, top, right, bottom);
			canvas.drawBitmap(thumbSet.line.toBitmap(), srcRect, destRect, paint);
			
			canvas.restore();
		}
		
		// 2.画刻度标签
		drawGearLabels(canvas);
		
		// 3.画滑块
		if (canvas != null && isConfigured()) {
			canvas.save();
			
			Bitmap thumbImage = null;
			
			// The plain bitmap is used when idle or when the thumb drawable is not a
			// StateListDrawable; otherwise the state image follows the last action.
			if ((!thumbDragging && !isLabelScrolling()) || !(thumb.drawable instanceof StateListDrawable))
				thumbImage = thumb.toBitmap();
			else {				
				if (action == MotionEvent.ACTION_DOWN)
					thumbImage = BitmapUtils.stateToBitmap((StateListDrawable)thumb.drawable, FOCUSED_STATE_SET, SELECTED_STATE_SET);
				else if (action == MotionEvent.ACTION_MOVE)
					thumbImage = BitmapUtils.stateToBitmap((StateListDrawable)thumb.drawable, new int[] { android.R.attr.state_pressed }, SELECTED_STATE_SET);
				else
					thumbImage = BitmapUtils.stateToBitmap((StateListDrawable)thumb.drawable, EMPTY_STATE_SET, EMPTY_STATE_SET);
			}
			
			int left;
			int top = viewHeight - thumb.height;
			
			// During a drag move, or while the thumb scroller runs, the thumb tracks touchPoint,
			// which computeScroll updates. Otherwise it sits on selectedGear.
			if ((thumbDragging && action == MotionEvent.ACTION_MOVE) || isLabelScrolling()) {
				left = touchPoint.x - thumbHalfWidth;
			} else 
				left = edgePadding + gearSpacing * selectedGear;
			
			// 作状态修正
			int minLeft = edgePadding;
			// Clamping keeps the whole thumb inside the track's edge padding even when the finger
			// goes past either end.
			int maxLeft = viewWidth - edgePadding - thumb.width;
			if (left < minLeft)
				left = minLeft;
			else if (left > maxLeft)
				left = maxLeft;
						
			canvas.drawBitmap(thumbImage, left, top, paint);
			
			canvas.restore();
		}
	}
	

	@Override
	public void computeScroll() {
		super.computeScroll();
		
		// touchPoint follows the scroller. When it reaches the end point, selectedGear becomes the
		// gear under it and the animation is stopped, which ends isLabelScrolling.
		if (scroller != null && scroller.computeScrollOffset()) {				
			setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
			
			if (touchPoint.x != scroller.getFinalX() || touchPoint.y != scroller.getFinalY()) {
				if (scroller.isFinished())
					selectedGear = gearIndexAt(touchPoint.x);
			} else {
				selectedGear = gearIndexAt(touchPoint.x);
				
				scroller.abortAnimation();
			}
			
			invalidate();
		}
		
		if (labelScroller != null && labelScroller.computeScrollOffset()) {
			// Stopped explicitly on its final position. The invalidate below keeps frames coming
			// until then, since drawGearLabel reads getCurrY.
			if (labelScroller.getCurrY() == labelScroller.getFinalY() && labelScroller.getCurrX() == labelScroller.getFinalX())
				labelScroller.abortAnimation();
			
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int wDefault = getPaddingLeft() + getPaddingRight();
		if (gears != null && thumb != null && thumb.isValid()) {
			// The default width gives 2*thumb.width for each gear (at least 2) minus one thumb.
			// For 5 gears and a 20 px thumb that is 180. The measured width is wSize unless the
			// width mode is unspecified.
			wDefault = (thumb.width << 1) * Math.max(gears.length, 2);
			wDefault = wDefault - thumb.width;
		}

		// Any mode other than UNSPECIFIED takes the spec size as given, including AT_MOST.
		viewWidth = wMode == MeasureSpec.UNSPECIFIED ? wDefault : wSize;

		int hDefault = getPaddingTop() + getPaddingBottom();
		
		if (gears != null && thumb != null && thumb.isValid()) {
		    // Height ignores heightMeasureSpec. It is padding + thumb.height + labelGap + textSize
		    // + hitPadding, leaving room for the label row above the thumb.
		    float textHeight = textSize + hitPadding;
		    hDefault = (int)(hDefault + thumb.height + (labelGap + textHeight)); 
		}  

		viewHeight = hDefault;
		setMeasuredDimension(viewWidth, viewHeight);
		
		// The measured height keeps the full value, but the drawing height loses hitPadding,
		// leaving a touch margin below the thumb.
		viewHeight -= hitPadding;
		
		// For example, viewWidth 500, thumb width 20, edgePadding 18 and 5 gears give gearSpacing
		// (500 − 20 − 36)/4 = 111.
		if (isConfigured()) {
			// The spacing is the usable width split across gears.length - 1 gaps, or one gap for
			// a single gear.
			gearSpacing = (viewWidth - thumb.width - (edgePadding << 1)) / Math.max(gears.length - 1, 1);
			thumbHalfWidth = thumb.width >> 1;
		}
	}
	
	private void initView(Context context) {		
		thumb = new ScaleNode(R.drawable.scale_thumb_selector);
		thumbSet = new ScaleSkin();
		
		textSize = AppUtils.spToPixel(12.0F);
		edgePadding = (int)textSize >> 1;
		textColors = getResources().getColorStateList(R.color.setting_typeset_color);
		defaultTextColor = getResources().getColor(R.color.common_black);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		
		// Both scrollers exist from construction, though scrollToGear replaces scroller on each
		// release.
		scroller = new Scroller(context);
		labelScroller = new Scroller(context);
		
		touchPoint = new Point();
	}
	
	private void scrollToGear(int x) {
		// dx runs from the release x to the centre of the gear under it. With edgePadding 18,
		// thumbHalfWidth 10, gearSpacing 100 and x 250, the gear is 2, its centre is 228 and dx is
		// −22.
		scroller = new Scroller(getContext());
		if (scroller != null) {
			int dx = edgePadding + thumbHalfWidth + gearSpacing * gearIndexAt(x) - x;
			int startX = touchPoint.x;
			int startY = touchPoint.y;
			scroller.startScroll(startX, startY, dx, 0, 500);
		}
	}
	
	private void animateLabelScroll() {
		if (labelScroller != null) {
			int startX = touchPoint.x;
			// Only Y is animated: from the label baseline above the node by half of (node height −
			// thumb width). drawGearLabel turns getCurrY into the current and previous labels'
			// positions.
			int startY = gearTop(gearKind(currentGear)) - labelGap;
			
			int dx = 0;
			int dy = (thumbSet.nodes[gearKind(currentGear)].height - thumb.width) >> 1;
			labelScroller.startScroll(startX, startY, dx, dy, 500);
		}
	}
	
	private void drawGearLabels(Canvas canvas) {
		if (canvas != null && isConfigured()) {
			int count = gears.length;
			
			for (int i = 0; i < count; ++i) {
				drawGearLabel(canvas, i);
			}
		}
	}
	
	private void drawGearLabel(Canvas canvas, int gear) {
		if (canvas != null && gear >= 0 && gear < gears.length) {
			canvas.save();
			
			int kind = gearKind(gear);
			int left = gearLeft(gear);
			int top = gearTop(kind);
			ScaleNode node = thumbSet.nodes[kind];
			
			// 画刻度上刻度点
			canvas.drawBitmap(thumbSet.nodes[kind].toBitmap(), left - (node.width >> 1), top, paint);
			
			// 画刻度线上的标签
			int textY = top - labelGap;
			int textSelectColor = textColors.getDefaultColor();
			boolean isBold = false;
			
			// While animating, the current gear's label rides at getCurrY in bold. The previous
			// gear's label is placed from the raised baseline plus the remaining distance offset,
			// so the two labels swap positions gradually.
			boolean labelScrolling = labelScroller != null && labelScroller.computeScrollOffset() && !labelScroller.isFinished();
			
			if (labelScrolling) {
				int offset = textY - labelScroller.getCurrY();
				if (gear == currentGear) {
					textY = labelScroller.getCurrY();
					textSelectColor = textColors.getColorForState(SELECTED_STATE_SET, defaultTextColor);
					isBold = true;
				} else if (gear == previousGear) {
					textY = viewHeight - thumb.width - labelGap + offset;
					textSelectColor = textColors.getColorForState(SELECTED_STATE_SET, defaultTextColor);
				}
			} else if (gear == currentGear) {
				// At rest only the current gear's label is raised to the thumb-top baseline and
				// bolded; the others keep the default colour above their nodes.
				textY = viewHeight - thumb.width - labelGap;
				textSelectColor = textColors.getColorForState(SELECTED_STATE_SET, defaultTextColor);
				isBold = true;
			}
			
			paint.setColor(textSelectColor);
			paint.setFakeBoldText(isBold);
			
			int halfTextWidth = (int)paint.measureText(gears[gear].label) >> 1;
			int labelLeft = left - halfTextWidth;
			
			// 保证第一个与最后一个刻度标签的绘制区域在ScaleBar范围内
			if (gear == 0) {
				labelLeft = (labelLeft < 0 ? 0 : labelLeft);
			} else if (gear == gears.length - 1) {
				if (left + halfTextWidth > viewWidth)
					labelLeft = viewWidth - (halfTextWidth << 1);
			}
			
			canvas.drawText(gears[gear].label, labelLeft, textY, paint);
			canvas.restore();
		}
	}
	
	private int gearTop(int kind) {
		int top = 0;
				
		if (isConfigured())
			top = viewHeight - (thumb.height + thumbSet.nodes[kind].height >> 1);
		
		return top;
	}
	
	private int gearKind(int gear) {
		// Kind 0 is the first gear, 2 the last, and 1 any middle gear; it indexes thumbSet.nodes.
		// A single gear is kind 0.
		return gear == 0 ? 0 : gear == gears.length - 1 ? 2 : 1; 
	}
	
	private int gearLeft(int gear) {
		return edgePadding + thumbHalfWidth + gearSpace(gear);
	}
	
	private int gearSpace(int gear) {
		return gearSpacing * gear;
	}
	
	private int gearIndexAt(int x) {
		int index = 0;
		
		if (isConfigured()) {
			// gap is the midpoint between gear 0 and gear 1. With edgePadding 18, thumbHalfWidth
			// 10, gearSpacing 100 and width 500, gap is 78: x 250 gives (250 − 78)/100 + 1 = 2,
			// and x above 422 gives the last gear. Before configuration it returns 0.
			final int gap = edgePadding + thumbHalfWidth + (gearSpacing >> 1);
			final int max = viewWidth;
			int clampX = x < 0 ? 0 : x > max ? max : x;
			if (clampX > max - gap)
				index = gears.length - 1;
			else if (clampX > gap)
				index = (clampX - gap) / gearSpacing + 1;
		}
		
		return index;
	}
	
	/**
	 * The node bitmap is centred on the gear's x and grown by hitPadding on every side.
	 */
	private Rect gearHitRect(int gear, int hitPadding) {
		int kind = gearKind(gear);
		int left = gearLeft(gear);
		
		ScaleNode pointNode = thumbSet.nodes[kind];
		left = left - (pointNode.width >> 1);
		
		int top = gearTop(kind);
		int right = left + pointNode.width;
		int bottom = top + pointNode.height;

		return new Rect(left - hitPadding, top - hitPadding, right + hitPadding, bottom + hitPadding);
	}
	
	private boolean isLabelScrolling() {
		// Despite its name this reads scroller, the thumb's slide, not labelScroller.
		if (scroller != null && !scroller.isFinished())
			return true;
		
		return false;
	}
	
	private boolean isConfigured() {
		boolean configured = true;
		
		if (gears == null || gears.length <= 0
				|| thumb == null || !thumb.isValid()
				|| thumbSet == null)
			configured = false;
		else {
			ScaleSkin set = thumbSet;
			// nodes must hold at least three valid images, one per gearKind value.
			if (set.line == null || !set.line.isValid()
					|| set.nodes[0] == null || !set.nodes[0].isValid()
					|| set.nodes[1] == null || !set.nodes[1].isValid()
					|| set.nodes[2] == null || !set.nodes[2].isValid())
				configured = false;
		}
		
		return configured;
	}
	
	// 标签与微标之间间距
	private static final int labelGap = AppUtils.dpToPixels(4.0F);
	/**
	 * 刻度块扩展热区
	 */
	private static final int hitPadding = AppUtils.dpToPixels(5.0F);
	
	/**
	 * 刻度数据
	 */
	private LabeledValue[] gears;
	/**
	 * 组件宽度/像素
	 */
	private int viewWidth;
	/**
	 * 组件高度/像素
	 */
	private int viewHeight;
	/**
	 * 相邻刻度标签像素间距
	 */
	private int gearSpacing;
	/**
	 * 拖块像素半宽度
	 */
	private int thumbHalfWidth;
	/**
	 * 绘画工具
	 */
	private Paint paint;
	/**
	 * 刻度皮肤
	 */
	private ScaleNode thumb;
	/**
	 * 图形
	 */
	private ScaleSkin thumbSet;
	/**
	 * 刻度标签字号
	 */
	private float textSize;
	/**
	 * 游标的左边缘距离左侧第一个刻度点的距离
	 */
	private int edgePadding; // edgePadding == textSize / 2
	/**
	 * 当前字体颜色
	 */
	private ColorStateList textColors;
	/**
	 * 默认当前字体颜色
	 */
	private int defaultTextColor;
	/**
	 * 当前选中的刻度序号
	 */
	private int selectedGear;
	/**
	 * 当前滚动的刻度序号
	 */
	private int currentGear;
	/**
	 * 上一次滚动的刻度序号
	 */
	private int previousGear;
	/**
	 * 触碰位置
	 */
	private Point touchPoint;
	/**
	 * The last masked touch action; onDraw reads it to pick the thumb's state image.
	 */
	private int action;
	/**
	 * 是否正在拖动游标
	 */
	private boolean thumbDragging;
	/**
	 * 是否正在拉动刻度
	 */
	private boolean gearDragging;
	/**
	 * 响应游标拖动时的滚动效果
	 */
	private Scroller scroller;
	/**
	 * 刻度标签切换时的滚动效果
	 */
	private Scroller labelScroller;
	/**
	 * 刻度发生变化时的处理监听器
	 */
	private ScaleBarListener scaleListener;
	private long downTime;
	/**
	 * X at the press, compared with later moves against the touch slop.
	 */
	private int downX;
}
