/*
 * Each click creates and starts a new FetchUserIdTask for the login activity, with false as its
 * flag argument.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.View;

import com.nd.android.pandareader.zone.sessionmanage.task.FetchUserIdTask;

final class LoginHelpClickListener implements View.OnClickListener {
    
	LoginHelpClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

	
	final UserLoginActivity activity;

    @Override
    public final void onClick(View v) {
        FetchUserIdTask task = new FetchUserIdTask(activity, false);
        task.execute();
    }
}
