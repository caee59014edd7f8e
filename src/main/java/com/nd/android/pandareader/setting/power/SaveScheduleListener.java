/*
 * Confirm handler for the day/night dialog. It stores both brightness levels first, then checks
 * the four chosen hours. The hours are either stored and saved, or rejected with the night-time
 * error. In every case it then reapplies the power mode and saves.
 */
package com.nd.android.pandareader.setting.power;

import android.widget.SeekBar;
import android.widget.Spinner;

final class SaveScheduleListener implements android.content.DialogInterface.OnClickListener {
	private final SeekBar nightSeekBar;
	private final SeekBar dayBar;
	private final Spinner nightEndHour;
	private final Spinner nightStartHour;
	private final Spinner dayEndHour;
	private final Spinner dayStartHour;
	final PowerSettingDialogs owner;

	SaveScheduleListener(PowerSettingDialogs powerSettingDialogs, Spinner dayStartHour, Spinner dayEndHour,
			SeekBar daySeekBar, Spinner nightStartHour, Spinner nightEndHour, SeekBar nightSeekBar) {
		this.owner = powerSettingDialogs;
		this.dayStartHour = dayStartHour;
		this.dayEndHour = dayEndHour;
		this.dayBar = daySeekBar;
		this.nightStartHour = nightStartHour;
		this.nightEndHour = nightEndHour;
		this.nightSeekBar = nightSeekBar;
	}

	public final void onClick(android.content.DialogInterface dialog, int which) {
		// Holds the spinner positions in order: day start, day end, night start, night end.
		int[] judgement = new int[4];
		judgement[0] = dayStartHour.getSelectedItemPosition();
		judgement[1] = dayEndHour.getSelectedItemPosition();
		owner.savePower.setDayBrightness(dayBar.getProgress());
		judgement[2] = nightStartHour.getSelectedItemPosition();
		judgement[3] = nightEndHour.getSelectedItemPosition();
		owner.savePower.setNightBrightness(nightSeekBar.getProgress());
		// A day range whose end is above its start does not cross midnight. For example, day 6 to
		// 18 with night 20 to 23 passes the overlap test and is saved.
		if (judgement[1] > judgement[0]) {
			if (judgement[3] > judgement[2]) {
				// Both ranges are plain, so they overlap when each starts before the other ends.
				// For example, day 6 to 18 with night 10 to 20 is rejected.
				if ((judgement[3] > judgement[0]) && (judgement[2] < judgement[1])) {
					owner.showNightTimeError();
				} else {
					owner.savePower.setDayStartHour(judgement[0]);
					owner.savePower.setDayEndHour(judgement[1]);
					owner.savePower.setNightStartHour(judgement[2]);
					owner.savePower.setNightEndHour(judgement[3]);
					owner.savePower.save();
				}
			} else {
				// Here the night range wraps, so it must start at or after the day end and finish
				// at or before the day start. For example, day 6 to 18 with night 20 to 5 is
				// saved.
				if ((judgement[2] >= judgement[1]) && (judgement[3] <= judgement[0])) {
					owner.savePower.setDayStartHour(judgement[0]);
					owner.savePower.setDayEndHour(judgement[1]);
					owner.savePower.setNightStartHour(judgement[2]);
					owner.savePower.setNightEndHour(judgement[3]);
					owner.savePower.save();
				} else {
					owner.showNightTimeError();
				}
			}
		} else {
			// Here the day range wraps or is empty, so the night range must lie inside the gap and
			// not wrap. For example, day 20 to 8 with night 9 to 19 is saved, while night 19 to 9
			// is rejected.
			if ((judgement[2] >= judgement[1]) && (judgement[3] <= judgement[0])) {
				if (judgement[2] < judgement[3]) {
					owner.savePower.setDayStartHour(judgement[0]);
					owner.savePower.setDayEndHour(judgement[1]);
					owner.savePower.setNightStartHour(judgement[2]);
					owner.savePower.setNightEndHour(judgement[3]);
					owner.savePower.save();
				} else {
					owner.showNightTimeError();
				}
			} else {
				owner.showNightTimeError();
			}
		}
		
		// This runs even after the error is shown, so the brightness levels stored above are
		// applied and saved regardless.
		owner.savePower.applyPowerMode(owner.activity);
		owner.savePower.save();
	}
}
