package com.nd.android.pandareader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nd.android.pandareader.common.guide.ShelfGuideActivity;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.GroupHost;
import com.nd.android.pandareader.home.Pandareader;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

import stubserver.AppHost;

/**
 * J7 at start-up: on a later start of the installed version the shelf first shows its guide; once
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
		Pandareader home = controller.get();
		IntentForResult guide = null;
		for (int i = 0; i < 150 && guide == null; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			guide = shadowOf(home).getNextStartedActivityForResult();
			Thread.sleep(20);
		}
		assertEquals(ShelfGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
		// the guide comes to the front over the home screen (which the system pauses), and the user
		// closes it with the start button of its last page
		controller.pause();
		ActivityController<ShelfGuideActivity> guideController = Robolectric.buildActivity(ShelfGuideActivity.class, guide.intent).setup();
		ShelfGuideActivity guideScreen = guideController.get();
		((android.support.v4.view.ViewPager) guideScreen.findViewById(R.id.guid_view_flow)).setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		Taps.tap(guideScreen.findViewById(R.id.start));
		assertTrue(guideScreen.isFinishing());
		guideController.pause().stop();
		shadowOf(home).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
		controller.resume();

		Dialog dialog = null;
		for (int i = 0; i < 300 && dialog == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Dialog latest = ShadowDialog.getLatestDialog();
			dialog = latest != null && latest.isShowing() && latest.findViewById(R.id.detail) != null ? latest : null;
			Thread.sleep(20);
		}
		assertNotNull("update dialog", dialog);
		assertEquals("Version 9.9.9: faster page turns.", ((TextView) dialog.findViewById(R.id.detail)).getText().toString());
		// the start's prompt offers "don't remind me"
		Taps.tap(dialog.findViewById(R.id.check_hint));
		assertTrue(UpdatePrefs.isCheckUpdateNoHint());
	}
}
