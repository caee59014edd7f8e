/*
 * A zoomable, pannable page thumbnail built from a ContainerNode. The node's image and its
 * clickable mark rectangles are loaded in the background through NdbExecutor when not yet loaded,
 * and message 1 shows them once the node is still current. Mark views sit on one absolute layer,
 * and a temporary highlight border sits on another. When zoomed in, drags pan the container, and a
 * tap is mapped back into unzoomed coordinates, matched to the smallest or nearest rectangle,
 * highlighted, and reported. onShow and onHide step the zoom by a factor of 1.4; pageIndex counts
 * the steps, and 0 means unzoomed.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.nd.android.pandareader.bookread.ndb.ScreenInfo;
import com.nd.android.pandareader.bookread.ndb.effect.point.Point2;
import com.nd.android.pandareaderlib.parser.ndb.ImageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbExecutor;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.GroupLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.JumpEntry;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootBlock;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbImageView extends BaseLayerView
{
	protected static final String TAG = ImageUtils.tagFor(ThumbImageView.class);
	/**
	 * Alpha 0, so mark views add a touch area but show no colour.
	 */
	private static final int transparentColor = Color
			.argb(0, 128, 128, 128);
	/**
	 * Rectangles of the marks scaled to this view's size, in the same order as the root's parts;
	 * null while nothing is rendered.
	 */
	private List<Rect> rects;
	/**
	 * The container that is scaled and scrolled for zoom and pan, so the image, marks and overlay
	 * move together.
	 */
	private View zoomTarget;
	/**
	 * The node being shown; message 1 compares its payload against this field by identity.
	 */
	private ContainerNode currentLayer;
	private boolean marksVisible = true;
	private boolean showAllMarks = false;

	private ViewGroup container;
	private ImageView imageView;
	private AbsoluteLayout markLayer;
	private AbsoluteLayout overlayLayer;
	/**
	 * Used only in the log when a node has neither a root nor an image.
	 */
	private int layerIndex;

	public ThumbImageView(final Context context, final AttributeSet attrs,
			final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ThumbImageView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ThumbImageView(final Context context)
	{
		super(context);
	}

	@Override
	protected final int getLayoutResId()
	{
		return R.layout.thumb_layer;
	}

	@Override
	protected final void onCreateLayout(ViewGroup baseContainer)
	{
		container = (ViewGroup)baseContainer.getChildAt(0);
		imageView = (ImageView) container.getChildAt(0);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		markLayer = (AbsoluteLayout) container.getChildAt(1);
		overlayLayer = (AbsoluteLayout) container.getChildAt(2);
		downPoint = new Point2();
		zoomTarget = container;
	}

	@Override
	public void setBaseLayer(Layer baseLayer, Object... args)
	{
		if(baseLayer == null || !(baseLayer instanceof ContainerNode))
			return;
		// The optional index comes from args[0] only when it is an Integer; otherwise -1 is kept.
		int layerIndex = -1;
		if(args != null && args.length > 0 && args[0] instanceof Integer)
			layerIndex = (Integer) args[0];
		ContainerNode layer = (ContainerNode) baseLayer;
		// Passing the node that is already shown does nothing, so its zoom and content are kept.
		if (currentLayer == layer)
			return;
		setBackgroundColor(Color.WHITE);
		clearContent();
		resetZoom(false);
		currentLayer = layer;
		this.layerIndex = layerIndex;
		overlayLayer.removeAllViews();
		if (layer == null)
			return;

		// A loaded node is shown through postData; otherwise a background load is started for it.
		if (layer.isLoaded())
			postData(layer);
		else
			loadLayer();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		clearContent();
		// Preventing any further updates
		removeMessages(1);
		removeMessages(2);
		removeMessages(3);
	}

	public final void setMarksVisible(boolean marksVisible,
			boolean showAllMarks)
	{
		// This only records the flags and toggles the mark layer; the marks are not rebuilt,
		// unlike in updateMarksVisible.
		this.marksVisible = marksVisible;
		this.showAllMarks = showAllMarks;
		markLayer.setVisibility(this.marksVisible ? VISIBLE : GONE);
	}

	public final void updateMarksVisible(boolean marksVisible,
			boolean showAllMarks)
	{
		// Marks are rebuilt only when showAllMarks actually changes and a node is present, since
		// that flag decides which parts become marks.
		if (this.showAllMarks != showAllMarks && currentLayer != null)
		{
			this.showAllMarks = showAllMarks;
			renderMarks(currentLayer.getRoot());
		}
		this.showAllMarks = showAllMarks;
		this.marksVisible = marksVisible;
		markLayer.setVisibility(this.marksVisible ? VISIBLE : GONE);
	}

	public final void copyFrom(final ThumbImageView other)
	{
		resetZoom(false);
		if (other.currentLayer == null)
		{
			clearContent();
		}
		else
		{
			currentLayer = other.currentLayer;
			Drawable drawable = other.imageView.getDrawable();
			if (drawable == null)
			{
				markLayer.removeAllViews();
				loadLayer();
			}
			else
			{
				overlayLayer.removeAllViews();
				other.overlayLayer.removeAllViews();
				this.imageView.setImageDrawable(drawable);
				// The other view's list is shared by reference, not duplicated.
				this.rects = other.rects;
				setBackgroundColor(currentLayer.getStyleId());
				// The two mark layers trade places between the containers, so the marks already
				// built for this drawable come along without rendering them again; the moved layer
				// is appended after the overlay.
				this.container.removeView(markLayer);
				other.container.removeView(other.markLayer);
				this.container.addView(other.markLayer);
				other.container.addView(this.markLayer);

				AbsoluteLayout oldMarkLayer = markLayer;
				markLayer = other.markLayer;
				other.markLayer = oldMarkLayer;
			}
		}
	}

	private void loadLayer()
	{
		NdbExecutor.runLayerAsync(currentLayer, new ThumbImageLoadListener(this));
	}

	@Override
	public final void clearContent()
	{
		// Clearing currentLayer also makes message 1 ignore a late load result for the node that
		// was shown.
		markLayer.removeAllViews();
		rects = null;
		currentLayer = null;
		imageView.setImageDrawable(null);
	}

	private Point2 downPoint;
	private Point2 lastPoint;
	private int touchAction;

	private static int distanceSquared(final int x0, final int y0, final int x1,
			final int y1)
	{
		return (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event)
	{
		// While unzoomed the view returns false, so touches go to other handlers.
		if (pageIndex == 0)
			return false;
		Point2 p = new Point2(event.getX(), event.getY());

		// Checking if we've got a scroll
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			lastPoint = p;
			touchAction = event.getAction();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag counts as panning only after moving 20 px from the down point; smaller moves
			// are ignored.
			if (touchAction == MotionEvent.ACTION_DOWN)
			{
				// Interepted scroll, now scrolling
				if (downPoint.distanceTo(p) < 20)
				{
					break;
				}
				touchAction = event.getAction();
			}
			else if (touchAction != MotionEvent.ACTION_MOVE
					|| lastPoint == null)
			{
				break;
			}
			// Content scrolls opposite to the finger: moving right by 15 px gives dx of -15.
			scrollContent(lastPoint.x - p.x, lastPoint.y - p.y);
			lastPoint = p;
			break;
		case MotionEvent.ACTION_UP:
			// Scrolling done
			scrollContent(lastPoint.x - p.x, lastPoint.y - p.y);
			lastPoint = null;
			touchAction = event.getAction();

			// It wasn't a scroll, it was a tap!
			if (downPoint.distanceTo(p) < 20)
			{
				// A release within 20 px of the down point counts as a tap.
				findHitIndex(p);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			lastPoint = null;
			touchAction = event.getAction();
			break;
		}
		requestLayout();
		return true;
	}

	private void scrollContent(float dx, float dy)
	{
		// Pan limit from the centre: for a 480 px content width at scale 1.4, w is 480 × 0.4 / 1.4
		// / 2, about 68 px on each side.
		int w = (int) (ScreenInfo.contentWidth * (scaleFactor - 1) / scaleFactor / 2);
		int h = (int) (ScreenInfo.contentHeight * (scaleFactor - 1) / scaleFactor / 2);
		View target = zoomTarget;
		// Each step is trimmed so the scroll offset stays within ±w horizontally and ±h
		// vertically.
		if (zoomTarget.getScrollX() + dx > w)
		{
			dx = w - target.getScrollX();
		}
		if (container.getScrollY() + dy > h)
		{
			dy = h - target.getScrollY();
		}
		dx = (int) (container.getScrollX() + dx < -w ? -w - target
				.getScrollX() : dx);
		dy = (int) (container.getScrollY() + dy < -h ? -h - target
				.getScrollY() : dy);
		target.scrollBy((int) dx, (int) dy);
	}

	// Draws a border around the rect at the given index
	public final void highlightPage(int position)
	{
		if (position < 0)
		{
			position = 0;
		}
		try
		{
			// Indexes past the end use the last rectangle and negatives use the first; a null or
			// empty list throws here and is caught, leaving the overlay as it was.
			int pos = position >= rects.size() ? rects.size() - 1 : position;
			Rect r = rects.get(pos);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, r.left, r.top);
			layoutParams.width = r.width();
			layoutParams.height = r.height();

			overlayLayer.removeAllViews();
			View view = new View(getContext());
			view.setBackgroundResource(R.drawable.border_dark_blue);
			overlayLayer.addView(view, layoutParams);

			// Stay on for 1.2 seconds
			resendDelayed(2, 1200L);
		}
		catch (Exception e)
		{

		}
	}

	public final int findHitIndex(final Point2 point)
	{
		if (rects != null)
		{
			float x = point.x;
			float y = point.y;
			// Undoes the centred zoom: with width 480 and scale 1.4, x 300 becomes (300 + 96) /
			// 1.4, about 283, before the pan offset is added.
			x += (getWidth() * (scaleFactor - 1) / 2);
			y += (getHeight() * (scaleFactor - 1) / 2);
			x /= scaleFactor;
			y /= scaleFactor;

			x += zoomTarget.getScrollX();
			y += zoomTarget.getScrollY();

			List<Integer> hits = new ArrayList<Integer>();

			for (int i = 0, l = rects.size(); i < l; ++i)
			{
				if (rects.get(i).contains((int) x, (int) y))
				{
					hits.add(i);
				}
			}
			// Returns 0 when nothing is hit, -1 when no rectangles exist, and otherwise the number
			// of rectangles hit.
			int n = hits.size();
			if (n == 0)
				return 0;
			resetZoom(false);
			int position = hits.get(0);
			Log.i(TAG, "click: " + position);
			// With several hits, a rectangle nested inside the current pick wins, one that
			// encloses it loses, and otherwise the one whose centre is closer to the tap wins.
			if (n > 1)
			{
				for (int i = 1; i < n; ++i)
				{
					int this_index = hits.get(i);
					int x_t = (int) x;
					int y_t = (int) y;
					Rect old = rects.get(position);
					Rect cur = rects.get(this_index);

					if (old.contains(cur))
					{
						position = this_index;
						continue;
					}
					if (cur.contains(old))
					{
						// nothing to do
					}
					else if (distanceSquared(x_t, y_t, old.centerX(),
							old.centerY()) > (distanceSquared(x_t, y_t,
							cur.centerX(), cur.centerY())))
					{
						// closer
						position = this_index;
					}
				}
			}
			// The chosen index is highlighted and passed to sendDelayedData; handleMessage case 3
			// forwards an index to the callback offset by 10000.
			highlightPage(position);
			sendDelayedData(position);

			return n;
		}
		return -1;
	}

	@Override
	public final boolean isNavigable()
	{
		return true;
	}

	@Override
	public final void onShow()
	{
		if (!canTurn(true))
		{
			Log.w(TAG, "step: " + pageIndex);
		}
		else
		{
			Log.w(TAG, "zoonIn: " + pageIndex);
			// Each step multiplies the scale by 1.4, so two steps give 1.96; pageIndex counts the
			// steps.
			float factor = scaleFactor * 1.4f;
			Animation anim = createScaleAnimation(scaleFactor, factor);
			++pageIndex;
			scaleFactor = factor;
			zoomTarget.startAnimation(anim);
		}
	}

	@Override
	public final void onHide()
	{
		if (!canTurn(false))
		{
			Log.w(TAG, "step: " + pageIndex);
		}
		else
		{
			Log.w(TAG, "zoonOut: " + pageIndex);
			// Leaving the last step resets straight to a scale of 1 instead of dividing by 1.4,
			// and also clears the pan.
			if (pageIndex == 1)
			{
				resetZoom(true);
			}
			else
			{
				float factor = scaleFactor / 1.4f;
				Animation anim = createScaleAnimation(scaleFactor, factor);
				--pageIndex;
				scaleFactor = factor;
				zoomTarget.startAnimation(anim);
			}
		}
	}

	private void resetZoom(boolean animate)
	{
		// Skipped when unzoomed; otherwise the pan and the step count are cleared and the scale
		// returns to 1.
		if (pageIndex == 0)
			return;
		zoomTarget.scrollTo(0, 0);
		if (animate)
		{
			Animation anim = createScaleAnimation(scaleFactor, 1);
			zoomTarget.startAnimation(anim);
		}
		else
		{
			zoomTarget.clearAnimation();
			zoomTarget.requestLayout();
		}
		pageIndex = 0;
		scaleFactor = 1;
	}

	private void renderMarks(RootBlock root)
	{
		markLayer.removeAllViews();
		if (root == null)
			return;
		// Rectangles are scaled to the current view size, so this must run after layout gives a
		// real width and height.
		rects = root.getScaledRects(getWidth(), getHeight());
		List<JumpEntry> parts = root.getParts();
		// Parts are read by the same index as rects, so the root must supply at least as many
		// parts as rectangles.
		for (int i = 0, l = rects.size(); i < l; ++i)
		{
			JumpEntry jump = parts.get(i);
			boolean canClick = false;

			// With showAllMarks every rectangle becomes a mark; otherwise only parts with jumpType
			// 1 whose jumpIndex names an existing ImageBlock or GroupLayer child do.
			if (showAllMarks)
			{
				canClick = true;
			}
			else if (jump.jumpType == 1)
			{
				List<Layer> children = currentLayer.getChildren();
				if (children != null && jump.jumpIndex >= 0)
				{

					if (children.size() > jump.jumpIndex)
					{
						Layer child = currentLayer.getChildren().get(
								jump.jumpIndex);
						if (child instanceof ImageBlock
								|| child instanceof GroupLayer)
						{
							canClick = true;
						}
					}
				}
			}
			if (canClick)
			{
				Rect rect = rects.get(i);
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, rect.left, rect.top);
				layoutParams.width = rect.width();
				layoutParams.height = rect.height();
				MarkView mark = new MarkView(this.getContext());
				mark.setBackgroundColor(transparentColor);
				markLayer.addView(mark, layoutParams);
			}
		}
		// Redrawing the marks
		requestLayout();
	}

	@Override
	protected final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			// The identity check drops a result for a node that has since been replaced or
			// cleared.
			if (msg.obj == currentLayer)
			{
				RootBlock root = currentLayer.getRoot();
				if (root != null)
				{
					this.setBackgroundColor(currentLayer.getStyleId());
					this.imageView
							.setImageDrawable(root.getOrLoadDrawable());
					renderMarks(root);
				}
				else
				{
					// Without a root, the node's plain image is shown and the existing marks are
					// left as they are.
					ImageBlock layer = currentLayer.getImage();
					if (layer != null)
					{
						this.setBackgroundColor(currentLayer.getStyleId());
						this.imageView.setImageDrawable(layer.getDrawable());
					}
					else
					{
						// Nothing is available yet, so we display nothing
						this.setBackgroundColor(currentLayer.getStyleId());
						this.imageView.setImageDrawable(null);
						renderMarks(null);
						Log.e(TAG, "not ready: " + layerIndex);
					}
				}
			}
			break;
		case 2:
			overlayLayer.removeAllViews();
			break;
		case 3:
			// Pass the clicked index on to the callback
			int position = (Integer) msg.obj;
			// Clicked indexes reach the callback offset by 10000, so index 3 arrives as 10003.
			sendCallback(position + 10000);
			break;
		}
	}

	public final ImageView getImageView() {
		return imageView;
	}
}
