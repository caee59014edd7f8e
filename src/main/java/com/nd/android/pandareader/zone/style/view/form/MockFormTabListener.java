/*
 * Tab change listener for the mock form view that keeps one lazily built content view per tab in
 * the shared tabViews list, alongside a parallel tabStates list. onPrepare records the chosen
 * index, notifies the item state listener, clears view-more state and pushes the index into every
 * tab view. onTabChanged resets the lists when needed and builds the selected tab's view on first
 * use from its StyleForm7 entry. It then shows only that view and hides the rest.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.MockType;

import java.util.ArrayList;

final class MockFormTabListener extends TabChangeListener
{
    MockFormTabListener(StyleWidgetMockFormView widgetmockformview)
    {
        super();
        mockFormView = widgetmockformview;
    }

    @Override
    public final void onPrepare(int i)
    {
        mockFormView.curTabIndex2 = i;
        if (mockFormView.bundle != null)
            mockFormView.bundle.putInt("item_sub_tab_index", i);
        if (mockFormView.itemStateListener != null)
            mockFormView.itemStateListener.onItemStateChanged(mockFormView.bundle);
        StyleWidgetMockFormView.clearViewMore(mockFormView);
        if (mockFormView.tabViews != null && mockFormView.tabViews.size() > 0)
        {
            for (int j = 0; j < mockFormView.tabViews.size(); j++)
            {
                View view = mockFormView.tabViews.get(j);
                if (view != null && (view instanceof ViewGroup))
                    StyleWidgetMockFormView.updateCurTabIndex(mockFormView, (ViewGroup)view, i);
            }

        }
    }

    @Override
    public final void onTabChanged(TabGroup tabgroup, int i)
    {
        // View building is skipped when the form entity has no data items, but the visibility pass
        // below still runs over any existing views.
        if (mockFormView.formEntity != null && mockFormView.formEntity.dataItemList != null && !mockFormView.formEntity.dataItemList.isEmpty())
        {
            int tabCount = mockFormView.formEntity.dataItemList.size();
            if (mockFormView.tabViews == null)
            {
                mockFormView.tabViews = new ArrayList();
            } else if (mockFormView.needResetTabViews())
            {
                int viewCount = mockFormView.tabViews.size();
                for (int j = 0; j < viewCount; j++)
                {
                    View view = mockFormView.tabViews.get(j);
                    if (view != null)
                        mockFormView.removeViewInLayout(view);
                }
                mockFormView.tabViews.clear();
            }
            if (mockFormView.tabStates == null)
                mockFormView.tabStates = new ArrayList();
            // An index at or beyond the data item count builds nothing.
            if (i < tabCount)
            {
                // pad both lists up to the number of tabs
                int viewCount = mockFormView.tabViews.size();
                // Padding with null views and false states lets both lists be indexed by i; with 3
                // tabs and 1 existing view, 2 nulls are added.
                for (int j = 0; j < tabCount - viewCount; j++)
                    mockFormView.tabViews.add(null);

                int stateCount = mockFormView.tabStates.size();
                for (int j = 0; j < tabCount - stateCount; j++)
                    mockFormView.tabStates.add(Boolean.valueOf(false));

                // A false state marks a tab not yet prepared. Any old view is removed and its slot
                // reset to null, and the state becomes true, so this happens once per tab.
                if (!mockFormView.tabStates.get(i).booleanValue())
                {
                    if (mockFormView.tabViews.get(i) != null)
                        mockFormView.removeView(mockFormView.tabViews.get(i));
                    mockFormView.tabViews.remove(i);
                    mockFormView.tabViews.add(i, null);
                    mockFormView.tabStates.remove(i);
                    mockFormView.tabStates.add(i, Boolean.valueOf(true));
                }
                // Only StyleForm7 entries produce a view; for other types the slot stays null and
                // nothing is shown for that tab.
                if (mockFormView.tabViews.get(i) == null)
                {
                    FormEntity.StyleForm styleform = mockFormView.formEntity.dataItemList.get(i);
                    if (styleform != null && styleform instanceof FormEntity.StyleForm7)
                    {
                        FormEntity.StyleForm7 styleform7 = (FormEntity.StyleForm7)styleform;
                        MockType mocktype = styleform7.mockType;
                        Bundle tabBundle = StyleWidgetMockFormView.createTabBundle(mockFormView, i);
                        tabBundle.putInt("item_sub_tab_index", i);
                        mockFormView.tabViews.remove(i);
                        View view = StyleWidgetMockFormView.buildItemView(mockFormView, styleform7, tabBundle, i);
                        mockFormView.tabViews.add(i, view);
                        if (view != null)
                        {
                            mockFormView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            // The top padding grows by tabTopOffset, and the tab group is brought
                            // to the front so it stays above the new view.
                            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + mockFormView.tabTopOffset, view.getPaddingRight(), view.getPaddingBottom());
                            if (mockFormView.tabGroup != null)
                                mockFormView.bringChildToFront(mockFormView.tabGroup);
                        }
                    }
                }
            }
        }
        if (mockFormView.tabViews != null && mockFormView.tabViews.size() > 0)
        {
            // Only the view at index i is made visible and has its child views shown; every other
            // non-null view is set to GONE.
            for (int j = 0; j < mockFormView.tabViews.size(); j++)
            {
                View view = mockFormView.tabViews.get(j);
                if (view != null)
                    if (j == i)
                    {
                        view.setVisibility(View.VISIBLE);
                        if (view instanceof ViewGroup)
                            StyleWidgetMockFormView.showChildViews(mockFormView, (ViewGroup)view);
                    } else
                    {
                        view.setVisibility(View.GONE);
                    }
            }

        }
    }

    final StyleWidgetMockFormView mockFormView;
}
