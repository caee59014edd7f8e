/*
 * Maps a select mode to a new filter group: MULTI gives a toggle-each filter, RADIO a
 * single-choice filter, anything else null. The instance is created by reflection; a failure is
 * logged and also gives null.
 */
package com.nd.android.pandareader.zone.search.view;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdDataConst;

/**
 * 工厂类，每个SelectModel对应一个FilterGroup类
 */
public final class SelectModeFactory {

	public static FilterGroup createFilter(
			final NdDataConst.SelectModel selectModection) {
		FilterGroup filterGroup = null;
		Class<? extends FilterGroup> filterClass = null;

		switch (selectModection) {
		case MULTI:
			filterClass = MultiSelectFilter.class;
			break;
		case RADIO:
			filterClass = RadioSelectFilter.class;
			break;
		default:
			break;
		}
		if (filterClass != null) {
			try {
				filterGroup = filterClass.newInstance();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return filterGroup;
	}
}
