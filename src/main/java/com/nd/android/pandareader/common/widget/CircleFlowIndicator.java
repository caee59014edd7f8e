/*
 * Draws the page indicator of a carousel whose counts come from the LayoutMetrics set through
 * setGetViewFlowListener. With six or fewer items it draws a row of circle bitmaps, the current
 * one replaced by a selected bitmap with its page number on top. With more items it draws a
 * centred "current/total" label over a background bitmap. Without a listener it assumes three
 * items. setCurrentIndex moves the highlight and redraws, and when the listener reports a leading
 * item every shown number is one lower.
 */
package com.nd.android.pandareader.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.nd.android.pandareader.StyleableIds;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.view.SuperView;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/**
 *
 * ViewFlow的页码指示器
 *
 */
public class CircleFlowIndicator extends SuperView implements AdvCache {

    /**
     * Default of 3 dp, replaced by attribute index 2 when the view is built from XML.
     */
    private int spacing = AppUtils.dpToPixels(3);

    private final Paint strokePaint, fillPaint;

    private ColorFilter colorFilter;

    private LayoutMetrics viewFlowListener;

    private int position;

    /**
     * 轮播的个数
     */
    private int itemCount = 0;

    /**
     * 页数
     */
    private int pageCount = 0;

    /**
     * 2个秀点之间的距离
     */
    private int gap = 0;

    /**
     * Loaded on first use by getPageInfoBitmap and then reused.
     */
    private Bitmap pageInfoBitmap = null;

    /* ------------------------------------------------------------ */

    public CircleFlowIndicator(Context context) {
        super(context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setPaintColors(0xFFFFFFFF, 0xFFFFFFFF);
    }

    /* ------------------------------------------------------------ */

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.styleableGroupA);

        // Indexes follow StyleableIds.styleableGroupA: 0 is the fill color and 1 is the stroke
        // color, both white by default.
        final int fillColor = typedArray.getColor(0, 0xFFFFFFFF);
        final int strokeColor = typedArray.getColor(1, 0xFFFFFFFF);
        spacing = typedArray.getInt(2, spacing);

        setPaintColors(fillColor, strokeColor);

        typedArray.recycle();
    }

    /* ------------------------------------------------------------ */

    private void setPaintColors(int fillColor, int strokeColor) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    /* ------------------------------------------------------------ */

    @Override
    public void setColorFilter(ColorFilter filter) {
        colorFilter = filter;
        // The paints are assigned only after super(...) returns, so they are still null if this
        // runs while the superclass constructor is executing.
        if (strokePaint != null)
            strokePaint.setColorFilter(colorFilter);
        if (fillPaint != null)
            fillPaint.setColorFilter(colorFilter);
        invalidate();
    }

    /* ------------------------------------------------------------ */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Three circles are drawn until a listener supplies the real count.
        int count = 3;
        if (viewFlowListener != null) {
            count = viewFlowListener.getItemCount();
        }

        if (count <= 6) {
            Bitmap defaultBitmap = BitmapUtils.toBitmap(this.getContext().getResources().getDrawable(R.drawable.shelf_circle));

            // Each circle steps right by its bitmap width plus gap; with a 16 px bitmap, gap 0 and
            // 4 px left padding, circle 2 starts at 4 + 16 × 2 = 36.
            int defaultBitmapWidth = defaultBitmap.getWidth() + gap;
            for (int iLoop = 0; iLoop < count && iLoop < 6; iLoop++) {
                if (defaultBitmap != null && !defaultBitmap.isRecycled()) {

                    // The selected slot draws the selected bitmap instead of the plain circle,
                    // then its number centred within the plain circle's width.
                    if (iLoop == position) {
                        Bitmap bitmap = BitmapUtils.toBitmap(this.getContext().getResources().getDrawable(R.drawable.shelf_circle_selected));
                        int iRecBitmapWidth = getPaddingLeft() + defaultBitmapWidth * iLoop;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, iRecBitmapWidth, (getHeight() - bitmap.getHeight()) / 2, fillPaint);
                        }

                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setTextSize(AppUtils.spToPixel(12.0F));
                        paint.setColor(Color.WHITE);
                        float fWidth = paint.measureText("" + (position + 1));
                        float fHeight = (float) getHeight();
                        float fTextWidth = iRecBitmapWidth + (defaultBitmap.getWidth() - fWidth) / 2;
                        // The baseline centres the text vertically and raises it by 2 dp; with a
                        // 30 px height, 12 px text and a density of 1 it is 9 + 12 - 2 = 19.
                        float fTextHeight = (fHeight - paint.getTextSize()) / 2 + paint.getTextSize() - AppUtils.dpToPixels(2);
                        // With a leading item, position 1 shows "1" rather than "2", so the
                        // leading item's slot is numbered 0.
                        canvas.drawText((viewFlowListener != null && viewFlowListener.hasLeadingItem()) ? "" + (position) : "" + (position + 1), fTextWidth, fTextHeight, paint);
                    } else {
                        // Unselected circles are centred vertically and drawn with the stroke
                        // paint, so the colour filter also applies to them.
                        int circleYOffset = (getHeight() - defaultBitmap.getHeight()) / 2;
                        canvas.drawBitmap(defaultBitmap, getPaddingLeft() + defaultBitmapWidth * iLoop, circleYOffset, strokePaint);
                    }

                }
            }
        } else

        {
            // 绘制数字页码
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setTextSize(AppUtils.spToPixel(12.0F));
            paint.setColor(Color.WHITE);

            // This branch is reached only when a listener is set, because the default count of 3
            // never exceeds 6. Example: 10 items at position 3 read "4/10", or "3/9" with a
            // leading item.
            String sText = (viewFlowListener.hasLeadingItem() ? "" + (position) + '/'
                    + (count - 1) : "" + (position + 1) + '/' + count);

            float fWidth = paint.measureText(sText);
            float fHeight = (float) getHeight();
            // Centred across the full width, then shifted by the left padding.
            float fTextWidth = getPaddingLeft() + (getWidth() - fWidth) / 2;
            float fTextHeight = (fHeight - paint.getTextSize()) / 2 + paint.getTextSize() - AppUtils.dpToPixels(6) - 1;

            if (!BitmapUtils.isBitmapRecycled(getPageInfoBitmap()))

            {
                // The colour filter is applied to the background bitmap only and cleared before
                // the text is drawn, so the label stays white.
                paint.setColorFilter(colorFilter);
                canvas.drawBitmap(getPageInfoBitmap(), (getWidth() - getPageInfoBitmap().getWidth()) / 2, getPaddingTop() + AppUtils.dpToPixels(1), paint);
                paint.setColorFilter(null);
            }
            canvas.drawText(sText, fTextWidth, fTextHeight, paint);
        }

    }

    /**
     * 设置当前位置
     */
    @Override
    public final void setCurrentIndex(int position) {
        this.position = position;
        // Also refreshes pageCount from the listener, 0 without one, before redrawing.
        this.pageCount = (viewFlowListener != null ? viewFlowListener.getPageCount() : 0);
        invalidate();
    }

    public void setPosition(int position) {
        // Stores the position without invalidating, so the change shows only at the next draw.
        this.position = position;
    }

    /**
     * 设置页数
     */
    @Override
    public final void setPageCount(int count) {
        // Stores the count and refreshes pageCount from the listener without requesting a redraw.
        this.itemCount = count;
        this.pageCount = (viewFlowListener != null ? viewFlowListener.getPageCount() : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iWidth, iHeight;
        int count = 3;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
        if (viewFlowListener != null)

        {
            count = viewFlowListener.getItemCount();
        }

        // Width is reserved for at most six circles, since more items switch to the text label.
        if (count > 6)

        {
            count = 6;
        }
        // 宽度
        int paddings = getPaddingLeft() + getPaddingRight();
        // Each slot takes 19 dp plus 3 dp overall; at density 1 with no padding and 3 items this
        // is 3 × 19 + 3 = 60 px.
        iWidth = paddings + count * (AppUtils.dpToPixels(19)) + AppUtils.dpToPixels(3);
        // Only an AT_MOST spec caps the width; other modes keep the computed width.
        if (widthMode == MeasureSpec.AT_MOST) {
            iWidth = Math.min(iWidth, widthMeasureSpec);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        // Height is 30 dp unless the parent gives an exact size.
        if (heightMode != MeasureSpec.EXACTLY) {
            iHeight = AppUtils.dpToPixels(30);
        } else {
            iHeight = heightMeasureSpec;
        }
        setMeasuredDimension(iWidth, iHeight);
    }

    /* ------------------------------------------------------------ */

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /* ------------------------------------------------------------ */

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /* ------------------------------------------------------------ */

    /*
     * (non-Javadoc)
     *
     * @see
     * com.nd.android.pandareader.common.widget.AdvCache#setGetViewFlowListener(com
     * .nd.android.pandareader.common.widget.LayoutMetrics)
     */
    @Override
    public void setGetViewFlowListener(LayoutMetrics viewFlowListener) {
        // Until this is set, drawing and measuring assume three items and numbering ignores any
        // leading item.
        this.viewFlowListener = viewFlowListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Marks the view for a new measure pass when its visibility changes.
        forceLayout();
    }

    private Bitmap getPageInfoBitmap() {
        if (pageInfoBitmap == null) {
            // The cast requires the resource to be a BitmapDrawable; the bitmap is kept after the
            // first load.
            pageInfoBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bookshelf_pageinfo_bg)).getBitmap();
        }
        return pageInfoBitmap;
    }

}
