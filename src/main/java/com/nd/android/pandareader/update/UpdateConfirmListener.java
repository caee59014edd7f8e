package com.nd.android.pandareader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;
	
	UpdateConfirmListener(UpdateChecker checker)
	{
		this.checker = checker;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        if (null != checker.activity) {
            UpdateManager.getInstance().updateWithCallbacks(checker.activity, checker.progressCallback,checker.completeCallback);
            
        }
    }
}
