/*
 * Keeps a menu row's TextView together with its adapter, so a recycled row can be refilled without
 * looking the view up again.
 */
package com.nd.android.pandareader.home;

import android.widget.TextView;

public final class MenuViewHolder
{
	public TextView textView;
	
	final MenuAdapter adapter;

	public MenuViewHolder(MenuAdapter adapter, TextView textView)
	{
		this.adapter = adapter;
		this.textView = textView;
	}
}
