/*
 * Handles the reply to the initialization request that i91pay.Login sends, then either sends the
 * password login or reports a failure to i91pay.loginCallback. A null or String reply is checked
 * with ConfigManager.checkInit. If the check passes, the account and password held in
 * i91pay.requestHelper are encrypted, written back with the device id, and sent as a password
 * login. Login has already registered LoginResultHandler for that reply.
 */
package com.elvedor.android.open;

import com.elvedor.android.app.BaseActivity;
import com.elvedor.android.crypto.AesCipher;
import com.elvedor.android.crypto.CryptoUtil;
import com.elvedor.android.protocol.callback.InitProtocolCallback;
import com.elvedor.android.protocol.account.PasswordLoginContent;
import com.elvedor.android.protocol.account.RequestSender;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.DeviceInfo;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

class InitCallback implements InitProtocolCallback {
    @Override
    public void onResult(Object result) {
        // Both conditions must hold: an offline device that still got a reply goes on to checkInit
        // below.
        if (!ActionLauncher.isOnline()&& result == null) {
            BaseActivity.hideWaitCursor();
            String errorMsg = i91pay.appContext
                    .getString(ResourceUtil
                            .getResourceId(
                                    i91pay.appContext,
                                    "string",
                                    "i91pay_connect_to_server_failed"));
            ToastUtil.show(errorMsg);
            i91pay.loginCallback.onCallback(-1, errorMsg, result);
            return;
        }
        if (result == null || result instanceof String) {
            String descInfo = result == null ? "" : (String)result;
            try {
                if (!ConfigManager.getInstance().checkInit(
                        descInfo)) {
                    BaseActivity.hideWaitCursor();
                    ToastUtil.show(i91pay.appContext.getString(ResourceUtil
                            .getResourceId(i91pay.appContext,
                                    "string",
                                    "i91pay_app_init_failed")));
                    // This path only hides the cursor and shows a toast. loginCallback is not
                    // invoked.
                    return;
                } else {
                    // Login must have stored the plain account and password before this reply
                    // arrives. They are replaced by their encrypted form below, so they hold plain
                    // text only until this step.
                    String user = ((PasswordLoginContent)i91pay.requestHelper.content).userName;
                    String password = ((PasswordLoginContent)i91pay.requestHelper.content).password;
                    try {
                        // Each value becomes hex text of the AES output, keyed by LocalKey decoded
                        // from hex. getBytes uses the platform default charset.
                        user = CryptoUtil
                                .bytesToHex(AesCipher
                                        .encrypt(
                                                null,
                                                user.getBytes(),
                                                CryptoUtil.hexToBytes(ConfigManager
                                                        .getInstance().getPayConfig().LocalKey)));
                        password = CryptoUtil
                                .bytesToHex(AesCipher
                                        .encrypt(
                                                null,
                                                password.getBytes(),
                                                CryptoUtil.hexToBytes(ConfigManager
                                                        .getInstance().getPayConfig().LocalKey)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The outer catch takes the rethrown exception, so the request is skipped
                        // and control falls through to the connection-failure report at the end.
                        throw e;
                    }
                    ((PasswordLoginContent)i91pay.requestHelper.content).userName = user;
                    ((PasswordLoginContent)i91pay.requestHelper.content).password = password;
                    ((PasswordLoginContent)i91pay.requestHelper.content).reserved = DeviceInfo
                            .getDeviceId();
                    RequestSender.getInstance().sendPasswordLoginRequest(
                            i91pay.requestHelper, i91pay.appContext);
                    return;
                }
            } catch (Exception e) {
            }
        }
        // This is reached for a non-String reply, or after any exception above. Unlike the offline
        // case, it shows no toast.
        String errorMsg = i91pay.appContext
                .getString(ResourceUtil
                        .getResourceId(
                                i91pay.appContext,
                                "string",
                                "i91pay_connect_to_server_failed"));
        BaseActivity.hideWaitCursor();
        i91pay.loginCallback.onCallback(-1, errorMsg, result);
    }
}
