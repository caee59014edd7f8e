package com.elvedor.android.util;

import android.content.Context;

/**
 * Holds the application context handed to the SDK's public calls.
 */
public class ContextUtil {
	private static Context context = null;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
