/*
 * Toggles system brightness from the checkbox or its row. It flips the button's selected state,
 * enables the manual controls only when the toggle is off, stores the choice in ReaderSettings and
 * passes it to switchAutoBrightness. Every click cancels the pending auto-hide without scheduling
 * a new one.
 */
package com.nd.android.pandareader.common;

import android.view.View;

import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

final class SystemBrightClickListener implements View.OnClickListener{
	
	final BrightnessRegulator outer;
	
	SystemBrightClickListener(BrightnessRegulator outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_system_bright || id == R.id.panel_system_bright) {
			if (this.outer.systemButton != null) {
				boolean bool = !this.outer.systemButton.isSelected();
				this.outer.systemButton.setSelected(bool);
				this.outer.setControlsEnabled(!bool);
				ReaderSettings.getInstance().setSystemBrightness(bool);
				
				BrightnessRegulator.switchAutoBrightness(this.outer.activity, bool);
			}
		}
		
		if(this.outer.handler.hasMessages(BrightnessRegulator.HIDE)){
			this.outer.handler.removeMessages(BrightnessRegulator.HIDE);
		}
	}
	
}
