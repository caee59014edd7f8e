/*
 * Dismisses the dialog, then sets the download-state loading flag when a bookshop screen sits at
 * stack index 1, or at index 2 behind a magazine_online screen at index 1. It then has the flow
 * send message 4900.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.zone.DownloadState;

final class BookshopNavigateClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	BookshopNavigateClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
		// mark the bookshop lying under this screen (or one further down) for reloading
		BaseActivity activty = ActivityStack.getInstance().getActivity( 1 );
		if ( activty != null
				&& activty.getActivityType( ).equals( ViewerCategory.bookshop ) )
		{
			DownloadState.getInstance().setLoading( true );
		}
		else if ( activty != null
				&& activty.getActivityType( ).equals( ViewerCategory.magazine_online ) )
		{
			// Index 2 is examined only when index 1 is magazine_online; any other type, or a null
			// at either index, leaves the loading flag untouched.
			activty = ActivityStack.getInstance().getActivity( 2 );
			if ( activty != null
					&& activty.getActivityType( ).equals( ViewerCategory.bookshop ) )
			{
				DownloadState.getInstance().setLoading( true );
			}
		}
		// Message 4900 is sent whichever branch ran, even when no bookshop was found.
		owner.sendDelayedMessage( 4900 );
	}
}
