/*
 * Contract for testing whether a form view suits a requested style and hero area type.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.NdDataConst.HeroAreaType;

public interface HeroViewMatcher {

	public abstract boolean matches(FormView formView, Enum<?> viewStyle,
			NdDataConst.HeroAreaType heroType);

}
