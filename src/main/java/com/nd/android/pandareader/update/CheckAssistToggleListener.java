/*
 * Click handler that flips the clicked view's selected state and saves the new state as the
 * checkUpdateAssist preference.
 */
package com.nd.android.pandareader.update;

import android.view.View;

final class CheckAssistToggleListener implements View.OnClickListener {
	final UpdateChecker checker;
	
	CheckAssistToggleListener(UpdateChecker checker)
	{
		this.checker = checker;
	}
	
    public final void onClick(View v) {
        boolean b = !v.isSelected();
        v.setSelected(b);
        UpdatePrefs.setCheckUpdateAssist(b);
    }
}
