package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.wxapi.WeChatShareHelper;

import java.io.File;

/**
 * Handles a tap on a book-select item. It first scrolls the page to the top. Then, if the view
 * carries a BookTag with a file and AppUtils.checkIntPair(view.hashCode(), 2000) returns true, a
 * directory opens by the tag's position, and a file's absolute path goes with the launch extras to
 * WeChatShareHelper.replyRequest.
 */
final class BookItemClickListener implements android.view.View.OnClickListener
{

    final BookSelectActivity activity;

    BookItemClickListener(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.scrollPageToTop();
        Object obj = view.getTag();
        if(obj instanceof BookTag)
        {
            BookTag booktag = (BookTag)obj;
            int i = booktag.getPosition();
            File file = booktag.getFile();
            if(file != null && AppUtils.checkIntPair(view.hashCode(), 2000))
                if(file.isDirectory())
                    activity.openFolder(i);
                else
                    WeChatShareHelper.create(activity.self).replyRequest(file.getAbsolutePath(), activity.launchExtras);
        }
    }
}
