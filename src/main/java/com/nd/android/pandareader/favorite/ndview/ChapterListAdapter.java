/*
 * Supplies the rows of a chapter list from an ArrayList of FavoriteItem, showing each item's
 * summary as the chapter name and its page count in the row's percent view. One position can be
 * marked selected; that row gets a highlight background and red text, and it is tagged "selected"
 * so it is not reused as a recycled view. setChapters and clearChapters replace or empty the data
 * and reset the selection to -1. setSelectedPosition only stores the index and does not itself
 * request a redraw.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class ChapterListAdapter extends BaseAdapter {
	/**
	 * Held by reference: setChapters swaps in the caller's list rather than copying it.
	 */
	private ArrayList<FavoriteItem> chapters = new ArrayList<FavoriteItem>();
	private Context context = null;
	/**
	 * -1 means no row is selected, because no position in getView can equal it.
	 */
	private int selectedPosition = -1;
	private int itemHeight = 60;

	public ChapterListAdapter(Context context) {
		// Row height in pixels, replacing the initial 60 with 60 dp converted for the screen
		// density.
		itemHeight = AppUtils.dpToPixels(60.0F);
		this.context = context;
	}

	@Override
	public final int getCount() {
		return chapters.size();
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public final void clearChapters() {
		chapters.clear();
		notifyDataSetChanged();
		selectedPosition = -1;
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range positions, such as -1 or the chapter count, yield null instead of throwing.
		return (position >= 0 && position < chapters.size()) ? chapters
				.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final void setChapters(ArrayList<FavoriteItem> chapters) {
		selectedPosition = -1;
		this.chapters = chapters;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View row = null;
		// A position equal to the chapter count gets a plain text row built from scratch instead
		// of a chapter view.
		if (position == chapters.size()) {
			// 仅仅包含一个显示更多的新章
			TextView rowView = new TextView(context);
			row = rowView;
			rowView.setTextSize(17);
			rowView.setText(context.getString(R.string.search_new_chapter));
			rowView.setTextColor(ApplicationInit.appContext.getResources()
					.getColorStateList(R.color.list_text_selector));

			rowView.setMaxLines(2);
			rowView.setGravity(Gravity.CENTER_VERTICAL);
			rowView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, itemHeight));
			rowView.setBackgroundResource(R.drawable.list_selector);
			rowView.setPadding(10, 0, 10, 0);
			SkinManager.getInstance().applyTheme(rowView, false);
		} else {
			// 一般的章节
			if (convertView == null
					|| !(convertView instanceof NdChapterView)
					|| (convertView.getTag() != null && ((String) convertView
							.getTag()).equals("selected"))) {
				// 说明当前行需要新建
				NdChapterView rowView = new NdChapterView(context);
				// Rows tagged "selected" are rebuilt rather than reused, so a former selection's
				// highlight does not carry over onto another chapter.
				row = rowView;
				rowView.setChapterName(chapters.get(position).getSummary());
				rowView.setPercentView(chapters.get(position).getPageCount());
			} else {
				// 说明当前行可以重用，不用完全新建
				row = convertView;
				((NdChapterView) convertView).setChapterName(chapters
						.get(position).getSummary());
				((NdChapterView) convertView).setPercentView(chapters
						.get(position).getPageCount());
			}
			row
					.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT, itemHeight));
			// 再设定选择时的样式
			if (position == selectedPosition) {
				// 设置选中时的颜色
				row.setTag(new String("selected"));
				// The tag makes the recycling check skip this view later.
				row.setBackgroundResource(R.drawable.list_height_selector);
				((NdChapterView) row).setColor(ApplicationInit.appContext
						.getResources().getColor(R.color.uniform_red));
			} else {
				// Clearing the tag makes the view eligible for reuse again.
				row.setTag(null);
				row.setBackgroundResource(R.drawable.list_selector);
				((NdChapterView) row)
						.setColor(ApplicationInit.appContext.getResources()
								.getColorStateList(
										R.color.uniform_list_text_selector));
			}
			row.setPadding(10, 0, 10, 0);
		}
		return row;
	}
}
