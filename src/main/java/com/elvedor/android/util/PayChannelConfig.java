package com.elvedor.android.util;

/**
 * Pay type and pay id of a fixed channel.
 */
public class PayChannelConfig {
	public int payType;
	public int payId;

	public PayChannelConfig(int payType, int payId) {
		this.payType = payType;
		this.payId = payId;
	}
}
