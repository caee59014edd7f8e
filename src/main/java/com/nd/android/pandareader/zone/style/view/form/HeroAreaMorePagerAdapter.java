/*
 * Pages a list of hero entries for HeroAreaMoreFormView. Each page is a vertical stack of
 * `columns` horizontal strips, and each strip holds `rows` cells, so a page shows columns*rows
 * entries. Pages are built entirely in code in instantiateItem. Every StyleHeroView built for a
 * real entry is registered with the owner through addHolder, and destroyItem walks the page to
 * unregister each one with removeHolder before removing it.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.nd.android.pandareader.zone.style.view.HeroHintLevel;
import com.nd.android.pandareader.zone.style.view.StyleHeroView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

import java.util.ArrayList;

final class HeroAreaMorePagerAdapter extends android.support.v4.view.PagerAdapter
{
    private ArrayList<FormEntity.StyleForm> forms;
    final HeroAreaMoreFormView owner;
    private int columns;
    private int itemCount;
    private int rows;

    /**
     * A non-positive totalCount falls back to the size of forms, or to 0 when forms is null. A
     * non-positive columns falls back to 2, and rows is always 2, so the page size is never zero.
     */
    public HeroAreaMorePagerAdapter(HeroAreaMoreFormView owner, int totalCount, int columns, ArrayList<FormEntity.StyleForm> forms) {
        this.owner = owner;
        if(totalCount <= 0)
        {
            totalCount = 0;
            if(forms != null)
                totalCount = forms.size();
        }
        itemCount = totalCount;
        this.columns = columns;
        if(columns <= 0)
            this.columns = 2;
        rows = 2;
        this.forms = forms;
    }

    @Override
    public final int getCount()
    {
        // The page count is itemCount divided by the page size, rounded up. For example, 9 items
        // with 2 columns and 2 rows give 9/4 = 2 full pages plus 1 partial page, so 3 pages. 0
        // items give 0 pages.
        int pageCount = 0;
        if(itemCount % (columns * rows) == 0)
            pageCount += itemCount / (columns * rows);
        else
            pageCount += itemCount / (columns * rows) + 1;
        return pageCount;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        boolean flag;
        // The object returned by instantiateItem is the page view itself, so the two match only by
        // identity.
        if (view == object)
            flag = true;
        else
            flag = false;
        return flag;
    }

    @Override
    public final int getItemPosition(Object object)
    {
        // This is PagerAdapter.POSITION_NONE, so every page is rebuilt whenever the data set is
        // reported as changed.
        return -2;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj)
    {
        if ((obj != null) && ((obj instanceof View)))
        {
            View view = (View)obj;
            // Holders are removed before the view leaves the container, which balances the
            // addHolder calls made when the page was built.
            recycleViews(view);
            container.removeView(view);
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position)
    {
        LinearLayout viewLayoutRoot = null;
        final int columns = HeroAreaMorePagerAdapter.this.columns;
        final int rows = HeroAreaMorePagerAdapter.this.rows;
        final ArrayList<FormEntity.StyleForm> forms = HeroAreaMorePagerAdapter.this.forms;
        // i is the index of the first entry on this page. For example, page 1 with a page size of
        // 4 starts at entry 4. A null list, or a start past the end, yields null and adds no view.
        int i = position * (columns *rows);
        if ((forms != null) && (i < forms.size()))
        {
            Resources resources = owner.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            viewLayoutRoot = new LinearLayout(owner.getContext());
            viewLayoutRoot.setOrientation(LinearLayout.VERTICAL);
            viewLayoutRoot.setGravity(Gravity.CENTER_VERTICAL);
            // TypedValue unit 1 is dp. Adding 0.5 before the int cast rounds to the nearest pixel,
            // giving 13dp side padding and 15dp top and bottom padding.
            float fPadding = TypedValue.applyDimension(1, 13, metrics);
            fPadding += 0.5D;
            int margin = (int)fPadding;
            fPadding = TypedValue.applyDimension(1, 15, metrics);
            fPadding += 0.5D;
            int margin2 = (int)fPadding;
            viewLayoutRoot.setPadding(margin, margin2, margin, margin2);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 1.0F;

            LinearLayout.LayoutParams linearLayoutParamsRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int height = (int)(TypedValue.applyDimension(1, 25, metrics) + 0.5D);
            linearLayoutParamsRow.height = height;

            LinearLayout.LayoutParams linearLayoutParamsCol = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParamsCol.weight = 1.0F;

            LinearLayout.LayoutParams linearLayoutParamsSpace = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int spaceWidth = (int)(TypedValue.applyDimension(1, 13, metrics) + 0.5D);
            linearLayoutParamsSpace.width = spaceWidth;

            int dataCount = forms.size();

            // Each pass builds a 25dp spacer followed by one horizontal strip. Inside a strip,
            // each cell has weight 1, and a 13dp gap sits between cells but not after the last
            // one.
            for (int count = 0; count < columns; count++)
            {
                boolean needShow;
                LinearLayout viewSpace = new LinearLayout(owner.getContext());
                viewLayoutRoot.addView(viewSpace, linearLayoutParamsRow);
                LinearLayout viewLayoutRow = new LinearLayout(owner.getContext());
                viewLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
                viewLayoutRow.setGravity(Gravity.CENTER_VERTICAL);
                viewLayoutRoot.addView(viewLayoutRow, linearLayoutParams);
                needShow = false;
                for (int row = 0; row < rows; row++)
                {
                    // The cells are filled strip by strip. With 2 and 2 on page 1 (i=4), strip 0
                    // gets entries 4 and 5, and strip 1 gets entries 6 and 7.
                    int index = count * rows + i + row;
                    StyleHeroView viewHero = null;
                    if (index < dataCount)
                    {
                        needShow = true;
                        FormEntity.StyleForm form = forms.get(index);
                        if ((form != null) && ((form instanceof FormEntity.StyleForm10)))
                        {
                            FormEntity.StyleForm10 data = (FormEntity.StyleForm10)form;
                            // Only StyleForm10 entries of type HERO_MORE become real heroes. Any
                            // other entry, and any slot past the end of the list, gets a
                            // placeholder.
                            if ((data != null) && (data.heroAreaType == NdDataConst.HeroAreaType.HERO_MORE))
                            {
                                viewHero = new StyleHeroView(owner.getContext());
                                viewHero.setDrawablePullover(owner.drawablePuller);

                                HeroHintLevel level = HeroHintLevel.fromValue(data.heroStar);
                                viewHero.setStyle(level);
                                viewHero.setHint(data.heroStar);
                                viewHero.setAvatarUrl(data.img);
                                if (!TextUtils.isEmpty(data.userNameHref)) {
                                    // The avatar becomes clickable only when the entry has a user
                                    // link.
                                    viewHero.setOnAvatarClickListener(new HeroUserClickListener(owner, data));
                                }
                                viewHero.setUserAccount(data.userAccount);
                                viewHero.setStatInfo(data.statInfo);
                                viewHero.setLevel(data.heroLevelImg, 0);
                                owner.addHolder(viewHero, 128);
                            }
                        }
                    }
                    // placeholder for an empty slot
                    if(viewHero == null)
                    {
                        // A placeholder shows the waiting_for_you text and "?". It is visible only
                        // when the whole list fits on one page and its index is not a multiple of
                        // rows. For example, with 3 entries on a 4-slot page, slot 3 gives 3%2=1
                        // and is shown. Otherwise the placeholder is INVISIBLE, so it still takes
                        // its share of the width.
                        boolean isLast = (columns * rows >= dataCount) && (index % rows != 0);
                        viewHero = new StyleHeroView(owner.getContext());
                        viewHero.setStyle(HeroHintLevel.NONE);
                        viewHero.setUserAccount(owner.getResources().getString(R.string.waiting_for_you));
                        viewHero.setStatInfo("?");
                        viewHero.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
                    }
                    viewLayoutRow.addView(viewHero, linearLayoutParamsCol);
                    if (row != rows - 1)
                    {
                        LinearLayout viewSpaceEx = new LinearLayout(owner.getContext());
                        viewLayoutRow.addView(viewSpaceEx, linearLayoutParamsSpace);
                    }
                }//end inner

                // A strip with no entries is removed (GONE) only when all the data fits on one
                // page. With more than one page, such strips stay so that later pages keep the
                // same height. The spacer above the first strip is never shown.
                boolean show = needShow || columns * rows < dataCount;
                viewSpace.setVisibility(show && (count != 0) ? View.VISIBLE : View.GONE);
                viewLayoutRow.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        if (viewLayoutRoot != null)
            container.addView(viewLayoutRoot);
        else
            viewLayoutRoot = null;

        return viewLayoutRoot;
    }

    /**
     * Recursion follows ViewGroups down to each StyleHeroView and does not look inside the hero
     * views themselves.
     */
    private void recycleViews(View view)
    {
        if (view != null)
            if ((view instanceof StyleHeroView))
            {
                owner.removeHolder(view, 128);
            }
            else if ((view instanceof ViewGroup))
            {
                ViewGroup viewGroup = (ViewGroup)view;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childView = viewGroup.getChildAt(index);
                    recycleViews(childView);
                }
            }
    }
}
