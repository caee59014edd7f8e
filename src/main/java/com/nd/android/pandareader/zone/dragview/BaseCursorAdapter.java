package com.nd.android.pandareader.zone.dragview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * cursor数据适配器: 子类生成item视图并把cursor当前行填入
 * @see InflatingCursorAdapter
 * 
 */
public abstract class BaseCursorAdapter extends BaseAdapter {

	protected Context context;
	protected Cursor cursor;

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
		if (cursor != null && cursor.moveToPosition(position)) {
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (cursor != null && cursor.moveToPosition(position)) {
			int idColumn = cursor.getColumnIndex("_id");
			return idColumn >= 0 ? cursor.getLong(idColumn) : position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (cursor == null || !cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		View view = convertView == null ? newView(parent) : convertView;
		bindView(view, cursor);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (cursor == null || !cursor.moveToPosition(position)) {
			return null;
		}
		View view = convertView == null ? newDropDownView(parent) : convertView;
		bindView(view, cursor);
		return view;
	}

	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	/**
	 * 换上新的cursor, 返回旧的cursor(不关闭)
	 */
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor == cursor) {
			return null;
		}
		Cursor oldCursor = cursor;
		cursor = newCursor;
		if (newCursor != null) {
			notifyDataSetChanged();
		} else {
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
