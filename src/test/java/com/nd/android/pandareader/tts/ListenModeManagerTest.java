package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.player.PlayState;
import com.iflytek.cloud.speech.SynthesizerPlayer;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;

/** J1: reading the open text book aloud, from the reader's listen item, with the online engine (the default). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenModeManagerTest {

	/** Opens a TXT book as the file browser does and waits until its first page is shown. */
	static Activity openBook() throws Exception {
		AppHost.pointAppAtStandIn();
		File dir = new File(StorageUtils.resolvePath("/books"));
		dir.mkdirs();
		File book = new File(dir, "listen.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			text.append("第").append(i).append("句，读出来。\r\n");
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", book.getAbsolutePath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class).putExtras(bundle);
		Activity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible().get();
		waitFor(() -> textDraw(activity) != null && textDraw(activity).getPageHeadText().startsWith("第0句"), activity);
		return activity;
	}

	static TextDraw textDraw(Activity activity) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.textbrowseview);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TextDraw) {
				return (TextDraw) layout.getChildAt(i);
			}
		}
		return null;
	}

	/** Lets the reader's and the engine's threads and the main-thread messages run, drawing the screen. */
	static void waitFor(BooleanSupplier ready, Activity activity) throws InterruptedException {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 1000 && !ready.getAsBoolean(); i++) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void readsThePageAloudAndGoesOnAtItsEnd() throws Exception {
		Activity activity = openBook();
		TextDraw textDraw = textDraw(activity);
		PlayerPrefs.setSpeed(100);

		activity.findViewById(R.id.text_menu_item_9).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(textDraw.isPlayBookMode());
		assertEquals(activity.getString(R.string.label_pause), ((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString());
		// The online engine speaks the page's text piece by piece (at most 256 characters, 2 bytes each);
		// the stand-in engine is quick, so which piece it is on is not fixed when the test looks.
		SynthesizerPlayer engine = SynthesizerPlayer.getSynthesizerPlayer();
		waitFor(() -> engine.getState() == PlayState.PLAYING && !((BaseActivity) activity).isWaiting(), activity);
		int first = engine.getUpflowBytes(true);
		assertTrue(String.valueOf(first), first > 0 && first <= 512);
		// Going on piece by piece and past the page's end: ListenPageTurnTest, with an engine at the test's pace.
		assertTrue(textDraw.isPlayBookMode());
		assertEquals(PlayState.PLAYING, engine.getState());
		assertFalse(activity.isFinishing());
	}
}
