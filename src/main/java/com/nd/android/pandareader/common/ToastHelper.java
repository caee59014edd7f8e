/*
 * Routes every toast request to one ToastHandler on the main looper, so callers on any thread can
 * show a toast. Requests are encoded as messages whose what code marks the kind: plain text,
 * resource id, formatted text, or a full ToastParams with gravity and offsets. The duration
 * travels either inside ToastParams or through ToastHandler.sendWithArg. Before posting, each
 * request removes queued messages with the same what code and object.
 */
package com.nd.android.pandareader.common;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

public final class ToastHelper {

	/**
	 * Created lazily by getHandler and never replaced once set.
	 */
	private static ToastHandler handler = null;

	/**
	 * Message codes, one per request kind, set in the static block below.
	 */
	static int stringMsgWhat;
	static int resourceDelayedMsgWhat;
	static int tipMsgWhat;
	static int resourceMsgWhat;
	static int textMsgWhat;

	static {
		stringMsgWhat = -1000;
		resourceDelayedMsgWhat = -1010;
		tipMsgWhat = -1020;
		resourceMsgWhat = -1030;
		textMsgWhat = -1040;
	}

	 /**
     * 展示短toast
     * @param textString 内容
     */
	 public static void showShort(String textString) {
		 // A short text toast goes through the string-message path, with the duration passed as a
		 // separate argument.
		 ToastHelper.postTextDelayed(textString, Toast.LENGTH_SHORT);
	 }

	 /**
     * 显示长toast
     * @param textString 内容
     */
	 public static void showLong(String textString) {
		 ToastHelper.postTextDelayed(textString, Toast.LENGTH_LONG);
	 }

	 /**
     * 显示统一格式的toast
     */
	 public static void showFormatted(int rcsID, Object ... params) {
		 // Formats the resource string with params; for example, a resource "%d pages" with 3
		 // becomes "3 pages". The message carries no duration.
		 postFormatted(rcsID, params);
	 }

	 /**
     * 显示解析错误的toast
     */
	 public static void showParseError(Object ... params) {
		 postFormatted(R.string.parse_error, params);
	 }

	 /**
     * 显示短toast
     */
	 public static void showShort(int resId) {
		 ToastHelper.postResourceDelayed(resId, Toast.LENGTH_SHORT);
	 }

	 /**
     * 显示长toast
     */
	 public static void showLong(int resId) {
		 ToastHelper.postResourceDelayed(resId, Toast.LENGTH_LONG);
	 }

	 /**
     * 显示资源toast，duration为Toast.LENGTH_SHORT或LENGTH_LONG
     */
	 public static void show(int resId, int duration) {
		 ToastHelper.postResourceDelayed(resId, duration);
	 }

	 public static void show(int resId) {
		 showShort(resId);
	 }

	 public static void showToast(int resId, int duration) {
		 show(resId, duration);
	 }

	 public static void showShortRes(int resId) {
		 showShort(resId);
	 }

	 /**
     * 根据指定的资源id以及时间长/短显示toast
     */
	 public static void postResource(int resId, int duration) {
		 // Unlike the delayed resource path, the request is wrapped in ToastParams: centered, with
		 // no y offset and default x offset and margins.
		 getHandler().removeMessages(resourceMsgWhat, Integer.valueOf(resId));
		 ToastParams params = new ToastParams();
		 params.setResId(resId);
		 params.setGravity(Gravity.CENTER);
		 params.resetXOffset();
		 params.setYOffset(0);
		 params.resetHorizontalMargin();
		 params.resetVerticalMargin();
		 params.setDuration(duration);
		 getHandler().sendMessage(handler.obtainMessage(resourceMsgWhat, params));
	 }

	 /**
     * 显示字符串toast
     * @param textString 字符串
     * @param gravity toast对齐方式
     */
	 public static void showText(String textString, int gravity) {
		 ToastHelper.postText(textString, gravity, 0);
	 }

	 /**
     * 以指定对齐方式及y方向偏移展示toast
     * @param textString 吐司的内容
     * @param gravity 吐司的对齐方式
     * @param yOffset toast的y方向偏移
     */
	 public static void postText(String textString, int gravity, int yOffset) {
		 // Same ToastParams path as postResource, but with the caller's gravity and y offset and a
		 // fixed short duration.
		 getHandler().removeMessages(textMsgWhat, textString);
		 ToastParams params = new ToastParams();
		 params.setText(textString);
		 params.setGravity(gravity);
		 params.resetXOffset();
		 params.setYOffset(yOffset);
		 params.resetHorizontalMargin();
		 params.resetVerticalMargin();
		 params.setDuration(Toast.LENGTH_SHORT);
		 
		 getHandler().sendMessage(handler.obtainMessage(textMsgWhat, params));
	 }

	/**
	 * 预先创建ToastHandler
	 */
	public static void initHandler() {
		// Creating the handler early only allocates it; it binds to the main looper whatever
		// thread calls this.
		getHandler();
	}

	 /**
     * 指定时间展示toast
     * @param textString 内容
     * @param duration 时间
     */
	private static void postTextDelayed(String textString, int duration) {
		getHandler().removeMessages(stringMsgWhat, textString);
		// The text is the message object and the duration is the extra argument of sendWithArg.
		getHandler().sendWithArg(handler.obtainMessage(stringMsgWhat, textString), duration);
	}

	 /**
     * 根据资源id展示toast
     * @param rcsId 指定的资源id
     * @param duration 时间
     */
	private static void postResourceDelayed(int rcsId, int duration) {
		getHandler().removeMessages(resourceDelayedMsgWhat, Integer.valueOf(rcsId));
		getHandler().sendWithArg(handler.obtainMessage(resourceDelayedMsgWhat, Integer.valueOf(rcsId)), duration);
	}

	/**
	 * 多用于格式化字串，提示相同格式数据
	 */
	private static void postFormatted(int resId, Object... params) {
		// Formatting runs on the caller's thread, so a format that does not match params throws
		// here, before anything is queued.
		String textString = String.format(ApplicationInit.appContext.getString(resId), params);
		getHandler().removeMessages(stringMsgWhat, textString);
		getHandler().sendMessage(handler.obtainMessage(stringMsgWhat, textString));
	}

	/**
	 * 获取主线程上的吐司Handler
	 */
	private static ToastHandler getHandler() {
		// Double-checked creation under the ToastHandler class lock; Looper.getMainLooper ties the
		// handler to the main thread no matter which thread calls first.
		if (handler == null) {
			synchronized (ToastHandler.class) {
				if (handler == null)
					handler = new ToastHandler(Looper.getMainLooper());
			}
		}
		return handler;
	}
}
