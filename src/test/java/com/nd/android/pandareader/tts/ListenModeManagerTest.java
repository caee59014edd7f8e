package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.player.PlayState;
import com.iflytek.cloud.speech.SynthesizerPlayer;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookshelf.BookShelfActivityTest;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioTrack;

/** Reading the open text book aloud, from the reader's listen item, with the online engine (the default). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenModeManagerTest {

	/** From the start: a finger on the launcher's shelf opens a TXT book, and the reader shows its first page. */
	static TextViewerActivity openBook() throws Exception {
		return openReader().get();
	}

	/** The reader the last test of the class opened. */
	private static ActivityController<TextViewerActivity> lastReader;

	static ActivityController<TextViewerActivity> openReader() throws Exception {
		// Each test is a new start of the program: the reading an earlier test left going (on the
		// engines the class's tests share) stops, as the reader's end stops it.
		if (lastReader != null && ListenEnginesTest.listenManager(lastReader.get()) != null) {
			ListenEnginesTest.listenManager(lastReader.get()).stopPlayback(true, false);
		}
		File book = BookShelfActivityTest.putBook("listen.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			text.append("第").append(i).append("句，读出来。\r\n");
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		return openFromShelf(book);
	}

	/** A finger on the launcher's shelf opens the book, and the reader shows its first page. */
	static ActivityController<TextViewerActivity> openFromShelf(File book) throws Exception {
		Activity home = PandareaderTest.open();
		View shelf = home.getWindow().getDecorView();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Taps.tap(PandareaderTest.shown(shelf, view -> view.getTag() instanceof BookTag && book.equals(((BookTag) view.getTag()).getFile())));
		// the reader, once the shelf has opened it, past what the launcher's start may still open
		Intent[] started = new Intent[1];
		PandareaderTest.frames(home, () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && TextViewerActivity.class.getName().equals(next.getComponent().getClassName())) {
				started[0] = next;
			}
			return started[0] != null;
		}, 300);
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, started[0]).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		return lastReader = reader;
	}

	/**
	 * The menu key (through the window) shows the reader's menu, and its listen item is tapped; the
	 * user waits until the reading is heard (the reader's waiting sign goes).
	 */
	static void listen(Activity activity) throws InterruptedException {
		TextViewerActivityTest.pressWhenTaken((TextViewerActivity) activity, KeyEvent.KEYCODE_MENU);
		tap(activity, R.id.text_menu_item_9);
		waitFor(() -> !((BaseActivity) activity).isWaiting(), activity);
	}

	/** A finger's tap on the screen's view, once it is shown and laid out where it shows. */
	static void tap(Activity activity, int id) throws InterruptedException {
		View view = activity.findViewById(id);
		waitFor(() -> view.isShown() && view.getWidth() > 0 && !view.isLayoutRequested(), activity);
		Taps.tap(view);
	}

	/** The reading goes past the page: the next page is shown, and the listen panel stays on screen. */
	static void pageTurns(Activity activity) throws InterruptedException {
		TextDraw textDraw = textDraw(activity);
		String head = textDraw.getPageHeadText();
		waitFor(() -> !textDraw.getPageHeadText().equals(head), activity);
		assertFalse(head, textDraw.getPageHeadText().equals(head));
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end, activity);
		assertTrue(activity.findViewById(R.id.LinearLayoutListener).isShown());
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

	/**
	 * Lets the reader's and the engine's threads and the main-thread messages run, drawing the screen.
	 * The reading goes on as the main looper's clock does, a step a round, and a busy machine takes
	 * longer a round: up to four of the reader's waits.
	 */
	static void waitFor(BooleanSupplier ready, Activity activity) throws InterruptedException {
		for (int i = 0; i < 4 && !ready.getAsBoolean(); i++) {
			TextViewerActivityTest.waitFor(ready, activity);
		}
	}

	@Test
	public void readsThePageAloudAndGoesOnAtItsEnd() throws Exception {
		// What the engine plays goes to the phone's audio track.
		AtomicLong heard = new AtomicLong();
		AudioTrack[] track = new AudioTrack[1];
		ShadowAudioTrack.addAudioDataListener((to, data, format) -> {
			track[0] = to;
			heard.addAndGet(data.length);
		});
		Activity activity = openBook();
		TextDraw textDraw = textDraw(activity);

		listen(activity);

		assertTrue(textDraw.isPlayBookMode());
		// The play button says what a tap on it does.
		assertEquals("Pause", ((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString());
		// The online engine speaks the page's text piece by piece (at most 256 characters, 2 bytes each).
		SynthesizerPlayer engine = SynthesizerPlayer.getSynthesizerPlayer();
		waitFor(() -> engine.getState() == PlayState.PLAYING && !((BaseActivity) activity).isWaiting(), activity);
		int first = engine.getUpflowBytes(true);
		assertTrue(String.valueOf(first), first > 0 && first <= 512);
		// Going on piece by piece and past the page's end: ListenPageTurnTest.
		assertTrue(textDraw.isPlayBookMode());
		assertEquals(PlayState.PLAYING, engine.getState());
		assertFalse(activity.isFinishing());

		// The panel's pause: the track is paused and no more sound goes to it; play goes on with it.
		waitFor(() -> heard.get() > 0, activity);
		tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals("Play", ((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString());
		waitFor(() -> track[0].getPlayState() == AudioTrack.PLAYSTATE_PAUSED, activity);
		long paused = heard.get();
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end, activity);
		assertEquals(paused, heard.get());
		tap(activity, R.id.LinearLayoutReadPlay);
		waitFor(() -> heard.get() > paused, activity);
		assertTrue(heard.get() > paused);
		assertEquals(PlayState.PLAYING, engine.getState());
	}
}
