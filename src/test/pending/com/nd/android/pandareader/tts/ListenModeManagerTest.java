package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;

/** Reading the open text book aloud: the reader's listen mode with the online engine. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenModeManagerTest {

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void readsThePageAloudMovingTheHighlightAndTurningThePage() throws Exception {
		AppHost.pointAppAtStandIn();
		Application app = RuntimeEnvironment.getApplication();
		File book = new File(app.getFilesDir(), "listen.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("第").append(i).append("句，读出来。\n");
		}
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		Intent intent = new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath())
				.putExtra("chapterIndex", 0);
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible().get();
		idle(100);

		ListenModeManager manager = new ListenModeManager(activity, activity.textDraw, activity.bookmarkListener);
		manager.bindListenControls();
		long firstPage = activity.textDraw.getPageStartOffset();
		assertTrue(manager.startListen(false, false));
		assertEquals(1, manager.getPlayState());
		idle(300);

		assertTrue(activity.textDraw.getPageStartOffset() > firstPage);
	}
}
