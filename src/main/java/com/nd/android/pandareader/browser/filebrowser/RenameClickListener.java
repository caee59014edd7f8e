/*
 * Validates the name typed into a rename dialog, works out the old and new paths of the browser's
 * selected entry, and hands the rename to a RenameTask run through browser.showWaiting. Each early
 * exit calls AppUtils.hideSoftInput on the text field and shows a toast or dismisses the dialog.
 * The checks run in this order: blank name, quote or asterisk, bad selection, folder in use,
 * unchanged path, existing target.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.EditText;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class RenameClickListener implements DialogInterface.OnClickListener
{
	private final EditText nameInput;
    final FileBrowser browser;
    
	RenameClickListener(FileBrowser browser, final EditText nameInput)
	{
	  this.browser = browser;
	  this.nameInput = nameInput;
	}

	public final void onClick(final DialogInterface dialog, final int which)
	{
	  String newName = nameInput.getText().toString();
	  String oldPath;
	  String newPath;
	  if (newName.trim().equals(""))
	  {
	    AppUtils.hideSoftInput(this.nameInput);
	    ToastHelper.showShort(browser.getString(R.string.Filenameempty));
	    return;
	  } 
	  if ((newName.contains("\"")) || (newName.contains("*")))
	  {
	    AppUtils.hideSoftInput(this.nameInput);
	    ToastHelper.showShort(browser.getString(R.string.filename_contain_special_word));
	    return;
	  }
	  // The index is checked here because displayItems.get below would throw for a stale position.
	  if ((browser.selectedPosition < 0) || (browser.selectedPosition >= browser.displayItems.size()))
	  {
	    AppUtils.hideSoftInput(this.nameInput);
	    dialog.dismiss();
	    ToastHelper.showLong(R.string.operation_error);
	    return;
	  }	  
	  // In whole-disk search results, the entry keeps its own parent folder, so "/a/b/c.txt" with
	  // new name "d" gives "/a/b/d". Otherwise both paths are rebuilt under currentDir from the
	  // entry's last path segment.
	  if (browser.wholeDiskSearch) {
	    oldPath = browser.displayItems.get(browser.selectedPosition).getPath();
	    newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName;
	  } else {	    
	    oldPath = browser.displayItems.get(browser.selectedPosition).getPath();
	    String oldName = oldPath.substring(oldPath.lastIndexOf('/') + 1);
	    oldPath = browser.currentDir + "/" + oldName;
	    newPath = browser.currentDir + "/" + newName;
	  }	  
	  File oldFile = new File(oldPath);
	  if (oldFile.isDirectory())
	  {
	    String dirName = oldFile.getName();
	    if (dirName.equals(browser.getString(R.string.label_novel)) || dirName.equals(browser.getString(R.string.label_cartoon)) 
	    		|| dirName.equals(browser.getString(R.string.label_magazine)) || dirName.equals(browser.getString(R.string.label_book)))
	    {
	      if (browser.downloadHelper != null)
	      {
		      try
		      {
		        // As in DeleteClickListener, a labelled folder is left alone while a download task
		        // runs under its name. A RemoteException is only logged, and the rename goes on.
		        if (browser.downloadHelper.isTaskRunning(dirName))
		        {
		          ToastHelper.showLong(R.string.hint_dirinused);
		          return;
		        }
		      }
		      catch (RemoteException e)
		      {
		        Logger.debug(e);
		      }	
	      }
	    }
	  }
	  else
	  {
	    // For files the old extension is appended, e.g. "a.txt" renamed "b" becomes "b.txt"; only a
	    // dot in the file's own name counts here.
	    int dotIndex = oldPath.lastIndexOf(".");
	    // keep the original extension, if the file has one
	    if (dotIndex > oldPath.lastIndexOf('/'))
	    {
	      String oldExtension = oldPath.substring(dotIndex);
	      newPath = newPath + oldExtension;
	    }
	  }
	  // Giving the same name just closes the dialog without starting a task.
	  if (newPath.equals(oldPath))
	  {
	    AppUtils.hideSoftInput(this.nameInput);
	    dialog.dismiss();
	    return;
	  }
	  File newFile = new File(newPath);
	  if (newFile.exists())
	  {
	    AppUtils.hideSoftInput(this.nameInput);
	    dialog.dismiss();
	    ToastHelper.showShort(R.string.edit_name_failed_for_same_name);
	    return;
	  }
	  AppUtils.hideSoftInput(this.nameInput);
	  Runnable importTask = new RenameTask(this, oldFile, newPath);
	  browser.showWaiting(importTask);
	}
}
