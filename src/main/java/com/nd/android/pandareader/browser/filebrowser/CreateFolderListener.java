package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class CreateFolderListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;
    private final EditText nameInput;

	CreateFolderListener(FileBrowser paramFileBrowser, final EditText nameInput)
	{
	  this.browser = paramFileBrowser;
	  this.nameInput = nameInput;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		AppUtils.hideSoftInput(this.nameInput);
	  String str1 = this.nameInput.getText().toString();
	  if (str1.trim().equals(""))
	  {
	    ToastHelper.showShort(browser.getString(R.string.Filenameempty));
	    return;
	  }
	  // Names starting with a space are rejected here, but rename allows them.
	  if ((str1.contains("\"")) || (str1.contains("*")) || (str1.startsWith(" ")))
	  {
	    ToastHelper.showShort(browser.getString(R.string.filename_contain_special_word));
	    return;
	  }
	  // Names over 50 characters only raise a warning; creation still goes ahead.
	  if (str1.length() > 50)
	    ToastHelper.showShort(browser.getString(R.string.filename_over_length));
	  try
	  {
	    String str2 = browser.currentDir + "/" + str1;
	    File localFile = new File(str2);
	    // An existing file or folder of that name gets its own message and stops before mkdir.
	    if (localFile.exists())
	    {
	      boolean bool = localFile.isDirectory();
	      String str4 = null;
	      if (bool)
	      {
	        String str5 = browser.getString(R.string.hint_folder_exists);
	        str4 = str5;
	      }
	      else
	      {
	        String str3 = browser.getString(R.string.hite_file_exists);
	        str4 = str3;
	      }
	      ToastHelper.showShort(str4);
	      return;
	    }
	    else
	    {
	      // mkdir's result is not checked, so a failed create still refreshes with no error.
	      localFile.mkdir();
	    }
	  	}
	  	catch (Exception localException)
	  	 {
	      Logger.error(localException);
	  	 }
	  FileBrowser.loadDirectory(browser, browser.currentDir);
	}
}
