/*
 * Receives the detail page's style form results. A loaded form sets the title, the share data and
 * the style layout and enables the right button; a reset shows the error title and binds the
 * layout with no data. Both paths then schedule the back_right guide wizard.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdStyleFormData;

final class DetailStyleCallback
    implements StyleFormCallback
{

    DetailStyleCallback(PyhDetailActivity pyhdetailactivity)
    {
        activity = pyhdetailactivity;
    }

    final PyhDetailActivity activity;

	@Override
	public final void onFormLoaded(NdStyleFormData ndstyleformdata)
	{
		// A null form does nothing at all, not even the wizard, unlike onReset.
		if(ndstyleformdata != null)
		{
			activity.pageTitle = ndstyleformdata.title;
			activity.updateTitle();
			PyhDetailActivity.bindShareData(activity, ndstyleformdata);
			PyhDetailActivity.bindStyle4(activity, ndstyleformdata);
			if(activity.rightView != null)
				activity.rightView.setEnabled(true);
			WizardManager.showWizardDelayed(activity, activity.rootView, GuideScene.back_right);
		}
	}

	@Override
	public final void onReset()
	{
		activity.pageTitle = activity.getResources().getString(com.nd.android.wscc.R.string.error_title);
		activity.updateTitle();
		PyhDetailActivity.bindStyle4(activity, null);
		WizardManager.showWizardDelayed(activity, activity.rootView, GuideScene.back_right);
	}
}
