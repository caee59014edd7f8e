/*
 * Style form callback that ignores both loaded forms and resets. StyleLayoutManager installs it so
 * that its layout has a callback that does not react to results.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.netprotocol.NdStyleFormData;

final class EmptyStyleCallback implements StyleFormCallback
{
	final StyleLayoutManager owner;
	
	EmptyStyleCallback(StyleLayoutManager styleLayoutManager)
    {
        owner = styleLayoutManager;
    }

	@Override
	public final void onFormLoaded(NdStyleFormData ndstyleformdata)
	{
		
	}

	@Override
	public final void onReset()
	{
	}
}
