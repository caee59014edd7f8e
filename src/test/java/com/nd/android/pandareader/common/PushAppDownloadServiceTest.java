package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * C8: a pushed app's install action downloads the package into the temp folder and, once it is
 * complete, hands it to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushAppDownloadServiceTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void pushedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StubServer server = StubServer.get();
		Intent push = new Intent(app, PushAppDownloadService.class).putExtra("key_id", 41)
				.putExtra("key_url", "ndaction:installsoft(Reader," + server.baseUrl() + "files/reader-9.9.9.apk)");
		Robolectric.buildService(PushAppDownloadService.class, push).create().startCommand(0, 1);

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
		assertTrue(apk.getName().endsWith(".apk"));
		assertEquals(Files.size(server.data("core/files/reader-9.9.9.apk").toPath()), apk.length());
	}
}
