package com.nd.android.pandareader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;

import com.nd.android.pandareader.home.GroupHost;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * J1/J2: the download panel the update prompt opens binds the download service, which fetches the
 * release's package to the card under the panel's name and, as the prompt asks, hands it to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadPanelTest {

	@Test
	public void panelDownloadsThePackageThroughTheService() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		GroupHost.startTabsInTheGroup();
		// the data the update prompt hands the panel (UpdateChecker.showUpdateDetail)
		String url = server.baseUrl() + "files/reader-9.9.9.apk";
		DownloadData data = new DownloadData();
		data.setUrl("reader-9.9.9.apk");
		data.setThumbnail(url);
		data.setFileSize(1);
		data.setProgress(1);
		data.setMimeType("1_" + data.getThumbnail());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPanel.class);
		intent.putExtra("download_data", (Parcelable) data);

		DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class, intent).setup().get();
		File saved = null;
		for (int i = 0; i < 300 && (saved == null || !saved.isFile()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			saved = panel.downloadData.getUrl().isEmpty() ? null : new File(panel.downloadData.getUrl());
			Thread.sleep(20);
		}
		assertTrue("saved " + saved, saved != null && saved.isFile());
		assertArrayEquals(Files.readAllBytes(server.data("core/files/reader-9.9.9.apk").toPath()), Files.readAllBytes(saved.toPath()));
		// marked "install at once": the finished package is handed to the installer
		Intent install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
	}
}
