package com.elvedor.android.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One way of paying inside a channel (a card operator, a bank, the account balance) and the amounts
 * it offers; AmountLimit 0 means the amounts are converted at face value.
 */
public class PayChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Name = "";
	public String Descript = "";
	public int PayType = -1;
	public int PayId = -1;
	public int ViewType = 0;
	public String ResKey = "";
	public int AmountLimit = 0;
	public ArrayList<AmountLimit> AmountLimits = new ArrayList<AmountLimit>();

	public PayChannelItem(PayTypeBuilder builder) {
	}
}
