package com.nd.android.pandareader.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.AboutActivityTest;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.PushAppDownloadService;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.endpoints.DownloadsUpdates;

/**
 * "Check update" on the About screen (side menu) asks the update server, shows the
 * newer release's note in the update dialog, and "update" opens the download panel, whose download
 * service fetches the package and hands it to the installer, with the app the server offers along; with the
 * installed version the latest, it says so.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpdateCheckTest {

	/** The launcher's side menu, About, "check update" tapped: the About screen, once the update dialog shows. */
	public static AboutActivity checkFromAbout() throws Exception {
		return checkFromAbout(() -> updateDialog() != null);
	}

	/** As checkFromAbout(), once {@code answered} holds. */
	static AboutActivity checkFromAbout(BooleanSupplier answered) throws Exception {
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		Intent started = AboutActivityTest.sideMenu(PandareaderTest.open(), R.string.about);
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		Taps.tap(aboutScreen.findViewById(R.id.check_update_button));
		for (int i = 0; i < 300 && !answered.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return aboutScreen;
	}

	/** The update dialog (the release note and its options) when it shows, else null. */
	public static Dialog updateDialog() {
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != null && latest.isShowing() && latest.findViewById(R.id.detail) != null ? latest : null;
	}

	@Test
	public void checkOffersNewerReleaseAndUpdateOpensItsDownload() throws Exception {
		AboutActivity aboutScreen = checkFromAbout();
		Dialog dialog = updateDialog();
		assertNotNull("update dialog", dialog);
		assertEquals("Version 9.9.9: faster page turns.", ((TextView) dialog.findViewById(R.id.detail)).getText().toString());

		Taps.tap(dialog.findViewById(R.id.button1));
		Intent panel = shadowOf(aboutScreen).getNextStartedActivity();
		assertEquals(DownloadPanel.class.getName(), panel.getComponent().getClassName());
		// the panel binds the download service, which fetches the package to the card and, as the
		// prompt marked it "install at once", hands it to the installer
		DownloadData data = panel.getParcelableExtra("download_data");
		assertEquals(StubServer.get().baseUrl() + "files/reader-9.9.9.apk", data.getSourceUrl());
		DownloadPanel panelScreen = Robolectric.buildActivity(DownloadPanel.class, panel).setup().get();
		Intent install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the panel showed the download's progress, and closed once it ended
		assertEquals("100.0%", ((TextView) panelScreen.findViewById(R.id.progresstext)).getText().toString());
		assertTrue(panelScreen.isFinishing());
		File saved = new File(install.getData().getPath());
		assertEquals("reader-9.9.9.apk", saved.getName());
		assertArrayEquals(Files.readAllBytes(StubServer.get().data("core/files/reader-9.9.9.apk").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void theDownloadCancelledBeforeTheServerAnswersIsNotInstalled() throws Exception {
		// the package's server answers only once the user has cancelled on the panel
		StubServer server = StubServer.get();
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch cancelled = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		server.handle("files/reader-9.9.9.apk", null, request -> {
			asked.countDown();
			try {
				cancelled.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answered.set(true);
			return StubServer.Reply.bytes(Files.readAllBytes(server.data("core/files/reader-9.9.9.apk").toPath()));
		});
		AboutActivity aboutScreen = checkFromAbout();
		Taps.tap(updateDialog().findViewById(R.id.button1));
		DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class, shadowOf(aboutScreen).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 300 && asked.getCount() > 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		Taps.tap(panel.findViewById(R.id.exit_button));
		cancelled.countDown();
		Intent install = null;
		for (int i = 0; i < 300 && install == null && !(answered.get() && panel.isFinishing() && i > 100); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNull("installed after the cancel", install);
		assertTrue(panel.isFinishing());
	}

	@Test
	public void anAppOfferedAlongIsFetchedWithTheUpdate() throws Exception {
		DownloadsUpdates.releaseData = "update-attachment.txt";
		AboutActivity aboutScreen;
		try {
			aboutScreen = checkFromAbout(() -> updateDialog() != null || ShadowToast.getLatestToast() != null);
		} finally {
			DownloadsUpdates.releaseData = "update.txt";
		}
		Dialog dialog = updateDialog();
		assertNotNull("update dialog", dialog);
		// the app the server offers along shows ticked (its checked 0) in place of the prompt's own options
		TextView offered = (TextView) dialog.findViewById(R.id.check_app);
		assertTrue(offered.isShown());
		assertEquals("Also install Night Reading Lamp", offered.getText().toString());
		assertTrue(offered.isSelected());
		Taps.tap(dialog.findViewById(R.id.button1));
		// the update's download panel opens, and the offered app is handed to its download service
		assertEquals(DownloadPanel.class.getName(), shadowOf(aboutScreen).getNextStartedActivity().getComponent().getClassName());
		Intent along;
		do {
			along = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (along != null && !PushAppDownloadService.class.getName().equals(along.getComponent().getClassName()));
		assertNotNull("the offered app's download", along);
		assertEquals(7, along.getIntExtra("key_id", 0));
		assertEquals(StubServer.get().baseUrl() + "files/lamp.apk", NdActionUrl.parse(along.getStringExtra("key_url")).getParam("software_url"));
	}

	@Test
	public void anAppOfferedAlongInANewerVersionThanTheInstalledOneIsOffered() throws Exception {
		// the device has the app at 1.9; the server offers it along at 1.10
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.lamp";
		installed.versionName = "1.9";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		DownloadsUpdates.releaseData = "update-attachment-1.10.txt";
		try {
			checkFromAbout(() -> updateDialog() != null || ShadowToast.getLatestToast() != null);
		} finally {
			DownloadsUpdates.releaseData = "update.txt";
		}
		Dialog dialog = updateDialog();
		assertNotNull("update dialog", dialog);
		TextView offered = (TextView) dialog.findViewById(R.id.check_app);
		assertTrue("the newer app offered along", offered.isShown());
		assertEquals("Also install Night Reading Lamp", offered.getText().toString());
	}

	@Test
	public void checkWithTheInstalledVersionTheLatestSaysSo() throws Exception {
		DownloadsUpdates.releaseData = "update-1.0.txt";
		try {
			checkFromAbout(() -> updateDialog() != null || ShadowToast.getLatestToast() != null);
		} finally {
			DownloadsUpdates.releaseData = "update.txt";
		}
		assertNull(updateDialog());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.softUpdate_label_alreadyLast, app.getString(R.string.version)), ShadowToast.getTextOfLatestToast());
	}
}
