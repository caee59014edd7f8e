/*
 * Carries the page geometry and bitmaps an effect reads when it starts: the page being left, the
 * page to show, the image to deform and a shadow image, plus the page size and a clip area.
 */
package com.nd.android.pandareader.bookread.ndb.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public class EffectFrame {
	/**
	 * bottom and right are floats so fractional edges can be set; getBounds truncates them to
	 * whole pixels.
	 */
	private float bottom;
	private float right;
	private int top;
	/**
	 * Subtracted from bottom in getBounds; top and bottomInset can only be cleared to zero through
	 * the methods here.
	 */
	private int bottomInset;

	public void attach(Context context) {
	}

	private Bitmap shadowBitmap;
	private Bitmap pageBitmap; // 原始所在页面图像
	private Bitmap nextBitmap; // 待显示的目标图像
	private Bitmap curlBitmap;// 需要变形的图像
	private int pageWidth;
	private int pageHeight;

	/**
	 * Builds a new Rect on each call with left fixed at 0; top 0, right 480.7, bottom 800, inset
	 * 50 gives (0, 0, 480, 750).
	 */
	public Rect getBounds() {
		Rect clipRect = new Rect();
		clipRect.left = 0;
		clipRect.top = top;
		clipRect.right = (int) right;
		clipRect.bottom = (int) (bottom - bottomInset);
		return clipRect;
	}

	public final Bitmap getPageBitmap() {
		return pageBitmap;
	}

	public final void setPageBitmap(Bitmap fromBitmap) {
		this.pageBitmap = fromBitmap;
	}

	public final Bitmap getNextBitmap() {
		return nextBitmap;
	}

	public final void setNextBitmap(Bitmap toBitmap) {
		this.nextBitmap = toBitmap;
	}

	public final Bitmap getCurlBitmap() {
		return curlBitmap;
	}

	public final void setCurlBitmap(Bitmap curlBitmap) {
		this.curlBitmap = curlBitmap;
	}

	public final int getPageWidth() {
		return pageWidth;
	}

	public final void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public final int getPageHeight() {
		return pageHeight;
	}

	public final void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public final int getTop() {
		return top;
	}

	public final void resetTop() {
		top = 0;
	}

	public final int getBottomInset() {
		return bottomInset;
	}

	public final void resetBottomInset() {
		bottomInset = 0;
	}

	public final Bitmap getShadowBitmap() {
		return shadowBitmap;
	}

	public final float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public final float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

}
