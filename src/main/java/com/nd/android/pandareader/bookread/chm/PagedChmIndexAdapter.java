/*
 * Shows a 20-row window over another ChmIndexAdapter. pageIndex selects the window, and getCount,
 * getItemAt and getChapterIndex map rows to absolute indexes as pageIndex * 20 + row. The paging
 * methods move the window through selectPosition, which also decides which row is highlighted.
 */
package com.nd.android.pandareader.bookread.chm;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

final class PagedChmIndexAdapter extends com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexAdapter
{
    private com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexAdapter source;

    private int                                                                   pageIndex;

    private int                                                                   totalCount;

    private int                                                                   initialPosition;

    public PagedChmIndexAdapter(com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexAdapter source)
    {
        itemHeight = AppUtils.dpToPixels(60.0F);
        this.source = source;
        totalCount = source.getCount();

        // source must be assigned before this call, because selectPosition reads it.
        initialPosition = selectPosition(source.getSelectedIndex());
    }

    /**
     * Position 45 gives page 2, row 5, and the row stays highlighted only if 45 is the source's
     * selected index. For -1, Java's integer division gives page 0 and row -1.
     */
    public final int selectPosition(int position)
    {
        pageIndex = position / 20;
        int positionInPage = position % 20;

        if (position == source.getSelectedIndex())
        {
            selectedIndex = positionInPage;
        }
        else
        {
            selectedIndex = -1;
        }

        return positionInPage;
    }

    public final int getInitialPosition()
    {
        return initialPosition;
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    public final int getChapterIndex(int position)
    {
        return pageIndex * 20 + position;
    }

    public final int getPageCount()
    {
        if (totalCount <= 0)
        {
            return 0;
        }

        // Ceiling division: 45 entries give 3 pages and 40 give 2.
        return (totalCount + 20 - 1) / 20;
    }

    public final boolean nextPage()
    {
        boolean bPaged = false;
        // This is the index of the last page: 45 entries give 2 and 40 give 1.
        int pages = totalCount / 20 - ((totalCount % 20 == 0) ? 1 : 0);

        if (pageIndex < pages)
        {
            bPaged = true;
        }

        if (bPaged)
        {
            selectPosition((pageIndex + 1) * 20);
        }

        return bPaged;
    }

    public final boolean previousPage()
    {
        boolean bPaged = false;

        if (pageIndex > 0)
        {
            bPaged = true;
        }

        if (bPaged)
        {
            selectPosition((pageIndex - 1) * 20);
        }

        return bPaged;
    }

    public final boolean goToPage(int index)
    {
        if (index < 0 || index >= this.getPageCount())
        {
            return false;
        }

        selectPosition(index * 20);

        return true;
    }

    @Override
    public final CHMIndex getItemAt(int position)
    {
        position = pageIndex * 20 + position;

        return source.getItemAt(position);
    }

    @Override
    public final int getCount()
    {
        // Pages before totalCount / 20 are full and the last page holds the remainder, so 45
        // entries give page sizes 20, 20 and 5.
        int totalCount = pageIndex < (this.totalCount / 20) ? 20 : this.totalCount
                % 20;

        return totalCount;
    }
}
