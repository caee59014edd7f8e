/*
 * Shows one ImageBlock in a zoomable container with a control bar holding previous and next
 * buttons. onShow zooms in and onHide zooms out by a factor of 1.4 per step, keeping the step
 * count in pageIndex and the scale in scaleFactor. The scale is applied only through fill-after
 * ScaleAnimations on the container. At step 0, touches become swipe and tap callbacks; when
 * zoomed, drags pan the container within limits derived from the scale. Every touch and zoom shows
 * the bar again and re-arms message 1, whose handler starts a fade-out animation on the bar.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.nd.android.pandareader.bookread.ndb.ScreenInfo;
import com.nd.android.pandareader.bookread.ndb.effect.point.Point2;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.wscc.R;

public class ImageLayerView extends BaseLayerView implements View.OnTouchListener {
    private ImageView imageView;
    private ViewGroup imageContainer;
    ViewGroup controlBar;

    /**
     * Drag state used only while zoomed: null start and last points mean no drag is in progress,
     * and lastAction tells whether the previous event was the initial down.
     */
    private Point2 startPoint;
    private Point2 lastPoint;
    private int lastAction;

    @Override
    protected final int getLayoutResId() {
        return R.layout.image_layer;
    }

    @Override
    protected final void onCreateLayout(ViewGroup contentRoot) {
        contentRoot.setPadding(10, 10, 10, 10);
        // The layout must nest the ImageView as child 0 of the container at child 0 of the content
        // root, and the bar at child 1 with previous and next buttons at its children 0 and 1.
        imageContainer = (ViewGroup) contentRoot.getChildAt(0);
        imageView = (ImageView) imageContainer.getChildAt(0);
        
        controlBar = (ViewGroup) contentRoot.getChildAt(1);
        controlBar.getChildAt(0).setOnClickListener(new PrevClickListener(this));
        controlBar.getChildAt(1).setOnClickListener(new NextClickListener(this));

        // Touches are taken on the image container, not on this view, so taps on the bar buttons
        // go to their click listeners.
        imageContainer.setOnTouchListener(this);
    }

    @Override
    public void setBaseLayer(Layer layer, Object... params) {
        if (!(layer instanceof ImageBlock)) {
            return;
        }
        ImageBlock imageBlock = (ImageBlock) layer;
        clearContent();
        if (imageBlock == null) {
            return;
        }
        // Zoom and pan left by the previous image are cleared without animation before the new
        // drawable is shown.
        resetZoom(false);
        this.imageView.setImageDrawable(imageBlock.getDrawable());
        // A new image keeps the bar up for 4000 ms; touches and zoom steps use 3000 ms.
        this.showControlBar(4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearContent();
        // Pending fade messages are removed so none is handled after the view leaves the window.
        this.removeMessages(1);
    }

    public ImageLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLayerView(Context context) {
        super(context);
    }

    @Override
    public final void clearContent() {
        imageView.setImageDrawable(null);
    }

    @Override
    public final void onShow() {
        showControlBar(3000);

        if (!canTurn(true)) {
            return;
        }
        // Each zoom-in step multiplies the scale: 1.0, 1.4, 1.96 and so on, animating from the old
        // scale to the new one.
        float scale = scaleFactor * 1.4f;
        Animation am = createScaleAnimation(scaleFactor, scale);
        
        pageIndex ++;
        scaleFactor = scale;
        imageContainer.startAnimation(am);
    }

    @Override
    public final void onHide() {
        showControlBar(3000);

        if (!canTurn(false)) {
            return;
        }
        // Zooming out from step 1 goes through resetZoom, which also scrolls back to the origin
        // and sets the scale to exactly 1.0 rather than dividing 1.4 by 1.4.
        if (pageIndex == 1) {
            resetZoom(true);
        } else {
            float scale = scaleFactor / 1.4f;
            Animation am = createScaleAnimation(scaleFactor, scale);
            
            pageIndex --;
            scaleFactor = scale;
            imageContainer.startAnimation(am);
        }
    }

    private void resetZoom(boolean animate) {
        // Step 0 means the image is already unzoomed, so there is nothing to undo.
        if (pageIndex == 0) {
            return;
        }
        // The pan offset is cleared because the allowed pan range is zero at scale 1.
        this.imageContainer.scrollTo(0, 0);

        if (animate) {
            Animation am = createScaleAnimation(scaleFactor, 1.0);
            imageContainer.startAnimation(am);
        } else {
            // Without animation, the fill-after scale kept from the last animation is removed
            // directly.
            this.imageContainer.clearAnimation();
            this.imageContainer.requestLayout();
        }
        pageIndex = 0;
        scaleFactor = 1.0f;
    }

    @Override
    public final Animation createScaleAnimation(double fromScale, double toScale) {
        // The pivot is the container centre, so zooming keeps the middle of the image in place.
        int px = imageContainer.getWidth() / 2;
        int py = imageContainer.getHeight() / 2;
        Animation am = new ScaleAnimation((float) fromScale, (float) toScale,
                (float) fromScale, (float) toScale, px, py);
        // Fill-after keeps the scaled appearance when the animation ends, since the container's
        // real size never changes.
        am.setFillAfter(true);
        am.setDuration(300);
        return am;
    }

    private static Animation init() {
        // A 300 ms fade from opaque to transparent that does not stay applied after it ends.
        Animation am = new AlphaAnimation(1, 0);
        am.setDuration(300);
        am.setFillAfter(false);
        return am;
    }

    @Override
    public final View asView() {
        return imageContainer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        TouchGestureDetector.onTouchEvent(event);
        Point2 lastPoint2 = new Point2(event.getX(), event.getY());
        // Unzoomed, gestures map as in the compose layer views: non-horizontal moves send 0, left
        // swipes send 4 and right swipes send 5.
        if (pageIndex == 0) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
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
                // Taps count only above the bar's top minus 5 pixels, so a tap near the buttons
                // does not send 11.
                if (TouchGestureDetector.isTap()
                        && event.getY() < controlBar.getTop() - 5) {
                    sendCallback(11);
                }
                break;
            default:
                break;
            }
        } else {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                startPoint = lastPoint2;
                lastPoint = lastPoint2;
                lastAction = event.getAction();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPoint != null && lastPoint != null) {
                    // The first move after a down is ignored until the finger is 20 pixels from
                    // where it started, so small jitters do not pan.
                    if (lastAction == MotionEvent.ACTION_DOWN
                            && startPoint.distanceTo(lastPoint2) < 20) {
                        break;
                    }
                    lastAction = event.getAction();
                    scrollImage(lastPoint2);
                    lastPoint = lastPoint2;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (startPoint != null && lastPoint != null) {
                    if (TouchGestureDetector.isTap()
                            && event.getY() < controlBar.getTop() - 5) {
                        sendCallback(11);
                        lastAction = event.getAction();
                        startPoint = null;
                        lastPoint = null;
                        break;
                    }
                    // An up that is not a tap applies the last movement before the drag state is
                    // cleared.
                    scrollImage(lastPoint2);
                    lastAction = event.getAction();
                    startPoint = null;
                    lastPoint = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                lastAction = event.getAction();
                startPoint = null;
                lastPoint = null;
                break;
            default:
                break;
            }
        }
        // Any touch shows the bar again, and returning true consumes the event so the drag
        // sequence keeps arriving.
        showControlBar(3000);
        return true;
    }

    private void scrollImage(Point2 lastPoint2) {
        // Finger movement is divided by the scale to get content pixels. The pan limit on each
        // side is content*(scale-1)/scale/2; at width 480 and scale 1.4 that is 480*0.4/1.4/2 ≈
        // 68, and the step is cut so the scroll stays within ±68.
        int dx = (int) ((lastPoint.x - lastPoint2.x) / scaleFactor);
        int dy = (int) ((lastPoint.y - lastPoint2.y) / scaleFactor);
        int maxDx = (int) (ScreenInfo.contentWidth * (scaleFactor - 1) / scaleFactor / 2);
        int maxDy = (int) (ScreenInfo.contentHeight * (scaleFactor - 1) / scaleFactor / 2);
        if (imageContainer.getScrollX() + dx > maxDx) {
            dx = (int) (maxDx - imageContainer.getScrollX());
        }
        if (imageContainer.getScrollY() + dy  > maxDy) {
            dy = (int) (maxDy - imageContainer.getScrollY());
        }
        if (imageContainer.getScrollX() + dx < - maxDx) {
            dx = (int) (- maxDx - imageContainer.getScrollX());
        }
        if (imageContainer.getScrollY() + dy < - maxDy) {
            dy = (int) (- maxDy - imageContainer.getScrollY());
        }
        imageContainer.scrollBy(dx, dy);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Only message 1, the delayed fade of the control bar, is handled.
        if (msg.what != 1) {
            return;
        }

        // fade out the control bar
        Animation am = init();
        Animation am2 = init();
        // The end listener is attached to the animation actually started on the bar.
        am2.setAnimationListener(new AnimationEndListener(this));
        this.controlBar.startAnimation(am2);
    }

    private void showControlBar(int mills) {
        // Any running fade is cancelled and the bar made visible before the delayed fade message
        // is sent again with the new delay.
        this.controlBar.clearAnimation();
        this.controlBar.setVisibility(View.VISIBLE);
        resendDelayed(1, mills);
    }
}
