/*
 * Shows the rows of an Android Cursor in a list, and lets a drag reorder them without touching the
 * cursor. The order list maps each list position to a cursor row, and getItem, getItemId, getView
 * and getDropDownView move the cursor through that map before a subclass binds or reads it.
 * swapCursor rebuilds the map as 0..n-1 whenever a different cursor arrives, so a drop made on one
 * cursor does not carry over to the next. bindCursor does the same and also closes the cursor it
 * replaced.
 */
package com.nd.android.pandareader.zone.dragview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * cursor数据适配器: 子类生成item视图并把cursor当前行填入
 * @see InflatingCursorAdapter
 * 
 */
public abstract class BaseCursorAdapter extends BaseAdapter {

	protected Context context;
	protected Cursor cursor;
	/** The cursor row shown at each list position; a drop moves a row to another position. */
	private final ArrayList<Integer> order = new ArrayList<Integer>();

	public BaseCursorAdapter(Context context) {
		this.context = context;
	}

	public abstract View newView(ViewGroup parent);

	public abstract View newDropDownView(ViewGroup parent);

	public abstract void bindView(View view, Cursor cursor);

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The caller gets the shared cursor itself, placed on the mapped row, so it must read the
		// row before another call moves the cursor.
		if (cursor != null && cursor.moveToPosition(cursorPosition(position))) {
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (cursor != null && cursor.moveToPosition(cursorPosition(position))) {
			int idColumn = cursor.getColumnIndex("_id");
			// Without an "_id" column the list position stands in as the id; for example, position
			// 4 gives id 4.
			return idColumn >= 0 ? cursor.getLong(idColumn) : position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A missing row throws here, because a list needs a view for each position it asks for;
		// the drop-down path returns null instead.
		if (cursor == null || !cursor.moveToPosition(cursorPosition(position))) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		View view = convertView == null ? newView(parent) : convertView;
		bindView(view, cursor);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (cursor == null || !cursor.moveToPosition(cursorPosition(position))) {
			return null;
		}
		View view = convertView == null ? newDropDownView(parent) : convertView;
		bindView(view, cursor);
		return view;
	}

	/** Moves the row at list position {@code from} to position {@code to} (a drag dropped there). */
	public void drop(int from, int to) {
		if (from != to && from >= 0 && to >= 0 && from < order.size() && to < order.size()) {
			// Remove then insert: order [0,1,2,3] with drop(0,2) becomes [1,2,3] and then
			// [1,2,0,3], so position 2 now shows cursor row 0.
			order.add(to, order.remove(from));
			notifyDataSetChanged();
		}
	}

	private int cursorPosition(int position) {
		// A position outside the map passes through unchanged as the cursor row.
		return position >= 0 && position < order.size() ? order.get(position).intValue() : position;
	}

	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	/**
	 * 换上新的cursor, 返回旧的cursor(不关闭)
	 */
	public Cursor swapCursor(Cursor newCursor) {
		// Returning null for the same cursor keeps bindCursor from closing the cursor still in
		// use, and keeps the current drop order.
		if (newCursor == cursor) {
			return null;
		}
		Cursor oldCursor = cursor;
		cursor = newCursor;
		order.clear();
		for (int i = 0; newCursor != null && i < newCursor.getCount(); i++) {
			order.add(Integer.valueOf(i));
		}
		if (newCursor != null) {
			notifyDataSetChanged();
		} else {
			// With no cursor the list is told its data is invalid instead of merely changed.
			notifyDataSetInvalidated();
		}
		return oldCursor;
	}

	/**
	 * 换上新的cursor并关闭旧的cursor
	 */
	public final void bindCursor(Cursor newCursor) {
		Cursor oldCursor = swapCursor(newCursor);
		if (oldCursor != null) {
			oldCursor.close();
		}
	}
}
