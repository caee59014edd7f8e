/*
 * Single-choice filter that remembers the last clicked option view. Clicking another option
 * toggles the remembered one off and the new one on, e.g. click A then B leaves only B selected.
 * Clicking the remembered view again turns it off. reset forgets the view without touching any
 * selection state.
 */
package com.nd.android.pandareader.zone.search.view;

import android.view.View;

import com.nd.netprotocol.NdSearchFilterData;

/**
 * radio select filter
 * 
 */
class RadioSelectFilter extends AbstractFilterGroup {
	private View selectedView;

	@Override
	public void onClick(final View v) {
		if (selectedView != null) {
			Object org = selectedView.getTag();
			if ((org != null) && (org instanceof NdSearchFilterData.SearchFilterInfo)) {
				// now selected, need disable it
				NdSearchFilterData.SearchFilterInfo si = (NdSearchFilterData.SearchFilterInfo) org;
				boolean selected = !selectedView.isSelected();
				selectedView.setSelected(selected);
				si.isSelected = selected;
			}
		}
		// When v is the remembered view, the branch above has already toggled it off, so it is
		// only forgotten here.
		if (selectedView != v) {
			Object data = v.getTag();
			if ((data != null) && (data instanceof NdSearchFilterData.SearchFilterInfo)) {
				// toggle the clicked view's selected status
				NdSearchFilterData.SearchFilterInfo info = (NdSearchFilterData.SearchFilterInfo) data;
				boolean selected = !v.isSelected();
				v.setSelected(selected);
				info.isSelected = selected;
			}
			selectedView = v;
		} else {
			selectedView = null;
		}
	}

	@Override
	public final void reset() {
		selectedView = null;
	}

}
