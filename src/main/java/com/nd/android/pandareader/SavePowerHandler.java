/*
 * Handler that, for any message, refreshes the SavePower state and applies it to the owning
 * activity; the message content is ignored.
 */
package com.nd.android.pandareader;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.setting.power.SavePower;

	final class SavePowerHandler extends Handler {

		SavePowerHandler(BaseActivity assigned) {
			activity = assigned;
		}

		public final void handleMessage(Message msg) {
			// Refresh comes before apply so that the activity receives the updated state.
			SavePower.getInstance().refresh();
			SavePower.getInstance().apply(activity);
		}

		final BaseActivity activity;
	}
