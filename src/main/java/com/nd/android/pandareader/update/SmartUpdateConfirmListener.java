/*
 * Positive-button handler that asks UpdateManager to run an update for the checker's activity,
 * reporting through the checker's completeCallback. It does nothing when the activity is null.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class SmartUpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;
	
	SmartUpdateConfirmListener(UpdateChecker checker)
	{
		this.checker = checker;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        if (null != checker.activity) {
            UpdateManager.getInstance().update(checker.activity, checker.completeCallback);
        }
       
    }
}
