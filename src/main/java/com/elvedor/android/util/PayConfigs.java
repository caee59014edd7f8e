package com.elvedor.android.util;

/**
 * The fixed channels of the web pay services, as the pay server's init reply names them; null
 * until a reply names them.
 */
public class PayConfigs {
	public static PayChannelConfig alipayChannel = null;
	public static PayChannelConfig defaultAlipayChannel = null;
	public static PayChannelConfig oneClickChannel = null;
}
