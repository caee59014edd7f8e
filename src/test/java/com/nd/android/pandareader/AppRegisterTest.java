/*
 * Checks that the manifest routes WeChat's refresh action to AppRegister, and that sending that
 * broadcast completes without an error. Before each test, AppHost points the app at the test
 * server.
 */
package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's "refresh app" broadcast reaches the manifest's AppRegister, which registers the
 * app with the WeChat API; WeChat is not on this host, so the stand-in refuses and nothing fails.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppRegisterTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void refreshBroadcastReachesTheRegisterReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName());
		// Setting the package on the intent limits the query to this app's receivers, so the count
		// of one excludes receivers in other apps.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
		assertEquals(1, receivers.size());
		assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);

		app.sendBroadcast(refresh);
		// Idling the main looper runs the receiver's onReceive, so any exception it throws fails
		// the test here.
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow records the broadcasts sent through the application, and a count of one is
		// the refresh intent itself.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}
}
