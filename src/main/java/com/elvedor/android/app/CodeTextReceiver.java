/*
 * Passes String values from the StringCallback to the verify code activity's handleSmsText and
 * ignores values of any other type.
 */
package com.elvedor.android.app;

import com.elvedor.android.util.StringCallback;

class CodeTextReceiver implements StringCallback {
	
	final i91PayChinaMobileSmsVerifyCodeActivity activity;
	
	CodeTextReceiver(i91PayChinaMobileSmsVerifyCodeActivity activity) { this.activity = activity; }

	@Override
	public void onValue(Object value) {
		if (value instanceof String)
			activity.handleSmsText((String)value);
	}
}
