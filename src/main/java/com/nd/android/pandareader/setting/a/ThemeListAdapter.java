/*
 * Adapter for the theme grid: one cell per theme item, showing its title, a color swatch for
 * matrix themes, and a selector marker on the current skin. Each cell's ThemeViewHolder, stored as
 * the view tag, keeps the bound item and position for the click listener.
 */
package com.nd.android.pandareader.setting.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.wscc.R;

import java.util.List;

/**
 * 换肤列表Adapter
 */
public final class ThemeListAdapter extends BaseAdapter {
	private Activity activity;
	private List<ThemeItem> items;

	public ThemeListAdapter(Activity activity) {
		this.activity = activity;
	}

	public final void setItems(List<ThemeItem> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list from setItems gives an empty grid.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Item lookups go through the holder in the view tag rather than through these methods.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ThemeViewHolder holder;
		if (convertView != null) {
			Object tag = convertView.getTag();
			// Recycled views must carry the holder set when they were inflated; otherwise an
			// IllegalStateException is thrown.
			if (tag != null && tag instanceof ThemeViewHolder) {
				holder = (ThemeViewHolder) tag;
			} else {
				throw new IllegalStateException("ViewHolder is Missing");
			}
		} else {
			convertView = View.inflate(activity, R.layout.item_theme, null);

			holder = new ThemeViewHolder(this);
			convertView.setTag(holder);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.selectorView = convertView.findViewById(R.id.selector);
		}

		ThemeItem item = items.get(position);
		holder.position = position;
		holder.item = item;
		holder.title.setText(item.title);

		ColorDrawable drawable = null;

		// Only matrix themes get a swatch, parsed from the icon text as a color string such as
		// #FF0000; other types set a null drawable, which clears any icon left in a recycled cell.
		switch (item.type) {
		case matrix:
			drawable = new ColorDrawable(Color.parseColor(item.icon));
			break;
		default:
			break;
		}

		holder.icon.setImageDrawable(drawable);

		// INVISIBLE rather than GONE keeps the cell's layout the same whether or not the cell is
		// selected.
		holder.selectorView
				.setVisibility(SkinDrawables.isCurrentSkin(item.code) ? View.VISIBLE
						: View.INVISIBLE);

		return convertView;
	}

}
