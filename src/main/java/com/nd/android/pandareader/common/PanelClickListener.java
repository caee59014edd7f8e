/*
 * Does nothing on click; attaching it makes the panel clickable, so taps on the panel background
 * are consumed there.
 */
package com.nd.android.pandareader.common;

import android.view.View;

final class PanelClickListener implements View.OnClickListener{
	
	final BrightnessRegulator outer;
	
	PanelClickListener(BrightnessRegulator outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View view) {
		
	}
	
}
