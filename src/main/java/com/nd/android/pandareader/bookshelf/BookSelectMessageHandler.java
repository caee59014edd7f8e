package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.nd.android.wscc.R;

import java.io.File;

/**
 * Maps message codes 0 to 6 to refresh steps on BookSelectActivity, which run on this handler's
 * thread. Any other code falls through to the default Handler behavior. Codes 0 and 3 do the same
 * thing: a shelf refresh.
 */
final class BookSelectMessageHandler extends Handler
{

    final BookSelectActivity activity;

    BookSelectMessageHandler(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            super.handleMessage(message);
            return;

        // Re-populates the list for selectedPath, then asks for a new layout.
        case 4:
            ListView listview1 = (ListView)activity.shelfView.findViewById(R.id.shelf_listview);
            File dir = new File(activity.selectedPath);
            activity.keyboardHelper.showDirectory(listview1, dir);
            listview1.requestLayout();
            return;

        case 5:
            activity.reloadFiles();
            return;

        case 3:
            activity.refreshShelf();
            return;

        case 6:
            activity.refreshPageColors();
            return;

        case 2:
            activity.loadFileList();
            activity.refreshShelf();
            activity.updateTopPanel();
            return;

        // Code 1 expects message.obj to be a File[], and any other object throws
        // ClassCastException. The array is shown against activity.currentDir, not selectedPath as
        // in code 4.
        case 1:
            ListView listview = (ListView)activity.shelfView.findViewById(R.id.shelf_listview);
            File afile[] = (File[])message.obj;
            activity.keyboardHelper.showFileList(listview, activity.currentDir, afile);
            return;

        case 0:
            activity.refreshShelf();
            return;
        }
    }
}
