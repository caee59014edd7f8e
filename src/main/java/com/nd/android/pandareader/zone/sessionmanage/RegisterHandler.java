/*
 * Closes the registration screen on message 1000, which RegisterKeyboardClickListener posts from
 * the back control.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.Wait;

final class RegisterHandler extends Handler {
    RegisterHandler(UserRegisterActivity activity) {
        this.activity = activity;
    }

    final UserRegisterActivity activity;
    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
            case 1000:
                // Dismisses any wait indicator before finishing, and reports RESULT_CANCELED to
                // the caller.
                Wait.disableWait();
            	activity.setResult(Activity.RESULT_CANCELED);
            	activity.finish();
    			break;
    		default:
    			super.handleMessage(msg);
    			break;
    	}
    }
}
