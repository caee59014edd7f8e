/*
 * Stand-in for the iFlytek MSC SDK's UI helpers (SDK core not in this tree): unit conversion and
 * colour parsing for the skin config.
 */
package com.iflytek.cloud.common.util;

import android.content.Context;
import android.graphics.Color;

public class Utils {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** "#rrggbb", "#aarrggbb" or a colour name. */
	public static int ParseColor(String color) {
		return Color.parseColor(color.trim());
	}
}
