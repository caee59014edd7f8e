package com.elvedor.android.app;

import com.elvedor.android.util.PayChannelList;

import java.util.Comparator;

public class i91PayCenterActivity$SortComparator implements Comparator {
	
	final i91PayCenterActivity activity;
	
	public i91PayCenterActivity$SortComparator(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Sorts by ascending sortOrder. Subtraction can overflow for extreme values of opposite
		// sign.
		return ((PayChannelList)o1).sortOrder - ((PayChannelList)o2).sortOrder;
	}

}
