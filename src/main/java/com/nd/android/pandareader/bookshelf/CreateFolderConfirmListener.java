/*
 * Confirm handler for the new-folder dialog. It checks the typed name, creates the folder in the
 * browser's currentDir, and reopens currentDir so the new folder shows up.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class CreateFolderConfirmListener implements
		DialogInterface.OnClickListener
{
    CreateFolderConfirmListener(BookshelfFileBrowser fileBrowser, EditText editText)
    {
        this.fileBrowser = fileBrowser;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AppUtils.hideSoftInput(editText);
        String fileName = editText.getText().toString();
        // Whitespace-only input counts as empty, e.g. "   " trims to "".
        if (fileName.trim().equals(""))
        {
            String msg = fileBrowser.activity.getString(R.string.Filenameempty);
            Toast toast = Toast.makeText(fileBrowser.activity, msg,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
        else if (fileName.contains("\"") || fileName.contains("*")
                || fileName.startsWith(" "))
        {
            String msg = fileBrowser.activity.getString(R.string.filename_contain_special_word);
            Toast toast = Toast.makeText(fileBrowser.activity, msg,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
        else
        {
            if (fileName.length() > 50)
            {
                String msg = fileBrowser.activity.getString(R.string.filename_over_length);
                Toast toast = Toast.makeText(fileBrowser.activity, msg,
                        Toast.LENGTH_SHORT);
                toast.show();
            }

            // The folder is created inside currentDir; an existing file or folder of that name, or
            // a failed mkdir, shows a toast and stops before the reload.
            String folderPath = fileBrowser.currentDir + "/" + fileName;
            File folder = new File(folderPath);
            try
            {
                if (folder.exists())
                {
                    String msg = fileBrowser.activity.getString(R.string.hite_file_exists);
                    Toast toast = Toast.makeText(fileBrowser.activity, msg,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                if (!folder.mkdir())
                {
                    ToastHelper.showShort(R.string.operate_fail);
                    return;
                }
            }
            catch (Exception e)
            {
                // An exception here is only logged, and the list is still reopened below.
                Logger.error(e);
            }
            // Reopening currentDir re-runs the folder listing; outside search mode this also sets
            // previousDir to the same directory.
            fileBrowser.openFile(fileBrowser.currentDir);
        }
    }

    final BookshelfFileBrowser fileBrowser;
    private final EditText editText;
}
