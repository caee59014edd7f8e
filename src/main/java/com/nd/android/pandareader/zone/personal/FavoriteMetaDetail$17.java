package com.nd.android.pandareader.zone.personal;

import android.content.DialogInterface;

class FavoriteMetaDetail$17 implements DialogInterface.OnClickListener
{
	final FavoriteMetaDetail detail;
	
	private final int resType;
	
	FavoriteMetaDetail$17(FavoriteMetaDetail detail, int resType)
	{
		this.detail = detail;
		this.resType = resType;
	}
	
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Acts on the choice stored by the item menu. Any value other than 1 or 2 does nothing.
		switch(detail.whichDelete)
		{
			case 1:
				detail.requestDeleteCurrentItem(resType);
				break;
			case 2:
				detail.requestDeleteAllFavorite(resType);
				break;
		}
	}
}
