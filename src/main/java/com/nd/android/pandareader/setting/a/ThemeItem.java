/*
 * Plain holder for one theme entry parsed from the skin configuration; code is the key it is
 * stored under.
 */
package com.nd.android.pandareader.setting.a;

public final class ThemeItem {
	public ThemeType type;
	public String code;
	public String title;
	public String icon;
	public String preview;
	public String data;
	public String description;
}
