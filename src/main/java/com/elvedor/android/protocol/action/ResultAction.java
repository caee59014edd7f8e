/*
 * A result action: it decodes the second parameter and passes it to ActionLauncher's success or
 * failure handler, depending on the first parameter.
 */
package com.elvedor.android.protocol.action;

import android.app.Activity;

import com.elvedor.android.crypto.Decoder;
import com.elvedor.android.util.ActionLauncher;

public class ResultAction extends BaseAction {
	public ResultAction(String data) {
		super(data);
	}

	@Override
	public void execute(Activity activity, Boolean bInterruptable) {
		String[] array = splitParams();
		if (array != null) {
			// Decoder.decode is applied only to the second part, and the bytes become a String
			// with the default charset.
			String value = new String(Decoder.decode(array[1]));
			// The match is case-sensitive and exact, so only "true" counts as success. Any other
			// value, "TRUE" included, goes to handleFailure.
			if (array[0].equals("true")) {
				ActionLauncher.handleSuccess(value, activity);
			} else {
				ActionLauncher.handleFailure(value, activity);
			}
		}
	}
}
