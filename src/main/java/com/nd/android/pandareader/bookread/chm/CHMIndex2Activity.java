/*
 * Shows the table of contents of a CHM file and lets the user pick a chapter. onCreate opens the
 * file named by the absolutePath extra and closes the screen with an error toast when the index
 * has fewer than two entries. onContentLoaded starts ChmIndexLoaderThread, whose message makes
 * ChmIndexHandler wrap the entries in a PagedChmIndexAdapter of 20 rows per page and attach it to
 * the list. The page buttons and the jump box then move through that adapter, wrapping round at
 * either end. A tap turns the row into a chapter index, which either opens TextViewerActivity or
 * is returned as the result.
 */
package com.nd.android.pandareader.bookread.chm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.chm.cache.ChmAdapterFactory;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.wscc.R;

/*

CHM View

 */

public class CHMIndex2Activity extends ContentActivity
{

    /**
     * Stays null until ChmIndexHandler creates it. onListItemClick checks for null, but the paging
     * methods use it directly.
     */
    PagedChmIndexAdapter     adapter;

    /**
     * The full, unpaged list of entries; the paged adapter reads items from it by absolute index.
     */
    com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexAdapter chapters;

    private String           filePath;

    /**
     * The chapter to highlight on opening, taken from the chapterIndex extra, or -1 when that
     * extra is absent.
     */
    int                      initialChapter = -1;

    int                      currentPage    = 0;

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity,
     * and handleMessage runs on that thread.
     */
    Handler                  handler        = new ChmIndexHandler(this);

    // Lets the handler reach the protected base-class methods
    static void showFirstTopTab(CHMIndex2Activity activity)
    {
        activity.showTopTab(0);
    }

    static void showFirstContentState(CHMIndex2Activity activity)
    {
        activity.showContentState(0);
    }

    @Override
    public ViewerCategory getActivityType()
    {
        return ViewerCategory.chm_index2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        filePath = getIntent().getStringExtra("absolutePath");
        initialChapter = getIntent().getIntExtra("chapterIndex", -1);

        chapters = ChmAdapterFactory.getAdapter(ChmFile.open(filePath));

        // A count of 0 or 1 is treated as a failure. The return keeps onContentLoaded from running
        // after finish.
        if (chapters == null || chapters.getCount() <= 1)
        {
            Toast.makeText(this, R.string.unzip_fail, Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        onContentLoaded();
    }

    @Override
    public void onSkinChanged(boolean setBackGroundImage)
    {
        super.onSkinChanged(setBackGroundImage);
    }

    /**
     * Clamps before switching. With 45 entries there are 3 pages, so jumpToPage(3) becomes 2 and
     * jumpToPage(-1) becomes 0. It then scrolls to the top, rebuilds the rows and shows the page
     * number counted from 1.
     */
    private void jumpToPage(int pageIndex)
    {
        if (pageIndex < 0)
        {
            pageIndex = 0;
        }
        else if (pageIndex >= adapter.getPageCount())
        {
            pageIndex = adapter.getPageCount() - 1;
        }

        adapter.goToPage(pageIndex);
        listView.setSelection(0);
        adapter.notifyDataSetInvalidated();

        updatePageButtons(adapter.getPageIndex() + 1, adapter.getPageCount());
    }

    @Override
    protected final void initViews()
    {
        super.initViews();
    }

    @Override
    protected final void onContentLoaded()
    {
        super.onContentLoaded();

        new ChmIndexLoaderThread(this).start();
    }

    @Override
    protected final boolean shouldInterceptBack()
    {
        // The result code comes from the key_end_content_list extra, or 0 when it is absent, and
        // the method returns true after finishing.
        this.setResult(this.getIntent().getIntExtra("key_end_content_list", 0));
        finish();

        return true;
    }

    @Override
    protected final void onBackClicked()
    {
        super.onBackClicked();

        finish();
    }

    @Override
    protected final void onPrePageClick(View view)
    {
        super.onPrePageClick(view);

        if (adapter.previousPage())
        {
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();
            nextPageButton.setEnabled(true);

            updatePageButtons(adapter.getPageIndex() + 1, adapter.getPageCount());
        }
        else
        {
            // On the first page previousPage returns false, and jumpToPage clamps pageCount to the
            // last page, so going back from page 1 wraps to the end.
            jumpToPage(adapter.getPageCount());
        }
    }

    @Override
    protected final void onNextPageClick(View view)
    {
        super.onNextPageClick(view);

        if (adapter.nextPage())
        {
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();
            prePageButton.setEnabled(true);

            updatePageButtons(adapter.getPageIndex() + 1, adapter.getPageCount());
        }
        else
        {
            // On the last page nextPage returns false, so going forward wraps to the first page.
            jumpToPage(0);
        }
    }

    @Override
    protected final void onJumpTo(String page)
    {
        super.onJumpTo(page);

        if (page.equals(""))
        {
            return;
        }

        // page is text the user typed, counted from 1. "2" becomes index 1 and "0" clamps to 0.
        // Non-numeric text such as "x" becomes pageCount and clamps to the last page. A result
        // equal to the current page does nothing.
        int pageIndex = adapter.getPageIndex();

        try
        {
            pageIndex = Integer.parseInt(page) - 1;
        }
        catch (NumberFormatException nfe)
        {
            pageIndex = adapter.getPageCount();

            Logger.debug(nfe);
        }

        if (pageIndex < 0)
        {
            pageIndex = 0;
        }
        else if (pageIndex >= adapter.getPageCount())
        {
            pageIndex = adapter.getPageCount() - 1;
        }
        if (pageIndex == adapter.getPageIndex())
        {
            return;
        }
        jumpToPage(pageIndex);
    }

    @Override
    protected final void onListItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onListItemClick(parent, view, position, id);

        if (adapter != null)
        {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
        }

        if (adapter != null)
        {
            // Turns the row within the page into an absolute chapter, so row 3 on page 2 (index 1)
            // gives chapter 23.
            position = adapter.getChapterIndex(position);
        }

        // Both branches end in finish. An external caller opens the reader directly at chapter
        // start, with sectOffset 0; any other caller receives the path and chapter through a
        // RESULT_OK intent.
        if (getIntent().getBooleanExtra("isFromExternal", false))
        {
            Intent i = new Intent(CHMIndex2Activity.this, TextViewerActivity.class);
            i.putExtra("absolutePath", filePath);
            i.putExtra("chapterIndex", position);
            i.putExtra("from", "filebrowser");
            i.putExtra("sectOffset", 0);
            startActivity(i);
        }
        else
        {
            Intent i = new Intent();
            i.putExtra("absolutePath", filePath);
            i.putExtra("chapterIndex", position);
            CHMIndex2Activity.this.setResult(Activity.RESULT_OK, i);
        }

        finish();
    }

    @Override
    protected final void onListItemLongClick()
    {
    }

    @Override
    protected final void onScrollStateChange(AbsListView view, int scrollState)
    {
        super.onScrollStateChange(view, scrollState);
    }

    @Override
    protected final void refreshContent()
    {
        super.refreshContent();

        // Marks initialChapter on the full list, not on the paged adapter.
        chapters.setSelectedIndex(initialChapter);
    }

    @Override
    protected final void onTabSelected(int index)
    {
        super.onTabSelected(index);
    }

    @Override
    protected final Bundle getIntentExtras()
    {
        // Always type 1. It copies this intent's extras under new keys, for example filepath to
        // bookName and markBookId to bookID.
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        extras.putString("bookName", getIntent().getStringExtra("filepath"));
        extras.putString("bookID", getIntent().getStringExtra("markBookId"));
        extras.putString("url", getIntent().getStringExtra("key_primeval_url"));
        extras.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        extras.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return extras;
    }

    @Override
    protected final Bundle getIntentNoteExtras()
    {
        Bundle extras = new Bundle();
        String bookNames = getIntent().getStringExtra("filepath");
        String markBookIds = getIntent().getStringExtra("markBookId");
        String urls = getIntent().getStringExtra("key_primeval_url");
        int markChapterIndexs = getIntent().getIntExtra("chapterIndex", -1);
        String markChapterNames = getIntent().getStringExtra("chapterName");
        // Type 1 with the book details when filepath is non-empty; otherwise type 0 with
        // booknoteids as bookName.
        if (!TextUtils.isEmpty(bookNames))
        {
            extras.putInt("type", 1);
            extras.putString("bookName", bookNames);
            extras.putString("bookID", markBookIds);
            extras.putString("url", urls);
            extras.putInt("chapterIndex", markChapterIndexs);
            extras.putString("chapterName", markChapterNames);
        }
        else
        {
            extras.putInt("type", 0);
            extras.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return extras;
    }
}
