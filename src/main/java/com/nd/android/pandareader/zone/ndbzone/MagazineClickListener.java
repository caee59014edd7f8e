/*
 * Click listener tied to the magazine activity passed at construction; onClick has an empty body,
 * so a click does nothing.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;

final class MagazineClickListener implements View.OnClickListener {
    final MagazineOnlineActivity activity;

    MagazineClickListener(MagazineOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
