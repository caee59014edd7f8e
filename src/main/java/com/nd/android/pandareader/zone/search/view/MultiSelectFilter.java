package com.nd.android.pandareader.zone.search.view;

import android.view.View;

import com.nd.netprotocol.NdSearchFilterData;

/**
 * multi select filter
 * 
 */
class MultiSelectFilter extends AbstractFilterGroup {

	/**
	 * Each chip toggles on its own; the view state and the info's isSelected are kept in step.
	 */
	@Override
	public void onClick(final View v) {
		Object data = v.getTag();
		if ((data != null) && (data instanceof NdSearchFilterData.SearchFilterInfo)) {
			// for multi mode. just alter the selected status
			NdSearchFilterData.SearchFilterInfo info = (NdSearchFilterData.SearchFilterInfo) data;
			boolean selected = !v.isSelected();
			v.setSelected(selected);
			info.isSelected = selected;
		}
	}

	@Override
	public final void reset() {
		// nothing to do
	}

}
