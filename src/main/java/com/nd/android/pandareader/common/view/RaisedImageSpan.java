/*
 * Baseline-aligned image span that draws its image shifted up by 3 dp.
 */
package com.nd.android.pandareader.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.nd.android.pandareader.util.AppUtils;

public final class RaisedImageSpan extends ImageSpan {
	public RaisedImageSpan(Drawable b) {
		super(b, ALIGN_BASELINE);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// Save and restore limit the translation to this span, so later drawing on the same canvas
		// is not shifted.
		canvas.save();
		float translateY = -AppUtils.dipToPixel(3.0F);
		canvas.translate(0, translateY);
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		canvas.restore();
	}
}
