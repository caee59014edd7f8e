/*
 * Draws a count in white text over the image when the count is above zero; counts over 99 show as
 * "99+".
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.pandareader.util.AppUtils;

public class BookShelfHintImageView extends ImageView {
	private int hintCount = 0;

	public BookShelfHintImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookShelfHintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelfHintImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hintCount > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(AppUtils.dipToPixel(13));
			String hint = String.valueOf(hintCount);
			if (hintCount > 99) {
				hint = "99+";
			}
			float w = paint.measureText(hint);
			// Centred horizontally from the measured text width plus a 0.333dip nudge; the
			// baseline sits half the text size below mid-height, less 1.5dip, so the digits land
			// about centred.
			canvas.drawText(hint, (getWidth() - w)/2 + AppUtils.dipToPixel(0.333f), getHeight()/2 + paint.getTextSize()/2 - AppUtils.dipToPixel(1.5f), paint);
		}
	}

	public void setHintCount(int count) {
		this.hintCount = count;
	}
}
