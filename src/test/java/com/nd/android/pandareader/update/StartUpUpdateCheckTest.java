package com.nd.android.pandareader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.GroupHost;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

import stubserver.AppHost;

/**
 * At start-up: on a later start of the installed version the shelf first shows its guide; once
 * the user has paged through it and pressed its start button, the home screen's start-up step
 * asks the update server and offers the newer release.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartUpUpdateCheckTest {

	@Test
	public void afterTheShelfGuideIsClosedTheStartOffersTheNewerRelease() throws Exception {
		AppHost.pointAppAtStandIn();
		Application app = RuntimeEnvironment.getApplication();
		// this version has run before (what the shelf records on the first run)
		app.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE).edit()
				.putString("pandareader_initial", app.getString(R.string.version)).commit();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		GroupHost.startTabsInTheGroup();
		ActivityController<Pandareader> controller = Robolectric.buildActivity(Pandareader.class).setup();
		PandareaderTest.closeTheShelfGuide(controller);

		for (int i = 0; i < 300 && UpdateCheckTest.updateDialog() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		Dialog dialog = UpdateCheckTest.updateDialog();
		assertNotNull("update dialog", dialog);
		assertEquals("Version 9.9.9: faster page turns.", ((TextView) dialog.findViewById(R.id.detail)).getText().toString());
		// the start's prompt offers "don't remind me"
		Taps.tap(dialog.findViewById(R.id.check_hint));
		assertTrue(UpdatePrefs.isCheckUpdateNoHint());
	}
}
