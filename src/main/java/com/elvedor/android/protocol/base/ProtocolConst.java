package com.elvedor.android.protocol.base;

/**
 * Addresses of the pay server: its binary request endpoint and the signed init request, whose
 * parameters are the next update span, the application id, version, reserved, channel, the
 * session key and the sign.
 */
public class ProtocolConst {
	public static boolean isTestEnvironment = false;
	public static String CHANNEL = "0";
	public static String SERVER_ROOT = "http://pay.example/";
	public static String SERVER_URL = SERVER_ROOT + "PayService.ashx";
	public static String REQUEST_FORMAT = SERVER_ROOT
			+ "Init.ashx?NextUpdateTimeSpan=%d&AppId=%d&Version=%s&Reserved=%s&Channel=%s&Key=%s&Sign=%s";
}
