package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener
{
    final FileBrowser browser;
    
    ShowDialogClickListener(FileBrowser paramFileBrowser)
    {
      this.browser = paramFileBrowser;
    }

	/**
	 * Closes the popup before showing dialog 6020.
	 */
	public final void onClick(View paramView)
	{
	  this.browser.popupMenu.hide();
	  this.browser.showDialog(6020);
	}
}
