/*
 * Builds a page navigation bar. onBind reads the first StyleForm6 of a WIDGET_PAGE entity and lays
 * out, in one 70dp row, a left "up" button, a middle button centred in a weighted frame, and a
 * right "down" button. These buttons get a back listener, a URL listener carrying the center
 * action, and a reload listener respectively. The static helpers find a visible
 * StyleTopImgFormView in the list item just before this form's StyleView and page it backwards or
 * forwards. Hit testing only searches the bar built by the last bind.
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
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleListView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm6;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.util.List;

public class StyleWidgetPageFormView extends FormView {

	/** 页面导航Form的Layout */
	private View rootLayout = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleWidgetPageFormView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleWidgetPageFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取Form的样式
	 */
	@Override
	public final Enum<?> getFormStyle() {
		// onBind builds the bar only when the entity's style equals this value.
		return FormStyle.WIDGET_PAGE;
	}

	/**
	 * 显示页面导航Form
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#onBind(Object,
	 *      Bundle)
	 */
	@Override
	public final <E> void onBind(E data, Bundle params) {
		super.onBind(data, params);

		// 按钮的高度
		float buttonHeight = 70.0F;
		// Reset first, so any bind that does not reach the end of the build leaves null content.
		rootLayout = null;
		if (data != null && data instanceof FormEntity) {
			FormEntity formEntity = (FormEntity) data;
			if (formEntity != null && formEntity.style == FormStyle.WIDGET_PAGE) {
				List<StyleForm> data2 = formEntity.dataItemList;
				if (data2 != null && !data2.isEmpty()) {

					LinearLayout buttonLayout = new LinearLayout(getContext());

					int padding = AppUtils.dpToPixels(15.0F);
					int padding2 = AppUtils.dpToPixels(8.0F);
					buttonLayout.setPadding(padding, 0, padding, 0);

					// Only the first item is read. If it is not a StyleForm6, the padded
					// buttonLayout is still used, but it has no buttons.
					StyleForm form = data2.get(0);
					if (form != null && form instanceof StyleForm6) {
						StyleForm6 form6 = (StyleForm6) form;

						int drawablePadding = AppUtils.dpToPixels(3.0F);

						TextView upButton = new TextView(getContext());
						upButton.setGravity(Gravity.CENTER_VERTICAL);
						// Vertical padding of 8dp and horizontal edge padding of 15dp on the row
						// give the side buttons their touch area.
						upButton.setPadding(0, padding2, 0, padding2);
						upButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_more_style_selector, 0, 0, 0);
						upButton.setCompoundDrawablePadding(drawablePadding);
						upButton.setTextColor(getResources().getColorStateList(R.color.uniform_black_light_gray_selector));
						upButton.setTextSize(16);
						upButton.setText(form6.upButton);
						upButton.setOnClickListener(new PageFormBackClickListener(this));

						LinearLayout.LayoutParams upButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
						buttonLayout.addView(upButton, upButtonParams);

						FrameLayout frame = new FrameLayout(getContext());

						LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						frameParams.gravity = Gravity.CENTER;
						// Weight 1 gives the frame all width left between the two wrap-content
						// buttons, so the 128dp middle button sits centred between them.
						frameParams.weight = 1;
						buttonLayout.addView(frame, frameParams);

						String centerContent = form6.centerButtonAction;

						TextView centerButton = new TextView(getContext());
						centerButton.setBackgroundResource(R.drawable.btn_center_selector);
						centerButton.setTextColor(getResources().getColor(R.color.uniform_black));
						centerButton.setTextSize(16);
						centerButton.setGravity(Gravity.CENTER);
						centerButton.setText(form6.centerButton);
						bindStyleClick(centerButton, FormStyle.WIDGET_PAGE, form6);
						FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(AppUtils.dpToPixels(128.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
						centerLayoutParams.gravity = Gravity.CENTER;
						frame.addView(centerButton, centerLayoutParams);

						// Hiding the middle button with GONE leaves the frame in place, so the
						// side buttons stay at the edges.
						if (TextUtils.isEmpty(form6.centerButton)) {
							centerButton.setVisibility(View.GONE);
						} else {
							centerButton.setVisibility(View.VISIBLE);
						}

						// This setOnClickListener runs after bindStyleClick, so the URL listener
						// replaces any click listener that call installed on the button.
						centerButton.setOnClickListener(new PageFormUrlClickListener(this, centerContent));

						TextView downButton = new TextView(getContext());
						downButton.setGravity(Gravity.CENTER_VERTICAL);
						downButton.setPadding(0, padding2, 0, padding2);
						downButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_more_style_selector, 0);
						downButton.setCompoundDrawablePadding(drawablePadding);
						downButton.setTextColor(getResources().getColorStateList(R.color.uniform_black_light_gray_selector));
						addHolder(downButton, 2);
						downButton.setTextSize(16);
						downButton.setText(form6.downButton);
						downButton.setOnClickListener(new PageFormReloadClickListener(this));

						FrameLayout.LayoutParams downButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
						buttonLayout.addView(downButton, downButtonParams);
					}

					rootLayout = buttonLayout;
				}
			}
		}

		// The 70dp height is applied even when rootLayout is null.
		setContent(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(buttonHeight)));
	}

	/**
	 * Showing the bar needs no work beyond what onBind did.
	 */
	@Override
	public final <E> void onShow(E data, Bundle params) {
	}

	/**
	 * 查找包含在视图坐标系的表项
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#findViewAt(int,
	 *      int)
	 */
	@Override
	public final View findViewAt(int xPos, int yPos) {
		// The search covers only the bar built by the last bind and may return null.
		return findTouchedChild(rootLayout, xPos, yPos);
	}

	/**
	 * 获取焦点图Form
	 * 
	 * @return
	 */
	final StyleTopImgFormView findTopImgFormView() {
		StyleView styleView = getStyleView();
		if (styleView != null) {
			StyleListView parentView = styleView.getStyleListView();
			if (parentView != null) {

				// 搜索的位置
				int expectedIndex;
				View formView = styleView;

				// 前一个Style在可见子项中的位置
				expectedIndex = parentView.getPositionForView(formView);
				expectedIndex--;
				expectedIndex -= parentView.getFirstVisiblePosition();
				// If the previous item is scrolled off screen, the index falls out of range and
				// getChildAt returns null, so no form is found.
				formView = parentView.getChildAt(expectedIndex);
				if (formView != null && formView instanceof StyleView) {
					StyleView listItemView = (StyleView) formView;
					int formCount = listItemView.getFormCount();
					// The first visible StyleTopImgFormView among that item's forms is chosen;
					// hidden ones are skipped.
					for (int i = 0; i < formCount; i++) {
						FormView form = listItemView.getForm(i);
						if (form != null && form instanceof StyleTopImgFormView && form.getVisibility() == View.VISIBLE) {
							return (StyleTopImgFormView) form;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 焦点图切换到上一页
	 */
	static void showPreviousTopImage(StyleWidgetPageFormView view) {
		// Nothing happens when no visible focus-image form precedes this bar.
		StyleTopImgFormView topImgFormView = view.findTopImgFormView();
		if (topImgFormView != null) {
			topImgFormView.showPrevious();
		}
	}

	/**
	 * 焦点图切换到下一页
	 */
	static void showNextTopImage(StyleWidgetPageFormView view) {
		StyleTopImgFormView topImgFormView = view.findTopImgFormView();
		if (topImgFormView != null) {
			topImgFormView.showNext();
		}
	}

}
