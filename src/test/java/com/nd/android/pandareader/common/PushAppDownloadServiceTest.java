package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.wscc.R;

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
 * The recommended app of the daily push: its notification, tapped (on mobile data, through the
 * download prompt), downloads the package into the temp folder with the download service and, once
 * it is complete, hands it to the package installer; a second app gets a file of its own (the file
 * is named by the digest of its address).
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
		File apk = installed(app, download, 1);
		assertEquals(StorageUtils.resolvePath("temp"), apk.getParent());
		assertEquals(Files.size(StubServer.get().data("core/files/lamp.apk").toPath()), apk.length());

		// a second app (a store page's install link) is downloaded into a file of its own
		Intent page = new Intent().putExtra("code_visit_url", StubServer.get().baseUrl() + "NewPanda/Index.aspx");
		Activity store = Robolectric.buildActivity(ShowInfoBrowserActivity.class, page).setup().get();
		WebView web = ((WebGroup) store.findViewById(R.id.shop_webview)).getWebView();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"ndaction:installsoft(Reader," + StubServer.get().baseUrl() + "files/reader-9.9.9.apk)");
		File second = installed(app, shadowOf(app).getNextStartedService(), 2);
		assertNotEquals(apk, second);
		assertEquals(Files.size(StubServer.get().data("core/files/reader-9.9.9.apk").toPath()), second.length());
	}

	/** Runs the download service with {@code download} and returns the package it hands to the installer. */
	private static File installed(Application app, Intent download, int startId) throws Exception {
		assertEquals(PushAppDownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(PushAppDownloadService.class, download).create().startCommand(0, startId);
		Intent install = null;
		for (int i = 0; i < 1500 && install == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			install = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return new File(install.getData().getPath());
	}
}
