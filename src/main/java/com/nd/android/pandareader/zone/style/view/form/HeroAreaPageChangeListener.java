/*
 * Records the hero area's current page in its style view, storing the new index under the
 * item_page key each time the index changes.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.common.view.OnIndexChangedListener;
import com.nd.android.pandareader.zone.style.view.StyleView;

final class HeroAreaPageChangeListener implements OnIndexChangedListener {
    @Override
    public final void onIndexChanged(int newIndex) {
        StyleView styleLayout = heroAreaMoreFormView.getStyleView();
        // With no style view attached, the index change is dropped.
        if (styleLayout != null) {
            styleLayout.putIntValue("item_page", newIndex);
        }
    }

    HeroAreaPageChangeListener(HeroAreaMoreFormView formview) {
        this.heroAreaMoreFormView = formview;
    }

    final HeroAreaMoreFormView heroAreaMoreFormView;

}
