package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.RollingPanelListener;

final class RollingCallback implements RollingPanelListener
{
	final TextViewerActivity activity;
	
	RollingCallback(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void onShown(boolean isAuto)
	{
	    if (this.activity.textDraw != null)
	        this.activity.textDraw.setRollingShow(true);
	    // A panel shown by hand removes pending message 0 from the rolling handler; an automatic
	    // show keeps it.
	    if (!isAuto)
	    {
	        if (this.activity.delayedInitHandler != null)
	        	this.activity.delayedInitHandler.removeMessages(0);
	    }
	}
	
	@Override
	public final void onProgressUpdated()
	{
	    this.activity.getCurrentPageForRolling();
	}
	
	@Override
	public final void onHidden(boolean isAuto)
	{
	    // Both rolling flags are cleared on any hide; the reading state is updated (the auto turn
	    // ended) only on a hide told as true: the done button, setScrollEnabled(true), the delayed init.
	    this.activity.rolling = false;
	    this.activity.rollingStarted = false;
	    if (this.activity.textDraw != null)
	        this.activity.textDraw.setRollingShow(false);
	    if (this.activity.delayedInitHandler != null)
	    	this.activity.delayedInitHandler.removeMessages(0);
	    if (isAuto)
	    	this.activity.updateReadingState(false);
	}
}
