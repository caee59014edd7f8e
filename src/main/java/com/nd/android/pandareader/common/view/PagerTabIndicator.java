/*
 * Builds a tab strip from the pages of a ViewPager whose adapter is a TabPagerAdapter, taking one
 * TabItem per page and applying fixed tab styling. lastTabIndex has to be set before setViewPager
 * to choose the tab that is selected first.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.android.wscc.R;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Tab strip bound to a ViewPager whose adapter implements TabPagerAdapter. Tabs and pages are
 * kept in step through the two listeners.
 */
public class PagerTabIndicator extends TabGroup
{
	private android.support.v4.view.ViewPager.OnPageChangeListener pageListener = new IndicatorPageChangeListener(this);

	private int lastTabIndex;

	ViewPager viewPager;

	android.support.v4.view.ViewPager.OnPageChangeListener onPageChangeListener;

	private TabChangeListener indicatorTabListener = new IndicatorTabListener(this);

    public PagerTabIndicator(Context context)
    {
        super(context);
    }

    public PagerTabIndicator(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public PagerTabIndicator(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);
    }
    

    public void setLastTabIndex(int i)
    {
        lastTabIndex = i;
    }

    /**
     * Nothing past the store of the pager happens when it is null or its adapter is not a
     * TabPagerAdapter, so the adapter must be set on the pager before this call.
     */
    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        if(viewPager == null){
        	return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter == null || !(adapter instanceof TabPagerAdapter)){
        	return;
        }
        // Replaces any page listener already on the pager with this indicator's own listener.
        viewPager.setOnPageChangeListener(pageListener);
        if(this.viewPager == null){
        	return;
        }
        adapter = this.viewPager.getAdapter();
        if(adapter == null || !(adapter instanceof TabPagerAdapter)){
        	return;
        }
        TabPagerAdapter styleClickListener = (TabPagerAdapter)adapter;
        // prepareTabs runs before getRealCount, so the count and page info reflect the prepared
        // tabs. A count of zero leaves the strip without tabs or a tab listener.
        styleClickListener.prepareTabs();
        int length = styleClickListener.getRealCount();
        if(length <= 0){
        	return;
        }
        ArrayList tabTitleList = new ArrayList(length);
        for(int i = 0; i < length; i++) {
            tabTitleList.add(styleClickListener.getPageInfo(i));
        }
        setTabs((TabItem[])tabTitleList.toArray(new TabItem[length]));
        setTabDividerResource(R.drawable.title_center_separator, 2);
        setTabTextSize(19);
        setTabTitleColorStateListResource(R.color.book_shop_title_text_selector);
        setTabBackgroundResource(R.drawable.title_selector);
        setTabParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        setOnTabChangeListener(indicatorTabListener);
        // Selects the stored lastTabIndex, which is 0 unless setLastTabIndex was called first.
        setSelectedTabIndex(lastTabIndex, false);
    }

	public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener onPageChangeListener)
	{
		this.onPageChangeListener = onPageChangeListener;
	}
}
