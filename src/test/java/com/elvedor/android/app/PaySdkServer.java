package com.elvedor.android.app;

import com.elvedor.android.protocol.base.ProtocolConst;

import stubserver.StubServer;

/** Points the pay SDK's server root at the stand-in server (or at another root). */
public final class PaySdkServer {
    private static final String ROOT = ProtocolConst.SERVER_ROOT;
    private static final String URL = ProtocolConst.SERVER_URL;
    private static final String FORMAT = ProtocolConst.REQUEST_FORMAT;

    private PaySdkServer() {
    }

    public static void pointAt(String root) {
        ProtocolConst.SERVER_ROOT = root;
        ProtocolConst.SERVER_URL = URL.replace(ROOT, root);
        ProtocolConst.REQUEST_FORMAT = FORMAT.replace(ROOT, root);
    }

    public static void pointAtStandIn() {
        pointAt(StubServer.get().baseUrl() + "i91pay/");
    }
}
