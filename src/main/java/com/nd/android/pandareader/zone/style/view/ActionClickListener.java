/*
 * Handles a click on a style view's tab action button. It reads the style view's current form
 * entity and, if a click listener is set, records the change in the view's shared bundle. It then
 * forwards the form's style and tabButtonAction URL to that listener. When the bundle's
 * specify_type is 1, it also trims the selected tab's form view, caches that view's data in the
 * bundle and refreshes it. It then marks the data operation and clears the layout-request flag,
 * and each of those two helper calls notifies the item state listener.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.netprotocol.FormEntity;

import java.io.Serializable;

final class ActionClickListener implements OnClickListener {
    final StyleView styleView;

    ActionClickListener(StyleView styleView) {
    	this.styleView = styleView;
    }

    @Override
    public final void onClick(View v) {
    	FormEntity form = styleView.getCurrentEntity();
    	
    	if (form != null) {
        	if (styleView.styleClickListener != null) {
        		int position = 0;
        		int tabIndex = 0;
        		
        		if(styleView.bundle != null){
        			int specifyType = 0;
        			position = styleView.bundle.getInt("item_position");
        			tabIndex = styleView.bundle.getInt("item_tabindex");
        			// These direct bundle writes flag a data change and record the action URL
        			// without telling the item state listener; only the put and clear helpers
        			// below do that.
        			styleView.bundle.putInt("data_chang", 1);
        			styleView.bundle.putString("url_data_chang", form.tabButtonAction);
        			
        			specifyType = styleView.getIntValue("specify_type", 0);
        
        			if (specifyType == 1) {
        				// Guards the index into formList; if tabIndex is past the end, no form
        				// view is touched, but the data_opt and is_request_layout writes below
        				// still happen.
        				if (styleView.styleData != null && styleView.styleData.formList != null && styleView.styleData.formList.size() > tabIndex) {
        					FormEntity formEntity = styleView.styleData.formList.get(tabIndex);
        					
        					// The count passed to removeItems falls back to 4 when the tab's
        					// entity is null.
        					int rowCol = 4;
        					
        					if (formEntity != null) {
        						rowCol = formEntity.rowCol;
        					}
        					
        					FormView formView = styleView.getForm(tabIndex);
        					
        					if (formView != null) {
        						formView.removeItems(rowCol);
        						
        						Object data = formView.getData();
        
        						// instanceof already rejects null; data that is not Serializable
        						// is simply not cached, though the view is still refreshed.
        						if (data != null && data instanceof Serializable) {
        							styleView.putSerializableValue("data_cache", (Serializable) data);
        						}
        						formView.refresh();
        					}
        				}
        				
        				styleView.putIntValue("data_opt", 1);
        				
        				styleView.clearBooleanValue("is_request_layout");
        			}
        		}
        		
        		// Runs whether or not the bundle exists, and after every bundle change above, so
        		// the listener receives the updated tab state.
        		styleView.styleClickListener.onStyleClicked(form.style, form.tabButtonAction, styleView, styleView.bundle);
        	}
    	}
    }
}
