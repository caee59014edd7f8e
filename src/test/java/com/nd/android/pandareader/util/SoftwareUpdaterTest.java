package com.nd.android.pandareader.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.common.ZineDialogActivity;
import com.nd.android.wscc.R;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * C5b: the silent update check finds the newer release on the update server, asks through the
 * update prompt, and a "download" answer opens the release's address in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SoftwareUpdaterTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void newerReleaseIsOfferedAndOpenedWhenAccepted() throws Exception {
		StubServer server = StubServer.get();
		SoftwareUpdater.checkUrl = server.baseUrl() + "index.ashx";
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		SoftwareUpdater.promptUpdate(about);
		Intent prompt = shadowOf(about).getNextStartedActivityForResult().intent;
		assertEquals(ZineDialogActivity.class.getName(), prompt.getComponent().getClassName());
		String release = server.baseUrl() + "files/reader-9.9.9.apk";
		assertEquals(release, prompt.getStringExtra("lastVersionUrl"));

		ZineDialogActivity dialog = Robolectric.buildActivity(ZineDialogActivity.class, prompt).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(about).receiveResult(prompt, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(release, browser.getDataString());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
	}
}
