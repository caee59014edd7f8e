/*
 * Supplies the rows of the completed-downloads list. Position 0 is a fixed "return to directory"
 * row, and each later position shows one DownloadData from items, one index behind the position.
 * The list is replaced through setItems, which does not redraw, so the caller must then call
 * notifyDataSetChanged, as the delete confirmation does.
 */
package com.nd.android.pandareader.download;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.wscc.R;

import java.util.ArrayList;

/**列表适配器**/
final class AchieveListAdapter extends BaseAdapter {
	final DownloadAchieveManager manager;
	
	// listview item的数据
	private ArrayList<DownloadData> items = null;

	private Drawable defaultIcon = null;

	public AchieveListAdapter(DownloadAchieveManager manager, ArrayList items, Drawable defaultIcon) {
		super();
		this.manager = manager;
		this.items = items;
		this.defaultIcon = defaultIcon;
	}

	@Override
	public int getCount() {
		// One extra row is counted for the header; for example, three items give a count of 4, and
		// a null list still gives 1.
		return items != null ? items.size() + 1 : 1;
	}

	public void setItems(ArrayList<DownloadData> items) {
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DownloadData at that row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView textView;
		// The header row is built fresh on each call and ignores convertView, and unlike the item
		// rows it is not set to a single line.
		if (position == 0) {
			textView = new TextView(this.manager);
			textView.setText(this.manager.getString(R.string.common_button_returnToDir));
			textView.setCompoundDrawablesWithIntrinsicBounds(this.manager.getResources().getDrawable(R.drawable.uponelevel),
					null, null, null);
			textView.setCompoundDrawablePadding(10);
			textView.setPadding(10, 10, 0, 10);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		} else {
			if (convertView == null) {
				textView = new TextView(this.manager);
			} else {
				// A recycled view may be the former header row, so every property is set again
				// below to restyle it fully.
				textView = (TextView) convertView;
			}

			try {
				// The name is what is shown as the row label.
				textView.setText(items.get(position - 1).getName());

				String url = items.get(position - 1).getFilePath();
				// A path ending in .ndb, in any letter case, gets the ndb drawable; any other
				// path, including null, gets defaultIcon.
				if (url != null && url.toLowerCase().endsWith(".ndb")) {
					textView.setCompoundDrawablesWithIntrinsicBounds(this.manager.getResources().getDrawable(
							R.drawable.ndb), null, null, null);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(defaultIcon, null, null, null);
				}

				textView.setCompoundDrawablePadding(10);
				textView.setPadding(10, 10, 0, 10);
				textView.setTextSize(20);
				textView.setTextColor(Color.BLACK);
				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				textView.setSingleLine();

			} catch (Exception e) {
			}
		}

		return textView;
	}
}
