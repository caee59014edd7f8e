/*
 * Backs one page of the scheme grid by copying that page's slice of manager.schemes into the
 * shared manager.pageSchemes array, which every other method reads; building an adapter for
 * another page overwrites the slots this one shows.
 */
package com.nd.android.pandareader.setting.color;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.InputStream;

/**
 * One page of the colour scheme grid: up to four schemes, each its name on its preview image.
 */
final class SchemeGridAdapter extends BaseAdapter {
	private final ColorSchemeManager manager;
	private final Context context;

	SchemeGridAdapter(ColorSchemeManager manager, Context context, int page) {
		this.manager = manager;
		this.context = context;
		int count = manager.pageSchemes.length;
		for (int i = 0; i < count; i++) {
			// With 4 slots, page 2 takes schemes 8 to 11, and any slot past the end of schemes
			// becomes null.
			int index = page * count + i;
			manager.pageSchemes[i] = index < manager.schemes.length ? manager.schemes[index] : null;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// Counts up to the first null slot, so a short last page shows fewer cells.
		while (count < manager.pageSchemes.length && manager.pageSchemes[count] != null)
			count++;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return manager.pageSchemes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ColorSchemeData scheme = manager.pageSchemes[position];
		view.setText(scheme.getName());
		view.setTextColor(scheme.getTextColor());
		try {
			InputStream is = context.getAssets().open(scheme.getPreviewPath());
			view.setBackgroundDrawable(Drawable.createFromStream(is, scheme.getPreviewPath()));
			is.close();
		} catch (Exception e) {
			Logger.error(e);
			// When the preview asset cannot be opened or decoded, the scheme's plain background
			// colour is shown instead.
			view.setBackgroundColor(scheme.getBackgroundColor());
		}
		return view;
	}
}
