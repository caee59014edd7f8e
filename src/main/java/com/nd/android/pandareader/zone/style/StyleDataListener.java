/*
 * Reacts to the style form being loaded or reset. It fills in the title only when the activity has
 * none of its own, using the form's title or the error_title string, and then schedules the
 * back_right guide overlay over the root view.
 */
package com.nd.android.pandareader.zone.style;

import android.text.TextUtils;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdStyleFormData;

final class StyleDataListener implements StyleFormCallback
{
	final StyleActivity activity;

	StyleDataListener (StyleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFormLoaded (NdStyleFormData formData)
	{
		// A null form leaves both the title and the guide untouched.
		if (formData != null)
		{
			if (TextUtils.isEmpty (activity.title))
			{
				activity.showTitle (formData.title);
			}

			// 蒙版
			WizardManager.showWizardDelayed (activity, activity.rootView, GuideScene.back_right);
		}
	}

	@Override
	public final void onReset ()
	{
		if (TextUtils.isEmpty (activity.title))
		{
			String title = activity.getResources ().getString (R.string.error_title);
			activity.showTitle (title);
		}

		// 蒙版
		WizardManager.showWizardDelayed (activity, activity.rootView, GuideScene.back_right);
	}
}
