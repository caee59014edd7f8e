/*
 * Receives result bundles registered under a chapter ID. When a bundle's command_id equals that
 * chapter ID, it passes the bundle's up_count and reward_coin values to the mix view to update the
 * item's counts.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.netprotocol.FormEntity;

final class ChapterRewardCallback implements BundleCallback {
    final ChapterClickListener parent;
    private final FormEntity.StyleForm4 form;
    private final View view;

    ChapterRewardCallback(ChapterClickListener parent,
            FormEntity.StyleForm4 form, View view) {
        this.parent = parent;
        this.form = form;
        this.view = view;
    }

    @Override
    public final Object call(Bundle data) {
        if (data != null) {
            String commandID = data.getString("command_id");
            if (!TextUtils.isEmpty(commandID)
                    && commandID.equals(form.chapterID)) {
                // A key missing from the bundle reads as -1 for that count.
                int upCount = data.getInt("up_count", -1);
                int rewardPoints = data.getInt("reward_coin", -1);

                StyleWinMixFormView.updateCounts(parent.mixView, form, view, upCount, rewardPoints);
            }
        }

        // Returns false whether or not a count update happened.
        return false;
    }
}
