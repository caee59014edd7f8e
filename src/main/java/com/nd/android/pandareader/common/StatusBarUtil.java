/*
 * Finds and caches the status bar height in the static statusBarHeight, which
 * StatusBarHeightHandler shares, and a positive value there is reused by both entry points. Lookup
 * order is memory, then the "StatusBarHeight" entry in the "setting" preferences, then the top of
 * the window's visible frame. After that comes the system dimension read by reflection, then a
 * table keyed on screen density. Only a window-frame value is written back to preferences, and
 * requestStatusBarHeight runs that lookup through a message delayed by 100 ms.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Field;

public final class StatusBarUtil {

	// 状态栏高度
	static int statusBarHeight = 0;

	/**
	 * 获取当前状态栏高度的缓存值
	 */
	public static int getCachedStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * 请求状态栏高度的值
	 */
	public static void requestStatusBarHeight(Activity activity, StatusBarHeightListener listener) {
		// Must run on the main thread: the handler created below binds to the calling thread's
		// looper and reads the activity window.
		if (activity == null)
			throw new NullPointerException("activity is null.");
		if (!AppUtils.isMainThread())
			throw new RuntimeException("the function runned a thread.");
		//若状态栏高度的缓存有值，则直接执行回调
		if (statusBarHeight > 0) {
			if (listener != null)
				listener.onStatusBarHeight(statusBarHeight);
		} else {
			//若缓存无值，则从设置里重读
			SharedPreferences settings = activity.getSharedPreferences("setting", Activity.MODE_PRIVATE);
			statusBarHeight = settings.getInt("StatusBarHeight", 0);
			// The listener is called synchronously for cached or stored heights, and only
			// asynchronously when a fresh lookup is needed.
			if (statusBarHeight <= 0) {
				//若设置里也无值，则延迟交由handler获取
				new StatusBarHeightHandler(activity, listener).sendEmptyMessageDelayed(4100, 100);
			} else {
				//若设置里有值，则直接执行回调
				if (listener != null)
					listener.onStatusBarHeight(statusBarHeight);
			}
		}
	}

	/**
	 * 获取状态栏高度
	 *
	 * @param activity Activity
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		// A positive cached value short-circuits everything; a null activity with nothing cached
		// returns the cached 0.
		if (statusBarHeight <= 0 && activity != null) {
			SharedPreferences preferences = activity.getSharedPreferences("setting", Activity.MODE_PRIVATE);
			statusBarHeight = preferences.getInt("StatusBarHeight", 0);
			// A preferences hit is returned without touching the window.
			if (statusBarHeight > 0)
				return statusBarHeight;
			else
				statusBarHeight = getStatusBarHeightFromWindow(activity);
			// If the window frame gives nothing, the reflection and density results are returned
			// but not stored here. statusBarHeight stays at or below 0, so the next call repeats
			// the lookup.
			if (statusBarHeight <= 0) {
				int height = getStatusBarHeightFromResources(activity);
				if (height <= 0)
					return getStatusBarHeightByDensity(activity);
				else
					return height;
			} else {
				// Only the measured window value is persisted, so later runs read it back from
				// preferences.
				preferences.edit().putInt("StatusBarHeight", statusBarHeight).commit();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 从窗口可见区域获取状态栏高度
	 *
	 * @param activity Activity
	 * @return 状态栏高度
	 */
	private static int getStatusBarHeightFromWindow(Activity activity) {
		int height = 0;
		if (activity != null) {
			Rect visibleFrame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
			// The visible frame's top is the first pixel row below the status bar; a 0 here sends
			// the caller on to the fallbacks.
			height = visibleFrame.top;
		}
		return height;
	}

	/**
	 * 根据屏幕像素密度，获取屏幕statusBarHeight
	 *
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeightByDensity(Activity activity) {
		// Starts at 25 px, the medium-density value, which applies when no case overrides it.
		int statusBarHeight = 25;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager vm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
		vm.getDefaultDisplay().getMetrics(displayMetrics);

		// Known buckets map directly: low 19, medium 25, high 38, extra-high 50. Other densities
		// are clamped: below low gives 19, above extra-high gives 50, and anything between gives
		// 25; those cases are logged. For example, 480 dpi gives 50 and 213 dpi gives 25.
		switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				statusBarHeight = 38;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				statusBarHeight = 25;
				break;
			case DisplayMetrics.DENSITY_LOW:
				statusBarHeight = 19;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				statusBarHeight = 50;
				break;
			default:
				if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_LOW) {
					statusBarHeight = 19;
				} else if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
					statusBarHeight = 50;
				} else {
					statusBarHeight = 25;
				}

				Logger.error("displayMetrics.densityDpi: " + displayMetrics.densityDpi + " statusBarHeight: " + statusBarHeight);
				break;
		}
		return statusBarHeight;
	}

	/**
	 * 获取系统默认的状态栏高度
	 */
	private static int getStatusBarHeightFromResources(Activity activity) {
		// 获得状态栏高度
		int statusBarHeight = 0;
		try {
			// Reads the id of the platform's status_bar_height dimension through the internal R
			// class; any reflection or resource failure is logged at debug level and yields 0.
			Class dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			Field heightField = dimenClass.getField("status_bar_height");
			// The field value is the resource id, turned into an int through its string form
			// before being resolved to pixels.
			int resId = Integer.parseInt(heightField.get(dimens).toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			Logger.debug(e);
		}

		return statusBarHeight;
	}
}
