/*
 * Keeps the text view's brightness-panel flag in step with the panel. On show, it refreshes the
 * activity's brightness button and sets the flag true; on hide, it sets the flag false. Both skip
 * a null textDraw.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.BrightnessPanelCallback;

final class BrightnessCallback implements BrightnessPanelCallback
{
	final TextViewerActivity activity;
	
	BrightnessCallback(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void onShow()
	{
		this.activity.updateBrightnessButtonStatus();
		if (this.activity.textDraw != null)
		{
			this.activity.textDraw.setBrightShow(true);
		}
	}
	
	@Override
	public final void onHide()
	{
		if (this.activity.textDraw != null)
		{
			this.activity.textDraw.setBrightShow(false);
		}
	}
}
