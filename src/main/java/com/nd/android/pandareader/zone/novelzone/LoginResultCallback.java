/*
 * Callback for the network-use prompt shown before login. A Boolean true result starts
 * UserLoginActivity for result, with request code 11 and the extra request set to "ro"; false or
 * null does nothing.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Intent;

import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class LoginResultCallback extends Callback {
	final ChapterMenuClickListener parent;

	LoginResultCallback(ChapterMenuClickListener parent) {
		this.parent = parent;
	}

	public final void onSuccess(Object data) {
		boolean confirmed = false;
		Boolean result = (Boolean) data;
		if (result != null) {
			boolean value = result.booleanValue();
			Boolean trueValue = Boolean.valueOf(true);
			// trueValue is unboxed here, so this is a plain boolean comparison.
			if (value == trueValue) {
				confirmed = true;
			}

			if (confirmed) {
				Intent intent = new Intent(this.parent.activity,
						UserLoginActivity.class);
				intent.putExtra("request", "ro");
				this.parent.activity.startActivityForResult(intent, 11);
				return;
			}
		}

	}
}
