/*
 * Guide callback whose finish handler does nothing for any scene; the ShelfGuideCallback it keeps
 * is not read here.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.common.guide.GuideCallback;
import com.nd.android.pandareader.common.guide.GuideScene;

final class GuideListener implements GuideCallback
{
	final ShelfGuideCallback activity; 
	
	GuideListener(ShelfGuideCallback activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onGuideFinished(GuideScene scene)
	{
		
	}
}
