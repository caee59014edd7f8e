/*
 * Accepts an activity only when it is non-null and its activity type is the bookshelf category;
 * the stored owner is never read.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookshelfActivityFilter implements ActivityPredicate {
	
	final PurchaseHintActivity owner;
	
	BookshelfActivityFilter( PurchaseHintActivity activity )
	{
		this.owner = activity;
	}
	
	@Override
	public boolean matches( BaseActivity activity )
	{
		// A null activity gives false rather than an exception.
		return activity != null && activity.getActivityType( ) == ViewerCategory.bookshelf;
	}
}
