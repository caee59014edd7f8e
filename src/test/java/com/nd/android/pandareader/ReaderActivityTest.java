package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.nd.android.pandareader.setting.power.ScreenPowerSettings;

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

/**
 * C4: while a reader screen is in front the screen stays on for the time the user chose
 * (fifteen minutes here); leaving it gives the system its own timeout back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReaderActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void chosenScreenTimeoutHoldsOnlyWhileReading() throws Exception {
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		ScreenPowerSettings.setKeepScreenOn(2);

		ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class).setup();
		assertEquals(900000, Settings.System.getInt(reader.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		reader.pause();
		assertEquals(30000, Settings.System.getInt(reader.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}
}
