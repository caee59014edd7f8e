/*
 * Handles the verify code check result: a successful ProtocolResponse calls onVerifySuccess on the
 * activity, and a failed one toasts its message and records result -1 with that message in i91pay.
 */
package com.elvedor.android.app;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.listener.ResultCallback;
import com.elvedor.android.util.ToastUtil;

class VerifyCodeResultHandler implements ResultCallback {
	
	final i91PayChinaMobileSmsVerifyCodeActivity activity;
	
	VerifyCodeResultHandler(i91PayChinaMobileSmsVerifyCodeActivity activity) { this.activity = activity; }

	@Override
	public void onResult(Object result) {
		if (result instanceof ProtocolResponse) {
			ProtocolResponse resp = (ProtocolResponse)result;
			if (resp.result) {
				activity.onVerifySuccess();
			}
			else {
				ToastUtil.show(resp.errorMsg);
				i91pay.setResult(-1, resp.errorMsg);
			}
		}
		else {
			// Any other result is treated as an Integer code for showResponseInfo; a non-Integer
			// value throws ClassCastException.
			activity.showResponseInfo((Integer)result);
		}
	}
}
