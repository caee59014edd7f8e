/*
 * Turns the password-login reply into exactly one call on i91pay.loginCallback. It reports Success
 * with the UserAccountEntity when its result flag is true. Otherwise it reports Failed with the
 * error text the reply type carries, or with a fixed text when the type has none.
 */
package com.elvedor.android.open;

import com.elvedor.android.app.BaseActivity;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.ProtocolResponse;
import com.elvedor.android.protocol.callback.LoginProtocolCallback;

class LoginResultHandler implements LoginProtocolCallback {
    @Override
    public void onResult(Object msg) {
        BaseActivity.hideWaitCursor();
        if(msg == null) {
            i91pay.loginCallback.onCallback(i91pay.ResultCode.Failed, "loginInfo=null",msg);
        } else if(msg instanceof ProtocolData.UserAccountEntity) {
            ProtocolData.UserAccountEntity loginInfo = (ProtocolData.UserAccountEntity)msg;
            if(loginInfo.result) {
                i91pay.loginCallback.onCallback(i91pay.ResultCode.Success,"",loginInfo);
            } else {
                i91pay.loginCallback.onCallback(i91pay.ResultCode.Failed, loginInfo.errorMsg,msg);
            }
        } else if(msg instanceof ProtocolResponse) {
            ProtocolResponse response = (ProtocolResponse)msg;
            i91pay.loginCallback.onCallback(i91pay.ResultCode.Failed,response.errorMsg,msg);
        } else if(msg instanceof String) {
            // A String reply is passed both as the message and as loginInfo.
            i91pay.loginCallback.onCallback(i91pay.ResultCode.Failed, (String)msg,msg);
        } else {
            i91pay.loginCallback.onCallback(i91pay.ResultCode.Failed, "failed",msg);
        }
    };
}
