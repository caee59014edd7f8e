/*
 * Creates list rows and drop-down rows by inflating layouts without attaching them to the parent,
 * leaving data binding to subclasses.
 */
package com.nd.android.pandareader.zone.dragview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.wscc.R;

/**
 * 给cursor数据填充模板
 * <p>在子类实现{@link #bindView(View, android.database.Cursor)}</p>
 * @see MappedCursorAdapter
 * 
 */
public abstract class InflatingCursorAdapter extends BaseCursorAdapter {

	private LayoutInflater inflater;
	/**
	 * Both ids start as the same layout, so drop-down rows look like normal rows.
	 */
	private int dropDownLayoutId=R.layout.pyh_edit_detail;
	private int layoutId=R.layout.pyh_edit_detail;

	public InflatingCursorAdapter(Context context) {
		super(context);
		// Fetched once from the context and reused by both view factories.
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.dragview.BaseCursorAdapter#newView(android.view.ViewGroup)
	 */
	@Override
	public final View newView(ViewGroup parent) {
		// attachToRoot is false because the list adds the row itself; the parent only supplies
		// layout parameters.
		return inflater.inflate(layoutId, parent, false);
	}

	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.dragview.BaseCursorAdapter#newDropDownView(android.view.ViewGroup)
	 */
	@Override
	public final View newDropDownView(ViewGroup parent) {
		View dropDownView=inflater.inflate(dropDownLayoutId, parent, false);
		return dropDownView;
	}

}
