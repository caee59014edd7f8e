/*
 * Helpers for the online book list: collect book ids from the local favorites database, build the
 * paged list request url, and start an async cover load into an ImageView.
 */
package com.nd.android.pandareader.bookread.text;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.log.Logger;

public final class BookTextHelper
{
    /**
     * Joins column 11 of every row from queryOnlineHistory(null) with commas, so rows "12", "34",
     * "56" give "12,34,56". Returns an empty string when there are no rows or an error occurs, and
     * closes the cursor and database if they are still open.
     */
    public static String getFavoriteBookIds()
    {
        StringBuilder sb = new StringBuilder();
        FavoriteDatabase database = null;
        Cursor cursor = null;
        try
        {
            database = new FavoriteDatabase();
            database.openDatabase();
            cursor = database.queryOnlineHistory(null);
            if (cursor != null)
            {
                int count = cursor.getCount();
                if (count > 0)
                {
                    // The first id is appended before the loop, so commas go only between ids.
                    cursor.moveToFirst();
                    sb.append(cursor.getString(11));
                    cursor.moveToNext();
                    for (int i = 1; i < count; i++)
                    {
                        String bookId = cursor.getString(11);
                        sb.append(',');
                        sb.append(bookId);
                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            if ((cursor != null) && (! cursor.isClosed()))
                cursor.close();
            if ((database != null) && (database.isOpen()))
                database.close();
        }
        return sb.toString();
    }
    
    /**
     * Example: pageIndex 2, pageSize 20 and bookIds "a,b" append "&pi=2&count=20&bookids=a,b"; a
     * pageSize of 0 or empty bookIds leave those values blank but keep the keys.
     */
    public static String buildBookListUrl(int pageIndex, int pageSize, String bookIds)
    {
        StringBuffer stringBuffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.resourceExtendQt1006Url));
        stringBuffer.append("&pi=").append(pageIndex).append("&count=").append(pageSize != 0 ? String.valueOf(pageSize) : "").append("&bookids=").append(TextUtils.isEmpty(bookIds) ? "" : bookIds);
        return stringBuffer.toString();
    }
    
    public static void loadImage(ImageView imageView, AsyncImageLoader imageLoader, String url, ScreenSize screenSize)
    {
        // Any missing argument returns silently, so no callback runs and the view keeps its
        // current image.
        if (imageView == null || imageLoader == null || TextUtils.isEmpty(url) || screenSize == null) return;
        imageLoader.loadImage(url, screenSize, new ImageViewLoadCallback(imageView));
    }
}
