/*
 * Contract for filling a flow layout with one filter's option views and for clearing any per-group
 * selection memory before the group is dropped.
 */
package com.nd.android.pandareader.zone.search.view;

import com.nd.android.pandareader.common.view.FlowLayout;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdSearchFilterData;

import java.util.List;

/**
 * filter data populate
 * 
 */
interface FilterGroup {
	void populate(final FlowLayout contentLayout,
			final NdDataConst.DisplayModel displayModel,
			final List<NdSearchFilterData.SearchFilterInfo> searchFilterList);

	void reset();
}
