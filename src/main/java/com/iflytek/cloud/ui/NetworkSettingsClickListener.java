/*
 * Opens the system wireless settings screen, then hides the retry button, gives cancel the centre
 * background, re-lays it out and clicks it in code to close the panel.
 */
package com.iflytek.cloud.ui;

import android.content.Intent;
import android.view.View;

class NetworkSettingsClickListener implements View.OnClickListener
{
      final SettingsPanel panel;
      
	  NetworkSettingsClickListener (SettingsPanel settingspanel)
	  {
	    panel = settingspanel;
	  }

	  public void onClick(View view)
	  {
	    Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
	    intent.addFlags(0x10000000);
	    panel.getContext().startActivity(intent);
	    panel.retryButton.setVisibility(View.GONE);
	    panel.cancelButton.setBackgroundDrawable(panel.centerButton);
	    panel.layoutCancelButton(false);
	    panel.cancelButton.performClick();
	  }
}
