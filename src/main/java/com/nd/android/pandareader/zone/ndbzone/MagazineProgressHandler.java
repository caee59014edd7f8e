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
            if (!activity.isBusy()) {
                if (activity.state == 1) {
                    activity.disableBottomBar();
                } else if (activity.state == 0) {
                    activity.enableBottomBar();
                }
            }
        } else if (value.intValue() >= 10000) {
            activity.refreshLabels(activity.pageFlipper.getPage(value.intValue() - 10000));
        } else {
            activity.handleMenuItem(value.intValue());
        }
    }
}
