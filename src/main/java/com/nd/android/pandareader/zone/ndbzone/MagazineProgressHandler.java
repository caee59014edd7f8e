/*
 * Callback that maps an integer result onto the magazine activity: 100 refreshes the bottom bar,
 * 10000 and above selects a flipper page, and smaller values are handled as menu items.
 */
package com.nd.android.pandareader.zone.ndbzone;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class MagazineProgressHandler extends Callback {
    final MagazineOnlineActivity activity;

    MagazineProgressHandler(MagazineOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        Integer value = (Integer) result;
        if (value.intValue() == 100) {
            // The bar is toggled only while no wait indicator shows; state 1 disables it, state 0
            // enables it, and other states leave it alone.
            if (!activity.isWaiting()) {
                if (activity.currentState == 1) {
                    activity.disableBottomBar();
                } else if (activity.currentState == 0) {
                    activity.enableBottomBar();
                }
            }
        } else if (value.intValue() >= 10000) {
            // Subtracting 10000 gives the page index, so 10003 selects page 3.
            activity.onPageEvent(activity.pageFlipper.getPage(value.intValue() - 10000));
        } else {
            activity.handleMenuItem(value.intValue());
        }
    }
}
