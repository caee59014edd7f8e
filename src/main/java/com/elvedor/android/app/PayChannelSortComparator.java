/*
 * Orders PayChannelList items by ascending sortOrder, so one with sortOrder 1 sorts before one
 * with 3, and equal orders compare as 0.
 */
package com.elvedor.android.app;

import com.elvedor.android.util.PayChannelList;

import java.util.Comparator;

public class PayChannelSortComparator implements Comparator {
	
	final i91PayCenterActivity activity;
	
	public PayChannelSortComparator(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return ((PayChannelList)o1).sortOrder - ((PayChannelList)o2).sortOrder;
	}

}
