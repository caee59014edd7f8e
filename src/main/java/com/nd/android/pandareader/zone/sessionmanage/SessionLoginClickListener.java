/*
 * Each click starts a SearchTask with the login activity's context and its account and password
 * fields, passing the views themselves rather than their text.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.view.View;

import com.nd.android.pandareader.zone.sessionmanage.task.SearchTask;

final class SessionLoginClickListener implements View.OnClickListener {
    
	
	SessionLoginClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }
    
	final UserLoginActivity activity;

    @Override
    public final void onClick(View v) {
        SearchTask s = new SearchTask(activity.context, activity.accountInput, activity.passwordInput);
        s.execute();
    }
}
