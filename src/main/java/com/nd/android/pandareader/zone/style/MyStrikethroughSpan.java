/*
 * Forces the strike-through flag off on the paint, so text marked with this span draws without a
 * line.
 */
package com.nd.android.pandareader.zone.style;

import android.text.TextPaint;
import android.text.style.StrikethroughSpan;

class MyStrikethroughSpan extends StrikethroughSpan
{
	@Override
	public void updateDrawState (TextPaint ds)
	{
		ds.setStrikeThruText (false);
	}
}
