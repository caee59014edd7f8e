/*
 * Per-cell holder stored as the grid view tag; it caches the cell's icon, title and selector views
 * and records which theme item and position the cell currently shows.
 */
package com.nd.android.pandareader.setting.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ThemeViewHolder {
	public ImageView icon;
	public TextView title;
	public View selectorView;

	public int position;
	public ThemeItem item;

	final ThemeListAdapter adapter;

	public ThemeViewHolder(ThemeListAdapter listAdapter) {
		adapter = listAdapter;
	}
}
