/*
 * Removes a selected search filter tag when it is tapped. It clears the tag's selection flag,
 * detaches the view from its parent and from the mix view's holders, and hides the parent once it
 * is empty. It then reloads the style layout without that filter's href.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.NdSearchFilterData;

final class FilterTagClickListener implements View.OnClickListener {

    final StyleWinMixFormView mixView;

    FilterTagClickListener(StyleWinMixFormView mixView) {
        this.mixView = mixView;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is not a SearchFilterInfo are ignored.
        if (tag != null && tag instanceof NdSearchFilterData.SearchFilterInfo) {
            NdSearchFilterData.SearchFilterInfo info = (NdSearchFilterData.SearchFilterInfo) tag;
            info.isSelected = false;

            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(v);

                mixView.removeHolder(v, 8);

                // Hiding the container when its last tag is removed avoids leaving an empty
                // container visible.
                if (group.getChildCount() == 0) {
                    group.setVisibility(View.GONE);
                }
            }

            StyleLayout styleLayout = mixView.getStyleLayout();
            if (styleLayout != null) {
                styleLayout.reloadExcluding(true, false, info.href);
            }
        }
    }
};
