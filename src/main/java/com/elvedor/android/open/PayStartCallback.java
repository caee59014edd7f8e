/*
 * Handles the reply to the initialization request that i91pay.startPay sends, then opens the
 * payment flow or reports a failure to i91pay.payCallback. A null or String reply is checked with
 * ConfigManager.checkInit. If it passes and LoginToken is missing or empty, the pay center opens
 * directly. Otherwise i91pay.loginWithToken runs, and LoginAccountHandler opens the pay center
 * from its reply. Every failure reports -1, which equals ResultCode.Failed.
 */
package com.elvedor.android.open;

import android.text.TextUtils;

import com.elvedor.android.app.BaseActivity;
import com.elvedor.android.protocol.callback.InitProtocolCallback;
import com.elvedor.android.protocol.pay.PayManager;
import com.elvedor.android.util.ActionLauncher;
import com.elvedor.android.util.ConfigManager;
import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

class PayStartCallback implements InitProtocolCallback {
    @Override
    public void onResult(Object result) {
        // Being offline is not enough on its own: an offline device that got a reply still goes
        // through checkInit.
        if (!ActionLauncher.isOnline() && result == null) {
            BaseActivity.hideWaitCursor();
            String errorMsg = i91pay.appContext
                    .getString(ResourceUtil
                            .getResourceId(
                                    i91pay.appContext,
                                    "string",
                                    "i91pay_connect_to_server_failed"));
            ToastUtil.show(errorMsg);
            i91pay.payCallback.onPayCallback(-1,
                    errorMsg);
            return;
        }
        if (result == null || result instanceof String) {
            String descInfo = result == null ? "" : (String)result;
            try {
                if (!ConfigManager.getInstance().checkInit(
                        descInfo)) {
                    BaseActivity.hideWaitCursor();
                    String initFailedMsg = i91pay.appContext.getString(ResourceUtil
                            .getResourceId(i91pay.appContext,
                                    "string",
                                    "i91pay_app_init_failed"));
                    ToastUtil.show(initFailedMsg);
                    // On init failure a toast is shown and payCallback reports the failure.
                    i91pay.payCallback.onPayCallback(-1,
                            initFailedMsg);
                    return;
                } else {
                    if (i91pay.requestContent == null
                            || i91pay.requestContent.LoginToken == null
                            || TextUtils.equals(i91pay.requestContent.LoginToken, "")) {
                        // The wait cursor is hidden only on this direct branch. On the token
                        // branch it stays up until LoginAccountHandler hides it.
                        BaseActivity.hideWaitCursor();
                        PayManager.getInstance().startPayCenter(
                                i91pay.requestContent,
                                ContextUtil.getContext(), true);
                    } else {
                        i91pay.loginWithToken();
                    }
                    return;
                }
            } catch (Exception e) {
            }
        }
        // This is reached for a non-String reply or an exception in the check. Unlike the offline
        // path, it shows no toast.
        String errorMsg = i91pay.appContext
                .getString(ResourceUtil
                        .getResourceId(
                                i91pay.appContext,
                                "string",
                                "i91pay_connect_to_server_failed"));
        BaseActivity.hideWaitCursor();
        i91pay.payCallback.onPayCallback(-1,
                errorMsg);
    }
}
