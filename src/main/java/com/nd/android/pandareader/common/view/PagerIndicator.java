/*
 * Shows the position within a set of pages near the bottom edge. Up to maxCount pages it draws a
 * row of dots with the current one in another color; beyond that it draws an "n/total" label in a
 * rounded badge. Drawing happens in draw, after the view's own drawing, with one shared Paint
 * whose color and text size change per shape. setIndex redraws but setCount does not, so set the
 * count before the index. The fixedPadding constructor sets a bottom band in which dots and badge
 * are centered vertically.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.wscc.R;

public class PagerIndicator extends View {
    private Alignment location;
    private DisplayMetrics displayMetrics;
    private int selectedDotColor;
    private int selectedTextColor;
    private int unselectedDotColor;
    private int unselectedTextColor;
    private int fixedPadding;
    private Paint paint;
    private float dotRadius;
    private float dotSpacing;
    private int index;
    private int count;
    private int maxCount;

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        location = Alignment.centre;
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        index = 0;
        count = 0;
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                displayMetrics);
        dotSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                displayMetrics);
        // The default maxCount is how many dots fit across the screen width; at density 2 (radius
        // 8, spacing 14) a 1080 px screen gives 1066/30, which is 35.
        maxCount = (int) ((displayMetrics.widthPixels - dotSpacing) /
                (2 * dotRadius + dotSpacing));
        unselectedDotColor = getResources().getColor(R.color.hintUnSel);
        selectedDotColor = getResources().getColor(R.color.hintSel);
        unselectedTextColor = getResources().getColor(R.color.hintUnSel);
        selectedTextColor = getResources().getColor(R.color.hintSel);
    }

    public PagerIndicator(Context context, int fixedPadding) {
        this(context, null);
        this.fixedPadding = fixedPadding;
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A count of zero or less draws nothing.
        if (count > 0) {
            if (count > maxCount) {
                // index is 0-based, so the label shows index+1.
                String currentIndex = (index + 1) + "/" + count;
                // The text is measured after the text size is set, so the width matches the drawn
                // text.
                float textHeight = 14;
                textHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, textHeight,
                        displayMetrics);
                paint.setTextSize(textHeight);
                float textWidth = paint.measureText(currentIndex);
                float tpadding = 2;
                tpadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, tpadding,
                        displayMetrics);
                float w = textWidth + 2 * tpadding;
                float h = textHeight + 2 * tpadding;
                float left = getWidth() / 2 - w / 2;
                float right = getWidth() / 2 + w / 2;
                // The text x and the badge rectangle are both based on the view width.
                float x = (getWidth() - textWidth) / 2;
                switch (location) {
                    case left:
                        // Left alignment spans the badge from tpadding to w+2·tpadding and starts
                        // the text at 2·tpadding; right alignment mirrors this against the view
                        // width.
                        right = w + 2 * tpadding;
                        left = tpadding;
                        x = 2 * tpadding;
                        break;
                    case right:
                        left = getWidth() - w - 2 * tpadding;
                        right = getWidth() - tpadding;
                        x = getWidth() - textWidth - 2 * tpadding;
                        break;
                    default:
                        break;
                }

                // The bottom margin is dotRadius; with fixedPadding set, the badge is centered in
                // that bottom band instead.
                float y = dotRadius;
                if (fixedPadding > 0) {
                    y = (fixedPadding - h) / 2;
                }
                float top = getHeight() - y - h;
                float bottom = getHeight() - y;
                RectF r = new RectF(left, top, right, bottom);
                float rx = 5;
                rx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rx,
                        displayMetrics);
                float ry = 5;
                ry = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ry,
                        displayMetrics);

                // The badge is filled with the selected color and the label is drawn over it in
                // the unselected color.
                paint.setColor(selectedTextColor);
                canvas.drawRoundRect(r, rx, ry, paint);
                // The baseline sits 2·tpadding above the badge's bottom edge.
                y = getHeight() - y - 2 * tpadding;
                paint.setColor(unselectedTextColor);
                canvas.drawText(currentIndex, x, y, paint);
            } else {
                drawDots(canvas);
            }
        }
    }

    private void drawDots(Canvas canvas) {
        // The row width is each dot's diameter plus one spacing before, between and after the
        // dots.
        float width = count * 2 * dotRadius + (count + 1) * dotSpacing;
        // Based on the screen width, not the view width. Left alignment uses no remainder, centre
        // uses half, and other alignments use all of it, which pushes the row right.
        float left = displayMetrics.widthPixels - width;

        switch (location) {
            case left:
                left = 0;
                break;
            case centre:
                left = left / 2;
                break;
            default:
                break;
        }
        float y = dotSpacing;
        if (fixedPadding > 0) {
            // Integer division: a fixedPadding of 25 gives 12.
            y = fixedPadding / 2;
        }

        for (int i = 0; i < count; i++) {
            // x is the dot's center. With 3 dots, radius 8 and spacing 14, centered on a 1080 px
            // screen, the width is 104, left is 488 and the centers fall at 502, 532 and 562.
            float x = left + i * 2 * dotRadius + (i + 1) * dotSpacing;
            float dotY = getHeight() - y;
            paint.setColor(i != index ? unselectedDotColor : selectedDotColor);
            canvas.drawCircle(x, dotY, dotRadius, paint);
        }
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setCount(int count) {
        // Does not invalidate; the new count appears on the next redraw.
        this.count = count;
    }

    public void setIndicatorLocation(Alignment L) {
        location = L;
    }

    /**
     * Replaces the screen-based default; counts above it switch to the badge.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public void setColorFilter(ColorFilter cf) {
        // Affects dots, badge and label alike, since they share this paint.
        if (paint != null) {
            paint.setColorFilter(cf);
        }
    }
}
