/*
 * Builds an auto-rotating banner. onBind copies the entity's items into formList, collects each
 * page's title and reads the rotation settings from the first StyleForm1. It then creates a
 * TimerPagerLayout fed by a WinAdPagerAdapter with touch and page-change listeners. The rotation
 * timer follows visibility through onShown and onHidden, and onReset releases the timer and drops
 * the item list. The banner's height depends on whether any page has a title and on the
 * cannotChange flag.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.view.OnIndexChangedListener;
import com.nd.android.pandareader.common.view.OnTabSelectListener;
import com.nd.android.pandareader.common.view.TimerPagerLayout;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm1;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.util.ArrayList;
import java.util.List;

public class StyleWinAdFormView extends FormView {
	
	/** 焦点图是否有标题 */
	private boolean hasTitle = false;
	/** 焦点图不可切换 */
	private boolean cannotChange = false;

	/** 焦点图的内容 */
	ArrayList<StyleForm> formList = null;

	/** 焦点图的容器 */
	TimerPagerLayout pagerLayout;

	/** 焦点图页面标题 */
	String[] titles;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleWinAdFormView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleWinAdFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 获取Form的样式
	 */
	@Override
	public final Enum<?> getFormStyle() {
		return FormStyle.WIN_AD;
	}

	/**
	 * 绑定焦点图数据
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#onBind(Object,
	 *      Bundle)
	 */
	@Override
	public final <E> void onBind(E data, Bundle params) {
		super.onBind(data, params);
		
		// cannotChange is recomputed on each bind from the first item, and stays false if that
		// item is not a StyleForm1.
		cannotChange = false;
		TimerPagerLayout contentView;
		if (data != null && data instanceof FormEntity) {
			FormEntity formEntity = (FormEntity) data;

			if (formEntity != null && formEntity.style == FormStyle.WIN_AD) {
				List<StyleForm> data2 = formEntity.dataItemList;
				if (data2 != null && !data2.isEmpty()) {
					// Copying the list means later changes to the entity's list do not reach the
					// adapter.
					this.formList = new ArrayList<StyleForm>(data2);

					int length = formList.size();
					titles = new String[length];

					StyleForm form;
					StyleForm1 form1;
					// The default period is 3000 ms. A positive timer on the first item is in
					// seconds, so 5 becomes 5000 ms.
					long timer = 3000L;
					for (int i = 0; i < length; i++) {
						form = formList.get(i);
						if (form != null && form instanceof StyleForm1) {
							form1 = (StyleForm1) form;
							if (i == 0) {
								cannotChange = form1.canNotChange;
								if (form1.timer > 0L) {
									timer = form1.timer * 1000L;
								}
							}
							// An item that is not a StyleForm1 leaves a null title at its index.
							titles[i] = form1.title;
							if (!TextUtils.isEmpty(form1.title)) {
								// hasTitle becomes true if any item has a non-empty title.
								if (!hasTitle) {
									hasTitle = true;
								}
							}
						}
					}

					this.pagerLayout = new TimerPagerLayout(getContext(), null, hasTitle);
					// params must be non-null here, since getBoolean is called on it directly.
					pagerLayout.setDampingSupport(params.getBoolean("view_page_support_damping", true));
					pagerLayout.setOnPagerChangedListener(pagerListener);
					pagerLayout.setOnSingleTouchListener(touchListener);
					if (hasTitle && titles != null && titles.length > 0) {
						// The first page's title is shown before any paging happens.
						pagerLayout.setTitle(titles[0]);
					}
					addHolder(pagerLayout, 128);

					WinAdPagerAdapter adapter = new WinAdPagerAdapter(this);
					adapter.setForms(formList);
					pagerLayout.setAdapter(adapter);					

					StyleView styleView = getStyleView();
					if (styleView != null) {
						int itemPage = styleView.getIntValue("item_page", 0);
						// A stored "item_page" value restores the page shown earlier; 0 keeps the
						// pager's default page.
						if (itemPage != 0) {
							pagerLayout.setCurrentItem(itemPage);
						}
					}

					// 超过一页内容开启自动轮播
					if (length > 1) {
						pagerLayout.setPeriod(timer);
						pagerLayout.startTimer();
					}
					
					pagerLayout.setDampingSupport(false);
				}
			}
			// contentView takes the pagerLayout field, which this bind replaces only when it built
			// a new pager.
			contentView = this.pagerLayout;
		} else {
			contentView = null;
		}
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The base height is 70 when paging is locked and 85 otherwise, converted and rounded by
		// adding 0.5 before truncating; for example, a converted 127.5 becomes 128.
		layoutParams.height = (int) (AppUtils.applyDimension(1, (float) (cannotChange ? 70 : 85)) + 0.5);
		// 有标题时使用横幅高度
		if (hasTitle) {
			// When any page has a title, the banner dimension replaces the computed height.
			layoutParams.height = (int) getResources().getDimension(R.dimen.pyh_banner_height);
		}
		setContent(contentView, layoutParams);
	}

	/**
	 * 显示焦点图
	 * 
	 * @see com.nd.android.pandareader.zone.style.view.FormView#onShow(Object,
	 *      Bundle)
	 */
	@Override
	public final <E> void onShow(E data, Bundle params) {
	}
	
	@Override
	public final void clearHolders() {
		super.clearHolders();
		
		// titles and hasTitle are cleared together here, so the next bind starts with no title
		// state.
		this.hasTitle = false;
		
		titles = null;
	}

	/**
	 * 暂停焦点图轮播
	 */
	public final void pausePlay() {
		// Before the first successful bind there is no pager, so pausing does nothing.
		if (pagerLayout != null) {
			pagerLayout.stopTimer();
		}
	}

	/**
	 * 开始焦点图轮播
	 */
	public final void startPlay() {
		if (pagerLayout != null) {
			pagerLayout.startTimer();
		}
	}

	/**
	 * 暂停轮播
	 */
	@Override
	public final void onHidden() {
		// Rotation stops while the form is hidden and resumes through onShown.
		pausePlay();
	}

	/**
	 * 开始轮播
	 */
	@Override
	public final void onShown() {
		startPlay();
	}

	/**
	 * 清空焦点图内容并释放容器
	 */
	@Override
	public final void onReset() {
		super.onReset();

		// Clearing the list before dropping it empties the list instance that was handed to the
		// adapter in onBind.
		if (formList != null) {
			formList.clear();
			formList = null;
		}

		if (pagerLayout != null) {
			// The pager reference is kept; only its timer is released.
			pagerLayout.releaseTimer();
		}
	}

	/** Form中子项的单点触摸逻辑监听器 */
	private OnTabSelectListener touchListener = new WinAdItemClickListener(this);
	/** Form中子项的轮换监听器 */
	private OnIndexChangedListener pagerListener = new WinAdPageChangeListener(this);

}
