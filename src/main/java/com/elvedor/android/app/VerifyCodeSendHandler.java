/*
 * Handles the reply to a verify code send request and always hides the wait cursor first. A
 * successful AccountInfo enables code entry and keeps the info on the activity. A failed
 * AccountInfo or any plain ProtocolResponse toasts its message and records result -1. Anything
 * else is treated as an Integer code for showResponseInfo.
 */
package com.elvedor.android.app;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.AccountInfo;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.listener.ProtocolCallback;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

class VerifyCodeSendHandler implements ProtocolCallback {
	final i91PayChinaMobileSmsVerifyCodeActivity activity;
	
	VerifyCodeSendHandler(i91PayChinaMobileSmsVerifyCodeActivity activity) { this.activity = activity; }

	@Override
	public void onResponse(Object result) {

		i91PayChinaMobileSmsVerifyCodeActivity.hideWaitCursor();
		
		if(result instanceof AccountInfo) {
			AccountInfo info = (AccountInfo) result;
			if(info.result) {
				ToastUtil.show(ResourceUtil.getResourceId(activity.getApplication(), "string", "i91pay_verify_code_send_success")); // 验证码已成功发送
				
				activity.verifyCodeEdit.setEnabled(true);
				activity.verifyCodeInfo = info;
			} 
			else {
				ToastUtil.show(info.errorMsg); 
				i91pay.setResult(-1, info.errorMsg);
			}
		}
		else if (result instanceof ProtocolResponse) {
			ProtocolResponse resp = (ProtocolResponse)result;
			ToastUtil.show(resp.errorMsg); // 验证码发送结果
			i91pay.setResult(-1, resp.errorMsg);
		}
		else {
			// A result that is none of these and not an Integer throws ClassCastException.
			activity.showResponseInfo((Integer)result);
		}
	}
}
