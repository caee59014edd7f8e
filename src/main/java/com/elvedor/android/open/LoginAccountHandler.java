/*
 * Handles the reply to the token login that i91pay.loginWithToken sends during a payment. A
 * UserAccountEntity whose result is true fills the UserInfo singleton and the shared order info,
 * then opens the pay center through i91pay.startPayRequest. Any other outcome goes to
 * i91pay.onLoginFailed.
 */
package com.elvedor.android.open;

import com.elvedor.android.app.BaseActivity;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.UserInfo;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.callback.UserInfoProtocolCallback;

class LoginAccountHandler implements UserInfoProtocolCallback {
    @Override
    public void onResult(Object msg) {
        BaseActivity.hideWaitCursor();
        if(msg == null) {
            // payCallback gets LoginFailed for a null reply, a reply with result false and a
            // failed transfer.
            i91pay.onLoginFailed();
        } else if(msg instanceof ProtocolData.UserAccountEntity) {
            ProtocolData.UserAccountEntity userAccount =  (ProtocolData.UserAccountEntity)msg;
            if(userAccount.result) {
                UserInfo.getInstance().mUserID = String
                        .valueOf(userAccount.accountId);
                // The user name comes from the caller's RequestContent, while the order info below
                // takes accountName from the reply, so the two names can differ.
                UserInfo.getInstance().mUserName = i91pay.requestContent.UserName;
                UserInfo.getInstance().mLoginToken = userAccount.accountNo;
                UserInfo.getInstance().mCurrentVipLevel = userAccount.accountType;
                UserInfo.getInstance().mAccountTotalMoney = userAccount.balance;
                UserInfo.getInstance().mAvoidPasswordStatus = userAccount.accountStatus;
                UserInfo.getInstance().mAvoidPasswordMoney = userAccount.frozenMoney;
                UserInfo.getInstance().mPayPasswordStatus = userAccount.vipLevel;
                UserInfo.getInstance().mOpenAccountStatus = userAccount.points;
                
                // UserID is written to requestContent as well as the order info, because
                // startPayRequest passes requestContent to the pay center.
                i91pay.requestContent.UserID = userAccount.accountId;
                i91PayOrderInfo orderInfo = PayOrderInfoManager
                        .getPayOrderInfoManager().getPayOrderInfo();
                orderInfo.UserID = userAccount.accountId;
                orderInfo.UserName = userAccount.accountName;
                
                i91pay.startPayRequest();
            } else {
                i91pay.onLoginFailed();
            }
        } else {
            i91pay.onLoginFailed();
        }
    }
}
