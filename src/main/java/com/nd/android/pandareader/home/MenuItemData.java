/*
 * Holds one menu entry's title, icon resource and click listener, along with the owning activity.
 */
package com.nd.android.pandareader.home;

import android.widget.AdapterView;

/**
 * 菜单, GridView Item数据
 *
 */
final class MenuItemData
{
	final Pandareader owner;
	
	public String title;
	
	public AdapterView.OnItemClickListener clickListener;
	
	public int iconRes;
	
	private MenuItemData(Pandareader owner, String title, int iconRes)
	{
		this.owner = owner;
		this.title = title;
		this.iconRes = iconRes;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	MenuItemData(Pandareader owner, String title, int iconRes, byte unused)
	{
		this(owner, title, iconRes);
	}
}
