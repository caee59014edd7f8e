/*
 * Shows a GroupLayer page as a vertical, scrollable list. Non-transparent image blocks become
 * full-width clickable ImageViews tagged with their child index, and text blocks become TextViews
 * styled from getColors. dispatchTouchEvent reads the gesture detector's state before passing the
 * event to the children. It then sends move and swipe callbacks, and on a tap it reads
 * selectedIndex as an index into the page's children to choose between a layer callback and a
 * plain one. selectedIndex is reset to -1 after every event except a move.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareaderlib.parser.ndb.layer.GroupLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

import java.util.List;

public class StackedComposeLayerView extends BaseLayerView {
    private ViewGroup container;
    GroupLayer pageLayer;

    private ScrollView scrollView;
    private View contentContainer;

    @Override
    protected final int getLayoutResId() {
        return R.layout.compose_layer2;
    }

    @Override
    protected final void onCreateLayout(ViewGroup contentRoot) {
        contentRoot.setPadding(10, 10, 10, 10);
        container = (ViewGroup) contentRoot.findViewById(R.id.container);
        scrollView = (ScrollView) contentRoot.findViewById(R.id.scrollView);
        contentContainer = contentRoot.findViewById(R.id.contentContainer);

        // -1 means no child is selected.
        selectedIndex = -1;
    }

    @Override
    public void setBaseLayer(Layer layer, Object... params) {
        if (!(layer instanceof GroupLayer)) {
            return;
        }
        GroupLayer pageLayer = (GroupLayer) layer;
        // params must hold at least two Booleans; unboxing throws if either is missing or null.
        boolean showFullBanner = (Boolean) params[0];
        boolean showRedStyle = (Boolean) params[1];
        
        clearContent();
        if (pageLayer == null) {
            return;
        }
        this.pageLayer = pageLayer;

        // Each new page starts scrolled to the top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        ItemClickListener clickHandler = new ItemClickListener(this);
        
        List<Layer> children = pageLayer.getChildren();
        int count = children.size();
        for (int i = 0; i < count; i ++) {
            Layer child = children.get(i);
            // Transparent images get no view, yet later tags still use the child's original index,
            // so a tag always maps back into pageLayer's children.
            if (child instanceof ImageBlock && !((ImageBlock) child).isTransparent()) {
                ImageBlock image = (ImageBlock) child;
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(image.getDrawable());
                
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 增加图片的行距
                imageView.setPadding(0, 20, 0, 20);
                container.addView(imageView, params2);
                // 设置点击处理函数
                imageView.setTag(i);
                imageView.setOnClickListener(clickHandler);
            } else if (child instanceof TextBlock) {
                TextBlock textBlock = (TextBlock) child;
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView textView = new TextView(getContext());
                textView.setPadding(3, 3, 3, 3);
                textView.setText(textBlock.getText());

                int[] colors = getColors(getContext(), textBlock, false);
                textView.setTextColor(colors[0]);
                // getColors gives text colour, size, background and typeface style at indexes 0 to
                // 3. The background goes on the scroll view, so the last text block's background
                // wins.
                scrollView.setBackgroundColor(colors[2]);
                textView.setTextSize(colors[1]);
                textView.setTypeface(Typeface.DEFAULT, colors[3]);

                container.addView(textView, params2);
            }
        }

        // The content must be at least as tall as the view less its 20 pixels of padding, and
        // never under 300; a view height of 250 gives 300.
        contentContainer.setMinimumHeight(Math.max(getHeight() - 20, 300));
    }

    int selectedIndex;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float ey = event.getY();

        // Direction, swipe and tap state are read before super dispatches the event, so the values
        // below reflect the detector as fed by this event alone.
        TouchGestureDetector.onTouchEvent(event);
        int dir = TouchGestureDetector.getSwipeDirection();
        boolean isHorizontalSwipe = TouchGestureDetector.isHorizontalSwipe();
        boolean isTap = TouchGestureDetector.isTap();

        super.dispatchTouchEvent(event);
        
        // The y read before dispatch is compared with the y after dispatch plus 10; a tap sends 11
        // only when this difference is under 5.
        float deltaX = ey - (event.getY() + 10); 

        int y = (int) event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isHorizontalSwipe) {
                sendCallback(0);

            } else {
                // Left sends 4 and right sends 5, each after resetting the detector; a
                // non-horizontal move sends 0.
                if (dir == View.FOCUS_LEFT) {
                    TouchGestureDetector.reset();
                    sendCallback(4);

                } else if (dir == View.FOCUS_RIGHT) {
                    TouchGestureDetector.reset();
                    sendCallback(5);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isTap) {
                // A selected child that is interactive and not an image gets a layer callback, and
                // nothing else is sent for that tap.
                if (selectedIndex >= 0) {
                    Layer layer = pageLayer.getChildren().get(selectedIndex);
                    if (layer != null) {
                        if (!(layer instanceof ImageBlock)) {
                            if (GroupLayer.isInteractive(layer)) {
                                sendLayerCallback(layer);
                                break;
                            }
                        }
                    }
                }
                // Otherwise the tap sends 11 only if it falls vertically inside the scroll view's
                // bounds.
                if (y > scrollView.getTop() && y < scrollView.getBottom() && deltaX < 5) {
                	 sendCallback(11);
                }
            }
            break;
        default:
            break;
        }
        // A selection lasts only through moves; down, up and any other action clear it.
        selectedIndex = action == MotionEvent.ACTION_MOVE ? selectedIndex : -1;
        return true;
    }

    @Override
    public final boolean isNavigable() {
        return false;
    }

    @Override
    public final void clearContent() {
        this.container.removeAllViews();
        pageLayer = null;
    }

    @Override
    public final View asView() {
        // Callers get the list container rather than this view itself.
        return container;
    }

	public StackedComposeLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StackedComposeLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StackedComposeLayerView(Context context) {
		super(context);
	}

}
