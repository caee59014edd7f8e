package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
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

/**
 * C3: every screen, when the user leaves it, sets the "come back" reminder to repeat every three
 * days; coming back to a screen stops the reminder again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BaseActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void leavingSetsTheComeBackReminderAndReturningStopsIt() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
		screen.pause();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(259200000L, alarm.getIntervalMs());
		assertEquals("com.nd.android.pandareader.RepeatNotificationReceiver.RepeatNotification",
				shadowOf(alarm.operation).getSavedIntent().getAction());

		screen.resume();
		assertTrue(shadowOf(alarm.operation).isCanceled() || shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
