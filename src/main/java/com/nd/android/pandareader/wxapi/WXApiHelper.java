/*
 * Keeps one WeChat SDK handle for the app, built when WXApiHolder first loads, and reports whether
 * WeChat is installed and able to share. If building the handle throws, the error is logged and
 * both checks return false.
 */
package com.nd.android.pandareader.wxapi;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class WXApiHelper {

    public static WXApiHelper getInstance() {
        return WXApiHolder.INSTANCE;
    }

    private IWXAPI wxApi;

    private WXApiHelper() {
        try {
            wxApi = WXAPIFactory.createWXAPI(ApplicationInit.appContext, "YOUR_WX_APP_ID");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    WXApiHelper(byte unused) {
        this();
    }

    public final boolean isWxAppInstalled() {
        return (wxApi != null) && wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    public final boolean isTimelineSupported() {
        final int timelineSupportedSDKInt = 0x21020001;
        // Timeline sharing also needs a reported API level at or above this threshold; the &&
        // chain stops before any call on a null handle.
        return (wxApi != null) && wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI() && (wxApi.getWXAppSupportAPI() >= timelineSupportedSDKInt);
    }

}
