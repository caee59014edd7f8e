package com.nd.android.pandareader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * A book's store page (the store tab, a book's cover) hands the book to the download service;
 * once it has come while the user has gone on to the shelf, the screen on top prompts "download
 * finished", and opening it there opens the book in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadFinishedPromptTest {

	/** The launcher's store tab, tapped, then the first book's cover: the book's page shown in the launcher. */
	public static StyleActivity booksPage(Pandareader home) throws Exception {
		View window = home.getWindow().getDecorView();
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Author 1") != null, 300);
		PandareaderTest.frames(home, () -> false, 10);
		View row = PandareaderTest.text(window, "Author 1");
		while (row.findViewById(R.id.cover) == null) {
			row = (View) row.getParent();
		}
		Taps.bringUp(row.findViewById(R.id.cover));
		Taps.tap(row.findViewById(R.id.cover));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Download") != null, 300);
		// the page opens at its top: the reader drags it up to its buttons below the fold
		Taps.bringUp(PandareaderTest.text(window, "Download"));
		return (StyleActivity) home.getCurrentActivity();
	}

	@Test
	public void storeDownloadFinishedInTheBackgroundIsOfferedAndOpens() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// the book's server answers once the user has sent the download to the background
		final StubServer server = StubServer.get();
		final CountDownLatch inBackground = new CountDownLatch(1);
		server.handle("files/chapter.txt", null, request -> {
			try {
				inBackground.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new StubServer.Reply(200, "text/plain", Files.readAllBytes(server.data("core/files/chapter.txt").toPath()));
		});
		booksPage(home);
		// the page's download button hands the book to the download service, and the user goes on
		Taps.tap(PandareaderTest.text(home.getWindow().getDecorView(), "Download"));
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_bookcase)));
		inBackground.countDown();

		String finished = RuntimeEnvironment.getApplication().getString(R.string.title_download_end);
		Dialog prompt = null;
		for (int i = 0; i < 300 && prompt == null; i++) {
			PandareaderTest.frames(home, () -> false, 1);
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				prompt = shown.isShowing() && PandareaderTest.text(shown.getWindow().getDecorView(), finished) != null ? shown : prompt;
			}
		}
		assertNotNull("download finished prompt", prompt);
		Taps.tap(prompt.findViewById(R.id.button1));
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(new File(DownloadData.buildSavePath("Stand-in Book.txt", 9)).getName(), new File(reader.getStringExtra("absolutePath")).getName());
	}
}
