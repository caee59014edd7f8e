package com.nd.android.pandareader.chapterdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * J5: one chapter of an online book (stand-in book 1001: chapters 1-2 free, 3 paid), asked for as
 * the reader asks the book's chapter loader when it turns to a chapter (ViewerActivity
 * .loadOnlineChapter). A free chapter is downloaded and unpacked to the card; a paid one goes
 * through the purchase check: a guest is sent to sign in, a signed-in reader gets the pay dialog,
 * as the stand-in answers unpaid, and nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChapterDownloadTest {

	private static Activity start() throws Exception {
		AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The book's chapter loader as the chapter list (ReaduserdoNdAction) creates it. */
	private static DownloadResult load(final Activity reader, final int chapterIndex) throws Exception {
		final ChapterLoader2 loader = ChapterLoader2.create("1001", null, "11", "Stand-in Book");
		final AtomicReference<DownloadResult> result = new AtomicReference<DownloadResult>();
		Thread thread = new Thread(() -> result.set(loader.loadPage(reader, chapterIndex, true, false, false, false, null)));
		thread.start();
		for (int i = 0; i < 300 && thread.isAlive(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			thread.join(20);
		}
		ShadowLooper.idleMainLooper();
		return result.get();
	}

	@Test
	public void aFreeChapterIsDownloadedToTheCard() throws Exception {
		DownloadResult result = load(start(), 0);
		assertEquals(6, result.getStatus());
		File chapter = new File(result.getPath());
		assertTrue(chapter.getPath(), chapter.isFile());
		assertEquals(new String(Files.readAllBytes(StubServer.get().data("store-screens/books/1001/1.txt").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aPaidChapterGoesThroughThePurchaseCheck() throws Exception {
		Activity reader = start();
		assertEquals("a guest is sent to sign in", 13, load(reader, 2).getStatus());

		SessionManager.setSession("user-session", new LoginRequest());
		try {
			DownloadResult result = load(reader, 2);
			assertEquals(15, result.getStatus());
			assertNotNull("pay dialog", result.getDialog());
			assertFalse(new File(StorageUtils.resolvePath(result.getPath().replace(".zip", ".txt"))).exists());
		} finally {
			SessionManager.setSession(null, null);
		}
	}
}
