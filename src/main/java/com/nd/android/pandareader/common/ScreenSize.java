package com.nd.android.pandareader.common;

import android.util.DisplayMetrics;

import com.nd.android.pandareader.ApplicationInit;

public final class ScreenSize {

	private ScreenSize(boolean landscape, int width, int height) {
		this.landscape = landscape;
		this.width = width;
		this.height = height;
	}
	/**
	 * 如果是真，则为横屏
	 */
	public boolean landscape;
	/**
	 * 屏幕宽度
	 */
	public int width;
	/**
	 * 屏幕高度
	 */
	public int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 获取当前屏幕的尺寸
	 *
	 * @return the ScreenSize that contains information about the current screen
	 *         size of the device.
	 */
	public static ScreenSize getCurrent() {
		DisplayMetrics displaymetrics = ApplicationInit.appContext
				.getResources().getDisplayMetrics();
		return new ScreenSize(displaymetrics.widthPixels > displaymetrics.heightPixels,
				displaymetrics.widthPixels, displaymetrics.heightPixels);
	}

	/**
	 * 屏幕长边大于960像素时返回真
	 */
	public static boolean isLargeScreen() {
		ScreenSize size = ScreenSize.getCurrent();
		return Math.max(size.height, size.width) > 960;
	}

	/**
	 * 当判断者是等于ScreenSize实例，且是同一个尺寸的对象时返回真，否则返回假
	 *
	 * @return true in case the parameter is the same object, false otherwise.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof ScreenSize))
			return false;
		ScreenSize screensize = (ScreenSize)o;
		if ((screensize.width == width) && (screensize.height == height))
			return true;
		else
			return false;
	}
}
