/*
 * Turns key presses and touch gestures on an image view into pans and moves between neighbouring
 * images of the owning ViewImage activity, which the constructors take from the Context. Both
 * input paths read and change that activity's currentIndex, prev/next buttons and slide-show mode,
 * and both lock on it around goToImage. Arrow keys pan by 7, and left/right may also change image.
 * Touches run a small state machine: a gesture that enters a 60-pixel edge strip and is released
 * there turns the page, while a move elsewhere drags the bitmap.
 */
package com.nd.android.pandareader.bookread.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ViewImage$ImageViewTouch extends ImageViewTouchBase {
    private static int STATE_IDLE = 0;
    private static int STATE_LEFT_EDGE = 1;
    private static int STATE_RIGHT_EDGE = 2;
    private static int STATE_DRAG = 3;
    /**
     * On a 480-pixel view the strips are x < 60 and x > 420.
     */
    private static int EDGE_WIDTH = 60;
    /**
     * Reset to STATE_IDLE on press, release and cancel, and set by moves to an edge state or to
     * STATE_DRAG.
     */
    private int touchState = STATE_IDLE;
    private ViewImage activity;

    public ViewImage$ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any Context other than a ViewImage throws ClassCastException here.
        this.activity = (ViewImage) context;
    }

    public ViewImage$ImageViewTouch(Context context) {
        super(context);
        this.activity = (ViewImage) context;
    }

    @Override // android.view.View
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ViewImage viewImage = this.activity;
        // Key code 4 is Android's back key, and it closes the activity.
        if (keyCode == 4) {
            viewImage.finish();
            return true;
        }
        int currentPage = viewImage.currentIndex;
        switch (keyCode) {
            case 19:
                scrollImageBy(0.0f, 7.0f);
                center(false, false);
                return true;
            case 20:
                scrollImageBy(0.0f, -7.0f);
                center(false, false);
                return true;
            case 21: {
                int nextPage;
                scrollImageBy(7.0f, 0.0f);
                // No margin on the first image, 40 on the others. Example, zoomed in with the left
                // edge mapped to x 30: on image 0, 30 > 0 gives nextPage -1, which fails the range
                // check and recentres. On a later image, 30 > 40 is false, so it stays put with
                // -2.
                int margin = currentPage == 0 ? 0 : 40;
                // Changes image unless the view is zoomed in and the left edge is not yet more
                // than the margin inside the view. In that case -2 skips the fallback recentring
                // below.
                if (!(getScale() <= 1.0f) && !canScrollImage(true, margin)) {
                    center(false, true);
                    nextPage = -2;
                } else {
                    nextPage = currentPage - 1;
                }
                if (nextPage >= 0 && nextPage < viewImage.imageList.getCount()) {
                    synchronized (viewImage) {
                        viewImage.exitSlideShow();
                        viewImage.goToImage(nextPage);
                        return true;
                    }
                }
                if (nextPage != -2) {
                    center(true, false);
                }
                return true;
            }
            case 22: {
                int nextPage;
                scrollImageBy(-7.0f, 0.0f);
                // Mirror of the left case, measured at the image's right edge. The last image gets
                // no margin.
                int margin = currentPage == viewImage.imageList.getCount() - 1 ? 0 : 40;
                if (!(getScale() <= 1.0f) && !canScrollImage(false, margin)) {
                    center(false, true);
                    nextPage = -2;
                } else {
                    nextPage = currentPage + 1;
                }
                if (nextPage >= 0 && nextPage < viewImage.imageList.getCount()) {
                    synchronized (viewImage) {
                        viewImage.exitSlideShow();
                        viewImage.goToImage(nextPage);
                        return true;
                    }
                }
                if (nextPage != -2) {
                    center(true, false);
                }
                return true;
            }
            case 23:
                // When the activity was launched to pick an image, the centre key returns the
                // shown image's URI with RESULT_OK (-1) and closes.
                if (ViewImage.access$2600(viewImage)) {
                    ImageItem imageItem = viewImage.imageList.getImageAt(viewImage.currentIndex);
                    viewImage.setResult(-1, new Intent().setData(imageItem.getUri()));
                    viewImage.finish();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps one image corner through the combined matrix. For toLeft, (0, 0) must land right of x =
     * dx. Otherwise (bitmap width, 0), or the view width when there is no bitmap, must land left
     * of width minus dx. Example: view 480, corner at 430, dx 40: 470 < 480 gives true.
     */
    private boolean canScrollImage(boolean toLeft, int dx) {
        Bitmap bm = this.bitmap;
        Matrix m = getCombinedMatrix();
        if (toLeft) {
            float[] r = {0.0f, 0.0f};
            m.mapPoints(r);
            return r[0] > ((float) dx);
        }
        float[] r = {bm != null ? bm.getWidth() : getWidth(), 0.0f};
        m.mapPoints(r);
        return r[0] + ((float) dx) < ((float) getWidth());
    }

    /**
     * Always returns true, consuming every event; a release falls into the cancel cleanup.
     */
    public final boolean handleTouch(MotionEvent event) {
        int width = getWidth();
        ViewImage activity = this.activity;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case 0:
                activity.exitSlideShow();
                activity.updateControls();
                this.lastX = x;
                this.lastY = y;
                this.touchState = STATE_IDLE;
                break;
            case 1: {
                int targetpage;
                // The page turns only if the release lands in the same strip that the gesture's
                // edge state names; otherwise targetpage is -1.
                if (this.touchState == STATE_LEFT_EDGE && x < EDGE_WIDTH) {
                    targetpage = activity.currentIndex - 1;
                } else if (this.touchState == STATE_RIGHT_EDGE && x > width - EDGE_WIDTH) {
                    targetpage = activity.currentIndex + 1;
                } else {
                    targetpage = -1;
                }
                if (targetpage >= 0 && targetpage < activity.imageList.getCount()) {
                    synchronized (activity) {
                        activity.exitSlideShow();
                        activity.goToImage(targetpage);
                    }
                }
                // Falls into the cancel branch, so both buttons are unpressed and the state
                // returns to idle.
                activity.scheduleHideControls();
            }
            // falls through
            case 3:
                activity.prevButton.setPressed(false);
                activity.nextButton.setPressed(false);
                this.touchState = STATE_IDLE;
                break;
            case 2: {
                // Only an idle gesture becomes an edge gesture. A drag that later reaches a strip
                // lights no button and cannot turn the page.
                if (x < EDGE_WIDTH) {
                    if (this.touchState == STATE_IDLE) {
                        this.touchState = STATE_LEFT_EDGE;
                    }
                    if (this.touchState == STATE_LEFT_EDGE) {
                        activity.prevButton.setPressed(true);
                        activity.nextButton.setPressed(false);
                    }
                    this.lastX = x;
                    this.lastY = y;
                    break;
                }
                if (x > width - EDGE_WIDTH) {
                    if (this.touchState == STATE_IDLE) {
                        this.touchState = STATE_RIGHT_EDGE;
                    }
                    if (this.touchState == STATE_RIGHT_EDGE) {
                        activity.prevButton.setPressed(false);
                        activity.nextButton.setPressed(true);
                    }
                    this.lastX = x;
                    this.lastY = y;
                    break;
                }
                this.touchState = STATE_DRAG;
                activity.prevButton.setPressed(false);
                activity.nextButton.setPressed(false);
                int dx = 0;
                int dy = 0;
                // A value of -1, as exitSlideShow leaves it, means there is no reference point, so
                // that move pans by zero.
                if (this.lastX != -1) {
                    dx = x - this.lastX;
                    dy = y - this.lastY;
                }
                this.lastX = x;
                this.lastY = y;
                if (this.bitmap != null) {
                    // A pan needs horizontal motion; dy is applied only along with it.
                    if (dx != 0) {
                        super.panBy((float) dx, (float) dy);
                        if (dx != 0 || dy != 0) {
                            this.activity.updateControls();
                        }
                        center(true, false);
                        center(true, false);
                    }
                    setImageMatrix(getCombinedMatrix());
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
