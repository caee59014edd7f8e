/*
 * Receives WeChat SDK callbacks on behalf of the entry activity. A response shows a toast chosen
 * by its error code, hides the keyboard and posts message 0 to the activity's handler, which after
 * 300 ms starts the delayed finish sequence. A request either opens book selection or finishes the
 * activity. A null request is ignored.
 */
package com.nd.android.pandareader.wxapi;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;

final class WXResponseHandler implements IWXAPIEventHandler {

    final WXEntryActivity activity;

    WXResponseHandler(final WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResp(BaseResp resp) {
        // A null response skips the toast but still hides the keyboard and schedules the finish.
        if (resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastHelper.showShort(R.string.weixin_errcode_success);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.showShort(R.string.weixin_errcode_cancel);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastHelper.showShort(R.string.weixin_errcode_deny);
                    break;
                // Any code other than success, cancel or denial gets the generic unknown-error
                // toast.
                default:
                    ToastHelper.showShort(R.string.weixin_errcode_unknown);
                    break;
            }
        }
        AppUtils.hideKeyboard(activity);
        activity.handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public final void onReq(BaseReq req) {
        if (req != null) {
            switch (req.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    // A request for content from WeChat opens book selection and, unlike the other
                    // branches, leaves this activity open.
                    WXEntryActivity.openBookSelect(activity);
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    // Only a real show-message request marks the next response to be ignored; the
                    // activity finishes either way.
                    if (req instanceof ShowMessageFromWX.Req) {
                        WXEntryActivity.ignoreResponse();
                    }
                    activity.finish();
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
    }
}
