package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * C8: the recommended app of the daily push: its notification, tapped (on mobile data, through the
 * download prompt), downloads the package into the temp folder with the download service and, once
 * it is complete, hands it to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushAppDownloadServiceTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
		// The service keeps its downloads where 20 MB are free.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 50000, 50000);
	}

	@Test
	public void pushedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.nd.android.pandareader.PushAppNotificationReceiver.PushAppNotification")
				.putExtra("push_notification_flag", 1));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification push = null;
		for (int i = 0; i < 1500 && push == null; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			push = shadowOf(notifications).getNotification(5555 + 3);
		}
		assertNotNull(push);

		Intent tap = shadowOf(push.contentIntent).getSavedIntent();
		assertEquals(PushAppDialogActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(PushAppDialogActivity.class, tap).setup();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(PushAppDownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(PushAppDownloadService.class, download).create().startCommand(0, 1);

		Intent install = null;
		for (int i = 0; i < 1500 && install == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			install = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(StorageUtils.resolvePath("temp"), apk.getParent());
		assertEquals(Files.size(StubServer.get().data("core/files/lamp.apk").toPath()), apk.length());
	}
}
