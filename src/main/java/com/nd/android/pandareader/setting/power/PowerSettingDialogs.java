/*
 * Builds the power-setting dialogs: the day/night schedule, the low-battery brightness and the
 * wireless connection choice, plus an error notice for a bad schedule. Controls start from the
 * values held by SavePower. The listener objects receive this object and reach its activity and
 * savePower fields, which is why those two are package-visible. Slider listeners preview
 * brightness on the activity, and button listeners write values into SavePower and save them. The
 * error notice's button reopens a freshly built day/night dialog.
 */
package com.nd.android.pandareader.setting.power;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.skin.BrightnessViewConfig;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

public final class PowerSettingDialogs {

	/**
	 * Used only to inflate layouts and create builders. activity is where brightness previews and
	 * power modes are applied.
	 */
	private Context context;
	Activity activity;

	public PowerSettingDialogs(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		// Fetched once, and every listener reads and writes settings through this same reference.
		this.savePower = SavePower.getInstance();
	}

	SavePower savePower;

	/**
	 * Spinner positions and stored hours are used as the same number both ways: setSelection takes
	 * the stored hour, and SaveScheduleListener stores getSelectedItemPosition back.
	 */
	public final Dialog createDayNightDialog() {

		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitle(R.string.set_label_dayNight);

		// 通過LayoutInflater來加載一個xml的布侷文件作為一個View對象
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.view_daynight, null);
		// 給View對象設置文字等內容
		Spinner dayStartHour = (Spinner) view.findViewById(R.id.dayStartHour);
		// The adapters come from the spinners in the inflated layout. Only their drop-down row
		// layout is replaced here.
		ArrayAdapter<String> dayStartAdapter = (ArrayAdapter<String>) dayStartHour
				.getAdapter();
		dayStartAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
		dayStartHour.setSelection(savePower.getDayStartHour());
		Spinner dayEndHour = (Spinner) view.findViewById(R.id.dayEndHour);
		ArrayAdapter<String> dayEndAdapter = (ArrayAdapter<String>) dayEndHour
				.getAdapter();
		dayEndAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
		dayEndHour.setSelection(savePower.getDayEndHour());
		TextView dayProgressValue = (TextView) view
				.findViewById(R.id.setDayLightTextView);
		SeekBar daySeekBar = (SeekBar) view.findViewById(R.id.setDaySeekBar);
		// Progress is set and the label filled before the listener is attached, so opening the
		// dialog does not trigger a brightness preview.
		daySeekBar.setProgress(savePower.getDayBrightness());
		dayProgressValue.setText(savePower.getDayBrightness() + "/" + daySeekBar.getMax());
		DayBrightnessListener dayBrightnessListener = new DayBrightnessListener(
				this, dayProgressValue);
		SpanUtils.bindSeekBarTouch(daySeekBar);
		daySeekBar.setOnSeekBarChangeListener(dayBrightnessListener);

		Spinner nightStartHour = (Spinner) view
				.findViewById(R.id.nightStartHour);
		ArrayAdapter<String> nightStartAdapter = (ArrayAdapter<String>) nightStartHour
				.getAdapter();
		nightStartAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
		nightStartHour.setSelection(savePower.getNightStartHour());
		Spinner nightEndHour = (Spinner) view.findViewById(R.id.nightEndHour);
		ArrayAdapter<String> nightEndAdapter = (ArrayAdapter<String>) nightEndHour
				.getAdapter();
		nightEndAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_multichoice);
		nightEndHour.setSelection(savePower.getNightEndHour());
		TextView nightProgressValue = (TextView) view
				.findViewById(R.id.setNightLightTextView);
		SeekBar nightSeekBar = (SeekBar) view
				.findViewById(R.id.setNightSeekBar);
		nightSeekBar.setProgress(savePower.getNightBrightness());
		nightProgressValue.setText(savePower.getNightBrightness() + "/"
				+ nightSeekBar.getMax());
		NightBrightnessListener nightBrightnessListener = new NightBrightnessListener(
				this, nightProgressValue);
		SpanUtils.bindSeekBarTouch(nightSeekBar);
		nightSeekBar.setOnSeekBarChangeListener(nightBrightnessListener);
		// Styling is applied to the whole view before it is placed in the dialog.
		SkinManager.getInstance().applyStyle(BrightnessViewConfig.class, view);
		builder.setView(view);
		// Confirm validates and stores the schedule. Cancel reapplies the current mode's
		// brightness, undoing any slider preview.
		builder.setPositiveButton(R.string.common_btn_confirm, new SaveScheduleListener(this,
				dayStartHour, dayEndHour, daySeekBar, nightStartHour,
				nightEndHour, nightSeekBar)).setNegativeButton(R.string.cancel,
				new RestoreBrightnessListener(this));
		return builder.create();
	}

	/**
	 * Called by SaveScheduleListener when the hours are rejected. By then the new brightness
	 * levels are already in SavePower, so the reopened dialog shows them, while the rejected hours
	 * revert to the stored ones.
	 */
	public final void showNightTimeError() {
		DialogBuilder builder = new DialogBuilder(context)
				.setTitle(R.string.set_label_screenWait).setMessage(
						R.string.set_label_nightTimeError).setPositiveButton(
						R.string.common_btn_confirm,
						new RetryDialogListener(this));
		builder.show();
	}

	/**
	 * As in the day/night dialog, the label and progress are set before the listener is attached,
	 * so nothing is previewed on open.
	 */
	public final Dialog createLowBatteryDialog() {
		DialogBuilder builder = new DialogBuilder(context);
		LinearLayout linearView = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.view_screen_light, null);
		TextView progressValue = (TextView) linearView.findViewById(R.id.progressValue);
		SeekBar seekBar = (SeekBar) linearView.findViewById(R.id.seekBar);

		// 标题
		builder.setTitle(R.string.set_label_lowBattery);
		progressValue.setText(savePower.getLowBatteryBrightness() + "/"
				+ seekBar.getMax());
		seekBar.setProgress(savePower.getLowBatteryBrightness());
		
		SkinManager.getInstance().setSeekBarStyle(seekBar, false);
		LowBatteryBrightnessListener brightnessListener = new LowBatteryBrightnessListener(this,
				progressValue);
		SpanUtils.bindSeekBarTouch(seekBar);
		seekBar.setOnSeekBarChangeListener(brightnessListener);

		builder.setView(linearView);

		// Confirm stores the level and reapplies the power mode; cancel restores the mode's stored
		// brightness.
		builder.setPositiveButton(R.string.common_btn_confirm, new LowBatteryConfirmListener(this,
				seekBar)).setNegativeButton(R.string.cancel, new LowBatteryCancelListener(this));

		return builder.create();
	}

    /**
     * wirelessChoice is one array shared by both listeners. The choice listener writes each tick
     * into it, and the confirm listener reads slot 0 from it, so the saved value is the last tick
     * made while the dialog was open.
     */
    public final Dialog createWirelessDialog() {
    	boolean[] wirelessChoice = {savePower.isWirelessConnectEnabled()};
        int item = 0;
        // Only the item label resource differs between the two branches; the choices and listeners
        // are the same.
        if (AdaptConfig.getInstance().isChangeToWlan())
        {
            item = R.array.set_select_wirelessconnection_items_wlan;
        }
        else
        {
            item = R.array.set_select_wirelessconnection_items;
        }
        return new DialogBuilder(this.context).setTitle(R.string.set_label_wirelessConnect).setMultiChoiceItems(
                item, wirelessChoice, new WirelessChoiceListener(this, wirelessChoice)).setPositiveButton(
                R.string.common_btn_confirm, new WirelessConfirmListener(this, wirelessChoice)).setNegativeButton(
                R.string.cancel, new CancelClickListener(this)).create();
    }

}
