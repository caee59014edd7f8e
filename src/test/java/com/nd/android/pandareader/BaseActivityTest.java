package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.power.SavePowerActivity;
import com.nd.android.pandareader.setting.settingservice.ModeSetService;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Every screen, when the user leaves it, sets the "come back" reminder to repeat every three
 * days; coming back to a screen stops the reminder again. With power saving on, a low battery in
 * the reader or on a list screen starts the low-power mode and says so; the reader's brightness
 * panel then shows the brightness its page takes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void leavingSetsTheComeBackReminderAndReturningStopsIt() throws Exception {
		Intent about = AboutActivityTest.sideMenu(PandareaderTest.open(), R.string.about);
		ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class, about).setup();
		screen.pause();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(259200000L, comeBackReminder().getIntervalMs());

		screen.resume();
		assertEquals(null, comeBackReminder());
	}

	/** The scheduled "come back" reminder, if any. */
	private static ScheduledAlarm comeBackReminder() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if ("com.nd.android.pandareader.RepeatNotificationReceiver.RepeatNotification".equals(
					shadowOf(alarm.operation).getSavedIntent().getAction()) && !shadowOf(alarm.operation).isCanceled()) {
				return alarm;
			}
		}
		return null;
	}

	/** Turns power saving on with the settings' power row, as the user does. */
	static void turnPowerSavingOn() {
		Setting hub = SettingHub.open();
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		Activity other = hub.getLocalActivityManager().getActivity("Module3");
		SettingHub.tap(other.findViewById(R.id.layout_savepower));
		Intent power = shadowOf(other).getNextStartedActivity();
		Taps.tap(Robolectric.buildActivity(SavePowerActivity.class, power).setup().get().findViewById(R.id.checkbox_save_power));
		// Robolectric hands a bound connection no binder of its own: the screens get the mode service's.
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, ModeSetService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ModeSetService.class),
				Robolectric.buildService(ModeSetService.class, bind).create().get().onBind(bind));
	}

	/** The phone's battery report at {@code level} percent. */
	private static void batteryAt(int level) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void lowBatteryWhileReadingStartsTheLowPowerMode() throws Exception {
		turnPowerSavingOn();
		ActivityController<TextViewerActivity> book = ReaderActivityTest.readFromShelf("tale.txt");
		TextViewerActivity reader = book.get();

		batteryAt(8);
		assertEquals(SavePower.MODE_LOW_BATTERY, SavePower.getInstance().getPowerMode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_lowPower), ShadowToast.getTextOfLatestToast());

		// The system's brightness turned off on the menu's brightness panel, the panel shown again shows the brightness the page takes.
		for (int i = 0; i < 2; i++) {
			TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
			Taps.tap(reader.findViewById(R.id.text_menu_item_1));
			if (i == 0) {
				Taps.tap(reader.findViewById(R.id.btn_system_bright));
				TextViewerActivityTest.press(reader, KeyEvent.KEYCODE_BACK);
			}
		}
		SeekBar bar = reader.findViewById(R.id.bar_brightness);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.panel_brightness).getVisibility());
		assertEquals(bar.getProgress() / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

		// A finger's slide on the bar stays after the minute's tick; the mode stays after the reader is left and entered again.
		Taps.swipe(bar, bar.getWidth() / 2f);
		float slid = bar.getProgress() / 255f;
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(slid, reader.getWindow().getAttributes().screenBrightness, 0.01f);
		book.pause().stop();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		book.restart().start().resume();
		assertEquals(SavePower.MODE_LOW_BATTERY, SavePower.getInstance().getPowerMode());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(slid, reader.getWindow().getAttributes().screenBrightness, 0.01f);

		// Slid to the bar's start, the page keeps the panel's floor (0.04) after the tick.
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.text_menu_item_1));
		Taps.swipe(bar, 2f - bar.getWidth());
		assertEquals(0, bar.getProgress());
		assertEquals(0.04f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(0.04f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

		// The system's brightness chosen again on the panel, the page still follows the system after the tick.
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.text_menu_item_1));
		Taps.tap(reader.findViewById(R.id.btn_system_bright));
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void lowBatteryOnAListScreenStartsTheLowPowerMode() throws Exception {
		turnPowerSavingOn();
		ActivityController<FileSearchResults> results = Robolectric.buildActivity(FileSearchResults.class,
				FileSearchResultsTest.searchFor("rain")).setup();

		batteryAt(10);
		assertEquals(SavePower.MODE_LOW_BATTERY, SavePower.getInstance().getPowerMode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_lowPower), ShadowToast.getTextOfLatestToast());
		results.pause();
	}

	/** Power saving turned off while a list screen is left, leaving it again after coming back is no crash. */
	@Test
	public void aListScreenLeftAgainAfterPowerSavingIsTurnedOffStaysUp() throws Exception {
		turnPowerSavingOn();
		ActivityController<FileSearchResults> results = Robolectric.buildActivity(FileSearchResults.class,
				FileSearchResultsTest.searchFor("rain")).setup();
		results.pause();
		turnPowerSavingOn(); // the power row's second tap turns it off
		assertEquals(0, ReaderSettings.getInstance().getPowerSaveMode());
		results.resume().pause();
	}
}
