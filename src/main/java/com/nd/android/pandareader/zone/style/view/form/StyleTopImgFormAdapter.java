/*
 * Pager adapter that lays out StyleForm2 book covers for the top image form view, columnCount
 * covers per page. The page count comes from itemCount and columnCount. Each page is a horizontal
 * LinearLayout with weighted spacers around the covers. Empty slots get invisible placeholder
 * covers, so every page keeps the same spacing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm2;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;

final class StyleTopImgFormAdapter extends PagerAdapter {
    private ArrayList<FormEntity.StyleForm> forms;
    private int columnCount;
    private int itemCount;

    public StyleTopImgFormAdapter(StyleTopImgFormView formView, int itemCount, int columnCount, ArrayList<FormEntity.StyleForm> forms) {
        this.formView = formView;
        // A non-positive itemCount falls back to the list size, or to 0 with no list; a
        // non-positive columnCount falls back to 4.
        this.itemCount = itemCount > 0 ? itemCount : (forms != null ? forms.size() : 0);
        this.columnCount = columnCount > 0 ? columnCount : 4;
        this.forms = forms;
    }

    public final void setData(int itemCount, int columnCount, ArrayList<FormEntity.StyleForm> forms) {
        this.itemCount = itemCount > 0 ? itemCount : (forms != null ? forms.size() : 0);
        this.columnCount = columnCount > 0 ? columnCount : 4;
        this.forms = forms;
    }

    @Override
    public final int getCount() {
        // This is a ceiling division: 10 items in 4 columns give 2 full pages plus 1, so 3 pages,
        // while 8 items give exactly 2.
        if (itemCount % columnCount == 0) {
            return itemCount / columnCount;
        }

        return itemCount / columnCount + 1;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The pager is told that no page keeps its position, so after a data change every page is
     * destroyed and rebuilt.
     */
    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = null;
        int count = columnCount;
        if (forms != null && !forms.isEmpty()) {
            int bookCount = forms.size();
            // A page's first item is its position times the column count; with 4 columns, page 2
            // starts at item 8. A page whose start lies past the list stays null.
            int bookIndex = position * count;
            if (bookIndex < bookCount) {
                layout = new LinearLayout(formView.getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);

                LayoutParams wcParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                LayoutParams wpParams = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                wpParams.weight = 1.0f;

                // Each slot is preceded by a weighted spacer and the last slot is followed by one,
                // so covers spread evenly; 4 columns give 5 spacers.
                for (int j = 0; j < count; ++j) {
                    layout.addView(new LinearLayout(formView.getContext()), wpParams);
                    FormEntity.StyleForm item = bookIndex + j < bookCount ? forms.get(bookIndex + j) :
                            null;

                    View v = null;
                    if (item != null && item instanceof StyleForm2) {
                        StyleForm2 sf2 = (StyleForm2) item;
                        v = createCoverView(sf2);
                        formView.bindStyleClick(v, FormStyle.TOP_IMG, sf2);
                    }

                    // A slot past the end of the list, or one holding a non-StyleForm2 entry, gets
                    // an invisible blank cover, so the row keeps the width of a full row.
                    if (v == null) {
                        v = createCoverView(new StyleForm2());
                        v.setVisibility(View.INVISIBLE);
                    }

                    layout.addView(v, wcParams);
                    if (j == count - 1) {
                        layout.addView(new LinearLayout(formView.getContext()), wpParams);
                    }
                }
            }
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (layout != null) {
            container.addView(layout, params);
        }

        // Null is returned, and nothing is added, when there are no forms or the page starts
        // beyond them.
        return layout;
    }

    private View createCoverView(FormEntity.StyleForm2 form) {
        StyleBookCoverView cover = null;
        if (form != null) {
            cover = new StyleBookCoverView(formView.getContext());
            cover.setDrawablePullover(formView.drawablePuller);
            cover.setImageUrl(form.img);
            cover.setBookName(form.title);
        }
        return cover;
    }

    final StyleTopImgFormView formView;
}
