/*
 * The base action: it stores the raw parameter string, does nothing when executed, and splits the
 * parameters into exactly two comma-separated parts.
 */
package com.elvedor.android.protocol.action;

import android.app.Activity;

public class BaseAction implements ActionHandler {
	private String actionData = "";

	public BaseAction(String data) {
		actionData = data;
	}

	@Override
	public void execute(Activity activity, Boolean bInterruptable) {
	}

	/**
	 * Returns null unless there are exactly two parts. Because split drops trailing empty strings,
	 * "true," yields one part and returns null.
	 */
	public String[] splitParams() {
		String[] values = null;
		if (actionData != null) {
			String[] array = actionData.split(",");
			if (array.length == 2) {
				values = array;
			}
		}
		return values;
	}
}
