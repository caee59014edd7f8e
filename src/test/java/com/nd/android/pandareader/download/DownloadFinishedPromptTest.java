package com.nd.android.pandareader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ndaction.DownloadNdAction;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * J4: when a book that a store page's download link started has come while the user goes on in
 * the app, the screen on top prompts "download finished"; opening it there opens the book in the
 * reader.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadFinishedPromptTest {

	@Test
	public void finishedBookIsOfferedAndOpens() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// the book's server answers once the user has sent the download to the background
		final StubServer server = StubServer.get();
		final CountDownLatch inBackground = new CountDownLatch(1);
		server.handle("held/book.txt", null, request -> {
			try {
				inBackground.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new StubServer.Reply(200, "text/plain", Files.readAllBytes(server.data("core/files/chapter.txt").toPath()));
		});
		// a store page's download link for a book (type 9), as DownloadNdAction hands it to the panel
		DownloadData data = DownloadNdAction.buildDownloadData(DownloadNdAction.createParams(
				server.baseUrl() + "held/book.txt", "Stand-in Book.txt", 9, null, 0));
		Intent intent = new Intent(home, DownloadPanel.class);
		intent.putExtra("download_data", (Parcelable) data);
		ActivityController<DownloadPanel> panel = Robolectric.buildActivity(DownloadPanel.class, intent).setup();
		// the panel binds the download service and hands it the download; the user sends it to the
		// background and goes on with the app
		ShadowLooper.idleMainLooper();
		panel.get().findViewById(R.id.download_button).performClick();
		panel.pause().stop().destroy();
		inBackground.countDown();

		String finished = RuntimeEnvironment.getApplication().getString(R.string.title_download_end);
		Dialog prompt = null;
		for (int i = 0; i < 300 && prompt == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				prompt = shown.isShowing() && shows(shown.getWindow().getDecorView(), finished) ? shown : prompt;
			}
			Thread.sleep(20);
		}
		assertNotNull("download finished prompt", prompt);
		prompt.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(new File(data.getUrl()).getName(), new File(reader.getStringExtra("absolutePath")).getName());
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
