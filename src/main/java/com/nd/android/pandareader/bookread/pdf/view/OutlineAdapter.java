/*
 * List adapter that turns a list of OutlineItem entries into table-of-contents rows, building one
 * NdEpubChapterView per row. Each row's indent depends on the item's level, its height on whether
 * it is a child, and its colours on whether it is the selected index. getItem and getItemId return
 * fixed placeholders, so callers must look up rows by position in their own copy of the outline.
 * setSelectedIndex only stores the index; rows pick up the new highlight the next time getView
 * runs for them.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.epub.NdEpubChapterView;
import com.nd.android.pandareader.bookread.pdf.OutlineItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class OutlineAdapter extends BaseAdapter {

    private Context context;
    private int textColor;
    private int itemHeight;
    private int childItemHeight;
    private ArrayList<OutlineItem> outline;
    private int selectedIndex;

    public OutlineAdapter(Context context, ArrayList<OutlineItem> outline, int selected) {
        this.textColor = -12303292;
        this.context = context;
        // Row heights are converted from dp to pixels once: 60dp for top-level rows and 50dp for
        // child rows.
        this.itemHeight = AppUtils.dpToPixels(60.0F);
        this.childItemHeight = AppUtils.dpToPixels(50.0F);
        this.outline = outline;
        this.selectedIndex = selected;
    }

    public final void setSelectedIndex(int index)
    {
      this.selectedIndex = index;
    }

    public final int getCount()
    {
      // A null outline yields zero rows, so getView is never asked for a position.
      return this.outline == null ? 0 : this.outline.size();
    }

    public final Object getItem(int position)
    {
      return null;
    }

    public final long getItemId(int position)
    {
      return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
      // convertView is ignored, so every call builds a new row view.
      NdEpubChapterView chapterView = new NdEpubChapterView(this.context, position);
      int i = AppUtils.dpToPixels(10.0F);
      // The indent grows by 10dp per outline level. With 10dp equal to 20px, a level 2 item gets j
      // = 40, and its left padding is 20 + 40 = 60px.
      int j = i * this.outline.get(position).level;
      chapterView.setChapterName(this.outline.get(position).title);
      chapterView.setHasChild(this.outline.get(position).hasSubItem);
      chapterView.setExpanded(this.outline.get(position).isExpanded);
      // Any level above 1 counts as a child, which changes both the row style and the shorter row
      // height chosen below.
      chapterView.setIsChild(this.outline.get(position).level > 1);
      if (this.outline.get(position).level > 1)
        chapterView.setLayoutParams(new AbsListView.LayoutParams(-1, this.childItemHeight));
      else
        chapterView.setLayoutParams(new AbsListView.LayoutParams(-1, this.itemHeight));
      // The selected row gets the highlight background and a fixed red text colour. All other rows
      // use a colour state list, so their text follows the pressed state.
      if (position == this.selectedIndex){
        chapterView.setTag(new String("selected"));
        chapterView.setBackgroundResource(R.drawable.list_height_selector);
        chapterView.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
      }
      else{
        chapterView.setBackgroundResource(R.drawable.list_selector);
        chapterView.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
      }
      
      // The right padding is 10 raw pixels, not dp.
      chapterView.setPadding(i + j, 0, 10, 0);

      return chapterView;
    }
}
