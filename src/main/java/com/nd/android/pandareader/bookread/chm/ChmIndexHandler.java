/*
 * Builds the chapter list when the loader thread's message arrives. Both branches wrap the full
 * list in a PagedChmIndexAdapter, open the page that holds initialChapter, scroll to its row, and
 * show the first tab and content state. They differ only in the page controls.
 */
package com.nd.android.pandareader.bookread.chm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class ChmIndexHandler extends Handler
{
    final CHMIndex2Activity activity;

    ChmIndexHandler(CHMIndex2Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // More than 20 entries means several pages, so the page text is filled in: 45 entries with
        // initialChapter 25 show "2/3". With 20 or fewer entries everything fits on one page, the
        // full list's rows get a 60 dp height, and floorLayout is hidden.
        if (activity.chapters.getCount() > 20)
        {
            activity.adapter = new PagedChmIndexAdapter(activity.chapters);
            int initialOffset = activity.adapter.selectPosition(activity.initialChapter);
            activity.currentPage = activity.adapter.getPageCount();
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setSelection(initialOffset);
            activity.listView.requestFocus();
            CHMIndex2Activity.showFirstTopTab(activity);
            CHMIndex2Activity.showFirstContentState(activity);

            activity.jumpText.setText(String.valueOf(activity.adapter.getPageIndex() + 1) + "/" + activity.adapter.getPageCount());
        }
        else
        {
            activity.chapters.itemHeight = AppUtils.dpToPixels(60.0F);
            activity.adapter = new PagedChmIndexAdapter(activity.chapters);
            int initialOffset = activity.adapter.selectPosition(activity.initialChapter);
            activity.currentPage = activity.adapter.getPageCount();
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setSelection(initialOffset);
            activity.listView.requestFocus();
            CHMIndex2Activity.showFirstTopTab(activity);
            CHMIndex2Activity.showFirstContentState(activity);

            activity.floorLayout.setVisibility(View.GONE);
        }

        activity.updatePageButtons(activity.adapter.getPageIndex() + 1, activity.adapter.getPageCount());
    }
}
