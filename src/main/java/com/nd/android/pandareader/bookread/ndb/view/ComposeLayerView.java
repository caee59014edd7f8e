/*
 * Lays out a GroupLayer page on an AbsoluteLayout at positions that the layer computes, and turns
 * touches into callbacks. setBaseLayer asks the layer for one rectangle per child inside the
 * content area less 20 pixels of padding. It adds every image block first and every text block
 * second, so text views sit above images in drawing order, then paints the canvas background from
 * the layer's flags. dispatchTouchEvent feeds each event to the shared TouchGestureDetector before
 * choosing a callback. It uses the stored pageLayer to hit-test taps, and clearContent sets that
 * field to null.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.nd.android.pandareader.bookread.ndb.ScreenInfo;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareaderlib.io.ByteUtils;
import com.nd.android.pandareaderlib.parser.ndb.layer.GroupLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

import java.util.List;

public class ComposeLayerView extends BaseLayerView {
    private AbsoluteLayout canvasLayout;
    private GroupLayer pageLayer;

    @Override
    protected final int getLayoutResId() {
        return R.layout.compose_layer;
    }

    @Override
    protected final void onCreateLayout(ViewGroup contentRoot) {
        // The 10-pixel padding on each side matches the 20 subtracted from the content size below
        // and the 10 subtracted from tap coordinates.
        contentRoot.setPadding(10, 10, 10, 10);
        // The layout must have an AbsoluteLayout as the first child of the content root, or this
        // cast throws.
        canvasLayout = (AbsoluteLayout) contentRoot.getChildAt(0);
    }

    @Override
    public void setBaseLayer(Layer layer, Object... params) {
        if (!(layer instanceof GroupLayer)) {
            return;
        }
        GroupLayer pageLayer = (GroupLayer) layer;
        // Views from any earlier page are removed first, so calling this again replaces the page
        // instead of stacking views.
        clearContent();
        if (pageLayer == null) {
            return;
        }
        this.pageLayer = pageLayer;
        AbsoluteLayout canvasLayout = this.canvasLayout;

        // The rectangles are indexed in step with the children, so rects.get(i) gives the area of
        // children.get(i); with a content width of 480, children are placed within 460 pixels.
        List<Layer> children = pageLayer.getChildren();
        //计算内容渲染区域
		List<Rect> rects = pageLayer
				.computeChildRects(ScreenInfo.contentWidth - 20,
						ScreenInfo.contentHeight - 20);

		// 添加图片
        int count = children.size();
        // First pass: only image blocks, so that images are added beneath the text views added
        // later.
        for (int i = 0; i < count; i ++) {
            Layer child = children.get(i);
            if (child instanceof ImageBlock) {
                ImageBlock image = (ImageBlock) child;
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(image.getDrawable());
                //设置渲染区域
                Rect r = rects.get(i);
                // The constructor takes width, height, x and y in that order; left and top of the
                // computed rectangle become the absolute position on the canvas.
                AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(r.width(), r.height(), r.left, r.top);
				params2.width = r.width();
				params2.height = r.height();
				canvasLayout.addView(imageView, params2);
            }
        }
        //添加文本块
        ClickHandler clickHandler = new ClickHandler(this);
        count = children.size();
        // Second pass over the same children: text blocks are added after all images and are drawn
        // on top of them.
        for (int i = 0; i < count; i ++) {
            Layer child = children.get(i);
            if (child instanceof TextBlock) {
                TextBlock textBlock = (TextBlock) child;
                //设置渲染区域
                Rect r = rects.get(i);
                AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
                		r.width(),
                		r.height(),
                		r.left, r.top);
				params2.width = r.width();
				params2.height = r.height();
				ScrollTextView textView = new ScrollTextView(
						getContext());
				canvasLayout.addView(textView, params2);
				//设置效果
				textView.setTextLayer(textBlock, false, false);
				textView.setOnClickListener(clickHandler);
            }
        }
        // 设置背景颜色
        canvasLayout.setBackgroundColor(ByteUtils.toColor(pageLayer.getFlags()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The raw action is compared without masking, so second-finger pointer events fall through
        // to the default case.
        int action = event.getAction();

        TouchGestureDetector.onTouchEvent(event);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            // A move that is not a horizontal swipe sends 0; a left swipe sends 4 and a right
            // swipe sends 5, each after resetting the detector; a horizontal move in neither
            // direction sends nothing.
            if (!TouchGestureDetector.isHorizontalSwipe()) {
                sendCallback(0);
            } else {
                if (TouchGestureDetector.isSwipeDirection(View.FOCUS_LEFT)) {
                    TouchGestureDetector.reset();
                    sendCallback(4);
                    break;
                }
                if (TouchGestureDetector.isSwipeDirection(View.FOCUS_RIGHT)) {
                    TouchGestureDetector.reset();
                    sendCallback(5);
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (TouchGestureDetector.isTap()) {
                // Tap coordinates are view coordinates, shifted by the 10-pixel padding before
                // they are hit-tested against the layer's children.
                Layer layer = pageLayer.findChildAt((int) event.getX() - 10, (int) event.getY() - 10);
                // Image blocks are never reported as layers. An interactive non-image layer gets a
                // layer callback. A non-interactive text block swallows the tap, and anything
                // else, including empty space, sends 11.
                if (layer != null && !(layer instanceof ImageBlock)) {
                    if (GroupLayer.isInteractive(layer)) {
                    	sendLayerCallback(layer);
                        break;
                    }
                }
                if (layer != null && (layer instanceof TextBlock)) {
                    break;
                }
                sendCallback(11);
            }
            break;
        default:
            break;
        }
        // The event still reaches the children after the callbacks above, and returning true keeps
        // this view receiving the rest of the gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public final boolean isNavigable() {
        return false;
    }

    @Override
    public final void clearContent() {
        // After this, pageLayer is null until setBaseLayer succeeds again.
        this.canvasLayout.removeAllViews();
        pageLayer = null;
    }

    @Override
    public final View asView() {
        // Callers get the canvas layout rather than this view itself.
        return canvasLayout;
    }

	public ComposeLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ComposeLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComposeLayerView(Context context) {
		super(context);
	}

}
