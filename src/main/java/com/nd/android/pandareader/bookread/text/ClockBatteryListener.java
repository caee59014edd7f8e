/*
 * Forwards clock and battery updates to the reader's status banner, and also passes the battery
 * level to the shared PageEffect as its scale. Both calls do nothing while the banner is null.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.bookread.text.textpanel.PageEffect;
import com.nd.android.pandareader.bookread.text.textpanel.TimeBatteryListener;

final class ClockBatteryListener implements TimeBatteryListener {
    final TextViewerActivity activity;

    ClockBatteryListener(final TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public final void onBatteryChanged(final float battery) {
        if (this.activity.stateBanner != null) {
            this.activity.stateBanner.setBattery(battery);
            PageEffect.getInstance().setScale(battery);
        }
    }

    @Override
    public final void onTimeChanged() {
        if (this.activity.stateBanner != null) {
            this.activity.stateBanner.setToNow();
        }
    }
}
