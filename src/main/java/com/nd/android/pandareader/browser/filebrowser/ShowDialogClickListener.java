/*
 * View click handler that hides the browser's popup menu and then asks the browser to show dialog
 * id 6020.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener
{
    final FileBrowser browser;
    
    ShowDialogClickListener(FileBrowser browser)
    {
      this.browser = browser;
    }

	public final void onClick(View view)
	{
	  this.browser.popupMenu.hide();
	  this.browser.showDialog(6020);
	}
}
