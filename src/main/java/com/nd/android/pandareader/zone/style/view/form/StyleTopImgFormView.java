/*
 * Shows a paged top-image carousel for a TOP_IMG FormEntity. onBind creates a PagerLayout backed
 * by StyleTopImgFormAdapter over the entity's items and restores the page stored under "item_page"
 * in the StyleView. It sizes the pager to the default cover height plus 30sp and 56dp, aligned to
 * the bottom with an 8dp margin. Page changes go to TopImgPageListener, the public navigation
 * methods pass through to the PagerLayout, and findViewAt descends the ViewPager until it reaches
 * a StyleBookCoverView.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.view.CoverSize;
import com.nd.android.pandareader.common.view.OnIndexChangedListener;
import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

import android.support.v4.view.ViewPager;

/**
 * 顶部图像样式，有图标和介绍等
 */
public class StyleTopImgFormView extends FormView {
	

    /** 封面滚动器布局 */
    private PagerLayout pagerLayout;

    /** 封面滚动器实现类 */
    private StyleTopImgFormAdapter pagerAdapter;
    
    /**
     * 构造函数
     * @param context 上下文对象
     */
    public StyleTopImgFormView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     * @param context 上下文对象
     * @param attrs 控件属性
     */
    public StyleTopImgFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final Enum<?> getFormStyle() {
        return NdDataConst.FormStyle.TOP_IMG;
    }

    @Override
    public final <E> void onBind(E data, Bundle params) {
        PagerLayout contentView = null;
        super.onBind(data, params);
        if (data != null && data instanceof FormEntity) {
            FormEntity studyFormEntity = (FormEntity) data;
            if (studyFormEntity != null && studyFormEntity.style == NdDataConst.FormStyle.TOP_IMG
                    && studyFormEntity.dataItemList != null
                    && !studyFormEntity.dataItemList.isEmpty()) {
                // Each valid bind replaces the pager and adapter, so the setData call below
                // repeats the data the adapter was just given.
                pagerLayout = null;
                if (pagerLayout == null) {
                    pagerLayout = new PagerLayout(getContext());
                    // Damping defaults to true when the key is missing; params must be non-null
                    // here.
                    pagerLayout.setDampingSupport(params.getBoolean("view_page_support_damping", true));
                    pagerLayout.setOnPagerChangedListener(pagerChangeListener);
                    pagerAdapter = new StyleTopImgFormAdapter(this, studyFormEntity.recordCount,
                                                    studyFormEntity.rowCol, studyFormEntity.dataItemList);
                    pagerLayout.setAdapter(pagerAdapter);
                    addHolder(pagerLayout, 128);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.setData(studyFormEntity.recordCount, studyFormEntity.rowCol, studyFormEntity.dataItemList);
                    pagerAdapter.notifyDataSetChanged();
                }
                StyleView styleView = getStyleView();
                if (styleView != null) {
                    // A stored value of 0 is treated as unset and leaves the pager on its first
                    // page.
                    int currentItem = styleView.getIntValue("item_page", 0);
                    if (currentItem != 0) {
                        pagerLayout.setCurrentItem(currentItem);
                    }
                }
            }
            // When the entity check fails, this is whatever pagerLayout an earlier bind left, or
            // null.
            contentView = pagerLayout;
        }
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int coverHeight = getResources().getDrawable(CoverSize.getCoverResId(CoverSize.DEFAULT))
                                                    .getIntrinsicHeight();
        // Example: a cover 200 px high at density 2 gives 200 + 60 (30sp) + 112 (56dp) = 372 px;
        // adding 0.5 before the int cast rounds each term.
        pagerParams.height = coverHeight + (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 30.0F, metrics) + 0.5)
                + (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        56.0F, metrics) + 0.5);
        pagerParams.gravity = Gravity.BOTTOM;
        // 8dp rounds the same way, e.g. 16 px at density 2.
        pagerParams.bottomMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, metrics) + 0.5);
        setContent(contentView, pagerParams);
    }

    @Override
    public final <E> void onShow(E data, Bundle params) {
        // Refreshes the pages each time the form is shown; does nothing before the first valid
        // bind.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public final View findViewAt(int x, int y) {
        // The search starts at the inner ViewPager, and each level moves x and y into the child's
        // coordinates.
        ViewPager viewPager = (pagerLayout != null) ? pagerLayout.getPagerView(): null;
        View touchedView = viewPager;
        while (touchedView != null && touchedView instanceof ViewGroup) {
            x -= touchedView.getLeft();
            y -= touchedView.getTop();
            touchedView = findTouchedChild(touchedView, x, y);
            // A cover view is returned as soon as it is found, even if it has children of its own.
            if (touchedView != null && touchedView instanceof StyleBookCoverView) {
                break;  //如果已定位到封面视图，则直接返回
            }
        }
        return touchedView;
    }
    
    /**
     * 分页滚动监听器
     */
    private OnIndexChangedListener pagerChangeListener = new TopImgPageListener(this);

    /**
     * 停止轮播
     */
    public final void showPrevious() {
        // All the navigation methods below do nothing until a bind has created pagerLayout.
        if (pagerLayout != null) {
            pagerLayout.showPrevious();
        }
    }

    public final void showNext() {
        if (pagerLayout != null) {
            pagerLayout.showNext();
        }
    }

    public final void stopAutoPlay() {
        if (pagerLayout != null) {
        	pagerLayout.showPrevious();
        }
    }

    /**
     * 启动自动轮播
     */
    public final void startAutoPlay() {
        if (pagerLayout != null) {
        	pagerLayout.showNext();
        }
    }
    
    /**
     * 返回滚动列表
     */
    public final ViewPager getViewPager() {
    	// Null until a bind has created the PagerLayout.
    	return (pagerLayout != null) ? pagerLayout.getPagerView() : null;
    }

    @Override
    public final void onReset() {
    	super.onReset();
    }
    
}
