/*
 * Forwards clock and battery ticks from the text panel to the status banner on the type settings
 * screen, so the banner shows the current time and battery level.
 */
package com.nd.android.pandareader.setting;

final class BannerTimeBatteryListener implements
        com.nd.android.pandareader.bookread.text.textpanel.TimeBatteryListener {

    final SettingTypeSet settings;

    BannerTimeBatteryListener(SettingTypeSet settings) {
        this.settings = settings;
    }

    @Override
    public void onTimeChanged() {
        // The banner may be null, for example before the screen has built it, so each tick is
        // dropped until it exists.
        if (settings.stateBanner != null) {
            settings.stateBanner.setToNow();
        }
    }

    @Override
    public void onBatteryChanged(float scale) {
        if (settings.stateBanner != null) {
            settings.stateBanner.setBattery(scale);
        }
    }

}
