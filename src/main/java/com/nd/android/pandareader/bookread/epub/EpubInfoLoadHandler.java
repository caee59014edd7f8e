/*
 * Handles the message sent once the table of contents has loaded: it splits the depth-1 chapters
 * into pages of 20, restores the last-read chapter from the reading history, picks the page that
 * holds it, then refreshes the activity. chapterOffsets collects the list index at which each page
 * begins. Errors in the history lookup are logged, and the page load and refresh calls after the
 * try block run either way.
 */
package com.nd.android.pandareader.bookread.epub;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.log.Logger;

final class EpubInfoLoadHandler extends Handler
{
    final EpubInfoActivity activity;
    
    EpubInfoLoadHandler(EpubInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // Every 20th depth-1 chapter, starting with the first, records its list index as a page
        // start; for example, 45 depth-1 chapters give three offsets.
        activity.totalCount = 0;
        for (int i = 0, size = activity.bookInfo.getChapters().size(); i < size; ++i)
        {
            if (((EpubChapter) activity.bookInfo.getChapters().get(i)).getDepth() == 1)
            {
                if (activity.totalCount % 20 == 0)
                {
                    activity.chapterOffsets.add(i);
                }
                activity.totalCount++;
            }
        }
        // floorLayout is shown only when the chapters fill more than one 20-chapter page.
        if (activity.totalCount > 20)
        {
            activity.floorLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.floorLayout.setVisibility(View.GONE);
        }
        FavoriteDatabase database = null;
        Cursor cursor = null;
        try
        {
            database = new FavoriteDatabase();
            database.openDatabase();
            cursor = database.queryHistory(activity.bookInfo.getBookPath());
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                
                // Column 8 of the history row holds a path; only its last segment is matched
                // against the end of each chapter name, and the first match becomes the selected
                // chapter.
                String absolutelyPath = cursor.getString(8);
                String relativePath = absolutelyPath.substring(absolutelyPath.lastIndexOf('/') + 1);
                boolean isFound = false;
                for (int i = 0, size = activity.bookInfo.getChapters().size(); i < size; ++i)
                {
                    String name = ((EpubChapter) activity.bookInfo.getChapters().get(i)).getName();
                    if (name.endsWith(relativePath))
                    {
                        isFound = true;
                        activity.selectedChapter = i;
                        break;
                    }
                }
                if (isFound)
                {
                    // With offsets [0, 45, 90] and selected chapter 60, the walk goes from index 2
                    // to 1 and yields page 2. With a single page, currentPage keeps its earlier
                    // value.
                    if (activity.chapterOffsets.size() > 1)
                    {
                        activity.currentPage = activity.chapterOffsets.size() - 1;
                        // Steps back from the last page until it finds the offset at or below the
                        // selected chapter, stopping at the first page. The page bound is checked first, and the increment
                        // afterwards turns the index into a 1-based page number.
                        while (activity.currentPage > 0
                            && activity.selectedChapter < ((Integer) activity.chapterOffsets.get(activity.currentPage)).intValue())
                        {
                            --activity.currentPage;
                        }
                        activity.currentPage++;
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
            // The cursor and the database are closed even when the lookup throws.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            if (database != null && database.isOpen())
            {
                database.close();
            }
        }
        activity.loadPage(activity.currentPage);
        activity.refreshChapterList();
        activity.setButtonState();
        activity.setPageInfo();
    }
}
