/*
 * Reacts to the sidebar's style form loading. A loaded form sets the activity title from the form,
 * and a reset shows the error title. Both then schedule the back_right guide anchored on the
 * search button.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdStyleFormData;

final class SidebarFormCallback implements StyleFormCallback {
	final SidebarActivity activity;

	SidebarFormCallback(SidebarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFormLoaded(NdStyleFormData formData) {
		// A null form changes nothing and schedules no guide.
		if (formData != null) {
			activity.setTitle(formData.title);

			WizardManager.showWizardDelayed(activity, activity.searchButton, GuideScene.back_right);
		}
	}

	@Override
	public void onReset() {
		activity.setTitle(activity.getResources().getString(R.string.error_title));

		WizardManager.showWizardDelayed(activity, activity.searchButton, GuideScene.back_right);
	}
}
