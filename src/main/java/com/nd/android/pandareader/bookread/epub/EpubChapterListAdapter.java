/*
 * Presents a flat, depth-tagged chapter list as a collapsible tree for an Android list view.
 * Entries that follow a chapter with greater depth are treated as its descendants, and a chapter
 * marked as having children (isExpanded) is open or closed according to its isVisible flag.
 * getChapterIndex maps a row position to a list index by skipping the subtrees of closed chapters,
 * and toggling a chapter adjusts the visibleCount that getCount reports. selectChapter opens a
 * chapter's ancestors before working out its row, and getView builds each row with indent, height
 * and selection styling taken from the chapter's depth.
 */
package com.nd.android.pandareader.bookread.epub;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

public final class EpubChapterListAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;
    
    /**
     * Chapters in reading order; the code relies on a chapter's descendants following it directly
     * with greater depth and ending at the next entry of equal or smaller depth.
     */
    private List<EpubChapter> chapters = new ArrayList<EpubChapter>();
    
    int defaultTextColor = Color.DKGRAY;
    
    /**
     * List index (not row position) of the selected chapter, compared in getView to highlight it;
     * -1 means nothing is selected.
     */
    int selectedPosition = -1;
    
    /**
     * Row count reported by getCount; addChapter leaves it unchanged, so the caller sets it with
     * setVisibleCount, and toggles then add or subtract the rows they reveal or hide.
     */
    int visibleCount = 0;
    
    int topItemHeight;
    
    int subItemHeight;
    
    public EpubChapterListAdapter(Context context)
    {
        this.context = context;
        // Depth-1 rows are 60dp tall and deeper rows 50dp, converted to pixels once here.
        topItemHeight = AppUtils.dpToPixels(60.0f);
        subItemHeight = AppUtils.dpToPixels(50.0f);
    }
    
    public void setVisibleCount(int visibleCount)
    {
        this.visibleCount = visibleCount;
    }
    
    public int getCount()
    {
        return this.visibleCount;
    }
    
    public int selectChapter(int chapterIndex)
    {
        this.selectedPosition = chapterIndex;
        // An out-of-range index clears the selection instead of being kept.
        if (this.selectedPosition < 0 || this.selectedPosition >= this.chapters.size())
        {
            this.selectedPosition = -1;
            return -1;
        }
        // Opens every closed ancestor first, so the chapter becomes a row and visibleCount
        // includes it before its position is counted.
        this.expandAncestors(this.selectedPosition, ((EpubChapter)this.chapters.get(this.selectedPosition)).getDepth());
        int visible_position = 0;
        // Walks rows from the top, skipping the subtree of each closed chapter with children; the
        // row number is returned only if the walk lands exactly on the selected index, otherwise
        // -1. Example: A (closed, children A1 and A2), then B; selecting B at index 3 jumps from 0
        // to 2, steps to 3 and returns 1.
        for (int i = 0; i < this.selectedPosition; )
        {
            if (((EpubChapter)this.chapters.get(i)).isExpanded() && !((EpubChapter)this.chapters.get(i)).isVisible())
            {
                i += this.countDescendants(i, ((EpubChapter)this.chapters.get(i)).getDepth());
            }
            ++i;
            ++visible_position;
            if (i != this.selectedPosition)
            {
                continue;
            }
            return visible_position;
        }
        return -1;
    }
    
    /**
     * Finds the nearest earlier chapter with smaller depth (the parent), first opens that parent's
     * own ancestors by recursion when it is deeper than 1, then opens the parent if closed; if no
     * shallower entry precedes the index, nothing changes.
     */
    private void expandAncestors(int index, int depth)
    {
        for (int i = index - 1; i >= 0; --i)
        {
            if (((EpubChapter)this.chapters.get(i)).getDepth() >= depth)
            {
                continue;
            }
            if (i > 0 && i < this.chapters.size() && ((EpubChapter)this.chapters.get(i)).getDepth() > 1)
            {
                this.expandAncestors(i, ((EpubChapter)this.chapters.get(i)).getDepth());
            }
            if (!((EpubChapter)this.chapters.get(i)).isVisible())
            {
                this.toggleChapter(i);
            }
            return;
        }
    }
    
    /**
     * Appends without touching visibleCount, so new chapters are not counted as rows until
     * setVisibleCount is called.
     */
    public void addChapter(EpubChapter chapter)
    {
        this.chapters.add(chapter);
        this.notifyDataSetChanged();
    }
    
    public Object getItem(int index)
    {
        index = this.getChapterIndex(index);
        return this.chapters.get(index);
    }
    
    public long getItemId(int index)
    {
        return this.getChapterIndex(index);
    }
    
    /**
     * The clicked view's id is taken as a row position.
     */
    public void onClick(View view)
    {
        this.togglePosition(view.getId());
    }
    
    public boolean togglePosition(int position)
    {
        return this.toggleChapter(this.getChapterIndex(position));
    }
    
    /**
     * Closing subtracts the rows below that were shown, and opening adds them back, descending
     * only into children that are themselves open. Returns false with no change for an index past
     * the list end or a chapter not marked as having children.
     */
    private boolean toggleChapter(int chapterindex)
    {
        if (chapterindex >= this.chapters.size())
        {
            return false;
        }
        if (((EpubChapter)this.chapters.get(chapterindex)).isVisible())
        {
            ((EpubChapter)this.chapters.get(chapterindex)).setVisible(false);
            this.visibleCount -= this.countVisibleDescendants(chapterindex, ((EpubChapter)this.chapters.get(chapterindex)).getDepth());
            this.notifyDataSetChanged();
            return true;
        }
        if (((EpubChapter)this.chapters.get(chapterindex)).isExpanded())
        {
            ((EpubChapter)this.chapters.get(chapterindex)).setVisible(true);
            this.visibleCount += this.countVisibleDescendants(chapterindex, ((EpubChapter)this.chapters.get(chapterindex)).getDepth());
            this.notifyDataSetChanged();
            Logger.error(this.visibleCount);
            return true;
        }
        return false;
    }
    
    /**
     * Maps a row position to a list index: each closed chapter with children moves the index past
     * its whole subtree. Example: A (closed, children A1 and A2), then B; position 1 gives 0 + 2 +
     * 1 = 3, which is B.
     */
    public int getChapterIndex(int index)
    {
        int chapter_index = 0;
        for (int i = 0; i != index; ++i)
        {
            if (((EpubChapter)this.chapters.get(chapter_index)).isExpanded() && !((EpubChapter)this.chapters.get(chapter_index)).isVisible())
            {
                chapter_index += this.countDescendants(chapter_index, ((EpubChapter)this.chapters.get(chapter_index)).getDepth());
            }
            ++chapter_index;
        }
        return chapter_index;
    }
    
    // Counts the descendants that are shown, descending only into children whose subtree is open.
    private int countVisibleDescendants(int chapterindex, int depth)
    {
        int count = 0;
        for (int i = chapterindex + 1; i < this.chapters.size(); ++i)
        {
            if (((EpubChapter)this.chapters.get(i)).getDepth() <= depth)
            {
                break;
            }
            ++count;
            if (((EpubChapter)this.chapters.get(i)).isExpanded() && ((EpubChapter)this.chapters.get(i)).isVisible())
            {
                int visible_count = this.countVisibleDescendants(i, ((EpubChapter)this.chapters.get(i)).getDepth());
                count += visible_count;
                // Skips the child's whole subtree, since its shown rows were just counted by the
                // recursion.
                i += this.countDescendants(i, ((EpubChapter)this.chapters.get(i)).getDepth());
            }
            else
            {
                if (!((EpubChapter)this.chapters.get(i)).isExpanded())
                {
                    continue;
                }
                // A closed child with children adds only its own row; its subtree is skipped.
                i += this.countDescendants(i, ((EpubChapter)this.chapters.get(i)).getDepth());
            }
        }
        return count;
    }
    
    /**
     * Returns the size of the chapter's whole subtree regardless of open state; recursing into a
     * child and skipping what it counted gives the same total as counting each entry once.
     */
    private int countDescendants(int chapterindex, int depth)
    {
        int count = 0;
        for (int i = chapterindex + 1; i < this.chapters.size(); ++i)
        {
            if (((EpubChapter)this.chapters.get(i)).getDepth() <= depth)
            {
                break;
            }
            ++count;
            if (((EpubChapter)this.chapters.get(i)).isExpanded())
            {
                int visible_count = this.countDescendants(i, ((EpubChapter)this.chapters.get(i)).getDepth());
                count += visible_count;
                i += visible_count;
            }
        }
        return count;
    }
    
    int startPadding = 20;
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The position is converted to a list index on every call, so the walk grows longer with
        // the position.
        int chapterindex = this.getChapterIndex(position);
        Logger.error(position);
        Logger.error(chapterindex);
        Logger.error(this.chapters.size());
        NdEpubChapterView row;
        // The indent grows 25 px per level below the top; with the 10 px base added further down,
        // a depth-3 row gets 60 px on the left.
        int padding = (((EpubChapter)this.chapters.get(chapterindex)).getDepth() - 1) * 25;
        int start = this.startPadding;
        int depth = ((EpubChapter)this.chapters.get(chapterindex)).getDepth();
        // Both branches build a new row, so convertView is not reused and every row takes its
        // state fresh from its chapter.
        if (convertView == null)
        {
            row = new NdEpubChapterView(this.context, position);
            row.setChapterName(((EpubChapter)this.chapters.get(chapterindex)).getName());
            row.setHasChild(((EpubChapter)this.chapters.get(chapterindex)).isExpanded());
            row.setExpanded(((EpubChapter)this.chapters.get(chapterindex)).isVisible());
            row.setClickListener(this);
        }
        else
        {
            row = new NdEpubChapterView(this.context, position);
            row.setChapterName(((EpubChapter)this.chapters.get(chapterindex)).getName());
            row.setHasChild(((EpubChapter)this.chapters.get(chapterindex)).isExpanded());
            row.setExpanded(((EpubChapter)this.chapters.get(chapterindex)).isVisible());
            row.setClickListener(this);
        }
        // selectedPosition holds a list index, so it is compared with chapterindex rather than
        // with position.
        if (chapterindex == this.selectedPosition)
        {
            row.setTag(new String("selected"));
            row.setBackgroundResource(R.drawable.list_height_selector);
            row.setColor(context.getResources().getColor(R.color.uniform_red));
        }
        else
        {
            row.setBackgroundResource(R.drawable.list_selector);
            row.setColor(context.getResources().getColorStateList(R.color.uniform_list_text_selector));
        }
        row.setPadding(padding + 10, 0, 10, 0);
        row.setIsChild(((EpubChapter)this.chapters.get(chapterindex)).getDepth() > 1);
        // Depth-1 rows get the taller height and deeper rows the shorter one.
        if (((EpubChapter)this.chapters.get(chapterindex)).getDepth() > 1)
        {
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, subItemHeight));
        }
        else
        {
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, topItemHeight));
        }
        return row;
    }
}
