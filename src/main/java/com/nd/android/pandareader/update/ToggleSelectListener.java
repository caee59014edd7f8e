/*
 * Click handler that only flips the clicked view's selected state; UpdateChecker attaches it to
 * the attached-app choice.
 */
package com.nd.android.pandareader.update;

import android.view.View;

final class ToggleSelectListener implements View.OnClickListener {
	
	final UpdateChecker checker;
	
    ToggleSelectListener(UpdateChecker checker)
	{
		this.checker = checker;
	}
	
    public final void onClick(View v) {
    	
        v.setSelected(!v.isSelected());

    }
}
