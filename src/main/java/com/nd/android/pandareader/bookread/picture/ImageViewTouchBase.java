package com.nd.android.pandareader.bookread.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap to the view (the base matrix) and applies the user's zoom and
 * pan on top (the transform matrix). ViewImage keeps three of them side by side.
 */
public class ImageViewTouchBase extends ImageView {
    private static final float ZOOM_STEP = 1.25f;
    private static final float MAX_ZOOM = 4.0f;
    Bitmap bitmap;
    final Matrix baseMatrix = new Matrix();
    final Matrix transformMatrix = new Matrix();
    private final Matrix combinedMatrix = new Matrix();
    /** Last touch point of a drag; -1 means there is none. */
    int lastX = -1;
    int lastY = -1;
    /** Set once the page callback has given this view the bitmap for its position. */
    boolean loaded = false;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.bitmap != null) {
            fitBase();
            setImageMatrix(getCombinedMatrix());
        }
    }

    /** Shows the bitmap; resetTransform drops the zoom and pan. */
    public void setImageBitmap(Bitmap bm, boolean resetTransform) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        if (resetTransform) {
            this.transformMatrix.reset();
        }
        fitBase();
        setImageMatrix(getCombinedMatrix());
    }

    /** As setImageBitmap, then centres the image on the axes asked for. */
    public void setImageBitmapResetBase(Bitmap bm, boolean horizontal, boolean vertical) {
        setImageBitmap(bm, true);
        center(horizontal, vertical);
    }

    /** Drops the bitmap, the zoom and the pan. */
    public void resetImage() {
        setImageBitmapResetBase(null, true, true);
        this.loaded = false;
    }

    /** Forgets the drag point and the loaded state. */
    public void clear() {
        this.lastX = -1;
        this.lastY = -1;
        this.loaded = false;
    }

    /** Takes over another view's bitmap, zoom and loaded state. */
    public void copyFrom(ImageViewTouchBase other) {
        this.bitmap = other.bitmap;
        super.setImageBitmap(other.bitmap);
        this.transformMatrix.set(other.transformMatrix);
        this.loaded = other.loaded;
        fitBase();
        setImageMatrix(getCombinedMatrix());
    }

    private void fitBase() {
        this.baseMatrix.reset();
        Bitmap bm = this.bitmap;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (bm == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Fits the whole bitmap into the view, never enlarging it more than three times.
        float scale = Math.min(Math.min(viewWidth / bm.getWidth(), viewHeight / bm.getHeight()), 3.0f);
        this.baseMatrix.postScale(scale, scale);
        this.baseMatrix.postTranslate((viewWidth - bm.getWidth() * scale) / 2.0f,
                (viewHeight - bm.getHeight() * scale) / 2.0f);
    }

    public Matrix getCombinedMatrix() {
        this.combinedMatrix.set(this.baseMatrix);
        this.combinedMatrix.postConcat(this.transformMatrix);
        return this.combinedMatrix;
    }

    /** The user's zoom factor (1 is the fitted size). */
    public float getScale() {
        float[] values = new float[9];
        this.transformMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Width of the image as drawn now. */
    public int getScaledWidth() {
        if (this.bitmap == null) {
            return 0;
        }
        RectF rect = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        getCombinedMatrix().mapRect(rect);
        return (int) rect.width();
    }

    public void panBy(float dx, float dy) {
        this.transformMatrix.postTranslate(dx, dy);
        setImageMatrix(getCombinedMatrix());
    }

    public void scrollImageBy(float dx, float dy) {
        panBy(dx, dy);
    }

    /**
     * Pulls the image back so that it covers the view on each axis asked for, or centres it on
     * that axis when it is smaller than the view.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (this.bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        getCombinedMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (horizontal) {
            deltaX = centerDelta(rect.left, rect.right, getWidth());
        }
        if (vertical) {
            deltaY = centerDelta(rect.top, rect.bottom, getHeight());
        }
        panBy(deltaX, deltaY);
    }

    private static float centerDelta(float start, float end, int viewSize) {
        float size = end - start;
        if (size < viewSize) {
            return (viewSize - size) / 2.0f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** Zooms one step about the view centre; false when already at the largest zoom. */
    public boolean zoomIn() {
        if (this.bitmap == null || getScale() * ZOOM_STEP > MAX_ZOOM) {
            return false;
        }
        zoomBy(ZOOM_STEP);
        return true;
    }

    /** Zooms out one step; false when already at the fitted size. */
    public boolean zoomOut() {
        if (this.bitmap == null || getScale() <= 1.0f) {
            return false;
        }
        zoomBy(Math.max(1.0f / ZOOM_STEP, 1.0f / getScale()));
        return true;
    }

    private void zoomBy(float factor) {
        this.transformMatrix.postScale(factor, factor, getWidth() / 2.0f, getHeight() / 2.0f);
        center(true, true);
    }
}
