/*
 * Callback for the logout dialog. A Boolean true result reloads the owning screen's chapter list,
 * while false or null leaves it unchanged.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class LoginSuccessCallback extends Callback {
	final ChapterMenuClickListener parent;

	LoginSuccessCallback(ChapterMenuClickListener parent) {
		this.parent = parent;
	}

	public final void onSuccess(Object data) {
		boolean confirmed = false;
		Boolean result = (Boolean) data;
		if (result != null) {
			boolean value = result.booleanValue();
			Boolean trueValue = Boolean.valueOf(true);
			if (value == trueValue) {
				confirmed = true;
			}

			if (confirmed) {
				ROChapterActivity.reloadChapters(this.parent.activity);
				return;
			}
		}

	}
}
