/*
 * Builds the menu grid's rows from the activity's menuItems list: each row is a LinearLayout
 * wrapping a TextView with the item's title and left icon, sized to menuBackground and styled
 * through SkinManager. Views are recycled through a MenuViewHolder kept as the layout's tag.
 */
package com.nd.android.pandareader.home;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class MenuAdapter extends BaseAdapter
{
	final Pandareader activity;
	
	public MenuAdapter(Pandareader activity)
	{
		this.activity = activity;

		// The 10 dp icon gap and 18 dp side padding are converted to pixels once, for the screen
		// density at construction.
		drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				activity.getResources().getDisplayMetrics());

		sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
				activity.getResources().getDisplayMetrics());
	}

	private int drawablePadding;

	private int sidePadding;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout layout = null;
		MenuViewHolder holder = null;
		if (convertView == null)
		{
			TextView itemInfo = new TextView(activity);
			itemInfo.setGravity(Gravity.CENTER_VERTICAL);
			itemInfo.setTextColor(activity.getResources().getColorStateList(R.color.shelf_menu_color_state_list));
			itemInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			itemInfo.setCompoundDrawablePadding(drawablePadding);
			itemInfo.setPadding(sidePadding, 0, sidePadding, 0);

			layout = new LinearLayout(activity);
			// Ids are the position plus 37, so the first row gets 37 and the third 39; a recycled
			// row keeps the id it was created with.
			layout.setId(position + 37);
			layout.addView(itemInfo, new LinearLayout.LayoutParams(activity.menuBackground.width, activity.menuBackground.height));

			holder = new MenuViewHolder(this, itemInfo);
			layout.setTag(holder);
		}
		else
		{
			layout = (LinearLayout) convertView;
			// A recycled row reuses its holder's TextView; only text, icon and skin are set again
			// below.
			holder = (MenuViewHolder) layout.getTag();
		}

		holder.textView.setText(activity.menuItems.get(position).title);
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(activity.menuItems.get(position).iconRes, 0, 0, 0);

		SkinManager.getInstance().applyTextSkin(holder.textView, 66, false);

		return layout;
	}

	@Override
	public final long getItemId(int position)
	{
		// Every item reports id 0.
		return 0;
	}

	@Override
	public final Object getItem(int position)
	{
		// A null list gives a count of 0 and null items.
		return activity.menuItems != null ? activity.menuItems.get(position) : null;
	}

	@Override
	public final int getCount()
	{
		return activity.menuItems != null ? activity.menuItems.size() : 0;
	}
}
