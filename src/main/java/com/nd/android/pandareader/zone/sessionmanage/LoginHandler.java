/*
 * Runs on message 1000 to close the login screen, with a result chosen from the session state.
 * LoginKeyboardClickListener posts that message after hiding the keyboard.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler {
    LoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }
    
    final UserLoginActivity activity;

    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
            case 1000:
            	UserLoginActivity activity = this.activity;
            	// With no session id or no session object, both are cleared. RESULT_OK is then
            	// returned with the auto-scroll and auto-playbook flags copied from the launching
            	// intent, each false when absent.
            	if (SessionManager.getSessionKey() == null || !SessionManager.isLoggedIn()) 
            	{
            		SessionManager.setSession(null, null);
            		Intent intent = new Intent();
            		intent.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra("key_auto_scroll", false));
            		intent.putExtra("key_auto_playbook", activity.getIntent().getBooleanExtra("key_auto_playbook", false));
            		activity.setResult(Activity.RESULT_OK, intent);
            		activity.finish();
            	} 
            	else 
            	{
            		// Otherwise the result code is 1 or 0 (RESULT_CANCELED), depending on
            		// returnLoginResult.
            		activity.setResult(activity.returnLoginResult ? 1: 0);
            		activity.finish();
            	}
    			break;
    		default:
    			super.handleMessage(msg);
    			break;
    	}
    	
    }
}
