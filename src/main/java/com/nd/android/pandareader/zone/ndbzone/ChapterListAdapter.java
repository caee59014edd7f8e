/*
 * List adapter that shows one group of chapter names as icon-and-text rows and highlights one
 * chosen row. The chapter handler supplies the names through setChapterNames, which refreshes the
 * list and hides the activity's waiting indicator. It picks the highlighted row through
 * setSelectedPosition.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedText;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedTextView_list;
import com.nd.android.wscc.R;

import java.util.List;

final class ChapterListAdapter extends BaseAdapter {
	private List<String> chapterNames;
	final NdbType1OnlineActivity activity;
	private Drawable icon = null;
	/**
	 * -1 means no row is highlighted, because getView compares this value only with non-negative
	 * positions.
	 */
	private int selectedPosition = -1;


	public ChapterListAdapter(NdbType1OnlineActivity activity) {
		this.activity = activity;
	}

	public final void setChapterNames(List<String> names) {
		this.chapterNames = names;
		notifyDataSetChanged();
		this.activity.hideWaiting();
	}

	@Override
	public final int getCount() {
		// Null names, as before the first load, count as an empty list.
		return (this.chapterNames == null ? 0 : this.chapterNames.size());
	}

	public final void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
	}

	@Override
	public final Object getItem(int position) {
		return this.chapterNames.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IconifiedText iconifiedText = new IconifiedText(
				this.chapterNames.get(position), this.icon);
		IconifiedTextView_list itemView;
		// A recycled row tagged "selected" is rebuilt rather than reused. Any other recycled row
		// only has its text replaced, and its color and background are then reset below.
		if ((convertView == null) || ((convertView.getTag() != null) && ((String) convertView.getTag()).equals("selected"))) {
			itemView = new IconifiedTextView_list(
					this.activity, iconifiedText);
			itemView.setTextSize(17);
		} else {
			itemView = (IconifiedTextView_list) convertView;
			itemView.setText(this.chapterNames.get(position));
		}
		// The string tag marks the highlighted row, so the check above can spot it when the view
		// is later passed back for recycling.
		if (this.selectedPosition == position) {
			itemView.setTag(new String("selected"));
			itemView.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
			itemView.setBackgroundResource(R.drawable.list_height_selector);
		} else {
			itemView.setTag(null);
			itemView.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
			itemView.setBackgroundResource((R.drawable.list_selector));
		}

		itemView.setPadding(10, 0, 10, 0);
		return itemView;
	}
}
