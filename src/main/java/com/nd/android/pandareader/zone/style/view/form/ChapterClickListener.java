/*
 * Handles a tap on a chapter item in a mix form. Unless useHref is set, it highlights the tapped
 * item's title. It then stores the chapter ID as the view's request tag and registers a
 * ChapterRewardCallback under that ID, so a later result bundle for the chapter can update the
 * item's counts.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.netprotocol.FormEntity;

final class ChapterClickListener implements View.OnClickListener {
    private final FormEntity.StyleForm4 form;
    private final View view;
    final StyleWinMixFormView mixView;

    private final boolean useHref;

    ChapterClickListener(StyleWinMixFormView mixView, boolean useHref,
            FormEntity.StyleForm4 form, View view) {
        this.mixView = mixView;
        this.useHref = useHref;
        this.form = form;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (!useHref) {
            StyleWinMixFormView.isFlagged(form.href);
            StyleWinMixFormView.highlightTitleOf(mixView, view);
        }

        mixView.requestTag = form.chapterID;
        BundleCallbackRegistry.getInstance().registerCallback(form.chapterID,
                new ChapterRewardCallback(this, form, view));
    }
}
