/*
 * Builds and binds the views of a mixed list form. A whole FormEntity fills one vertical container
 * with an optional strip of selected filter tags, an optional subtitle row, one item view per
 * StyleForm4, or an empty-state panel when there are no items; a single StyleForm4 is rendered
 * alone. Items use either a reading layout, whose title turns gray once its href is in the
 * read-record database, or a book layout with cover, rating, stats, intro and an optional
 * right-hand action. pendingOp picks between rebuilding (NONE), trimming (REMOVE) and extending
 * (APPEND) the container, and onShow reports pagination to a more-listener and then resets
 * pendingOp to NONE. findViewAt resolves touches to an item or its right-hand action, and static
 * helpers let listener classes update counts, mark items read and reload the layout.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.netprotocol.NdDataConst;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.view.FlowLayout;
import com.nd.android.pandareader.common.view.ILinearLayout;
import com.nd.android.pandareader.common.view.SmartTextView;
import com.nd.android.pandareader.common.view.StriketTextView;
import com.nd.android.pandareader.common.view.TitleTextView;
import com.nd.android.pandareader.common.view.ViewActionListener;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.edit.ReadRecordDb;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareader.zone.style.view.ClickTag;
import com.nd.android.pandareader.zone.style.view.DataOperation;
import com.nd.android.pandareader.zone.style.view.EdgePosition;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.IconView;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm4;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.RightModel;
import com.nd.netprotocol.NdDataConst.SelectModel;
import com.nd.netprotocol.NdDataConst.ShowFormName;
import com.nd.netprotocol.NdSearchFilterData;
import com.nd.netprotocol.NdSearchFilterData.SearchFilter;
import com.nd.netprotocol.NdSearchFilterData.SearchFilterInfo;

import java.io.Serializable;

/**
 * State carried between binds: container, filterLayout and subCaptionView stay alive through
 * APPEND and REMOVE passes so later passes can find and skip them, while listPageInfo is built at
 * most once until clearHolders drops it.
 */
public class StyleWinMixFormView extends FormView
{

	/** 列表所有子视图由此容器持有 */
	private LinearLayout container;
	/** 筛选区域视图 */
	private View filterLayout;
	/** 副标题区域视图 */
	private View subCaptionView;
	/** 筛选区域的第1个子视图 */
	private View firstFilterView;
	/** 重置时用于注销回调的标识 */
	String requestTag;
	/**
	 * 触碰位置不在右侧按钮上时为 true.
	 */
	boolean touchOnRight;
	/** 分页信息，无需分页时为 null */
	private ExtendedPagination listPageInfo;
	/** 金币图标大小. */
	int iconSize;
	/**
	 * 动画是否已播放
	 */
	private boolean animationPlayed;
	/** 子视图按下状态变化时的监听器. */
	private ViewActionListener pressListener = new RightViewCallback(this);
	/** 筛选区域按钮的点击事件监听器 */
	private View.OnClickListener filterClickListener = new FilterTagClickListener(this);

	/**
	 * Instantiates a new style win mix form view.
	 * 
	 * @param context
	 *            the context
	 */
	public StyleWinMixFormView(Context context)
	{
		super(context);
	}

	/**
	 * Instantiates a new style win mix form view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public StyleWinMixFormView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 返回List的样式：WIN_MIX.
	 * 
	 * @return the form style
	 */
	@Override
	public final Enum<?> getFormStyle()
	{
		return NdDataConst.FormStyle.WIN_MIX;
	}

	/**
	 * 重置分页信息、动画状态与筛选引导视图.
	 */
	@Override
	public final void clearHolders()
	{
		// Clearing listPageInfo lets the next bind rebuild pagination from fresh record counts,
		// and clearing firstFilterView keeps onShow from anchoring the guide overlay on a tag from
		// an old filter strip.
		super.clearHolders();
		this.listPageInfo = null;
		this.animationPlayed = false;
		this.firstFilterView = null;
	}

	/**
	 * 绑定数据.
	 * 
	 * @param <E>
	 *            the element type
	 * @param data
	 *            the data
	 * @param arguments
	 *            the arguments
	 */
	@Override
	public final <E> void onBind(final E data, final Bundle arguments)
	{
		super.onBind(data, arguments);
		// Restores whether the single-item auto-click already ran for this data; the flag is put
		// into bundle when that click is scheduled further down, so rebinding the same data does
		// not click again.
		this.animationPlayed = getBooleanValue("auto_clicked", false);
		// Pixel size used later as both width and height of each item's subtitle icon.
		this.iconSize = (int) getResources().getDimension(R.dimen.book_list_coin);
		View view = null;
		if (data != null)
		{
			if (data instanceof FormEntity)
			{
				FormEntity fe = (FormEntity) data;
				// Only a fresh bind throws the old container away; APPEND and REMOVE keep editing
				// the container an earlier bind built, so its existing children stay in place.
				if (this.pendingOp == DataOperation.NONE)
				{
					this.container = null;
				}
				if (this.container == null)
				{
					this.container = new ILinearLayout(getContext());
					this.container.setOrientation(LinearLayout.VERTICAL);
				}

				// 搜索筛选区域
				if (this.pendingOp == DataOperation.NONE && getBooleanValue("search_filter", false))
				{
					// The filter strip is built only on a fresh bind with search_filter set, and
					// it is added before the subtitle and the items, which is why the APPEND path
					// later subtracts it from the child count.
					this.filterLayout = null;
					Serializable od = getArgumentSerializable("args_filter");
					// 筛选条件由"args_filter"参数传入
					if (od != null && od instanceof NdSearchFilterData)
					{
						NdSearchFilterData searchFilterData = (NdSearchFilterData) od;
						if (searchFilterData != null && searchFilterData.searchFilters != null
								&& !searchFilterData.searchFilters.isEmpty())
						{

							// The form name is turned into a show-form id so that createFilterView
							// keeps only filter groups whose showFormName matches this form.
							int showForm = NdDataConst.ShowFormName.toShowFormName(fe.formName);
							this.filterLayout = createFilterView(searchFilterData, showForm);
							addChildView(this.container, this.filterLayout);
						}
					}
				}

				if (this.pendingOp == DataOperation.NONE)
				{
					// 副标题
					this.subCaptionView = null;
					// subCaptionView was cleared on the line above, so captionView is null here
					// and a new row is built whenever subCaption is non-empty; an empty subCaption
					// leaves it null, and addChildView then adds nothing.
					View captionView = this.subCaptionView;
					String subCaption = fe.subCaption;
					if (captionView == null && !TextUtils.isEmpty(subCaption))
					{
						// Fixed 30dp row that spans the full width, with the text centred
						// vertically.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								AppUtils.dpToPixels(30.0F));
						lp.gravity = Gravity.CENTER_VERTICAL;
						captionView = new TextView(getContext());
						TextView tvCaption = (TextView) captionView;
						tvCaption.setTextSize(16.0F);
						tvCaption.setTextColor(getContext().getResources().getColor(R.color.common_black));
						// 左边留10dp的间距
						tvCaption.setPadding(AppUtils.dpToPixels(10.0F), 0, 0, 0);
						tvCaption.setText(subCaption);
						tvCaption.setLayoutParams(lp);
					}
					this.subCaptionView = captionView;
					addChildView(this.container, this.subCaptionView);
				}

				// 列表数据区域
				if (fe != null && fe.style == NdDataConst.FormStyle.WIN_MIX && fe.dataItemList != null
						&& !fe.dataItemList.isEmpty() && arguments != null)
				{
					// 服务给出的总记录数多于本次返回的记录数，说明需要分页加载。
					if (fe.recordCount > fe.dataItemList.size() && listPageInfo == null)
					{
						// 列表所在的位置
						int tabIndex = arguments.getInt("item_list_index", 0);
						// Pagination is set up only when the server reports more records than it
						// sent, and only while listPageInfo is null; for example, recordCount 45
						// with 20 items gives pageIndex 1, pageSize 20 and recordNum 45, which
						// onShow hands to the more-listener.
						listPageInfo = new ExtendedPagination();
						listPageInfo.tabIndex = tabIndex;
						listPageInfo.pageIndex = 1;
						listPageInfo.pageSize = fe.dataItemList.size();
						listPageInfo.recordNum = fe.recordCount;
						listPageInfo.listButtonAction = fe.listButtonAction;
						listPageInfo.formView = this;
					}

					// A REMOVE pass only strips surplus views from the container and creates no
					// new items.
					if (this.pendingOp == DataOperation.REMOVE)
					{
						removeExtraViews(container);
					}
					else
					{
						// The value returned here is the index the item loop starts from, so items
						// before it are not created again.
						int countOfAppended = this.countAppended(container);
						if (this.pendingOp == DataOperation.APPEND)
						{
							// 追加数据时，需要把原来最后一个视图的分隔线设为显示
							if (fe.dataItemList.size() > countOfAppended)
							{
								// The item that was last until now may have had its divider
								// hidden; because new items follow it, its divider is shown again.
								// The index used is a container child index, which is why this
								// runs before the filter and subtitle corrections below.
								setChildViewDriver(container, countOfAppended - 1, R.id.driver, View.VISIBLE);
							}
							// The filter strip and subtitle are container children but not data
							// items, so each one present is subtracted to turn the child count
							// into a data index; for example, 12 children with both present means
							// items resume at data index 10.
							boolean hasFilterLayout = filterLayout != null && container.indexOfChild(filterLayout) != -1;
							if (hasFilterLayout)
							{
								// 筛选区域不计入列表项
								countOfAppended --;
							}
							boolean hasSubCaption = subCaptionView != null && container.indexOfChild(subCaptionView) != -1;
							if (hasSubCaption)
							{
								// 副标题不计入列表项
								countOfAppended --;
							}
						}
						// Null entries get no view but still use up a data index; isLastIndex
						// compares against the full list size, so only the final entry's view has
						// its divider hidden.
						for (; countOfAppended < fe.dataItemList.size(); countOfAppended++)
						{
							FormEntity.StyleForm sf = fe.dataItemList.get(countOfAppended);
							if (sf == null)
							{
								continue;
							}
							View extraView = createItemView((FormEntity.StyleForm4) sf, isLastIndex(countOfAppended, fe.dataItemList.size()));
							addChildView(container, extraView);
							// Only the first item of a single-item list in model 3 gets the
							// delayed auto-click; animationPlayed, kept in the item's state,
							// keeps it from firing again when the same data is rebound (a list laid
							// out anew), and a new load's state starts it afresh.
							if (modelCode == 3 && onlyOne && countOfAppended == 0 && fe.dataItemList.size() == 1)
							{
								// 只有一条记录时，延迟处理只执行一次
								if (!this.animationPlayed)
								{
									this.animationPlayed = true;
									bundle.putBoolean("auto_clicked", true);
									if (extraView != null)
									{
										// The view gets a ClickTag, and a ClickTargetRunnable for
										// it is posted with a 300 ms delay, after the item is
										// already in the container.
										extraView.setTag(new ClickTag());
										postDelayed(new ClickTargetRunnable(this, extraView), 300);
									}
								}
							}
						}
					}
				}
				else if (modelCode == 2)
				{
					// modelCode 2 with no usable items shows the payment-specific empty panel
					// instead of the generic no-content panel below.
					LinearLayout placeholderContainer = container;
					if (placeholderContainer != null)
					{
						// Target height is the screen height minus the status bar and 95dp,
						// replaced by the hosting StyleLayout's height minus 16dp when there is
						// one; for example, a 1920 px screen, a 72 px status bar and 95dp
						// converting to 285 px give 1563 px.
						int minPlaceHolderHeight = getResources().getDisplayMetrics().heightPixels - StatusBarUtil.getStatusBarHeight(getActivity()) - AppUtils.dpToPixels(95);
						StyleLayout styleLayout = getStyleLayout();
						if (styleLayout != null)
						{
							minPlaceHolderHeight = styleLayout.getHeight() - AppUtils.dpToPixels(16);
						}

						RelativeLayout weGotNoPage = new RelativeLayout(getContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minPlaceHolderHeight);
						placeholderContainer.addView(weGotNoPage, lp);

						LinearLayout linGWDim = new LinearLayout(getContext());
						// The column needs an id because the hint text below is positioned with
						// RelativeLayout.BELOW against it inside the same RelativeLayout.
						linGWDim.setId(19890927);
						linGWDim.setOrientation(LinearLayout.VERTICAL);
						linGWDim.setGravity(Gravity.CENTER);
						RelativeLayout.LayoutParams rlLGWDim = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlLGWDim.addRule(RelativeLayout.CENTER_IN_PARENT);
						weGotNoPage.addView(linGWDim, rlLGWDim);

						ImageView _1st = new ImageView(getContext());
						_1st.setScaleType(ImageView.ScaleType.FIT_XY);
						_1st.setImageResource(R.drawable.meta_none);
						LinearLayout.LayoutParams llpByDim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						linGWDim.addView(_1st, llpByDim);

						TextView _2dn = new TextView(getContext());
						_2dn.setGravity(Gravity.CENTER);
						_2dn.setTextColor(getResources().getColor(R.color.uniform_light_gray));
						_2dn.setTextSize(20);
						_2dn.setText(R.string.payment_auto_none);
						llpByDim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llpByDim.topMargin = AppUtils.dpToPixels(15);
						linGWDim.addView(_2dn, llpByDim);

						// The hint sits under the centred image-and-title column, with 30dp side
						// margins so long text wraps within the panel rather than touching the
						// edges.
						TextView _2rd = new TextView(getContext());
						_2rd.setGravity(Gravity.CENTER);
						_2rd.setTextColor(getResources().getColor(R.color.uniform_light_gray));
						_2rd.setTextSize(15);
						_2rd.setText(R.string.payment_auto_hint);
						rlLGWDim = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlLGWDim.addRule(RelativeLayout.CENTER_HORIZONTAL);
						rlLGWDim.addRule(RelativeLayout.BELOW /* BELOW的参数是视图ID */, linGWDim.getId());
						rlLGWDim.topMargin = AppUtils.dpToPixels(8);
						rlLGWDim.leftMargin = rlLGWDim.rightMargin = AppUtils.dpToPixels(30);
						weGotNoPage.addView(_2rd, rlLGWDim);
					}
				}
				else
				{
					// 无内容提示
					LinearLayout noContentContainer = container;
					// The caption is inserted into the no_content string, so the trimming below
					// changes both the text shown and the image's top margin.
					String caption = fe.caption;
					if (noContentContainer != null)
					{
						int topMargin = AppUtils.dpToPixels(60.0F);
						// A caption containing a carriage return is cut to its first part and
						// placed 38dp from the top; without one, the image is placed about a third
						// of the way down the free screen height.
						if (!TextUtils.isEmpty(caption) && caption.contains("\r"))
						{
							// The pattern escapes the carriage return, so the split happens at
							// each \r; "Books\rmore" yields "Books", but "Books\r" yields a single
							// part because Java drops trailing empty strings, so the caption and
							// the 60dp margin are left unchanged.
							String[] parts = caption.split("\\\r");
							if (parts != null && parts.length > 1)
							{
								caption = parts[0];
								topMargin = AppUtils.dpToPixels(38.0F);
							}
						}
						else
						{
							int heightPixels = getResources().getDisplayMetrics().heightPixels;
							int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
							int imageHeight = BitmapUtils.getResourceSize(R.drawable.no_content_bg).height;
							// Example: a 1920 px screen, a 72 px status bar, 167dp as 501 px and a
							// 300 px image leave 1047 px; integer division by 3 gives 349, and
							// subtracting 10dp as 30 px gives 319 px.
							topMargin = (heightPixels - statusBarHeight - AppUtils.dpToPixels(167.0F) - imageHeight) / 3
									- AppUtils.dpToPixels(10.0F);
						}
						LinearLayout noContentLayout = new LinearLayout(getContext());
						noContentLayout.setOrientation(LinearLayout.VERTICAL);
						ImageView noContentImage = new ImageView(getContext());
						noContentImage.setImageResource(R.drawable.no_content_bg);
						LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						imageLp.gravity = Gravity.CENTER;
						imageLp.topMargin = topMargin;
						noContentLayout.addView(noContentImage, imageLp);
						TextView noContentText = new TextView(getContext());
						noContentText.setText(getResources().getString(R.string.no_content, caption));
						noContentText.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
						noContentText.setTextSize(20.0F);
						LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						textLp.gravity = Gravity.CENTER;
						textLp.topMargin = AppUtils.dpToPixels(13.0F);
						textLp.bottomMargin = AppUtils.dpToPixels(27.5F);
						noContentLayout.addView(noContentText, textLp);
						noContentContainer.addView(noContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
				// The items path and both empty-state paths all hand the same container to
				// setContent at the end.
				view = this.container;
			}
			else if (data instanceof FormEntity.StyleForm4)
			{
				// A lone item gets its position from data_index and data_size; without arguments
				// both stay 0.
				FormEntity.StyleForm4 sf = (FormEntity.StyleForm4) data;
				int dataIndex = 0;
				int totalDataSize = 0;
				if (arguments != null)
				{
					dataIndex = arguments.getInt("data_index");
					totalDataSize = arguments.getInt("data_size");
				}
				if (sf != null && sf instanceof FormEntity.StyleForm4)
				{
					view = createItemView(sf, isLastIndex(dataIndex, totalDataSize));
				}
			}
		}
		// Only a fresh bind installs the view as content; APPEND and REMOVE changed the already
		// attached container in place, so replacing the content is skipped for them.
		if (this.pendingOp == DataOperation.NONE)
		{
			FrameLayout.LayoutParams fullFillLp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			setContent(view, fullFillLp);
		}
	}

	/**
	 * 创建搜索筛选区域，只显示已选中的条件.
	 * 
	 * @param searchFilterData
	 *            筛选数据
	 * @param showForm
	 *            当前表单的显示标识
	 * @return 筛选区域视图
	 */
	private View createFilterView(NdSearchFilterData searchFilterData, int showForm)
	{
		// Returns null when there are no filter groups. When groups exist but none of their
		// options are selected for this form, the strip is still returned but set to GONE, so
		// adding it takes no space.
		FlowLayout flowLayout = null;
		if (searchFilterData != null && searchFilterData.searchFilters != null
				&& !searchFilterData.searchFilters.isEmpty())
		{
			flowLayout = new FlowLayout(getContext());
			int verticalPadding = AppUtils.dpToPixels(5.0F);
			int horizontalPadding = AppUtils.dpToPixels(12.0F);
			flowLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			int filterCount = searchFilterData.searchFilters.size();
			boolean firstFound = false;
			// An option becomes a tag only when it is selected and its group's showFormName
			// matches showForm; a showForm of 0 matches nothing, so the strip ends up hidden.
			for (int i = 0; i < filterCount; i++)
			{
				NdSearchFilterData.SearchFilter filter = searchFilterData.searchFilters.get(i);
				if (filter != null && filter.searchFilterInfos != null
						&& !filter.searchFilterInfos.isEmpty())
				{
					int infoCount = filter.searchFilterInfos.size();
					for (int j = 0; j < infoCount; j++)
					{
						NdSearchFilterData.SearchFilterInfo info = filter.searchFilterInfos.get(j);
						if (info != null && showForm != 0
								&& NdDataConst.ShowFormName.is(filter.showFormName, showForm)
								&& info.isSelected)
						{
							View inflated;
							TextView tagView;
							// The inflated layout must be a TextView; any other root produces no
							// tag for that option.
							if (info != null && (inflated = View.inflate(getContext(),
									R.layout.layout_search_filter_contrary_view, null)) != null
									&& inflated instanceof TextView)
							{
								tagView = (TextView) inflated;
								tagView.setDuplicateParentStateEnabled(false);
								tagView.setText(info.name);
								tagView.setOnClickListener(this.filterClickListener);
								// Each tag carries its SearchFilterInfo as the view tag, and all
								// tags share filterClickListener.
								tagView.setTag(info);
								addHolder(tagView, 8);
							}
							else
							{
								tagView = null;
							}
							if (tagView != null)
							{
								flowLayout.addView(tagView);
								// The first tag created is remembered as the anchor for the guide
								// overlay that onShow shows.
								if (!firstFound)
								{
									firstFound = true;
									this.firstFilterView = tagView;
								}
							}
							// 单选时每组只显示一个
							if (filter.selectModel == NdDataConst.SelectModel.RADIO)
							{
								// For a radio group, scanning that group stops after the first
								// selected matching option, so a radio group yields at most one
								// tag.
								break;
							}
						}
					}
				}
			}
			if (flowLayout.getChildCount() == 0)
			{
				flowLayout.setVisibility(View.GONE);
			}
		}
		return flowLayout;
	}

	/**
	 * 显示后通知分页信息，并显示筛选引导.
	 * 
	 * @param data
	 *            the data
	 * @param arguments
	 *            the arguments
	 */
	@Override
	public final <E> void onShow(final E data, Bundle arguments)
	{
		// Listeners are notified only for the current tab after a fresh bind; hasNext picks which
		// of the two more-listeners gets listPageInfo, and onRefreshing receives true only when
		// pagination was set up.
		if (this.tabIndex == this.curTabIndex)
		{
			if (this.pendingOp == DataOperation.NONE)
			{
				if (hasNext)
				{
					if (this.styleViewMoreListener != null)
					{
						this.styleViewMoreListener.onStateChanged(this.listPageInfo);
						this.styleViewMoreListener.onRefreshing(this.listPageInfo != null);
					}
				}
				else
				{
					if (this.styleLayoutMoreListener != null)
					{
						this.styleLayoutMoreListener.onStateChanged(this.listPageInfo);
						this.styleLayoutMoreListener.onRefreshing(this.listPageInfo != null);
					}
				}
				// The guide overlay needs an Activity and is anchored on the first filter tag,
				// passing the item_position value as its page.
				if (firstFilterView != null)
				{
					Context context = getContext();
					if (context != null && context instanceof Activity)
					{
						Activity activity = (Activity) context;
						int page = getIntValue("item_position", 0);
						StyleHelper.showGuideOverlay(activity, this.firstFilterView,
								GuideScene.search_filter_result, page);
					}
				}
			}
		}

		// Reset on every show, whichever tab is current, so the next bind defaults to a full
		// rebuild unless pendingOp is set again before it.
		this.pendingOp = DataOperation.NONE;
		this.pendingPos = EdgePosition.END;
	}

	/**
	 * 表单视图容错方法。LinearLayout加入视图.
	 * 
	 * @param theParent
	 *            the the parent
	 * @param theChild
	 *            the the child
	 */
	private static void addChildView(LinearLayout theParent, View theChild)
	{
		// A null parent or child is ignored; otherwise the child spans the full width with
		// wrapping height.
		if (theParent != null && theChild != null)
		{
			theParent.addView(theChild, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 根据数据创建子视图.
	 * 
	 * @param sf
	 *            the sf
	 * @param hidden_driver
	 *            是否隐藏底部的分隔线
	 * @return the view
	 */
	private View createItemView(final FormEntity.StyleForm4 sf, boolean hidden_driver)
	{
		// Returns null for a null sf. A PYH rightModel builds the reading layout; anything else
		// builds the book layout, choosing the special layout when right-hand info or an icon is
		// present.
		View extraView = null;
		if (sf != null)
		{
			// 阅读样式的布局。
			if (sf.rightModel == NdDataConst.RightModel.PYH)
			{
				View sub_panel = View.inflate(getContext(), R.layout.style_win_mix_read, null);
				String leftHref = sf.href;
				// Each reading-layout item opens the read-record database on the calling thread to
				// check its href; a read item gets the gray title straight away.
				boolean isMarked = isMarked(leftHref);
				if (isMarked)
				{
					highlightTitle(sub_panel);
				}
				((ILinearLayout) sub_panel).setOnDispatchSetPressedListener(this.pressListener);

				// Without a right image, the content area gets a 14dp right margin in place of the
				// image's space.
				String rightImg = sf.rightImg;
				if (sub_panel != null && TextUtils.isEmpty(rightImg))
				{
					RelativeLayout contentLayout = (RelativeLayout) sub_panel.findViewById(R.id.content_layout);
					if (contentLayout != null)
					{
						RelativeLayout.LayoutParams lpFix = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
						lpFix.rightMargin = AppUtils.dpToPixels(14.0F);
						contentLayout.setLayoutParams(lpFix);
					}
				}

				String title = sf.title;
				boolean isRecommend = sf.isRecommend;
				if (sub_panel != null)
				{
					TitleTextView titleTextView = (TitleTextView) sub_panel.findViewById(R.id.title);
					if (!TextUtils.isEmpty(title) && titleTextView != null)
					{
						// The title is limited to two lines, and recommended items get an image
						// appended after a non-breaking space.
						titleTextView.setMaxLines(2);
						SpannableStringBuilder tit = new SpannableStringBuilder(Html.fromHtml(title));
						if (isRecommend)
						{
							tit.append(Html.fromHtml("&nbsp;"));
							tit.append(titleTextView.createRecommendImage());
						}
						titleTextView.setOriginalText(tit);
						addHolder(titleTextView, 2);
						titleTextView.setVisibility(View.VISIBLE);
					}
				}

				// The subtitle is filled by a background task, and only when the item has intro
				// text.
				loadSubTitle(sub_panel, sf);

				int imgType = sf.imgType;
				String pic = sf.rightImg;
				if (sub_panel != null && !TextUtils.isEmpty(pic))
				{
					// imgType 0, 1 and 2 differ only in target view, placeholder drawable and
					// callback class; other values show no image. Each branch first crossfades
					// from the placeholder to a cached drawable, and submits a download only when
					// no usable cached drawable exists.
					ImageView image = null;
					// 图片分3种处理的。
					if (imgType == 0)
					{
						image = (ImageView) sub_panel.findViewById(R.id.book_cover);
						boolean dback = false;
						if (styleDrawableObserver != null)
						{
							BitmapDrawable bitmapDrawable = styleDrawableObserver.get(pic);
							if (!BitmapUtils.isDrawableUnusable(bitmapDrawable))
							{
								dback = true;
								Drawable old = getResources().getDrawable(R.drawable.book_bg_1);
								AppUtils.crossfadeImage(image, old, bitmapDrawable);
							}
						}
						if (!dback && drawablePuller != null)
						{
							drawablePuller.submit(pic, 0, new BookCoverImageCallback(this, image, pic));
						}
					}
					else if (imgType == 1)
					{
						image = (ImageView) sub_panel.findViewById(R.id.app_cover);
						boolean dback = false;
						if (styleDrawableObserver != null)
						{
							BitmapDrawable bitmapDrawable = styleDrawableObserver.get(pic);
							if (!BitmapUtils.isDrawableUnusable(bitmapDrawable))
							{
								dback = true;
								Drawable old = getResources().getDrawable(R.drawable.app_bg_1);
								AppUtils.crossfadeImage(image, old, bitmapDrawable);
							}
						}
						if (!dback && drawablePuller != null)
						{
							drawablePuller.submit(pic, 0, new CoverImageCallback(this, image, pic));
						}
					}
					else if (imgType == 2)
					{
						image = (ImageView) sub_panel.findViewById(R.id.news_cover);
						boolean dback = false;
						if (styleDrawableObserver != null)
						{
							BitmapDrawable bitmapDrawable = styleDrawableObserver.get(pic);
							if (!BitmapUtils.isDrawableUnusable(bitmapDrawable))
							{
								dback = true;
								Drawable old = getResources().getDrawable(R.drawable.news_bg_1);
								AppUtils.crossfadeImage(image, old, bitmapDrawable);
							}
						}
						if (!dback && drawablePuller != null)
						{
							drawablePuller.submit(pic, 0, new NewsCoverImageCallback(this, image, pic));
						}
					}
					if (image != null)
					{
						image.setVisibility(View.VISIBLE);
					}
				}
				String rightImgText = sf.rightImgText;

				if (sub_panel != null)
				{
					ImageView image = (ImageView) sub_panel.findViewById(R.id.rightImgText);
					if (!TextUtils.isEmpty(rightImgText) && image != null)
					{
						Bitmap bmp = null;
						// The label background comes from the hosting Activity's resources.
						Activity context = getActivity();
						// 从资源文件中读取背景图片
						Drawable posZData = context.getResources().getDrawable(R.drawable.pyh_biaoqian);
						if (posZData != null && (posZData instanceof BitmapDrawable))
						{
							// 取出实质性东西，但仍然是只读的
							BitmapDrawable readbmpDraw = (BitmapDrawable) posZData;
							// 取得可修改的对象
							bmp = readbmpDraw.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
							int width = bmp.getWidth();
							int height = bmp.getHeight();
							// 取得可修改的画布
							Canvas canvas = new Canvas(bmp);
							canvas.save();
							canvas.rotate(45f);
							// 设置字体大小
							float textSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, ((float) 14));
							// 设置画笔
							Paint textPaint = new Paint();
							textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
							textPaint.setSubpixelText(true);
							textPaint.setAntiAlias(true);
							textPaint.setTextAlign(Paint.Align.CENTER);
							textPaint.setTextSize(textSize);
							textPaint.setColor(context.getResources().getColor(R.color.uniform_white));
							// 画标签，最多3个字
							float sX = (float) Math.sqrt((width) * (width) * 1.0F + ((height) * (height)) * 1.0F) / 2;
							canvas.drawText(!TextUtils.isEmpty(rightImgText) && rightImgText.length() > 3 ? rightImgText.substring(0, 3) : rightImgText, sX, -AppUtils.dipToPixel(3.0F),
									textPaint);
							// 画完标签后转回原来的角度
							canvas.rotate(-45f);
							// 保存标签画布状态
							canvas.save(Canvas.ALL_SAVE_FLAG);
							// 还原画布的状态
							canvas.restore();
						}
						// When the background is not a BitmapDrawable, bmp stays null and the view
						// is made visible without a bitmap.
						image.setImageBitmap(bmp);
						image.setVisibility(View.VISIBLE);
					}
				}
				// ChapterClickListener receives the read state, the item data and the panel
				// itself.
				bindClickWithListener(sub_panel, NdDataConst.FormStyle.WIN_MIX, sf, new ChapterClickListener(this, isMarked, sf, sub_panel));
				extraView = sub_panel;
			}
			// 普通的图书布局。
			else
			{
				View sub_panel = null;
				// Either non-empty right text or a right icon selects the special layout; this
				// same flag later decides the cover's layout params and the left alignment.
				boolean hasRightPart = !TextUtils.isEmpty(sf.rightInfo) || !TextUtils.isEmpty(sf.rightIcon);
				if (hasRightPart)
				{
					// 有右侧信息的列表用这个布局
					sub_panel = View.inflate(getContext(), R.layout.style_win_mix_special, null);
				}
				else
				{
					// 一般列表到这布局就可以了。
					sub_panel = View.inflate(getContext(), R.layout.style_win_mix_common, null);
				}
				((ILinearLayout) sub_panel).setOnDispatchSetPressedListener(this.pressListener);

				String pic = sf.img;

				if (sub_panel != null)
				{
					StyleBookCoverView image = (StyleBookCoverView) sub_panel.findViewById(R.id.cover);
					if (!TextUtils.isEmpty(pic) && image != null)
					{
						image.setDrawablePullover(drawablePuller);
						image.setImageUrl(pic);
						// 专门给左侧封面设置边距
						if (hasRightPart)
						{
							// The cover's parent differs between the two layouts, so the params
							// type must match it: LinearLayout params in the special layout and
							// RelativeLayout params in the common layout.
							LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lllp.rightMargin = (int) getResources().getDimension(R.dimen.book_list_padding);
							image.setLayoutParams(lllp);
						}
						else
						{
							RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							rllp.rightMargin = (int) getResources().getDimension(R.dimen.book_list_padding);
							image.setLayoutParams(rllp);
						}
						addHolder(image, 128);
						image.setVisibility(View.VISIBLE);
					}
				}
				String title = sf.title;
				if (sub_panel != null)
				{
					TextView textView = (TextView) sub_panel.findViewById(R.id.title);
					if (!TextUtils.isEmpty(title) && textView != null)
					{
						textView.setText(StyleHelper.trimLineBreaks(title));
						addHolder(textView, 2);
						textView.setVisibility(View.VISIBLE);
					}
				}

				String subTitle = sf.subTitle;
				if (sub_panel != null)
				{
					TextView subTitleView = (TextView) sub_panel.findViewById(R.id.subTitle);
					if (!TextUtils.isEmpty(subTitle) && subTitleView != null)
					{
						// Subtitle text and stat info are set by background tasks rather than
						// inline.
						new StyleTitleLoadTask(this, subTitle, subTitleView).execute();
					}
				}
				String subTitleIcon = sf.subTitleIcon;
				if (sub_panel != null && drawablePuller != null)
				{
					IconView subTitleIconView = (IconView) sub_panel.findViewById(R.id.subTitleIcon);
					if (subTitleIconView != null && !TextUtils.isEmpty(subTitleIcon))
					{
						subTitleIconView.setDrawablePullover(drawablePuller);
						subTitleIconView.setIconShape(iconSize, iconSize);
						subTitleIconView.setIcon(subTitleIcon);
						subTitleIconView.setVisibility(View.VISIBLE);
					}
				}

				// 评分
				String star = sf.star;
				if (sub_panel != null)
				{
					RatingBar ratingBar = (RatingBar) sub_panel.findViewById(R.id.star);
					if (!TextUtils.isEmpty(star) && ratingBar != null)
					{
						// The rating is parsed from the star string before being applied to the
						// bar.
						float rating = NumberParser.parseFloat(star);
						ratingBar.setRating(rating);
						addHolder(ratingBar, 128);
						ratingBar.setVisibility(View.VISIBLE);
					}
				}

				String statInfo = sf.statInfo;
				if (sub_panel != null)
				{
					StriketTextView statInfoView = (StriketTextView) sub_panel.findViewById(R.id.starInfo);
					if (!TextUtils.isEmpty(statInfo) && statInfoView != null)
					{
						new StyleTextLoadTask(this, statInfo, statInfoView).execute();
					}
				}

				String rightInfo = null;
				String rightIcon = null;
				// 右侧信息
				if (hasRightPart)
				{
					rightInfo = sf.rightInfo;
					rightIcon = sf.rightIcon;
					String rightAction = sf.rightAction;
					View actionView = null;
					if (sub_panel != null)
					{
						// Right text takes precedence over the right icon; at most one of them
						// becomes the action view, and the icon is used only when a drawable
						// puller exists.
						if (!TextUtils.isEmpty(rightInfo))
						{
							TextView rightInfoView = (TextView) sub_panel.findViewById(R.id.rightInfo);
							rightInfoView.setText(Html.fromHtml(rightInfo));
							rightInfoView.setVisibility(View.VISIBLE);
							addHolder(rightInfoView, 10);
							actionView = rightInfoView;
						}
						else if (!TextUtils.isEmpty(rightIcon))
						{
							// 右侧为图标。
							IconView rightIconView = (IconView) sub_panel.findViewById(R.id.rightIcon);
							if (rightIconView != null && drawablePuller != null)
							{
								rightIconView.setDrawablePullover(drawablePuller);
								rightIconView.setIconShape(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								rightIconView.setIcon(rightIcon);
								rightIconView.setVisibility(View.VISIBLE);

								actionView = rightIconView;
							}
						}
						// When a right action view exists, the arrow is hidden and the action view
						// gets a click listener carrying rightAction.
						if (actionView != null)
						{
							// 隐藏右侧箭头
							View rightArrow = sub_panel.findViewById(R.id.rightMore);
							rightArrow.setVisibility(View.GONE);
							actionView.setOnClickListener(new RightActionClickListener(this, rightAction));
						}
					}
					// 有标题、副标题或副标题图标时显示顶部区域。
					if (!TextUtils.isEmpty(sf.title) || !TextUtils.isEmpty(sf.subTitle) || !TextUtils.isEmpty(sf.subTitleIcon))
					{
						// The special layout shows its top area only when there is a title, a
						// subtitle or a subtitle icon to show.
						View topPanel = sub_panel.findViewById(R.id.top);
						topPanel.setVisibility(View.VISIBLE);
					}
				}
				// The intro starts at 3 lines, drops to 2 when a rating or stats are present, and
				// loses one more line for an update line; a rating plus updateInfo leaves a single
				// intro line.
				int introLineCount = 3;
				String introduce = sf.introduce;

				if (!TextUtils.isEmpty(sf.star) || !TextUtils.isEmpty(sf.statInfo))
				{
					// 有评分或统计信息时，简介少显示一行
					if (hasRightPart)
					{
						View bottomPanel = sub_panel.findViewById(R.id.bottom);
						bottomPanel.setVisibility(View.VISIBLE);
					}
					introLineCount = 2;
				}
				// The divider is hidden for the item flagged as last.
				if (hidden_driver)
				{
					View driverView = sub_panel.findViewById(R.id.driver);
					driverView.setVisibility(View.GONE);
				}
				String updateInfo = sf.updateInfo;
				if (!TextUtils.isEmpty(updateInfo))
				{
					introLineCount--;
					if (sub_panel != null)
					{
						SmartTextView updateInfoView = (SmartTextView) sub_panel.findViewById(R.id.updateInfo);
						if (!TextUtils.isEmpty(updateInfo) && updateInfoView != null)
						{
							updateInfoView.setOriginalText(StyleHelper.trimLineBreaks(updateInfo));
							updateInfoView.setMaxLines(1);
							updateInfoView.setLines(1);
							updateInfoView.invalidate();
							addHolder(updateInfoView, 128);
							updateInfoView.setVisibility(View.VISIBLE);
						}
					}
				}
				if (sub_panel != null)
				{
					SmartTextView intro = (SmartTextView) sub_panel.findViewById(R.id.introduce);
					if (!TextUtils.isEmpty(introduce) && intro != null)
					{
						intro.setOriginalText(StyleHelper.trimLineBreaks(introduce));
						intro.setMaxLines(introLineCount);
						intro.setLines(introLineCount);
						intro.invalidate();
						addHolder(intro, 128);
						intro.setVisibility(View.VISIBLE);
					}
				}

				// 没有右侧信息且没有封面时，内容靠左对齐。
				if (!hasRightPart)
				{
					String img = sf.img;
					if (sub_panel != null && TextUtils.isEmpty(img))
					{
						// With no right part and no cover, the title block, update line, intro and
						// rating are all pinned to the parent's left edge so nothing is indented
						// for a missing image.
						View titleLayout = sub_panel.findViewById(R.id.titlelayout);
						if (titleLayout != null)
						{
							ViewGroup.LayoutParams lPaParam = titleLayout.getLayoutParams();
							if (lPaParam != null && lPaParam instanceof RelativeLayout.LayoutParams)
							{
								RelativeLayout.LayoutParams lpFix = (RelativeLayout.LayoutParams) lPaParam;
								lpFix.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								titleLayout.setLayoutParams(lpFix);
							}
						}
						SmartTextView updateInfo2 = (SmartTextView) sub_panel.findViewById(R.id.updateInfo);
						RelativeLayout.LayoutParams lpFix = (RelativeLayout.LayoutParams) updateInfo2.getLayoutParams();
						lpFix.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						updateInfo2.setLayoutParams(lpFix);

						SmartTextView introduce2 = (SmartTextView) sub_panel.findViewById(R.id.introduce);
						lpFix = (RelativeLayout.LayoutParams) introduce2.getLayoutParams();
						lpFix.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						introduce2.setLayoutParams(lpFix);

						RatingBar star2 = (RatingBar) sub_panel.findViewById(R.id.star);
						lpFix = (RelativeLayout.LayoutParams) star2.getLayoutParams();
						lpFix.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						star2.setLayoutParams(lpFix);
					}
				}

				// bindStyleClick wires the item's click and returns the view that is added to the
				// container.
				extraView = bindStyleClick(sub_panel, NdDataConst.FormStyle.WIN_MIX, sf);
			}
		}
		return extraView;
	}

	/**
	 * 更新点赞数与打赏数，并重新加载副标题区域.
	 * 
	 * @param formView
	 *            the form view
	 * @param sf
	 *            the sf
	 * @param view
	 *            the item view
	 * @param upCount
	 *            点赞数
	 * @param rewardCoin
	 *            打赏数
	 */
	static void updateCounts(StyleWinMixFormView formView, FormEntity.StyleForm4 sf, View view, int upCount, int rewardCoin)
	{
		// Only positive counts are written back into sf, as strings, and each one triggers
		// loadSubTitle, so when both counts are positive the subtitle task runs twice.
		if (sf != null)
		{
			if (upCount > 0)
			{
				sf.upCount = String.valueOf(upCount);
				formView.loadSubTitle(view, sf);
			}
			if (rewardCoin > 0)
			{
				sf.rewardCoin = String.valueOf(rewardCoin);
				formView.loadSubTitle(view, sf);
			}
		}
	}

	/**
	 * 将标题设为已读样式.
	 * 
	 * @param formView
	 *            the form view
	 * @param view
	 *            the item view
	 */
	static void highlightTitleOf(StyleWinMixFormView formView, View view)
	{
		formView.highlightTitle(view);
	}

	/**
	 * 刷新所在的StyleLayout.
	 * 
	 * @param formView
	 *            the form view
	 */
	static void refreshStyleLayout(StyleWinMixFormView formView)
	{
		// Nothing happens when the form is not inside a StyleLayout.
		StyleLayout styleLayout = formView.getStyleLayout();
		if (styleLayout != null)
		{
			styleLayout.reload(true, true);
		}
	}

	/**
	 * 按剩余宽度依次显示留言数、点赞数与打赏数.
	 * 
	 * @param view
	 *            the item view
	 * @param sf
	 *            the sf
	 */
	static void layoutBottomCounts(View view, FormEntity.StyleForm4 sf)
	{
		if (view != null && sf != null && (LinearLayout) view.findViewById(R.id.bottom) != null)
		{
			TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
			int subTitleWidth = (int) Layout.getDesiredWidth(subTitle.getText(), subTitle.getPaint());
			// The width budget is the screen width minus the subtitle's text width and 14dp, then
			// minus 98dp with a right image or 14dp without one; for example, 1080 px at density 3
			// with a 400 px subtitle and a right image gives 1080-400-42-294 = 344 px.
			int remain = ScreenSize.getCurrent().width - subTitleWidth - AppUtils.dpToPixels(14.0F);
			if (!TextUtils.isEmpty(sf.rightImg))
			{
				remain -= AppUtils.dpToPixels(98.0F);
			}
			else
			{
				remain -= AppUtils.dpToPixels(14.0F);
			}
			// 每项文字之外的图标与间距宽度
			int extraWidth = AppUtils.dpToPixels(21.0F);
			// Counts are tried in order (messages, ups, rewards). Each is shown only if its text
			// width plus 21dp is strictly less than the remaining budget, and a count that does
			// not fit leaves the budget for the next one. A digit string beyond int range makes
			// Integer.valueOf throw.
			if (!TextUtils.isEmpty(sf.msgCount) && TextUtils.isDigitsOnly(sf.msgCount)
					&& Integer.valueOf(sf.msgCount).intValue() > 0)
			{
				TextView msgCountView = (TextView) view.findViewById(R.id.msgCount);
				msgCountView.setText(sf.msgCount);
				int needed = (int) Layout.getDesiredWidth(msgCountView.getText(), msgCountView.getPaint()) + extraWidth;
				if (remain > needed)
				{
					msgCountView.setVisibility(View.VISIBLE);
					remain -= needed;
				}
			}
			if (!TextUtils.isEmpty(sf.upCount) && TextUtils.isDigitsOnly(sf.upCount)
					&& Integer.valueOf(sf.upCount).intValue() > 0)
			{
				TextView upCountView = (TextView) view.findViewById(R.id.upCount);
				upCountView.setText(sf.upCount);
				int needed = (int) Layout.getDesiredWidth(upCountView.getText(), upCountView.getPaint()) + extraWidth;
				if (remain > needed)
				{
					upCountView.setVisibility(View.VISIBLE);
					remain -= needed;
				}
			}
			if (!TextUtils.isEmpty(sf.rewardCoin) && TextUtils.isDigitsOnly(sf.rewardCoin)
					&& Integer.valueOf(sf.rewardCoin).intValue() > 0)
			{
				TextView rewardCountView = (TextView) view.findViewById(R.id.rewardCount);
				rewardCountView.setText(sf.rewardCoin);
				// The reward count is last, so its width is not subtracted from the budget.
				if (remain > extraWidth + (int) Layout.getDesiredWidth(rewardCountView.getText(), rewardCountView.getPaint()))
				{
					rewardCountView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 返回位于指定触摸位置的子视图.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the view
	 */
	@Override
	public final View findViewAt(final int x, final int y)
	{
		// 命中右侧按钮时改为 false。
		this.touchOnRight = true;
		// touchOnRight starts true and becomes false only when the touch lands on the right info
		// view or right icon of an item.
		View target = findTouchedChild(this.container, x, y);
		if (target != null)
		{
			if (target instanceof FlowLayout)
			{
				// For the filter strip, the touched tag itself is returned rather than the strip.
				target = findTouchedChild((FlowLayout) target, x, y);
			}
			else
			{
				View panelRight = target.findViewById(R.id.panel_right);
				View panelContent = target.findViewById(R.id.panel_content);
				View cover = target.findViewById(R.id.cover);
				// Only items containing all three of panel_right, panel_content and cover get
				// right-hand hit testing; other items are returned as they are.
				if (panelRight != null && panelContent != null && cover != null)
				{
					int padding = AppUtils.dpToPixels(15.0F);
					// 换算为右侧区域内的坐标。
					int xcut = cover.getWidth() + padding + panelContent.getWidth() - panelRight.getWidth();
					int x2 = x - xcut;
					int ycut = panelRight.getTop() + target.getTop() + panelContent.getTop();
					int y2 = y - ycut;
					View rightInfo = target.findViewById(R.id.rightInfo);
					View rightIcon = target.findViewById(R.id.rightIcon);
					// The right info view is tested first. The icon is tested only when that view
					// is not shown in the item.
					if (rightInfo != null && rightInfo.getVisibility() == View.VISIBLE)
					{
						if (hitTestView(rightInfo, x2, y2))
						{
							this.touchOnRight = false;
							target = rightInfo;
						}
					}
					else if (rightIcon != null)
					{
						if (hitTestView(rightIcon, x2, y2))
						{
							this.touchOnRight = false;
							target = rightIcon;
						}
					}
				}
			}
		}
		return target;
	}

	/**
	 * 分发按下状态.
	 * 
	 * @param pressed
	 *            the pressed
	 */
	@Override
	protected void dispatchSetPressed(final boolean pressed)
	{
		super.dispatchSetPressed(pressed);
	}

	/**
	 * 设置按下状态.
	 * 
	 * @param flag
	 *            the new pressed
	 */
	@Override
	public void setPressed(final boolean flag)
	{
		super.setPressed(flag);
	}

	/**
	 * 取消可见视图的按下状态.
	 * 
	 * @param view
	 *            the view
	 */
	static void clearPressed(View view)
	{
		// Hidden views are left with their pressed state unchanged.
		if (view != null && view.getVisibility() == View.VISIBLE)
		{
			view.setPressed(false);
		}
	}

	/**
	 * 重置时注销回调.
	 */
	@Override
	public final void onReset()
	{
		// The callback registered under requestTag is removed before the base reset runs.
		BundleCallbackRegistry.getInstance().unregisterCallback(this.requestTag);
		super.onReset();
	}

	/**
	 * 将标题设为已读样式.
	 * 
	 * @param view
	 *            the item view
	 */
	private void highlightTitle(View view)
	{
		if (view != null)
		{
			TextView title = (TextView) view.findViewById(R.id.title);
			if (title != null)
			{
				title.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray_red));
				addHolder(title, 2);
			}
		}
	}

	/**
	 * 查询地址是否已阅读.
	 * 
	 * @param href
	 *            源地址
	 * @return 是否已阅读
	 */
	private static boolean isMarked(final String href)
	{
		// An empty href returns false without opening the database. Any exception is logged and
		// reported as not read, and the database is closed in finally whenever it was created.
		boolean marked = false;
		ReadRecordDb db = null;
		try
		{
			if (!TextUtils.isEmpty(href))
			{
				db = new ReadRecordDb(ApplicationInit.appContext);
				db.open();
				marked = db.isRead(href);
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return marked;
	}

	/**
	 * 将地址标识为已阅读.
	 * 
	 * @param href
	 *            源地址
	 * @return 是否已标识
	 */
	static boolean isFlagged(final String href)
	{
		// Writes the read mark and returns markRead's result. An empty href or any exception
		// yields false, and the database is closed whenever it was opened.
		boolean flagged = false;
		ReadRecordDb db = null;
		try
		{
			if (!TextUtils.isEmpty(href))
			{
				db = new ReadRecordDb(ApplicationInit.appContext);
				db.open();
				flagged = db.markRead(href);
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return flagged;
	}

	/**
	 * 有简介时异步加载副标题区域.
	 * 
	 * @param view
	 *            the view
	 * @param sf
	 *            the sf
	 */
	private void loadSubTitle(View view, FormEntity.StyleForm4 sf)
	{
		if (view != null && sf != null)
		{
			TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
			String introduce = sf.introduce;
			if (!TextUtils.isEmpty(introduce) && subTitle != null)
			{
				// The task receives the item view along with the subtitle view and data.
				IntroLoadTask introLoadTask = new IntroLoadTask(this, sf, subTitle, view);
				introLoadTask.execute();
			}
		}
	}
}
