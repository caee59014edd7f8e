/*
 * Turns an AdapterDataSource into a grid of centred TextView cells and keeps the chosen positions
 * in a set. Counts and items come straight from the data source, and the item id is the position.
 * getView reads the set on each draw to paint the highlight, so callers change the set and then
 * ask for a redraw.
 */
package com.elvedor.android.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvedor.android.ui.AdapterDataSource;

import java.util.HashSet;

/**
 * A grid of labelled cells from an AdapterDataSource, each cell selected or not.
 */
class SelectableGridAdapter extends BaseAdapter {
	final Context context;
	final AdapterDataSource dataSource;
	/**
	 * Holds positions, not items: if the data changes, a kept index marks whatever now sits at
	 * that index.
	 */
	final HashSet<Integer> selected = new HashSet<Integer>();

	SelectableGridAdapter(Context context, AdapterDataSource dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null and never reach the data source.
		if (position < 0 || position >= getCount())
			return null;
		return dataSource.getObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void selectItem(int position) {
		selected.add(position);
		notifyDataSetChanged();
	}

	public void unselectItem(int position) {
		// No redraw is requested here, so the cell keeps its highlight until something else
		// refreshes the grid.
		selected.remove(position);
	}

	public void setInitialSelectedItem(int position) {
		// Clearing first leaves at most one selected cell, and a negative position, such as -1,
		// leaves none.
		selected.clear();
		if (position >= 0)
			selected.add(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// cell.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		// A position without data gets empty text, and a KeyFlag entry is highlighted even when it
		// is not in the set.
		ChoosePayTypeDataWrapper data = dataSource.getData(position);
		cell.setText(data == null ? "" : data.Name);
		// The grid sets each cell's selected state itself (none in touch mode), so a chosen cell is marked by its background.
		cell.setBackgroundColor(selected.contains(position) || (data != null && data.KeyFlag) ? 0xFFFFD54F : 0);
		return cell;
	}
}
