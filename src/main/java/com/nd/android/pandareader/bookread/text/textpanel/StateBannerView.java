/*
 * Draws a one-line status strip: a 24-hour clock at the left, a reading percentage in the center
 * and a battery icon, each drawn by ReadTextDrawer with the shared paint and the view's padding.
 * The shown values change only when setToNow, setPercent or setBattery is called. Each of these
 * stores preformatted text or the raw level and invalidates the view so onDraw repaints. onMeasure
 * sizes the height from the paint's font metrics unless the parent fixes it.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StateBannerView extends View {
    private String timeText;
    private String percentText;
    private float battery;
    private Paint paint = new Paint();
	private float textSize, smallTextSize;

    public StateBannerView(Context context) {
        this(context, null);
    }

    public StateBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f));

        // textSize and smallTextSize are fixed dip sizes handed only to drawBatteryIcon;
        // setTextSize changes the paint and leaves these two alone.
        textSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f);
        smallTextSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f);

        // Filling all three values here means onDraw never sees a null time or percent string.
        setToNow();
        setPercent(0);
        setBattery(0);
    }

    /**
     * The clock does not advance by itself; it shows the time of the last call in 24-hour form,
     * e.g. "09:05" or "21:40".
     */
    public void setToNow() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        timeText = df.format(new Date());
        invalidate();
    }

    /**
     * percent is a fraction, so 0.1234 becomes 12.34 and is formatted with one decimal as "12.3%";
     * 0 gives "0.0%".
     */
    public void setPercent(float percent) {
        DecimalFormat df = new DecimalFormat("###0.0");
        this.percentText = df.format(percent * 100) + "%";
        invalidate();
    }

	public void setBattery(float battery) {
		this.battery = battery;
		invalidate();
	}
	
	public final float getBattery() {
		return battery;
	}
	
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
    
    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Padding padding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		ReadTextDrawer.drawTextLeftAligned(canvas, paint, height, padding, timeText, 0);
		ReadTextDrawer.drawTextCentered(canvas, paint, width, height, padding, percentText, 0);
		ReadTextDrawer.drawBatteryIcon(canvas, paint, width, height, padding, textSize, smallTextSize, battery, 0);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		
		Padding padding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		int heightSize = 0;
		if (paint != null) {
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
			if (heightMode != MeasureSpec.EXACTLY) {   // Ignore the given size, and calculate the size ourselves
				int paddingBottom = padding.bottom;
				int paddingTop = padding.top;
				FontMetrics fm = paint.getFontMetrics();
				float textHeight = (fm.bottom - fm.top);
				// Height is the larger of smallTextSize and the font's top-to-bottom span, rounded
				// by adding 0.5 before truncating, plus top and bottom padding; a 14.2 px span
				// with a 13.5 px smallTextSize gives 14 plus padding. AT_MOST caps this at the
				// parent size, UNSPECIFIED uses it as is, and EXACTLY keeps the given size.
				int desiredHeight = (int) (Math.max(smallTextSize, textHeight) + 0.5f) + paddingBottom + paddingTop;
				if (heightMode == MeasureSpec.AT_MOST) 
					heightSize = Math.min(desiredHeight, heightSize);
				else
					heightSize = desiredHeight;
			}	
		}
		
		setMeasuredDimension(width, heightSize);
	}
}
