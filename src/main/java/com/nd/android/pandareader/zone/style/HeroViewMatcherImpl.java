/*
 * Matches a pooled form view against a requested style. The view must carry the identical style
 * constant, and detail-hero forms must also report the requested hero area type. A null view never
 * matches.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.HeroAreaType;

final class HeroViewMatcherImpl implements HeroViewMatcher {
	final ZoneStyleManager owner;

	HeroViewMatcherImpl(ZoneStyleManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean matches(FormView formView, Enum<?> viewStyle,
			NdDataConst.HeroAreaType heroType) {
		boolean result = false;
		if (formView != null) {
			Enum<?> formViewStyle = formView.getFormStyle();
			if (formViewStyle == viewStyle) {
				if (formViewStyle != NdDataConst.FormStyle.DETAIL_HERO)
					result = true;
				else 
					result = formView.isHeroAreaType(heroType);
			}
		}
		return result;
	}

}
