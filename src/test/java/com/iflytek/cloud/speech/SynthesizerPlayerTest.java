/*
 * Drives SynthesizerPlayer with an Events listener that counts begins, records every progress
 * percent and notes the end error. runUntilEnd pumps the main looper until onEnd sets ended.
 * tearDown destroys the player that getSynthesizerPlayer returns, so each test creates a fresh
 * one. The tests cover full playback, starting the next text from onEnd, and a cancel from
 * onPlayBegin.
 */
package com.iflytek.cloud.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.cloud.player.PlayState;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online engine's player: synthesis, buffering, playback and its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerPlayerTest {

	/**
	 * Pause, resume and buffer callbacks are ignored. Subclasses override onEnd or onPlayBegin and
	 * call super so the counts stay right.
	 */
	static class Events implements SynthesizerPlayerListener {
		final ArrayList<Integer> percents = new ArrayList<Integer>();
		int begins = 0;
		boolean ended = false;
		SpeechError error = null;

		@Override public void onPlayPaused() { }
		@Override public void onPlayResumed() { }
		@Override public void onBufferPercent(int percent, int beginpos, int endpos) { }
		@Override public void onPlayBegin() { begins++; }
		/**
		 * Percents are kept in arrival order so the test can check they never go down.
		 */
		@Override public void onPlayPercent(int percent, int beginpos, int endpos) { percents.add(percent); }
		/**
		 * Setting ended is what stops runUntilEnd early.
		 */
		@Override public void onEnd(SpeechError e) { ended = true; error = e; }
	}

	static void runUntilEnd(Events events) throws InterruptedException {
		// At most 500 rounds of 10 ms looper time plus a 10 ms sleep. The loop exits as soon as
		// onEnd has fired.
		for (int i = 0; i < 500 && !events.ended; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	@After
	public void tearDown() {
		// Null when no player was created.
		if (SynthesizerPlayer.getSynthesizerPlayer() != null) {
			SynthesizerPlayer.getSynthesizerPlayer().Destory();
		}
	}

	@Test
	public void playsTextSentenceBySentenceToTheEnd() throws Exception {
		SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(RuntimeEnvironment.getApplication(), "appid=test");
		Events events = new Events();
		player.setSpeed(100);
		player.playText("第一句话。第二句话！第三句话？最后一句", "ent=intp65,bft=5", events);
		runUntilEnd(events);

		assertTrue(events.ended);
		assertNull(events.error);
		assertEquals(1, events.begins);
		// Progress goes through the four sentences in order, from the first one's start.
		assertEquals(Integer.valueOf(0), events.percents.get(0));
		assertTrue(events.percents.contains(52));
		assertEquals(Integer.valueOf(78), events.percents.get(events.percents.size() - 1));
		// Each reported percent is no smaller than the one before it.
		for (int i = 1; i < events.percents.size(); i++) {
			assertTrue(events.percents.get(i) >= events.percents.get(i - 1));
		}
	}

	@Test
	public void nextTextStartedFromTheEndCallbackPlays() throws Exception {
		final SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(RuntimeEnvironment.getApplication(), "appid=test");
		final Events second = new Events();
		// As the reader does at the end of a page: the next text is started from onEnd.
		Events first = new Events() {
			@Override public void onEnd(SpeechError e) {
				super.onEnd(e);
				// The second text starts on the same player from inside the first text's end
				// callback, with null parameters.
				player.playText("下一页。", null, second);
			}
		};
		player.setSpeed(100);
		player.playText("这一页。", null, first);
		runUntilEnd(first);
		// A second wait is needed because the first loop stops as soon as first.ended is set,
		// which can be before the next page has played.
		runUntilEnd(second);

		assertNull(first.error);
		assertTrue(second.ended);
		assertNull(second.error);
		assertEquals(1, second.begins);
	}

	/** A cancel as soon as playback begins (before its thread runs) is kept: the text does not play on. */
	@Test
	public void aCancelAtTheBeginningOfPlaybackIsKept() throws Exception {
		final SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(RuntimeEnvironment.getApplication(), "appid=test");
		Events events = new Events() {
			@Override public void onPlayBegin() {
				super.onPlayBegin();
				// The cancel comes from inside the begin callback itself.
				player.cancel();
			}
		};
		player.setSpeed(100);
		player.playText("第一句话。第二句话！第三句话？最后一句", null, events);
		runUntilEnd(events);

		assertEquals(1, events.begins);
		// onEnd never fires after this cancel, so runUntilEnd above runs all 500 rounds before
		// returning.
		assertFalse(events.ended);
		assertEquals(PlayState.STOPED, player.getState());
	}
}
