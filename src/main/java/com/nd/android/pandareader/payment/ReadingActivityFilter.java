/*
 * Matches a non-null activity whose type is magazine_online or text_view; null and every other
 * type give false. The stored owner is never read.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class ReadingActivityFilter implements ActivityPredicate {
	
	final PurchaseHintActivity owner;
	
	ReadingActivityFilter( PurchaseHintActivity activity )
	{
		this.owner = activity;
	}
	
	@Override
	public boolean matches( BaseActivity activity )
	{
		if ( activity != null )
		{
			ViewerCategory category = activity.getActivityType( );
			
			return category == ViewerCategory.magazine_online || category == ViewerCategory.text_view;
		}
		
		return false;
	}
}
