/*
 * A custom label that draws one line of text followed by an optional icon. The text starts as a
 * string resource, and setText replaces it. The text colour is either fixed or taken from a
 * ColorStateList according to the pressed state. onMeasure sizes the view from the text width
 * measured at construction, plus the icon and padding, and stores the icon's vertical offset for
 * onDraw.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nd.android.pandareader.common.view.SuperView;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public class SyncLabelView extends SuperView
{

    /**
     * Gap between the end of the text and the icon.
     */
    private static final int PADDING = AppUtils.dpToPixels(2.0F);

    private int textWidth;

    private int textColor;

    private int iconWidth;

    private int iconHeight;

    private float textSize;

    private String text;

    private Paint textPaint;

    private Bitmap icon;

    private int measuredWidth;

    private int measuredHeight;

    private int iconY;

    private ColorStateList textColorStateList;

    private boolean showIcon;

    public SyncLabelView(Context context)
    {
        this(context, null, 0);
    }

    public SyncLabelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SyncLabelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        text = getResources().getString(R.string.syn_waitting);

        textSize = AppUtils.spToPixel(14.0F);

        textColor = getResources().getColor(R.color.common_red);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sync_more);

        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();

        // Measured once, for the starting text. setText and setTextSize do not update it, so
        // onMeasure keeps this width. Adding 0.5 rounds: 83.4 gives 83 and 83.6 gives 84.
        textWidth = (int) (textPaint.measureText(text) + 0.5f);
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
        // Clears the state list, so onDraw uses this fixed colour again.
        textColorStateList = null;
        invalidate();
    }

    public void setTextColor(ColorStateList textColorStateList)
    {
        this.textColorStateList = textColorStateList;
        invalidate();
    }

    public void setTextSize(int unit, int textSize)
    {
        this.textSize = TypedValue.applyDimension(unit, textSize, this.getResources().getDisplayMetrics());
        textPaint.setTextSize(this.textSize);
        invalidate();
    }

    public void setText(String text, boolean showIcon)
    {
        // Empty text is ignored and the previous text stays. No new layout is requested, so the
        // measured size does not change.
        if (!TextUtils.isEmpty(text))
        {
            this.text = text;
            this.showIcon = showIcon;
            invalidate();
        }
    }

    public void setText(int textId, boolean showIcon)
    {
        // Ids of zero or below are ignored, and the previous text stays.
        if (textId > 0)
        {
            this.text = getResources().getString(textId);
            this.showIcon = showIcon;
            invalidate();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        if (textPaint != null)
        {
            textPaint.setColorFilter(cf);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (null != textColorStateList)
        {
            if (this.isPressed())
            {
                // While pressed, the list's colour for SELECTED_STATE_SET is used, with textColor
                // as the fallback; otherwise the list's default colour is used.
                textPaint.setColor(textColorStateList.getColorForState(SELECTED_STATE_SET, textColor));
            }
            else
            {
                textPaint.setColor(textColorStateList.getDefaultColor());
            }
        }
        else
        {
            textPaint.setColor(textColor);
        }

        float x = getPaddingLeft();
        // The baseline is at y = textSize, so top padding does not move the text.
        canvas.drawText(text, x, textSize, textPaint);

        // The icon starts PADDING after the end of the current text, measured again here, not
        // after the stored textWidth.
        x += PADDING + textPaint.measureText(text);
        if (showIcon)
        {
            canvas.drawBitmap(icon, x, iconY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored. Example: text width 80, icon width 24, PADDING 2 and no
        // view padding give a width of 106; a textSize of 42 px gives a height of 42.
        measuredWidth = textWidth + iconWidth + PADDING + getPaddingLeft() + getPaddingRight();
        measuredHeight = (int) textSize + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Centres the icon vertically: a height of 48 and an icon height of 24 give (48 − 24) >> 1
        // = 12.
        iconY = (measuredHeight - iconHeight) >> 1;
    }
}
