/*
 * Builds a ranked text list. onBind turns a FormEntity of StyleForm3 items into a vertical layout
 * of rows, each holding rowCol item cells with dividers between cells and between rows. When the
 * bind params carry a "formtype" key and the entity has a caption, a captioned header goes above
 * the rows. createItemView inflates each cell, numbers it by list position and fills icons and
 * labels through bindIcon and bindLabel. When the entity reports more records than it delivered,
 * onBind creates pagination that onShow later hands to a load-more listener. findViewAt maps a
 * touch point back to a cell, or to its right panel, using the FlagHolder tags that onBind
 * attaches.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.IconView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm3;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.util.List;

public class StyleTopTxtFormView extends FormView {

	/** 榜单Form的Layout */
	private LinearLayout rootLayout = null;

	/** 表项数据 */
	private FormEntity formEntity;

	/** 分页加载的页面信息 */
	private ExtendedPagination pageInfo;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleTopTxtFormView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleTopTxtFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取Form的样式
	 */
	@Override
	public final Enum<?> getFormStyle() {
		// onBind builds rows only when the entity's style equals this value.
		return FormStyle.TOP_TXT;
	}

	/**
	 * 绑定Form列表数据
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#onBind(Object,
	 *      Bundle)
	 */
	@Override
	public final <E> void onBind(E data, Bundle params) {
		super.onBind(data, params);

		View childView = null;
		if (data != null) {
			if (data instanceof FormEntity) {
				FormEntity formEntity = (FormEntity) data;

				// 保存Form的数据
				this.formEntity = formEntity;
				// Dropping the previous layout makes every FormEntity bind start from a fresh
				// empty LinearLayout rather than appending rows to the old one.
				rootLayout = null;
				if (rootLayout==null) {
					// 表项的根布局
					rootLayout = new LinearLayout(getContext());
					rootLayout.setOrientation(LinearLayout.VERTICAL);						
				}

				// On a style mismatch or an empty item list, no rows are added, yet the empty
				// rootLayout still becomes the content at the end of this branch.
				if (formEntity != null && formEntity.style == FormStyle.TOP_TXT) {
					List<StyleForm> data2 = formEntity.dataItemList;
					if (data2 != null && !data2.isEmpty()) {
						boolean showEndDriver = false;
						int tabIndex = 0;

						boolean isTabForm = false;
						if (params != null) {
							showEndDriver = params.getBoolean("tag_show_end_driver", false);
							tabIndex = params.getInt("item_sub_tab_index", 0);
							// Only the presence of the "formtype" key matters; its value is never
							// read.
							if (params.containsKey("formtype")) {
								isTabForm = true;
							}
						}

						// The header is a 45dp row holding a 5dp red flag and the single-line
						// caption 7.5dp to its right, followed by a full-width divider.
						if (isTabForm && !TextUtils.isEmpty(formEntity.caption)) {
							LinearLayout titleLayout = new LinearLayout(getContext());
							titleLayout.setOrientation(LinearLayout.HORIZONTAL);
							titleLayout.setGravity(Gravity.CENTER_VERTICAL);

							LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(45.0F));
							rootLayout.addView(titleLayout, titleParams);

							LinearLayout flag = new LinearLayout(getContext());
							flag.setBackgroundResource(R.color.uniform_red);
							addHolder(flag, 4);

							LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(AppUtils.dpToPixels(5.0F), ViewGroup.LayoutParams.MATCH_PARENT);
							titleLayout.addView(flag, flagParams);

							TextView title = new TextView(getContext());
							title.setGravity(Gravity.CENTER_VERTICAL);
							title.setTextColor(getResources().getColor(R.color.uniform_black));
							title.setTextSize(16);
							title.setSingleLine(true);
							title.setText(formEntity.caption);
							addHolder(title, 2);

							LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							titleTextParams.leftMargin = AppUtils.dpToPixels(7.5f);
							titleLayout.addView(title, titleTextParams);
							
							LinearLayout titleDriver = new LinearLayout(getContext());
							titleDriver.setBackgroundResource(R.drawable.line_rank_style_repeat);
							rootLayout.addView(titleDriver, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						}

						// 总项数
						int recordCount = formEntity.recordCount;
						// 当前项数
						int dataSize = data2.size();
						// Pagination exists only when items are missing; for example, 50 records
						// with 10 delivered gives pageIndex 1, pageSize 10 and recordNum 50.
						if (recordCount > dataSize) {
							// The first pagination object is kept across later binds until
							// clearHolders drops it, so its values come from the bind that created
							// it.
							if (pageInfo == null) {
								pageInfo = new ExtendedPagination();
								pageInfo.tabIndex = tabIndex;
								pageInfo.pageIndex = 1;
								pageInfo.pageSize = dataSize;
								pageInfo.recordNum = formEntity.recordCount;
								pageInfo.listButtonAction = formEntity.listButtonAction;
								pageInfo.formView = this;
							}
						}

						// 表项列数
						int colCount = formEntity.rowCol > 0 ? formEntity.rowCol : 1;
						// Rows are the ceiling of items over columns; rowCol of 0 or less counts
						// as one column. For example, 7 items in 3 columns gives 7 % 3 = 1, so 7 /
						// 3 + 1 = 3 rows, and indices 7 and 8 become placeholders.
						int rowCount = dataSize % colCount == 0 ? dataSize / colCount : dataSize / colCount + 1;

						// 行布局的LayoutParams
						LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// 表项布局的LayoutParams
						LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(55.0F));
						// Every cell has the same weight of 1, so the cells share the row's width
						// by weight.
						itemParams.weight = 1.0f;
						// 列间分隔线布局的LayoutParams
						LinearLayout.LayoutParams rowDriverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

						// 逐行生成布局
						StyleForm form;
						for (int i = 0; i < rowCount; i++) {
							// 生成的行布局
							LinearLayout rowLayout = new LinearLayout(getContext());
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);
							rowLayout.setGravity(Gravity.CENTER_VERTICAL);
							// 在行内逐个生成表项布局
							for (int j = 0; j < colCount; j++) {
								// Items are laid out row by row: with 3 columns, row 1 holds
								// indices 3, 4 and 5.
								int index = i * colCount + j;
								boolean hasItem = true;
								View itemView = null;

								// 越界的表项布局忽略
								if (index >= dataSize) {
									hasItem = false;
								} else {
									form = data2.get(index);									
									// A null item, or one that is not a StyleForm3, gets a
									// placeholder cell instead of content.
									if (form != null && form instanceof StyleForm3) {
										// The item index is passed as the ordinal, so it sets the
										// rank badge number and colour.
										itemView = createItemView(index, (StyleForm3)form);
										// 没有生成表项布局
										if (itemView == null) {
											hasItem = false;
										} else if (!TextUtils.isEmpty(((StyleForm3)form).rightHref)) {
										
										} else {
											// Only items without a rightHref get a whole-cell
											// click here; for items with a rightHref,
											// createItemView has already wired clicks on the left
											// label and the right panel.
											bindStyleClick(itemView, formEntity.style, form);
										}
									} else {
										hasItem = false;
									}
								}

								// 没有生成表项布局, 填入一个占位布局
								// 反之, 正常加入表项布局
								if (!hasItem) {
									// The empty placeholder keeps the grid aligned, so a short
									// last row still has colCount equal-width cells.
									itemView = new LinearLayout(getContext());
								}

								int index2;
								if (colCount == 2) {
									// With two columns, the backgrounds alternate by row parity:
									// even rows use one selector and odd rows the other. Any other
									// column count uses a single selector.
									index2 = i % 2 == 0 ? R.drawable.bg_other_style_item_selector : R.drawable.bg_mix_style_item_selector;
								} else {
									index2 = R.drawable.bg_style_item_selector;
								}
								itemView.setBackgroundResource(index2);
								// Every cell, placeholders included, gets a FlagHolder. findViewAt
								// returns a multi-column hit only when this tag's enabled flag is
								// set.
								itemView.setTag(new FlagHolder());

								// 表项布局加入行布局
								rowLayout.addView(itemView, itemParams);

								// 不是行内的最后一个, 加一条列间分隔线
								if (j != colCount - 1) {
									LinearLayout driverLayout = new LinearLayout(getContext());
									driverLayout.setBackgroundResource(R.drawable.line_row_style_repeat);
									// INVISIBLE rather than GONE keeps the divider's space, so
									// cell widths stay equal even after a placeholder.
									driverLayout.setVisibility(hasItem ? View.VISIBLE : View.INVISIBLE);
									// 列间分隔线布局加入行布局
									rowLayout.addView(driverLayout, rowDriverParams);
								}
							}

							// 行布局加入表项布局
							rootLayout.addView(rowLayout, rowParams);

							// 不是最后一行或需要显示底部分隔线, 加一条行间分隔线
							if (i != rowCount - 1 || showEndDriver) {
								// Dividers separate consecutive rows; one follows the last row
								// only when tag_show_end_driver was true in the params.
								LinearLayout driverLayout = new LinearLayout(getContext());
								driverLayout.setBackgroundResource(R.drawable.line_rank_style_repeat);
								// 行间分隔线加入表项布局
								rootLayout.addView(driverLayout, rowParams);
							}
						}
					}
				}
				
				childView = rootLayout;
			} else if (data instanceof StyleForm) {
				StyleForm form = (StyleForm)data;
				// A single StyleForm is bound as one cell numbered by data_index, so params must
				// be non-null on this path.
				int itemIndex = params.getInt("data_index");
				params.getInt("data_size");

				if (form != null && form instanceof StyleForm3) {
					StyleForm3 itemForm = (StyleForm3)form;
					childView = createItemView(itemIndex, itemForm);
				}
			}
		}
		// childView stays null when data is null or of any other type, and is passed to setContent
		// as it is.
		setContent(childView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public final void clearHolders() {
		super.clearHolders();

		// Clearing pageInfo lets the next bind create pagination from the new entity's counts.
		this.pageInfo = null;
	}

	/**
	 * 显示表项数据
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#onShow(Object,
	 *      Bundle)
	 */
	@Override
	public final <E> void onShow(E data, Bundle params) {
		// 加载更多数据
		if (tabIndex == curTabIndex) {
			// 底部加载更多
			if (hasNext) {
				// The bottom listener and the flow-layout listener get the same two calls.
				if (styleViewMoreListener != null) {
					styleViewMoreListener.onStateChanged(pageInfo);
					// onRefreshing receives true only when onBind created pagination, meaning more
					// records remain than were delivered.
					styleViewMoreListener.onRefreshing(pageInfo != null);
				}
			}
			// 流式布局加载更多
			else {
				if (styleLayoutMoreListener != null) {
					styleLayoutMoreListener.onStateChanged(pageInfo);
					styleLayoutMoreListener.onRefreshing(pageInfo != null);
				}
			}
		}
	}

	/**
	 * 生成表项布局
	 * 
	 * @param index
	 *            表项顺序
	 * @param form
	 *            表项数据
	 */
	private View createItemView(int index, StyleForm3 form) {
		View itemView = null;
		
		if (form != null) {
			boolean showSort = form.hasSort;

			itemView = View.inflate(getContext(), R.layout.style_top_txt, null);
			if (itemView != null) {
				TextView sort = (TextView) itemView.findViewById(R.id.sort);
				// Positions 0 to 2 get the red badge and later ones the gray badge. The text is
				// index + 1, so index 0 reads "1".
				sort.setBackgroundResource(index < 3 ? R.drawable.icon_sort_red : R.drawable.icon_sort_gray);
				sort.setText(String.valueOf(index + 1));
				// GONE removes the badge's space when the item has no sort flag.
				sort.setVisibility(showSort ? View.VISIBLE : View.GONE);
				addHolder(sort, 10);
			}

			bindIcon(itemView, R.id.icon_left, form.leftIcon);
			// Only the left label receives an action, leftHref, which may change its layout; the
			// right label gets null and keeps the inflated layout.
			bindLabel(itemView, R.id.sty_label_left, form.left, form.leftHref);
			bindIcon(itemView, R.id.icon_right, form.rightIcon);
			bindLabel(itemView, R.id.sty_label_right, form.right, null);
			
			if (!TextUtils.isEmpty(form.rightHref)) {
				// bindStyleClick runs on the right panel before setOnClickListener, so the
				// StyleTopTxtFormClickListener replaces any click listener that call installed
				// there.
				bindStyleClick(itemView.findViewById(R.id.sty_label_left), form.getFormStyle(), form);
				bindStyleClick(itemView.findViewById(R.id.panel_txt_right), form.getFormStyle(), form);
				itemView.findViewById(R.id.panel_txt_right).setOnClickListener(new StyleTopTxtFormClickListener(this, form));
			}
		}

		return itemView;
	}

	/**
	 * 绑定控件文字内容
	 * 
	 * @param itemView
	 *            表项布局
	 * @param id
	 *            控件的Id
	 * @param content
	 *            文字内容
	 */
	private void bindLabel(View itemView, int id, String content, String contentAction) {
		// A null item view or an id of 0 leaves the label untouched.
		if (itemView != null && id != 0) {
			// 文字控件
			TextView label = (TextView) itemView.findViewById(id);
			
			if (!TextUtils.isEmpty(contentAction)) {
				NdActionUrl ndActionUrl = NdActionUrl.parse(contentAction);
				if (ndActionUrl != null) {
					// Only a parsable action named "searchbook" recentres the layout. The panel
					// loses its padding and centres its content, and the label becomes
					// wrap-content, weight 0, centred and at most 5 ems wide.
					if ("searchbook".equals(ndActionUrl.getActionName())) {					
						View panelTxt = itemView.findViewById(R.id.panel_top_txt);
						if (panelTxt != null) {
							panelTxt.setPadding(0, 0, 0, 0);
							if (panelTxt instanceof LinearLayout) {
								((LinearLayout)panelTxt).setGravity(Gravity.CENTER);
							}
						}
						
						ViewGroup.LayoutParams labelLp = label.getLayoutParams();
						if (labelLp != null && labelLp instanceof LinearLayout.LayoutParams) {
							LinearLayout.LayoutParams labelLinearLp = (LinearLayout.LayoutParams)labelLp;
							labelLinearLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							labelLinearLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							labelLinearLp.gravity = Gravity.CENTER;
							labelLinearLp.weight = 0;
							label.setLayoutParams(labelLinearLp);
							
							label.setMaxEms(5);							
						}
						
						label.setPadding(0, 0, 0, 0);
						label.setGravity(Gravity.CENTER);
					}
				}
			}

			// Empty content hides the label with GONE; otherwise the text is set with surrounding
			// whitespace trimmed.
			if (!TextUtils.isEmpty(content)) {
				label.setText(content.trim());
			} else {
				label.setVisibility(View.GONE);
			}
			addHolder(label, 2);
		}
	}

	/**
	 * 绑定表项图像
	 * 
	 * @param itemView
	 *            表项布局
	 * @param id
	 *            图像控件的Id
	 * @param iconUrl
	 *            图像地址
	 */
	private void bindIcon(View itemView, int id, String iconUrl) {
		// Without a drawablePuller, no icon in the cell is set up and each keeps its inflated
		// state.
		if (itemView != null && id != 0 && drawablePuller != null) {
			IconView icon = (IconView) itemView.findViewById(id);
			if (icon != null) {
				icon.setDrawablePullover(drawablePuller);

				// Both icons are shaped to a 30dp square before the URL is assigned.
				int size = AppUtils.dpToPixels(30.0F);
				icon.setIconShape(size, size);

				icon.setIcon(iconUrl);
			}
		}
	}

	/**
	 * 查找包含在视图坐标系的表项
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#findViewAt(int,
	 *      int)
	 */
	@Override
	public final View findViewAt(int xPos, int yPos) {
		if (formEntity != null) {
			// With more than one column, the search descends from rootLayout, subtracting each
			// parent's left and top to convert the point into child coordinates. It returns the
			// first child with an enabled FlagHolder, or else the last non-group view reached, or
			// null when no child lies under the point.
			if (formEntity.rowCol > 1) { // 多列显示
				int xInnerPos = xPos;
				int yInnerPos = yPos;

				View parentView = rootLayout;
				View childView = null;
				while (parentView != null && parentView instanceof ViewGroup) {
					// 计算相对父组件的坐标
					xInnerPos -= parentView.getLeft();
					yInnerPos -= parentView.getTop();
					// 查找该坐标下是否有子组件
					childView = findTouchedChild(parentView, xInnerPos, yInnerPos);
					// 该坐标下的子组件可被点击, 搜索终止
					if (childView != null) {
						Object tag = childView.getTag();
						if (tag != null && tag instanceof FlagHolder && ((FlagHolder) tag).enabled) {
							return childView;
						}
					}
					parentView = childView;
				}
				return parentView;
			} else if (formEntity.recordCount == 1) { // 单条记录
				int xInnerPos = xPos;
				int yInnerPos = yPos;

				View parentView = rootLayout;
				View destView = null;
				View childView = findTouchedChild(parentView, xPos, yPos);
				while (childView != null && childView instanceof ViewGroup) {
					// 计算相对父组件的坐标
					xInnerPos -= childView.getLeft();
					yInnerPos -= childView.getTop();
					// 查找该坐标下是否有子组件
					childView = findTouchedChild(childView, xInnerPos, yInnerPos);
					if (childView != null && childView.getId() == R.id.panel_txt_right) {
						destView = childView;
						break;
					}
				}
				parentView = destView != null ? destView : rootLayout;
				return parentView;
			} else { // 单列显示
				// 查询子元素
				return findTouchedChild(rootLayout, xPos, yPos);
			}
		}

		return null;
	}

}
