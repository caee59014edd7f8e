/*
 * Posts toasts through a Handler on the main looper, so any thread can show one. Null text or an
 * uninitialised ContextUtil drops the toast without showing anything.
 */
package com.elvedor.android.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts on the main thread, from any thread.
 */
public class ToastUtil {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(final String text) {
		if (text == null || ContextUtil.getContext() == null)
			return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(int resId) {
		if (ContextUtil.getContext() != null)
			show(ContextUtil.getContext().getString(resId));
	}
}
