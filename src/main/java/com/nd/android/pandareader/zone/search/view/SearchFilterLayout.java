/*
 * Vertical filter panel: a title row with a red icon block and the title text, then a flow layout
 * of option views, then a divider line. setSearchFilter resets and drops the previous group, sets
 * the title and asks SelectModeFactory for a group matching the filter's select mode. That group
 * fills the flow layout. Touches on the panel itself are consumed by a touch listener. Detaching
 * from the window resets and drops the current group.
 */
package com.nd.android.pandareader.zone.search.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.FlowLayout;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSearchFilterData;

/**
 * 查询选项
 * 
 */
public class SearchFilterLayout extends LinearLayout implements
		ColorFilterTarget {

	private TextView iconView;
	private TextView titleView;
	private FlowLayout contentLayout;
	private LinearLayout titleRow;
	private FilterGroup filterView;
	/**
	 * Returns true for every event, so touches that no child takes end at this panel.
	 */
	private View.OnTouchListener touchBlocker = new TouchConsumer(this);

	public SearchFilterLayout(Context context) {
		this(context, null);
	}

	public SearchFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 设置竖向布局
		super.setOrientation(LinearLayout.VERTICAL);

		super.setOnTouchListener(touchBlocker);

		// titleRow
		titleRow = new LinearLayout(getContext());
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// left right margin equal padding-lr
		int padding = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_padding_lr);
		// Only horizontal padding; the divider below reuses this dimension as its side margins, so
		// its ends line up with the title row.
		titleRow.setPadding(padding, 0, padding, 0);
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_margin_top);
		addView(titleRow, params);

		// icon
		iconView = new TextView(getContext());
		// With text size zero the view shows only its background colour, as a block sized by the
		// width and height set below.
		iconView.setTextSize(0.0f);
		iconView.setBackgroundColor(getResources().getColor(
				R.color.uniform_red));

		params = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The explicit width and height replace the WRAP_CONTENT values given to the constructor.
		params.width = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_icon_width);
		params.height = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_icon_height);
		titleRow.addView(iconView, params);
		SkinManager.getInstance().register(iconView);

		// title
		titleView = new TextView(getContext());
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// COMPLEX_UNIT_PX because getDimensionPixelSize has already converted to pixels; the
		// default sp unit would scale the size a second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_label_textsize));
		titleView.setTextColor(getResources().getColor(R.color.uniform_black));
		params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_label_margin_left);
		titleRow.addView(titleView, params);

		// content layout
		contentLayout = new FlowLayout(getContext());
		padding = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_content_padding_lr);
		contentLayout.setPadding(padding, 0, padding, 0);
		params = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_content_margin_top);
		addView(contentLayout, params);

		// content bottom line
		LinearLayout divider = new LinearLayout(getContext());
		// The divider has no children, so with WRAP_CONTENT its height comes from the background
		// drawable's minimum height.
		divider.setBackgroundResource(R.drawable.line_rank_style_repeat);
		divider.setOrientation(LinearLayout.VERTICAL);
		padding = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_top_padding_lr);
		params = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = AppUtils
				.getDimensionPixelSize(R.dimen.search_filter_divider_margin_lr);
		params.leftMargin = params.rightMargin = padding;
		addView(divider, params);

	}

	/**
	 * A null filter only drops the old group; the title and the option views already in the flow
	 * layout stay as they were.
	 */
	public void setSearchFilter(NdSearchFilterData.SearchFilter searchFilter) {
		if (filterView != null) {
			filterView.reset();
			filterView = null;
		}
		if ((searchFilter != null) && (titleView != null)
				&& (contentLayout != null)) {
			titleView.setText(searchFilter.title);

			// An unsupported select mode gives null, and then the flow layout is not repopulated.
			filterView = SelectModeFactory
					.createFilter(searchFilter.selectModel);
			if (filterView != null) {
				// populate removes the previous option views before adding the new ones.
				filterView.populate(contentLayout, searchFilter.displayModel,
						searchFilter.searchFilterInfos);
			}
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (filterView != null) {
			FilterGroup group = filterView;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After this a new setSearchFilter call is needed for the panel to have a group again.
		if (filterView != null) {
			filterView.reset();
			filterView = null;
		}
	}
}
