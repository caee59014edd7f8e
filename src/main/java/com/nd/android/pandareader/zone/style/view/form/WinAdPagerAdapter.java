/*
 * Supplies the pages of an ad banner pager from the list given to setForms. Each StyleForm1 page
 * is an ImageView that the ad view's drawable puller fills from the form's img, and each page is
 * bound to WIN_AD click handling. Fixed forms sit padded inside a vertical frame, while others
 * stretch to fill the page. Because getItemPosition returns POSITION_NONE, every data change
 * rebuilds all pages.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;

final class WinAdPagerAdapter extends PagerAdapter {
    final StyleWinAdFormView adView;

    /**
     * This is null until setForms is called, and the list is held by reference rather than copied.
     */
    private ArrayList<FormEntity.StyleForm> forms;

    WinAdPagerAdapter(StyleWinAdFormView adView) {
        this.adView = adView;
    }

    public final void setForms(ArrayList<FormEntity.StyleForm> forms) {
        this.forms = forms;
    }

    @Override
    public final int getCount() {
        if (forms != null) {
            return forms.size();
        }

        return 0;
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // The page objects are the views themselves, which is why instantiateItem returns the view
        // it adds.
        return arg0 == arg1;
    }

    // POSITION_NONE
    @Override
    public final int getItemPosition(Object object) {
        return -2;
    }


    @Override
    public final void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        // Removes the page view that instantiateItem added; objects that are not views are
        // ignored.
        if (arg2 != null && arg2 instanceof View) {
            arg0.removeView((View) arg2);
        }

    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup arg0, int position) {
        // For missing data or an out-of-range position, it returns null and adds nothing to the
        // container.
        if (forms == null || forms.isEmpty() || position >= forms.size()) {
            return null;
        }

        View view = null;
        FormEntity.StyleForm item = null;
        if (forms != null && !forms.isEmpty() && position < forms.size()) {
            item = forms.get(position);
            if (item != null && item instanceof FormEntity.StyleForm1) {
                FormEntity.StyleForm1 form = (FormEntity.StyleForm1) item;
                if (form != null) {
                    // MATRIX scale type draws the image unscaled, and the frame centres it
                    // vertically behind a 30 dp left padding.
                    if (form.canNotChange) {
                        LinearLayout frame = new LinearLayout(this.adView.getContext());
                        frame.setOrientation(LinearLayout.VERTICAL);
                        frame.setGravity(Gravity.CENTER_VERTICAL);
                        // Adding 0.5 before the int cast rounds to the nearest pixel; for example,
                        // 39.9 px becomes 40.
                        int padding = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f) + 0.5);
                        frame.setPadding(padding, 0, 0, 0);

                        // This local ImageView shadows the adView field, so the form view is
                        // reached through this.adView.
                        ImageView adView = new ImageView(this.adView.getContext());
                        adView.setScaleType(ScaleType.MATRIX);
                        this.adView.drawablePuller.bindHolder(null, new ViewHolder(
                                adView, false, form.img));

                        frame.addView(adView);

                        view = frame;
                    } else {
                        ImageView adView = new ImageView(this.adView.getContext());
                        adView.setScaleType(ScaleType.FIT_XY);
                        this.adView.drawablePuller.bindHolder(null, new ViewHolder(
                                adView, false, form.img));
                        view = adView;
                    }
                }

                if (view != null) {
                    this.adView.bindStyleClick(view, NdDataConst.FormStyle.WIN_AD, form);
                }
            }
        }

        if (view != null) {
            arg0.addView(view);

            return view;
        }

        return null;
    }
}
