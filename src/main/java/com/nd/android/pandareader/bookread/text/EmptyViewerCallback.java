/*
 * Slide callback whose shown and hidden notifications are both empty, so sliding the view triggers
 * no action here.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.ViewSlideCallback;

final class EmptyViewerCallback implements ViewSlideCallback
{
	final TextViewerActivity activity;
	
	EmptyViewerCallback(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void onShown()
	{
	}
	
	@Override
	public final void onHidden()
	{
	}
}
