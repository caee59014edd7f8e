package com.nd.android.pandareader.chapterdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.download.DownloadFinishedPromptTest;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * A book read online from its store page (the store tab, the book's cover, Read online; stand-in
 * book 1001: chapters 1-2 free, 3 paid) has its chapters downloaded as the reader comes to them: the
 * free first chapter is downloaded to the card and opens in the reader; turning on past the free
 * second chapter, the paid third sends a guest to sign in, and nothing of it is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChapterDownloadTest {

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void freeChaptersAreDownloadedAndAPaidOneSendsAGuestToSignIn() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		DownloadFinishedPromptTest.booksPage(home);
		Taps.tap(PandareaderTest.text(home.getWindow().getDecorView(), "Read online"));
		Intent[] started = new Intent[1];
		TextViewerActivityTest.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			started[0] = next != null && TextViewerActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started[0];
			return started[0] != null;
		}, home);
		assertEquals(TextViewerActivity.class.getName(), started[0].getComponent().getClassName());
		StubServer server = StubServer.get();
		File first = new File(started[0].getStringExtra("absolutePath"));
		assertEquals(text(server.data("store-screens/books/1001/1.txt")), text(first));

		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, started[0]).setup().get();
		TextViewerActivityTest.waitForReader(reader);
		// turning on past the end of chapter 2, the paid chapter 3 brings the sign-in prompt, whose
		// confirm opens the login screen
		Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int turn = 0; turn < 600 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); turn++) {
			if (turn % 20 == 0) {
				TextViewerActivityTest.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			reader.getWindow().getDecorView().draw(frame);
			Thread.sleep(20);
		}
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		IntentForResult[] login = new IntentForResult[1];
		TextViewerActivityTest.waitFor(() -> {
			// (the store page started the reader itself for a result)
			IntentForResult next = shadowOf(reader).getNextStartedActivityForResult();
			login[0] = next != null && UserLoginActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? next : login[0];
			return login[0] != null;
		}, reader);
		assertNotNull("sign in asked", login[0]);
		assertEquals(text(server.data("store-screens/books/1001/2.txt")), text(new File(first.getParentFile(), "Chapter 2.txt")));
		assertFalse(new File(first.getParentFile(), "Chapter 3.txt").exists());
	}
}
