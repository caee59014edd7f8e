/*
 * Holds one page's corner coordinates and its page-back and shadow bitmaps for the curl animation.
 * setRight fills every x coordinate and the two top y values, setBottom fills the three bottom y
 * values, and attach decodes both bitmaps. All three must run before the getters are read;
 * otherwise the getters return zeros and nulls.
 */
package com.nd.android.pandareader.bookread.ndb.effect.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;
import com.nd.android.wscc.R;

/**
 * 卷页效果的页面参数：页面角点坐标及页背、阴影图片
 */
public final class CurlEffect extends EffectFrame {

	private Bitmap pageBack;
	private Bitmap shadow;

	private boolean shadowOnRight;

	/**
	 * Corner 0 is the top-left at the origin, 1 the top-right, 2 the bottom-left, 3 the
	 * bottom-right, and 4 the bottom-right mirrored across the left edge; a right of 480 gives x4
	 * = -480.
	 */
	private int x0, y0, x1, y1, x2, y2, x3, y3, x4, y4;

	@Override
	public final void setRight(float right) {
		super.setRight(right);
		int pageRight = (int) right;
		x0 = 0;
		y0 = 0;
		x1 = pageRight;
		y1 = 0;
		x2 = 0;
		x3 = pageRight;
		x4 = -pageRight;
	}

	@Override
	public final void setBottom(float bottom) {
		super.setBottom(bottom);
		y2 = y3 = y4 = (int) bottom;
	}

	@Override
	public final void attach(final Context context) {
		this.pageBack = BitmapFactory.decodeResource(context.getResources(), R.drawable.pageback);
		this.shadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.shadow);
	}

	public final int getX0() {
		return x0;
	}

	public final int getY0() {
		return y0;
	}

	public final int getX1() {
		return x1;
	}

	public final int getY1() {
		return y1;
	}

	public final int getX2() {
		return x2;
	}

	public final int getY2() {
		return y2;
	}

	public final int getX3() {
		return x3;
	}

	public final int getY3() {
		return y3;
	}

	public final int getX4() {
		return x4;
	}

	public final int getY4() {
		return y4;
	}

	public final Bitmap getPageBack() {
		return pageBack;
	}

	public final Bitmap getShadow() {
		return shadow;
	}

	public final boolean isShadowOnRight() {
		return shadowOnRight;
	}

}
