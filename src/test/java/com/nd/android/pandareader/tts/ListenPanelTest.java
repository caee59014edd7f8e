package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The listen panel (pause and resume, the speed, stop) and the pause on a ringing phone. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenPanelTest {

	private static String playLabel(Activity activity) {
		return ((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString();
	}

	/** The panel's five controls: read mode, black screen, play, settings, stop. */
	private static final int[] CONTROLS = {R.id.LinearLayoutReadMode, R.id.LinearLayoutReadBlackMode, R.id.LinearLayoutReadPlay,
			R.id.LinearLayoutReadSetting, R.id.LinearLayoutReadQuit};

	/**
	 * The panel shows the mode's background, and its percent and the controls' words read on it (contrast at least 4.5:1);
	 * Each control's word is whole (its lines break only between words) and apart from the one before it by
	 * a space or more ("Read local label" ran into the black screen's word).
	 */
	private static void assertPanelLook(Activity activity, int background) {
		int shown = ((BitmapDrawable) activity.findViewById(R.id.LinearLayoutListener).getBackground()).getBitmap().getPixel(0, 0);
		assertEquals(Integer.toHexString(BitmapFactory.decodeResource(activity.getResources(), background).getPixel(0, 0)),
				Integer.toHexString(shown));
		for (int id : new int[] {R.id.TextViewPercent, CONTROLS[0], CONTROLS[1], CONTROLS[2], CONTROLS[3], CONTROLS[4]}) {
			View view = activity.findViewById(id);
			TextView text = (TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(1));
			float[] light = {Color.luminance(text.getCurrentTextColor()), Color.luminance(shown)};
			float contrast = (Math.max(light[0], light[1]) + 0.05f) / (Math.min(light[0], light[1]) + 0.05f);
			assertTrue(text.getText() + ": " + contrast, contrast >= 4.5f);
		}
		float before = Float.NEGATIVE_INFINITY;
		for (int id : CONTROLS) {
			TextView word = (TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
			CharSequence text = word.getText();
			android.text.Layout lines = word.getLayout();
			int[] at = new int[2];
			word.getLocationInWindow(at);
			float left = Float.MAX_VALUE, right = 0;
			for (int line = 0; line < lines.getLineCount(); line++) {
				int end = lines.getLineEnd(line);
				assertTrue(text + " broken inside a word at " + end, end == text.length() || Character.isWhitespace(text.charAt(end - 1)));
				left = Math.min(left, at[0] + word.getTotalPaddingLeft() + lines.getLineLeft(line));
				right = Math.max(right, at[0] + word.getTotalPaddingLeft() + lines.getLineRight(line));
			}
			assertTrue(text + " runs into the word before it: " + (left - before) + " px apart", left - before >= word.getPaint().measureText(" "));
			before = right;
		}
	}

	/** With the speech service app picked in the panel (its stand-in speaks at the main looper's pace), by night. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the panel's background's pixels
	public void panelPausesResumesSetsTheSpeedAndStops() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		// The menu's day/night button turns the reader to night; the panel opened then takes the night look.
		TextViewerActivityTest.pressWhenTaken((TextViewerActivity) activity, KeyEvent.KEYCODE_MENU);
		ListenModeManagerTest.tap(activity, R.id.text_menu_item_4);
		ListenModeManagerTest.waitFor(() -> !((BaseActivity) activity).isWaiting(), activity);
		ListenEnginesTest.install("com.iflytek.speechcloud");
		ListenEnginesTest.listenLocally(activity);
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		XunFeiPlayer player = (XunFeiPlayer) ListenEnginesTest.listenManager(activity).currentPlayer;
		ListenModeManagerTest.waitFor(() -> player.synthesizer != null && !((BaseActivity) activity).isWaiting(), activity);
		assertEquals(1, player.getPlayState());
		ListenModeManagerTest.pageTurns(activity);
		assertPanelLook(activity, R.drawable.dn_night_text_buttom_bg);

		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(2, player.getPlayState());
		assertEquals(activity.getString(R.string.label_start), playLabel(activity));
		String piece = player.getTextSource().text.toString();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(piece, player.getTextSource().text.toString());
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(1, player.getPlayState());
		assertEquals(activity.getString(R.string.label_pause), playLabel(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutListener).getVisibility());

		// A tap on the page shows the panel again. A finger on the speed bar (the settings' bar) stops
		// the reading; the speed it is lifted at is kept and spoken with when reading starts again.
		Taps.tap(textDraw);
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadSetting);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutSetting).getVisibility());
		SeekBar speed = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
		assertEquals(PlayerPrefs.getSpeed() - 1, speed.getProgress());
		int[] at = new int[2];
		speed.getLocationInWindow(at);
		Taps.tapAt(speed.getRootView(), at[0] + speed.getPaddingLeft()
				+ (speed.getWidth() - speed.getPaddingLeft() - speed.getPaddingRight()) * 4 / 5f, at[1] + speed.getHeight() / 2f);
		assertEquals(0, player.getPlayState());
		int chosen = speed.getProgress() + 1;
		assertTrue(String.valueOf(chosen), chosen > 70 && chosen < 90);
		assertEquals(chosen, PlayerPrefs.getSpeed());
		// A tap off the settings closes them, the next on the play button reads on.
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutSetting).getVisibility());
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(1, player.getPlayState());
		assertEquals(String.valueOf(chosen), player.synthesizer.getParameter("speed"));

		// Stop ends the reading and leaves listen mode.
		Taps.tap(textDraw);
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadQuit);
		assertEquals(3, player.getPlayState());
		assertFalse(textDraw.isPlayBookMode());
		assertEquals(activity.getString(R.string.label_start), playLabel(activity));
	}

	/** A finger lifted on the progress bar jumps the reading there; the black screen goes dark and a touch wakes it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the panel's background's pixels
	public void progressBarJumpsAndTheBlackScreenWakesOnATouch() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ListenModeManagerTest.listen(activity);
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		ListenModeManager manager = ListenEnginesTest.listenManager(activity);

		SeekBar progress = (SeekBar) activity.findViewById(R.id.listen_progress_seekBar);
		int[] at = new int[2];
		progress.getLocationInWindow(at);
		Taps.tapAt(progress.getRootView(), at[0] + progress.getWidth() / 2f, at[1] + progress.getHeight() / 2f);
		assertEquals(0, manager.getPlayState());
		ListenModeManagerTest.waitFor(() -> textDraw.getPageHeadText().matches("(?s)第[1-9]\\d*句.*"), activity);
		int line = Integer.parseInt(textDraw.getPageHeadText().replaceFirst("(?s)^第(\\d+)句.*", "$1"));
		assertTrue(String.valueOf(line), line > 1300 && line < 1700);
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(1, manager.getPlayState());
		String read = manager.currentPlayer.getTextSource().text.toString();
		int first = Integer.parseInt(read.replaceFirst("(?s)^第(\\d+)句.*", "$1"));
		assertTrue(read, Math.abs(first - line) < 30);

		Taps.tap(textDraw);
		// The panel has the day background, and its percent shows where the reading is, in the day colour (the reader's mode).
		assertPanelLook(activity, R.drawable.dn_day_text_buttom_bg);
		TextView percent = (TextView) activity.findViewById(R.id.TextViewPercent);
		float shown = Float.parseFloat(percent.getText().toString().replace("%", ""));
		assertTrue(percent.getText().toString(), percent.isShown() && Math.abs(shown - line / 30f) < 5);
		assertEquals(activity.getResources().getColor(R.color.dn_day_play_percent), percent.getCurrentTextColor());
		// Each of the panel's five controls is a finger's size and says what it does.
		float dp = activity.getResources().getDisplayMetrics().density;
		for (int id : CONTROLS) {
			ViewGroup control = (ViewGroup) activity.findViewById(id);
			View word = control.getChildAt(1);
			assertTrue(control.getHeight() + " px", control.getHeight() >= 40 * dp && control.getChildAt(0).getWidth() >= 40 * dp);
			assertTrue(word instanceof TextView && word.isShown() && ((TextView) word).getText().length() > 0);
		}
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadBlackMode);
		View black = activity.findViewById(R.id.layout_black);
		assertTrue(black.isShown());
		assertEquals(Color.BLACK, ((ColorDrawable) black.getBackground()).getColor());
		assertEquals(0.04f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		Taps.tap(black);
		assertFalse(black.isShown());
		assertEquals(1, manager.getPlayState());
	}

	private static void pressBack(Activity activity) {
		View window = activity.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** BACK while listening closes the panel first, then asks; confirming ends listening and the book stays open. */
	@Test
	public void backClosesThePanelThenAsksBeforeListeningEnds() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ListenModeManagerTest.listen(activity);
		ListenModeManager manager = ListenEnginesTest.listenManager(activity);
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);

		pressBack(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutListener).getVisibility());
		assertEquals(1, manager.getPlayState());
		pressBack(activity);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		Taps.tap(confirm.findViewById(R.id.button1));
		assertEquals(3, manager.getPlayState());
		assertFalse(textDraw.isPlayBookMode());
		assertFalse(activity.isFinishing());
	}

	/** The online engine listens for calls while it reads: a ringing phone halts the reading. */
	@Test
	public void aRingingPhoneHaltsOnlineReading() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ListenModeManagerTest.listen(activity);
		ListenModeManager manager = ListenEnginesTest.listenManager(activity);
		assertEquals(1, manager.currentPlayer.getPlayState());

		ring(activity);
		assertTrue(manager.currentPlayer.getPlayState() == 0 || manager.currentPlayer.getPlayState() == 2);
		assertEquals(activity.getString(R.string.label_start), playLabel(activity));
	}

	/** The phone rings: the system tells the receivers of the phone's state. */
	private static void ring(Activity activity) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		ShadowLooper.idleMainLooper();
	}

	/** Reading paused and played on from the panel still halts for a ringing phone. */
	@Test
	public void aRingingPhoneHaltsReadingPlayedOnAfterAPause() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ListenModeManagerTest.listen(activity);
		ListenModeManager manager = ListenEnginesTest.listenManager(activity);
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(2, manager.currentPlayer.getPlayState());
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadPlay);
		assertEquals(1, manager.currentPlayer.getPlayState());
		ring(activity);
		assertTrue(String.valueOf(manager.currentPlayer.getPlayState()),
				manager.currentPlayer.getPlayState() == 0 || manager.currentPlayer.getPlayState() == 2);
	}
}
