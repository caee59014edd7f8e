/*
 * Handles the activity's back, reset and confirm buttons; one instance is registered for all three
 * in onCreate.
 */
package com.nd.android.pandareader.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataConst.SelectModel;
import com.nd.netprotocol.NdSearchFilterData.SearchFilter;
import com.nd.netprotocol.NdSearchFilterData.SearchFilterInfo;

import java.util.ArrayList;

final class SearchFilterClickListener implements View.OnClickListener {

    final SearchFilterActivity activity;

    SearchFilterClickListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_reset:
                // Reset clears selections in place on searchFilterData, skipping null groups and
                // entries, then redraws. It is ignored while a refresh runs or before any data
                // exists.
                if (!activity.isListLoading() && activity.searchFilterData != null) {
                    if (activity.filterAdapter != null) {
                        ArrayList<SearchFilter> searchFilters = activity.searchFilterData.searchFilters;
                        if (searchFilters != null && !searchFilters.isEmpty()) {
                            int size = searchFilters.size();
                            for (int i = 0; i < size; ++i) {
                                SearchFilter searchFilter = searchFilters.get(i);
                                if (searchFilter == null) {
                                    continue;
                                }

                                ArrayList<SearchFilterInfo> infos = searchFilter.searchFilterInfos;
                                if (infos == null || infos.isEmpty()) {
                                    continue;
                                }

                                int infoSize = infos.size();
                                for (int j = 0; j < infoSize; ++j) {
                                    SearchFilterInfo filterInfo = infos.get(j);
                                    if (filterInfo != null && filterInfo.isSelected) {
                                        filterInfo.isSelected = false;
                                        // In RADIO mode, scanning a group stops at the first
                                        // selected entry it clears. In other modes, every selected
                                        // entry in the group is cleared.
                                        if (searchFilter.selectModel == SelectModel.RADIO) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        activity.filterAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case R.id.btn_confirm:
                // Confirm returns the keyword and the current, possibly edited, filter data under
                // "args_filter", the same key onCreate reads. Without data, it closes with no
                // result set.
                if (!activity.isListLoading()) {
                    if (activity.searchFilterData != null) {
                        Intent intent = new Intent();
                        intent.putExtra("args_keyword", activity.keyword);
                        intent.putExtra("args_filter", activity.searchFilterData);

                        activity.setResult(Activity.RESULT_OK, intent);
                    }

                    activity.finish();
                }
                break;

            case R.id.common_back:
                // Closes the screen without setting a result.
                activity.finish();
                break;

            default:
                break;
        }
    }

}
