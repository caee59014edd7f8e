package com.nd.android.smartupdate.util;

import android.content.Context;

/**
 * Looks up the ids of the resources the smart update names (the notification's icon, layout and
 * views); 0 when the app has none of that name.
 */
public final class ResourceUtil {
	private ResourceUtil() {
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
