/*
 * On click, sends the current form entity's style and newTabButtonAction URL, together with the
 * style view and its bundle, to the style click listener. Nothing happens if either the entity or
 * the listener is null.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.netprotocol.FormEntity;

final class NewTabClickListener implements OnClickListener {
    final StyleView styleView;

    NewTabClickListener(StyleView styleView) {
    	this.styleView = styleView;
    }

    @Override
    public final void onClick(View v) {
    	FormEntity form = styleView.getCurrentEntity();
    	
    	if (form != null) {
        	if (styleView.styleClickListener != null) {
        		styleView.styleClickListener.onStyleClicked(form.style, form.newTabButtonAction, styleView, styleView.bundle);
        	}
    	}
    }
}
