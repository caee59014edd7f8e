/*
 * Resumes start-up once the shelf guide finishes, but only if the activity was waiting on the
 * guide.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.common.guide.GuideCallback;
import com.nd.android.pandareader.common.guide.GuideScene;

final class ShelfGuideListener implements GuideCallback
{
	final Pandareader activity;

	ShelfGuideListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGuideFinished(GuideScene scene)
	{
		// resume pending process if there is one
		if ((scene == GuideScene.shelf) && (activity.needsGuide))
		{
			// BookFileHelper is set up and released on the static instance before onGuideReady
			// continues the pending work.
			BookFileHelper.init(Pandareader.instance);
			BookFileHelper.release(Pandareader.instance);
			activity.onGuideReady();
		}
	}
}
