/*
 * Click listener that asks the viewer activity to show its action dialog, logging any Throwable so
 * a failure there does not escape the click.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;

final class ActionClickListener implements View.OnClickListener
{
	final TextViewerActivity activity;
	
	ActionClickListener(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void onClick(View v)
	{
		try
		{
			this.activity.showActionDialog();
		}
		catch (Throwable throwable)
		{
			Logger.error(throwable);
		}
	}
}
