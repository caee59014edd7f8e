/*
 * Holds the single WXApiHelper, built when this class first loads.
 */
package com.nd.android.pandareader.wxapi;

final class WXApiHolder {
    public static final WXApiHelper INSTANCE = new WXApiHelper((byte) 0);
}
