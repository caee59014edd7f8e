package com.elvedor.android.util;

import java.util.ArrayList;

/**
 * The pay channels that recharge one currency.
 */
public class PayChannelGroup {
	public String name = "";
	public ArrayList<PayChannelList> channels = new ArrayList<PayChannelList>();
}
