/*
 * Lays out a FormEntity as one of several grids or as a tab strip, picking the layout from the
 * mockType of the entity's first item. onBind builds the content through buildContent.
 * buildContent either returns a grid of child views, or, for tab mock types, adds a TabGroup
 * directly and returns null. Each grid cell is made by calling buildContent again with a single
 * StyleForm7, which goes to createItemView. The static helpers take the view as a parameter so
 * code outside the instance can reach its private builders and tree walkers. State set during
 * binding (mockType, contentView2, tabGroup, tabViews, curTabIndex2, tabTopOffset) is read later
 * by findViewAt, so onBind has to run before hit-testing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.netprotocol.NdDataConst;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.SimpleStyleObserver;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.MockType;

import java.util.ArrayList;
import java.util.List;

/**
 * 将第一个item当做form的Group分组处理，form显示不标准，form里的item显示.
 */

public class StyleWidgetMockFormView extends FormView {
	
	private Object data2;
	/**
	 * Set only when the first item is a StyleForm7; otherwise it keeps the value from an earlier
	 * bind. It selects the hit-testing branch in findViewAt.
	 */
	private NdDataConst.MockType mockType;
	/**
	 * The view returned by buildContent. It stays null in tab mode, where findViewAt uses tabViews
	 * instead.
	 */
	private View contentView2;
	/**
	 * Assigned by buildTabFormView whenever a tab form has style DETAIL_HASTEN; a later such tab
	 * replaces the earlier reference.
	 */
	StyleDetailHastenFormView hastenView;
	/**
	 * Screen width in pixels, refreshed on every onBind before buildContent runs, because the
	 * zero-screen grid sizes its columns from it.
	 */
	private int displayWidth;
	
	/**
	 * Rank-layout items whose href starts with this prefix get MockFormClickListener instead of
	 * the normal style click binding.
	 */
	private final String rechargeAction = "ndaction:rechargepandacoin";
	/**
	 * One flag per tab. Every onBind overwrites each existing entry with the current sameEntity
	 * value.
	 */
	List<Boolean> tabStates;
	/**
	 * Tab content views, indexed by tab. findViewAt reads the entry at curTabIndex2. They are
	 * cleared when a different entity is bound.
	 */
	List<View> tabViews;
	/**
	 * Top bar height minus 3dp. findViewAt subtracts it (together with the tab view's top) from y
	 * to map a touch into tab content.
	 */
	int tabTopOffset;
	/**
	 * Selected tab index. It is copied into each new tab FormView and used to pick the tab view
	 * for hit-testing.
	 */
	int curTabIndex2;
	/**
	 * Last FormEntity given to buildContent. Calls for single items leave it unchanged.
	 */
	FormEntity formEntity;
	/**
	 * Created only in tab mode and added straight to this view with the top bar height.
	 */
	TabGroup tabGroup;
	
	public StyleWidgetMockFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public StyleWidgetMockFormView(Context context) {
        super(context);
    }
	/**
	 * buildContent only lays out an entity whose style equals this value.
	 */
	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.OPT_WIDGET_BUTTON;
	}
	
	@Override
	public void setOnStyleViewMoreListener(SimpleStyleObserver mStyleViewObserver) {
		// After the inherited setter runs, the listener is pushed down to nested FormViews. Only
		// views already in the tree at call time receive it.
		super.setOnStyleViewMoreListener(mStyleViewObserver);
		propagateViewMoreListener(this, mStyleViewObserver);
	}
	/**
	 * 嵌套内容设置监听对象
	 */
	private void propagateViewMoreListener(ViewGroup parent, SimpleStyleObserver mStyleViewObserver){
		// The walk stops descending at each FormView. Anything below that view is reached only if
		// its own setter forwards further, as this class's override does.
		if(parent == null){
			return;
		}
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if(child != null){
				if(child instanceof FormView){
					((FormView) child).setOnStyleViewMoreListener(mStyleViewObserver);
				}else if(child instanceof ViewGroup){
					propagateViewMoreListener((ViewGroup)child, mStyleViewObserver);
				}
			}
		}
		
	}

	@Override
    public final <E> void onBind(E data, Bundle bundle) {
	    // super.onBind runs first; sameEntity, which is inherited, is then read to decide what
	    // cached tab state to drop.
	    super.onBind(data, bundle);
	    displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
	    data2 = data;
	    // A different entity makes the cached tab views invalid, so they are discarded before new
	    // content is built.
	    if(!sameEntity && null != tabViews && !tabViews.isEmpty()){
	    tabViews.clear();
	    }
	    //tabStates按sameEntity重置
	    if(tabStates != null && tabStates.size()>0){
	    // remove(i) followed by add(i, …) replaces each entry in place and keeps the size. For
	    // example, [true,false,true] with sameEntity false becomes [false,false,false].
	    for(int i=0; i<tabStates.size();i++){
	    	tabStates.remove(i);
	    	tabStates.add(i, sameEntity);
	    	}
	    }
	    // In tab mode this returns null, so no content is set; the TabGroup was already added
	    // inside buildContent.
	    contentView2 = buildContent(data, bundle);
	    if(null != contentView2){
	    	// Content fills the width and wraps its height.
	    	final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	setContent(contentView2, lp);
	    }
    }
	
	@Override
    public final <E> void onShow(E data, Bundle bundle) {
	    // Forwards the data and bundle to every nested FormView, using the same descent rule as
	    // propagateViewMoreListener.
	    bindChildViews(this, data, bundle);
    }

	/** 绑定了另一个实体后，已建的tab内容需要重建 */
	final boolean needResetTabViews() {
		// True exactly when onBind cleared tabViews for this entity.
		return !sameEntity;
	}

	/**
	 * Static bridge that calls onShow on nested FormViews with null data and a null bundle.
	 */
	static void showChildViews(StyleWidgetMockFormView view, ViewGroup parent) {
		view.bindChildViews(parent, null, null);
	}

	private <E> void bindChildViews(ViewGroup parent, E data, Bundle bundle){
		if(parent == null){
			return;
		}
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			// Recursion stops at each FormView. That view's onShow is responsible for its own
			// children.
			if(child != null){
				if(child instanceof FormView){
					((FormView) child).onShow(data, bundle);
				}else if(child instanceof ViewGroup){
					bindChildViews((ViewGroup)child, data, bundle);
				}
			}
		}
	}
	
	
	/**
	 * Takes one of two inputs. A whole FormEntity produces the full layout. A single StyleForm
	 * produces one cell via createItemView with index 0, which is how the grid builders create
	 * each cell.
	 */
	private <E> View buildContent(E data, Bundle bundle) {
		if(data == null){
			return null;
		}
		if(data instanceof FormEntity){
			formEntity = (FormEntity)data;
		}else if(data instanceof FormEntity.StyleForm){
			return createItemView(((FormEntity.StyleForm)data), bundle, 0);
		}else{
			return null;
		}
		// Only entities with the OPT_WIDGET_BUTTON style and at least one item are laid out;
		// anything else yields null.
		if(formEntity == null || formEntity.style != NdDataConst.FormStyle.OPT_WIDGET_BUTTON ||
		   formEntity.dataItemList == null || formEntity.dataItemList.isEmpty()){
			return null;
		}
		ArrayList<FormEntity.StyleForm> dataItemList = formEntity.dataItemList;
		// A positive recordCount wins over the real list size. When it is larger, the grid
		// builders fill the extra cells with placeholders.
		int dataSize = formEntity.recordCount;
		if(dataSize <= 0){
			dataSize = dataItemList.size();
		}
		// A rowCol of 0 falls back to two columns.
		int rowCol = formEntity.rowCol != 0 ? formEntity.rowCol : 2;
		// This is ceiling division. For example, 7 items in 3 columns gives 7/3 = 2 with remainder
		// 1, so 3 rows.
		int rowCount = dataSize % rowCol == 0 ? (dataSize / rowCol) : (dataSize / rowCol + 1);
		// The first item alone decides the layout. If it is null or not a StyleForm7, nothing is
		// built.
		FormEntity.StyleForm firstForm = dataItemList.get(0);
		if(firstForm != null){
			if(firstForm instanceof FormEntity.StyleForm7){
				mockType = ((FormEntity.StyleForm7) firstForm).mockType;
				if(mockType == NdDataConst.MockType.TAB_ASSORT || 
					mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD){
					// Tab mode: the listed items become captions of a TabGroup instead of grid
					// cells.
					StyleView styleView = getStyleView();
					if(styleView != null && dataItemList != null && !dataItemList.isEmpty()){
						int topBarHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height);
						// For example, with a top bar of 144px and 3dp = 9px, tabTopOffset is 135.
						tabTopOffset = topBarHeight - AppUtils.dpToPixels(3.0F);

						tabGroup = new TabGroup(getContext());
						final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
						addView(tabGroup, lp);
						int realSize = dataItemList.size();
						
						ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
						// The loop runs to dataSize but reads only indices below realSize. An item
						// becomes a tab only if it is a StyleForm7 with a tab mockType and a
						// non-empty caption.
						for (int i=0; i<dataSize; i++) {
							if(i < realSize){
								FormEntity.StyleForm styleForm = dataItemList.get(i);
								if(styleForm != null){
									if(styleForm instanceof FormEntity.StyleForm7){
										FormEntity.StyleForm7 styleForm7 = (FormEntity.StyleForm7)styleForm;
										NdDataConst.MockType mockType = styleForm7.mockType;
										if(mockType == NdDataConst.MockType.TAB_ASSORT || 
												mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD){
											if(!TextUtils.isEmpty(styleForm7.caption)){

												tabItems.add(new TabItem(styleForm7.caption));
											}
										}
									}
								}
							}
						}
						if(!tabItems.isEmpty()){
							// The initial tab comes from "item_sub_tab_index" in the bundle, or 0
							// without a bundle. The two listener fields handle selection and
							// reselection.
							styleView.setupTabGroup(tabGroup, tabItems.toArray(new TabItem[realSize]), bundle != null ? bundle.getInt("item_sub_tab_index",0) : 0, tabSelectListener, tabChangeListener);
						}
						
					}
					// Tab mode returns no content view. The tab strip is already a child of this
					// view.
					return null;
				}else if(mockType == NdDataConst.MockType.DETAIL_RPRCO){//rprco
					// Each remaining mockType goes to its own grid builder, sharing the same
					// dataSize, rowCount and rowCol.
					return buildRprcoGrid(dataItemList, dataSize, rowCount, rowCol);
				}
				else if(mockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE ||
					mockType == NdDataConst.MockType.ZERO_SCREEN_SQUARE){//zero screen rectangle/square
					return buildZeroScreenGrid(dataItemList, dataSize, rowCount, rowCol, mockType);
				}else{//rank list layout
					return buildRankLayout(dataItemList, dataSize, rowCount, rowCol);
				}
			}
		}
		return null;
	}

	/***
	 * builds grid for detail_rprco mockType
	 */
	private View buildRprcoGrid(ArrayList<FormEntity.StyleForm> dataItemList, int dataSize,	int rowCount, int rowCol) {
		// Each row is laid out as [space weight 5][item][gap][item]…[space weight 5]. The inner
		// gap is a fixed 22dp when there are two columns and weight 4 otherwise, so each row is
		// centred.
		if(dataItemList == null || dataItemList.isEmpty()){
			return null;
		}
		Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// 15dp converted to pixels and rounded. At density 2 this is 30.5, truncated to 30. The
		// value is used for the wrapper's top and bottom padding and as the height between rows.
		int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics) + 0.5);
		LinearLayout wrapper = new LinearLayout(getContext());
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setPadding(0, padding, 0, padding);
		
		int formSize = dataItemList.size();
		//声明允许重复使用的layoutParams对象
		final LinearLayout.LayoutParams rowLineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each LayoutParams instance here is shared by every view it is added with. Changing one
		// later would resize all of those views.
		rowLineParams.height = padding;
		final LinearLayout.LayoutParams rowContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final LinearLayout.LayoutParams spaceParamsLeft = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spaceParamsLeft.weight = 4;
		final LinearLayout.LayoutParams spaceParamsRight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spaceParamsRight.weight = 5;
		final LinearLayout.LayoutParams spaceParamsCenter = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A fixed-width gap with no weight, used only between the two items of a two-column row.
		spaceParamsCenter.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, metrics) + 0.5);
		
		for(int i = 0; i < rowCount; i ++){
			//包装容器
			LinearLayout rowContainer = new  LinearLayout(getContext());
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			rowContainer.setGravity(Gravity.CENTER_VERTICAL);
			for (int j = 0; j < rowCol; j++) {
				// The first space in a row uses weight 5, matching the trailing space, so the
				// margins on both sides are equal.
				LinearLayout.LayoutParams spaceParams = null;
				if(j == 0){
					spaceParams = spaceParamsRight;
				}else{
					spaceParams = rowCol == 2 ? spaceParamsCenter : spaceParamsLeft;
				}
				//间隙
				LinearLayout rowSpace = new  LinearLayout(getContext());
				rowContainer.addView(rowSpace, spaceParams);
				//item
				View view = null;
				// Row-major index. For example, row 1, column 0 with 2 columns gives position 2.
				int position = i*rowCol + j;
				if(position < formSize){
					FormEntity.StyleForm styleForm = dataItemList.get(position);
					if(styleForm != null && styleForm instanceof FormEntity.StyleForm7){
						FormEntity.StyleForm7 styleForm7 = (FormEntity.StyleForm7)styleForm;
						if(styleForm7.mockType == NdDataConst.MockType.DETAIL_RPRCO){
							// The bundle's data_index here is the row index i, not the cell
							// position. Only DETAIL_RPRCO items are rendered in this grid.
							view = buildContent(styleForm7, createItemBundle(i, dataSize));
							if(view != null){
								bindStyleClick(view, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, styleForm7);
							}
						}
					}
				}
				// Missing or mismatched cells get an invisible item built from an empty StyleForm7
				// of the same mockType. This keeps short rows the same width as full ones.
				if(view == null){
					FormEntity.StyleForm7 tempForm = new FormEntity.StyleForm7();
					tempForm.mockType = NdDataConst.MockType.DETAIL_RPRCO;
					view = buildContent(tempForm, createItemBundle(i, dataSize));
					view.setVisibility(View.INVISIBLE);
				}
				rowContainer.addView(view, itemParams);
				//间隙
				if(j == rowCol - 1){
					// Closing space after the last column, with the same weight as the leading
					// one.
					rowSpace = new  LinearLayout(getContext());
					rowContainer.addView(rowSpace, spaceParamsRight);
				}
			}
			wrapper.addView(rowContainer, rowContainerParams);
			
			//行间隙
			if(i != rowCount - 1){
				// Spacer rows go between rows only, never after the last one.
				LinearLayout rowSpace = new  LinearLayout(getContext());
				wrapper.addView(rowSpace, rowLineParams);
			}
		}
		return wrapper;
	}
	
	/***
	 * builds grid for zero_screen_rectangle/zero_screen_square mockType
	 */
	private View buildZeroScreenGrid(ArrayList<FormEntity.StyleForm> dataItemList, int dataSize,	int rowCount, int rowCol, NdDataConst.MockType mockType) {
		// Two variants share this method. Rectangles use 6dp side padding and an 8dp gap, with the
		// item width derived from the screen. Squares use 12dp side padding and a fixed item width
		// from a dimension, with the gap derived from the screen.
		if(dataItemList == null || dataItemList.isEmpty()){
			return null;
		}
		
		int paddingHorizontal = 0;
		int paddingVertical = 0;
		int rowColLineWidth = 0;
		int zeroSquareLinemargin = 0;//行与列余量
		if(mockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE){
			paddingHorizontal = AppUtils.dpToPixels(6.0F);
			paddingVertical = AppUtils.dpToPixels(10.0F);
			zeroSquareLinemargin = AppUtils.dpToPixels(8.0F);
		}else{
			paddingHorizontal = AppUtils.dpToPixels(12.0F);
			paddingVertical = AppUtils.dpToPixels(10.0F);
			rowColLineWidth = (int) getResources().getDimension(R.dimen.zero_square_img_width);
		}
		LinearLayout wrapper = new LinearLayout(getContext());
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		
		int formSize = dataItemList.size();
		//声明允许重复使用的layoutParams对象
		final LinearLayout.LayoutParams rowLineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final LinearLayout.LayoutParams rowContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowLineParams.height = paddingVertical;
		final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(mockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE){//zero screen rectangle
			// The screen width, minus both side paddings and the gaps, is split evenly. For
			// example, with 1080px, 18px padding and a 24px gap, two columns get (1080-36-24)/2 =
			// 510px each.
			rowColLineWidth = (displayWidth - paddingHorizontal * 2 - zeroSquareLinemargin * (rowCol - 1)) / rowCol;
			/**宽度为图片占位宽度, 高度按图片等比计算**/
			ScreenSize sizeZeroRectangle = BitmapUtils.getResourceSize(R.drawable.zero_screen_rectangle_bg);//rect
			itemParams.width = rowColLineWidth;
			// The height keeps the background drawable's aspect ratio. A 300x200 drawable at width
			// 510 gives 200*510/300 = 340. Multiplying before dividing keeps integer precision.
			itemParams.height = sizeZeroRectangle.height * rowColLineWidth / sizeZeroRectangle.width;
		}else{//zero screen square
			// Square cells get a fixed width; their height wraps the content.
			itemParams.width = rowColLineWidth;
		}
		
		final LinearLayout.LayoutParams rowColSpace = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// For rectangles the gap is the fixed margin. For squares, for example, 1080px wide, 36px
		// padding and three 300px items give (1080-72-900)/2 = 54px per gap.
		if(mockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE){
			rowColSpace.width = zeroSquareLinemargin;/**item间margin**/
		}else{
			// Square items have a fixed width and the gap takes the leftover space; a single
			// column has no gap, so its width stays 0.
			rowColSpace.width = rowCol > 1 ? (displayWidth - paddingHorizontal * 2 - rowColLineWidth * rowCol) / (rowCol - 1) : 0;
		}
		
		for(int i = 0; i < rowCount; i ++){
			//包装容器
			LinearLayout rowContainer = new  LinearLayout(getContext());
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			rowContainer.setGravity(Gravity.CENTER_VERTICAL);
			for (int j = 0; j < rowCol; j++) {
				View view = null;
				int position = i * rowCol + j;
				if(position < formSize){
					FormEntity.StyleForm styleForm = dataItemList.get(position);
					if(styleForm != null && styleForm instanceof FormEntity.StyleForm7){
						FormEntity.StyleForm7 styleForm7 = (FormEntity.StyleForm7)styleForm;
						// A cell is rendered only when its item has the same mockType as the grid;
						// any other cell becomes an invisible placeholder.
						if(styleForm7.mockType == mockType){
							view = buildContent(styleForm7, createItemBundle(i, dataSize));
							if(view != null){
								bindStyleClick(view, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, styleForm7);
							}
						}
					}
				}
				if(view == null){
					FormEntity.StyleForm7 tempForm = new FormEntity.StyleForm7();
					tempForm.mockType = mockType;
					view = buildContent(tempForm, createItemBundle(i, dataSize));
					view.setVisibility(View.INVISIBLE);
				}
				rowContainer.addView(view, itemParams);
				//间隙
				if(j != rowCol - 1){
					// Gaps go between columns only, not after the last one.
					LinearLayout rowSpace = new  LinearLayout(getContext());
					rowContainer.addView(rowSpace, rowColSpace);
				}
			}
			wrapper.addView(rowContainer, rowContainerParams);
			
			//行间隙
			if(i != rowCount - 1){
				// Row gaps use the same height as the vertical padding.
				LinearLayout rowSpace = new  LinearLayout(getContext());
				wrapper.addView(rowSpace, rowLineParams);
			}
		}
		return wrapper;
	}
	
	
	/***
	 * builds rank style grid for the other mockTypes
	 */
	private View buildRankLayout(ArrayList<FormEntity.StyleForm> dataItemList, int dataSize,	int rowCount, int rowCol) {
		// Rank grid: equal-weight cells with line separators between columns and between rows. It
		// is used for every mockType not handled by the other builders.
		if(dataItemList == null || dataItemList.isEmpty()){
			return null;
		}
		LinearLayout wrapper = new LinearLayout(getContext());
		wrapper.setOrientation(LinearLayout.VERTICAL);
		
		int formSize = dataItemList.size();
		// Module position in the list, read from the inherited values with a default of -1.
		int itemPosition = getIntValue("item_position", -1);//模块位置标引
		//声明允许重复使用的layoutParams对象
		final LinearLayout.LayoutParams rowLineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Every cell has weight 1, so the cells split the row width equally.
		final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		// Column separators match the row height.
		final LinearLayout.LayoutParams rowColSpace = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		
		for(int i = 0; i < rowCount; i ++){
			//包装容器
			LinearLayout rowContainer = new  LinearLayout(getContext());
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			/**仅第0组*/
			if(i == 0){
				// Only when the module sits at position 0: a line is drawn above the first row,
				// and the StyleView's top wrap padding is pulled up by the warp_style_view_top
				// dimension.
				if(itemPosition == 0){
					LinearLayout rowSpace = new  LinearLayout(getContext());
					rowSpace.setBackgroundResource(R.drawable.line_rank_style_repeat);
					wrapper.addView(rowSpace, rowLineParams);	
					StyleView styleView = getStyleView();
					if(styleView != null){
						int topViewH = (int)getResources().getDimension(R.dimen.warp_style_view_top);
						styleView.setTopPaddingViewWarp(-(topViewH));
					}
				}
			}
			for (int j = 0; j < rowCol; j++) {
				View view = null;
				int position = i * rowCol + j;
				boolean lineVisible = false;
				if(position < formSize){
					FormEntity.StyleForm styleForm = dataItemList.get(position);
					if(styleForm != null && styleForm instanceof FormEntity.StyleForm7){
						FormEntity.StyleForm7 styleForm7 = (FormEntity.StyleForm7)styleForm;
						NdDataConst.MockType mockType = styleForm7.mockType;
						//非以下几种mockType....
						if(!(mockType == NdDataConst.MockType.TAB_ASSORT || 
							mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD || 
							mockType == NdDataConst.MockType.DETAIL_RPRCO)){
							// Unlike the other grids, data_index here is the column j, and
							// data_rowCol is added so the cell knows the column count.
							Bundle subBundle = createItemBundle(j, dataSize);
							subBundle.putInt("data_rowCol", rowCol);
							view = buildContent(styleForm7, subBundle);
							if(view != null){
								lineVisible = true;
								// Recharge entries get their own click listener, flower/egg
								// entries get none, and every other entry gets the standard style
								// click binding.
								if(styleForm7.href.startsWith(rechargeAction)){
									view.setOnClickListener(new MockFormClickListener(this));
								}else{
									if(mockType != NdDataConst.MockType.DETAIL_FLOWER_EGG){//花、蛋样式不需要绑定点击事件
										bindStyleClick(view, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, styleForm7);
									}
								}	
							}
						}
					}
				}
				// An empty LinearLayout keeps the cell's weight, so a short last row stays aligned
				// with full rows.
				if(view == null){
					view = new  LinearLayout(getContext());
				}
				rowContainer.addView(view, itemParams);
				// The separator after a cell is visible only if that cell produced content. For
				// example, with 5 items in 3 columns, row 1 shows both separators even though its
				// third cell is empty.
				if(j != rowCol - 1){
					LinearLayout rowSpace = new  LinearLayout(getContext());
					rowSpace.setBackgroundResource(R.drawable.line_row_style_repeat);
					rowSpace.setVisibility(lineVisible ? View.VISIBLE : View.INVISIBLE);
					rowContainer.addView(rowSpace, rowColSpace);
				}
			}
			// Rows are added with the shared match-width, wrap-height params.
			wrapper.addView(rowContainer, rowLineParams);
			
			//线
			if(i != rowCount - 1){
				// A horizontal line goes between rows, but not below the last one.
				LinearLayout rowSpace = new  LinearLayout(getContext());
				rowSpace.setBackgroundResource(R.drawable.line_rank_style_repeat);
				wrapper.addView(rowSpace, rowLineParams);
			}
		}
		return wrapper;
	}	

	/**
	 * Static bridge to the private createItemView.
	 */
	static View buildItemView(StyleWidgetMockFormView view, FormEntity.StyleForm styleForm, Bundle bundle, int index) {
		return view.createItemView(styleForm, bundle, index);
	}
	
	private View createItemView(FormEntity.StyleForm styleForm, Bundle bundle, int index) {
		// Without the inherited styleViewBuilder, no cell can be built and null is returned.
		if(styleViewBuilder == null){
			return null;
		}
		View sub_view = null;
		if(styleForm != null){
			if(styleForm instanceof FormEntity.StyleForm7){
				FormEntity.StyleForm7 styleForm7 = (FormEntity.StyleForm7)styleForm;
				NdDataConst.MockType mockType = styleForm7.mockType;
				// A comment-reward item with the "readcomment" action gets a placeholder container
				// holding a loading view. The action is then started through
				// ActionRouter.readByte, and the container, loading view, index and bundle are
				// passed to the listener. Any other action yields null.
				if(mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD){
					NdActionUrl url = NdActionUrl.parse(styleForm7.href);
					if(url != null){
						if("readcomment".equals(url.getActionName())){
							LinearLayout progress = new LinearLayout(getContext()); 
							sub_view = progress;
							progress.setBackgroundResource(R.color.common_background);
							progress.setMinimumHeight(200);
							progress.setOrientation(LinearLayout.VERTICAL);
							progress.setGravity(Gravity.CENTER);
							LinearLayout loadingView = createLoadingView();
							progress.addView(loadingView);
							ActionRouter.readByte(styleForm7.href, new MockFormActionListener(this, index, progress, loadingView, bundle));
						}
					}
				}else if(mockType == NdDataConst.MockType.TAB_ASSORT){//类目
					NdActionUrl url = NdActionUrl.parse(styleForm7.href);
					if(url != null){
						// A category item with the "readbyte" action takes the same loading path,
						// but with MockFormPlainActionListener.
						if("readbyte".equals(url.getActionName())){
							LinearLayout progress = new LinearLayout(getContext()); 
							sub_view = progress;
							progress.setBackgroundResource(R.color.common_background);
							progress.setMinimumHeight(200);
							progress.setOrientation(LinearLayout.VERTICAL);
							progress.setGravity(Gravity.CENTER);
							LinearLayout loadingView = createLoadingView();
							progress.addView(loadingView);
							ActionRouter.readByte(styleForm7.href, new MockFormPlainActionListener(this, index, progress, loadingView, bundle));
						}
					}
				}else {
					// Every other mockType gets a FormView from the builder. Its click, drawable
					// and StyleView hooks are set before setData is called.
					if(styleViewBuilder != null){
						FormView formView = styleViewBuilder.obtainFormView(getContext(), styleForm7, mockType);		
						if(formView != null){	
							formView.setOnStyleClickListener(styleClickListener);
							formView.setDrawablePullover(drawablePuller);
							formView.setStyleView(getStyleView());
							formView.setData(styleForm, bundle);
						}
						sub_view = formView;	
					}
					addHolder(sub_view, 128);
				}
			}	
		}	
		return sub_view;
	}

	/**
	 * 创建tab内容对应的FormView
	 */
	static FormView buildTabFormView(StyleWidgetMockFormView view, int index, FormEntity entity, Bundle bundle) {
		// Builds the content of one tab from a full FormEntity, chosen by the entity's style
		// rather than a mockType, and returns null for a null entity.
		FormView formView = null;
		if(entity != null){
			// Copies the host's paging flags, model code, builders, pullers and listeners so the
			// tab content behaves like a top-level form.
			formView = view.styleViewBuilder.obtainFormView(view.getContext(), entity, entity.style);
			if(formView != null){
				formView.setHasNext(view.hasNext);
				formView.setModelCode(view.modelCode);
				formView.setOnlyOne(view.onlyOne);
				formView.setStyleView(view.getStyleView());
				formView.setStyleViewBuilder(view.styleViewBuilder);
				formView.setDataPullover(view.dataPuller);
				formView.setDrawablePullover(view.drawablePuller);
				formView.setStyleDrawableObserver(view.styleDrawableObserver);
				formView.setOnStyleClickListener(view.styleClickListener);
				formView.setOnItemStateChangedListener(view.itemStateListener);
				formView.setOnStyleViewMoreListener(view.styleViewMoreListener);
				formView.setOnStyleLayoutMoreListener(view.styleLayoutMoreListener);
				formView.setVisibility(View.VISIBLE);
				// The tab index and the current tab index are set before setData.
				formView.setTabIndex(index);
				formView.setCurTabIndex(view.curTabIndex2);
				formView.setData(entity, bundle);
				// A DETAIL_HASTEN tab is remembered in hastenView.
				if(formView != null && formView.getFormStyle() == NdDataConst.FormStyle.DETAIL_HASTEN){
					view.hastenView = (StyleDetailHastenFormView) formView;
				}
			}
		}
		return formView;
	}

	/**
	 * Tab bundles use -1 as data_size.
	 */
	static Bundle createTabBundle(StyleWidgetMockFormView view, int position) {
		return view.createItemBundle(position, -1);
	}
	
	/***
	 * build new style list item bundle
	 */
	private Bundle createItemBundle(int position, int dataSize){
		// Every cell bundle carries data_size, data_index and the host's own item_position, which
		// defaults to -1.
		Bundle bundle = new Bundle();
		bundle.putInt("data_size", dataSize);
		bundle.putInt("data_index", position);
		bundle.putInt("item_position", getIntValue("item_position", -1));//模块位置标引
		return bundle;
	}
	
	private LinearLayout createLoadingView() {
		// The loading view is centred vertically on screen only when the activity is a
		// SidebarActivity and a StyleView exists; otherwise it uses a fixed 20dp padding.
		Activity activity = getActivity();
		boolean hasSidebar = activity != null && activity instanceof SidebarActivity;
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setBackgroundResource(R.color.transparent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		int padding = AppUtils.dpToPixels(20.0F);/**无侧滑时**/
		StyleView styleView = getStyleView();
		if(hasSidebar){
			if(styleView != null){
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				boolean hasTopBar = styleView.isTopBarVisible();
				int topBarHeight = hasTopBar ? styleView.getTopBarHeight() : 0;
				ScreenSize s = BitmapUtils.getResourceSize(R.drawable.tag_loading_bg);
				int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());			
				// Centres the loading background in the area below the status bar and top bar. For
				// example, (1920-72-144-120)/2 = 792.
				padding = (metrics.heightPixels - statusBarHeight - topBarHeight - s.height) / 2;
				
			}
		}
		int topSingleBarHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height);
		// In a sidebar activity the top and bottom padding are shifted by half the top bar height,
		// keeping their sum. For example, with 792 and 144 this gives top 720 and bottom 864. The
		// shift applies to the 20dp base as well when no StyleView exists.
		view.setPadding(0, hasSidebar ? padding - topSingleBarHeight/2 : padding, 0, hasSidebar ? padding + topSingleBarHeight/2 : padding);
		
		// The spinner uses the tag_scroll_loading drawable and has a square size from the
		// loading_wh dimension.
		ProgressBar progress = new ProgressBar(getContext());
		progress.setBackgroundResource(R.drawable.tag_loading_bg);
		progress.setIndeterminateDrawable((getResources().getDrawable(R.drawable.tag_scroll_loading)));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp2.width = (int)getResources().getDimension(R.dimen.loading_wh);
		lp2.height = (int)getResources().getDimension(R.dimen.loading_wh);
		lp2.gravity = Gravity.CENTER;
		view.addView(progress, lp2);
		TextView text = new TextView(getContext());
		text.setText(R.string.tag_scroll_loading);
		text.setTextColor(getResources().getColorStateList(R.color.uniform_dark_gray));
		text.setTextSize(16);
		addHolder(text, 2);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_VERTICAL;
		view.addView(text, lp3);
		// Centre gravity comes from these params when the caller adds the view without its own
		// params, as createItemView does.
		view.setLayoutParams(lp);
		return view;
	}
	
	/***
	 * 副标题标引
	 */
	private TabChangeListener tabSelectListener = new MockFormTabListener(this);
	/**
	 * Both listeners are created during construction, after the FormView constructor returns, so
	 * they exist before buildContent passes them to setupTabGroup.
	 */
	private TabReselectListener tabChangeListener = new MockFormEmptyTabListener(this);

	/**
	 * Static bridge that updates only the nested FormViews; curTabIndex2 itself is not changed
	 * here.
	 */
	static void updateCurTabIndex(StyleWidgetMockFormView view, ViewGroup parent, int index) {
		view.propagateCurTabIndex(parent, index);
	}
	
	/**
	 * 树形嵌套关系,需要自上而下递归手动指定
	 */
	private void propagateCurTabIndex(ViewGroup parent, int index){
		if(parent == null){
			return;
		}
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if(child != null){
				if(child instanceof FormView){
					((FormView) child).setCurTabIndex(index);
				}else if(child instanceof ViewGroup){
					// As in the other walkers, descent stops at each FormView.
					propagateCurTabIndex((ViewGroup)child, index);
				}
			}
		}
	}

	static void clearViewMore(StyleWidgetMockFormView view) {
		// Only when more data is expected and a listener is set: the listener's state is reset to
		// null and its refreshing indicator is turned off.
		if(view.hasNext && view.styleViewMoreListener != null){
			view.styleViewMoreListener.onStateChanged(null);
			view.styleViewMoreListener.onRefreshing(false);
		}
	}
	
	@Override
	public final View findViewAt(int x, int y) {
		View view = null;
		// Tab modes test the tab strip first, then the children of the current tab's content.
		if(mockType == NdDataConst.MockType.TAB_ASSORT || mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD){
			if(tabGroup != null && tabGroup.getVisibility() != View.GONE){
				// A hit on the tab strip returns the strip itself.
				if(this.hitTestView(tabGroup, x, y)){
					view = tabGroup;
				}else{
					// If tabViews has no entry at curTabIndex2, or that entry is not a ViewGroup,
					// nothing else is hit-tested.
					if(tabViews != null && tabViews.size() > curTabIndex2){
						view = tabViews.get(curTabIndex2);
						if(view != null && view instanceof ViewGroup){
							final int childX = x - view.getLeft();
							// The touch is moved into the tab view's coordinates, with the extra
							// tabTopOffset. For example, y 500, top 0 and offset 135 give 365.
							final int childY = y - (view.getTop() + tabTopOffset);
							final ViewGroup parent = (ViewGroup)view;
							final int childCount = parent.getChildCount();
							View target = null;
							// Children are scanned from last to first, so the one drawn on top
							// wins.
							for(int i = childCount - 1; i >= 0; i --){
								view = parent.getChildAt(i);
								final int curChildX = childX - view.getLeft();
								final int curChildY = childY - view.getTop();
								if(view != null){
									// FormView children resolve their own inner target; other
									// children only need a bounds hit.
									if(view instanceof FormView){
										final FormView styleView = (FormView)view;
										view = styleView.findViewAt(curChildX, curChildY);
										if(view != null){
											target = view;
											break;
										}
									}else{
										if(this.hitTestView(view, curChildX, curChildY)){
											target = view;
											break;
										}
									}
								}else{
									view = target;
								}
							}
							// The result is null when no child was hit.
							view = target;
						}
					}
				}
			}
		}else if(mockType == NdDataConst.MockType.TAB_HOME || mockType == NdDataConst.MockType.DETAIL_RPRCO
				|| mockType == NdDataConst.MockType.DETAIL_FLOWER_EGG || mockType == NdDataConst.MockType.TAB_COOPERATE
				|| mockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE || mockType == NdDataConst.MockType.ZERO_SCREEN_SQUARE){
			// Grid modes scan the rows of contentView2 and descend into a row that contains the
			// point, using coordinates relative to that row.
			if(contentView2 != null && contentView2 instanceof ViewGroup){
				final ViewGroup parent = (ViewGroup)contentView2;
				final int childCount = parent.getChildCount();
				View target = null;
				for(int i = 0 ; i < childCount; i++){
					view = parent.getChildAt(i);
					if(view != null){
						// x and y are shifted in place on a hit, and target keeps the result for
						// the last row hit.
						if(this.hitTestView(view, x, y)){
							x -= view.getLeft();
							y -= view.getTop();
							view = this.findTouchedChild(view, x, y);
							target = view;
						}
					}
				}
				view = target;
			}
		}else{
			// Any other mockType delegates the search on contentView2 to the inherited
			// findTouchedChild.
			view = this.findTouchedChild(contentView2, x, y);
		}
		return view;
	}
	
}
