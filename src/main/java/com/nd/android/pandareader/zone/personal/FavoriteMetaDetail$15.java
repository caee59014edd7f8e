package com.nd.android.pandareader.zone.personal;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.zone.personal.adapter.FavoriteAdapter;

class FavoriteMetaDetail$15 implements DialogInterface.OnClickListener
{
	final FavoriteMetaDetail detail;
	
	private final View itemView;
	
	private final int resType;
	
	FavoriteMetaDetail$15(FavoriteMetaDetail detail, View view, int resType)
	{
		this.detail = detail;
		itemView = view;
		this.resType = resType;
	}
	
	/**
	 * Item menu: 0 opens the entry, 1 deletes this item and 2 deletes all. The dialog is dismissed
	 * before the choice is handled.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		switch(paramInt)
		{
			case 0:
				detail.whichDelete = 0;
				Object tag = itemView.getTag();
				// The action runs only when the row carries a FavoriteViewHolder whose entry has a
				// non-empty actionUrl.
				if (tag != null && (tag instanceof FavoriteAdapter.FavoriteViewHolder) )
				{
					FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder)tag;
					if (holder != null && holder.entry != null && !TextUtils.isEmpty(holder.entry.actionUrl))
					{
						FavoriteMetaDetail.metaAction(detail.activity, holder.entry.actionUrl, true);
					}
				}
				break;
			case 1:
				detail.whichDelete = 1;
				break;
			case 2:
				detail.whichDelete = 2;
				break;
		}
		// Only the two delete choices need a confirmation step. Choice 0 resets whichDelete to 0,
		// which keeps the confirmation from showing.
		if ((detail.activity != null) && (detail.whichDelete == 1 || detail.whichDelete == 2))
		{
			detail.showConfirmDialog(resType);
		}
	}
}
