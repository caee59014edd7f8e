package com.nd.android.pandareader.zone.personal;

import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;

class FavoriteMetaDetail$1 extends TabChangeListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$1(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}

	public void onTabChanged(TabGroup paramTabGroup, int paramInt)
	{
		switch(paramInt)
		{
		case 0:
		  this.detail.tab = 1;
		  this.detail.ndFavoriteData = null;
		  this.detail.resetTabPanel();
		  break;
		case 1:
		  this.detail.tab = 2;
		  this.detail.ndFavoriteData = null;
		  this.detail.resetTabPanel();
		  break;
		case 2:
		  this.detail.tab = 3;
		  this.detail.ndFavoriteData = null;
		  this.detail.resetTabPanel();
		  break;
		case 3:
		  this.detail.tab = 4;
		  this.detail.ndFavoriteData = null;
		  this.detail.resetTabPanel();
		  break;
		default:
			break;
		}
		
	}
}
