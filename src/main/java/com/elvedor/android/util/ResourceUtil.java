package com.elvedor.android.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by type and name in the host application's package.
 */
public class ResourceUtil {
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
