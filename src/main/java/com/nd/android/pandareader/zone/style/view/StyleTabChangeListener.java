/*
 * Keeps a StyleView's content in step with its tab bar. Before a switch, the new tab index goes
 * into the view's bundle and the item state listener is told. On the switch, only the content
 * child at that index stays visible, and every form view learns the index. The shown form also
 * gets onShow and its driver visibility, and finally the top labels are refreshed.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;

import com.nd.android.pandareader.common.view.TabGroup;

final class StyleTabChangeListener extends com.nd.android.pandareader.common.view.TabChangeListener {
    final StyleView styleView;

    StyleTabChangeListener(StyleView styleView) {
    	this.styleView = styleView;
    }

    @Override
    public final void onPrepare(int position) {
    	if (styleView.bundle != null) {
    		styleView.bundle.putInt("item_tabindex", position);
    	}
    	
		if (styleView.itemStateListener != null) {
        	styleView.itemStateListener.onItemStateChanged(styleView.bundle);
        }
    }
    
    @Override
    public final void onTabChanged(TabGroup tabGroup, int index) {
    	if (styleView.contentLayout != null) {
    		final int count = styleView.contentLayout.getChildCount();

    		// An index with no matching child leaves every child as it was.
    		if (count > index) {
    			for (int i = 0 ; i < count ; ++i) {
    				View v = styleView.contentLayout.getChildAt(i);
    				
    				if (v != null) {
    					if (i != index) {
    						v.setVisibility(View.GONE);
    						
    						// Hidden forms also receive the index, so each form knows which tab is
    						// current.
    						if (v instanceof FormView) {
    							((FormView) v).setCurTabIndex(index);
    						}
    					} else {
    						v.setVisibility(View.VISIBLE);
    						
    						//触发form onShow事件
    						if (v instanceof FormView){
    							FormView formView = (FormView)v;
    							formView.setCurTabIndex(index);
    							formView.onShow(null, null);
    							StyleView stylev = formView.getStyleView();
								if (stylev != null) {
									int driverVisibility = View.VISIBLE;
									// Driver visibility is GONE when there is no style data or
									// when the tab's form entity has no data items.
									if (styleView.styleData == null || styleView.styleData.formList.isEmpty() 
											|| styleView.styleData.formList.get(index) == null
											|| styleView.styleData.formList.get(index).dataItemList == null 
											|| styleView.styleData.formList.get(index).dataItemList.isEmpty()) {
										driverVisibility = View.GONE;
									}
									stylev.setDriverVisibility(driverVisibility);
								}
    						}
    					}
    				}
    			}
    		}
    	}
    	
    	// Runs even when contentLayout is null or the index is out of range.
    	StyleView.refreshTopLabels(styleView);
    }
}
