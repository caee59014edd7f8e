package com.elvedor.android.util;

import java.util.ArrayList;

/**
 * A pay channel as shown in the pay center grid, with the pay items it holds.
 */
public class PayChannelList {
	public String name = "";
	public String resKey = "";
	public int sortOrder = 0;
	public ArrayList<PayChannelItem> items = new ArrayList<PayChannelItem>();
}
