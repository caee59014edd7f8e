/*
 * Stand-in for the iFlytek MSC SDK's text helpers (SDK core not in this tree): fills the device
 * info into the panel's link text, turns pixel sizes back into text sizes, picks random numbers.
 */
package com.iflytek.cloud.common.util;

import android.content.Context;

import java.util.Random;

public class HtmlFormatter {

	private static final Random random = new Random();

	/** Replaces "%s" in the template by the value; with html the value is escaped first. */
	public static String format(String template, String value, boolean html) {
		String text = value == null ? "" : value;
		if (html) {
			text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
		return template == null ? text : template.replace("%s", text);
	}

	/** A number from min up to, not including, max. */
	public static int randomInt(int min, int max) {
		return min + random.nextInt(Math.max(1, max - min));
	}

	/** The SDK's font sizes come in pixels; text sizes are set in sp. */
	public static float toPixelSize(Context context, int pixels) {
		return pixels / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
