package com.nd.android.smartupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J8: the smart update without the app-store helper's service upgrades through a market app's
 * page for this package; with no market app either, the caller hears that it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartUpdateTest {

	@Test
	public void withoutTheHelperServiceTheMarketPageOpensElseTheUpdateFails() {
		Application app = RuntimeEnvironment.getApplication();
		UpdateManager.getInstance();
		assertTrue(UpdateManager.initChannel(app, "136"));
		final List<String> events = new ArrayList<String>();
		IUpdateCallback callback = new IUpdateCallback() {
			public void onStart() {
				events.add("start");
			}

			public void onProgress(long finishedSize, long fileSize) {
			}

			public void onFinish() {
				events.add("finish");
			}

			public void onFail() {
				events.add("fail");
			}

			public void onInstall() {
			}

			public void onCancel() {
			}
		};
		assertFalse(UpdateHelper.isServiceAvailable(app, "com.nd.android.smartupdate.aidl.UpdateService"));

		UpdateManager.update(app, callback);
		assertEquals(1, events.size());
		assertEquals("fail", events.get(0));
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "market.app";
		store.activityInfo.name = "market.app.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

		UpdateManager.update(app, callback);
		assertEquals(1, events.size());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
	}
}
