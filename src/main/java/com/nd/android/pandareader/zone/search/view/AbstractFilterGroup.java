/*
 * Shared filling logic for filter groups. populate empties the flow layout and inflates one
 * TextView per filter info from a layout resource. Each view is labelled with the info's name and
 * count, tagged with the info, and given this group as click listener. For an info already marked
 * selected it replays a click, so the subclass's onClick sets the selection state exactly as a
 * user tap would. The subclass supplies onClick and reset.
 */
package com.nd.android.pandareader.zone.search.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.FlowLayout;
import com.nd.android.pandareader.common.view.GroupLayoutParams;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdSearchFilterData;

import java.util.List;

/**
 * template for filter group populate
 * 
 */
abstract class AbstractFilterGroup implements View.OnClickListener, FilterGroup {

	@Override
	public final void populate(final FlowLayout contentLayout,
			final NdDataConst.DisplayModel displayModel,
			final List<NdSearchFilterData.SearchFilterInfo> searchFilterList) {
		if (contentLayout != null) {
			// Clearing first makes a second populate call replace the old options rather than
			// append to them.
			contentLayout.removeAllViews();
			Context context = contentLayout.getContext();

			if ((searchFilterList != null) && (!searchFilterList.isEmpty())) {
				int count = searchFilterList.size();
				for (int i = 0; i < count; i++) {
					NdSearchFilterData.SearchFilterInfo info = searchFilterList.get(i);

					TextView item = null;
					if ((context != null) && (info != null)) {
						View view = View.inflate(context,
								R.layout.layout_search_filter_view, null);
						if ((view != null) && (view instanceof TextView)) {
							item = (TextView) view;
							item.setText(context.getString(
									R.string.search_filter_format, info.name,
									info.count));
							// not dulicate, kill parent's pressed status
							item.setDuplicateParentStateEnabled(false);
							item.setOnClickListener(this);
							item.setTag(info);
							if (info.isSelected) {
								// performClick runs this group's onClick before the view is added
								// to the layout, so the tag above must already be set; a radio
								// group also records this view as its current choice.
								item.performClick();
							}
							SkinManager.getInstance().registerText(item, false);
						}
					}
					GroupLayoutParams params = new GroupLayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// flag set for the BLOCK display model.
					params.isDecor = (displayModel == NdDataConst.DisplayModel.BLOCK);

					contentLayout.addView(item, params);
				}
			}
		}
	}
}
