/*
 * Decides whether a pooled form view can serve a requested style. The view must carry the
 * identical style constant, and button-widget forms must also report the requested mock type. A
 * null view never matches.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.MockType;

final class DefaultViewMatcher implements FormClickFilter{
	final ZoneStyleManager owner;

	DefaultViewMatcher(ZoneStyleManager owner){
		this.owner = owner;
	}
	
	@Override
	public final boolean accept(FormView formView, Enum<?> viewStyle, NdDataConst.MockType mockType) {
		boolean result = false;
		if (formView != null) {
			Enum<?> formViewStyle = formView.getFormStyle();
			if (formViewStyle == viewStyle) {
				if (formViewStyle != NdDataConst.FormStyle.OPT_WIDGET_BUTTON)
					result = true;
				else 
					result = formView.isMockType(mockType);
			}
		}
		return result;
	}
	
}
