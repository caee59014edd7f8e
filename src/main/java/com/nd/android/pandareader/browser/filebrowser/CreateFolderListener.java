/*
 * Creates a folder inside the browser's current directory, named from the dialog's text field, and
 * then reloads that directory listing. The input is checked in order: a blank name, then a name
 * with a double quote or asterisk or a leading space; each case shows a toast and stops. If an
 * entry with that name already exists, a toast says whether it is a folder or a file, and nothing
 * is created or reloaded.
 */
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

	CreateFolderListener(FileBrowser browser, final EditText nameInput)
	{
	  this.browser = browser;
	  this.nameInput = nameInput;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		AppUtils.hideSoftInput(this.nameInput);
	  String name = this.nameInput.getText().toString();
	  if (name.trim().equals(""))
	  {
	    ToastHelper.showShort(browser.getString(R.string.Filenameempty));
	    return;
	  }
	  if ((name.contains("\"")) || (name.contains("*")) || (name.startsWith(" ")))
	  {
	    ToastHelper.showShort(browser.getString(R.string.filename_contain_special_word));
	    return;
	  }
	  if (name.length() > 50)
	    ToastHelper.showShort(browser.getString(R.string.filename_over_length));
	  try
	  {
	    // The path is built by plain concatenation, so currentDir "/sdcard" and name "Books" give
	    // "/sdcard/Books".
	    String path = browser.currentDir + "/" + name;
	    File file = new File(path);
	    if (file.exists())
	    {
	      boolean isFolder = file.isDirectory();
	      String hint = null;
	      if (isFolder)
	      {
	        hint = browser.getString(R.string.hint_folder_exists);
	      }
	      else
	      {
	        hint = browser.getString(R.string.hite_file_exists);
	      }
	      ToastHelper.showShort(hint);
	      return;
	    }
	    else
	    {
	      file.mkdir();
	    }
	  	}
	  	catch (Exception e)
	  	 {
	      // Any exception from building or creating the folder is only logged, and the directory
	      // is still reloaded below.
	      Logger.error(e);
	  	 }
	  FileBrowser.loadDirectory(browser, browser.currentDir);
	}
}
