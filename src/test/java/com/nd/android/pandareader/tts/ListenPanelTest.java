package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** J1: the listen panel (pause and resume, the speed, stop) and the pause on a ringing phone. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenPanelTest {

	private static String playLabel(Activity activity) {
		return ((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString();
	}

	/** With the speech service app chosen earlier (its stand-in speaks at the main looper's pace). */
	@Test
	public void panelPausesResumesSetsTheSpeedAndStops() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ListenEnginesTest.install("com.iflytek.speechcloud");
		PlayerPrefs.setPlayMode(0x101);
		activity.findViewById(R.id.text_menu_item_9).performClick();
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		XunFeiPlayer player = (XunFeiPlayer) ListenEnginesTest.listenManager(activity).currentPlayer;
		ListenModeManagerTest.waitFor(() -> player.synthesizer != null && !((BaseActivity) activity).isWaiting(), activity);
		assertEquals(1, player.getPlayState());

		View play = activity.findViewById(R.id.LinearLayoutReadPlay);
		play.performClick();
		assertEquals(2, player.getPlayState());
		assertEquals(activity.getString(R.string.label_start), playLabel(activity));
		String piece = player.getTextSource().text.toString();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(piece, player.getTextSource().text.toString());
		play.performClick();
		assertEquals(1, player.getPlayState());
		assertEquals(activity.getString(R.string.label_pause), playLabel(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutListener).getVisibility());

		// The speed bar (the settings' second bar) stops reading while dragged; the speed it ends on is
		// kept and spoken with when reading starts again.
		activity.findViewById(R.id.LinearLayoutReadSetting).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutSetting).getVisibility());
		SeekBar speed = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
		assertEquals(PlayerPrefs.getSpeed() - 1, speed.getProgress());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(speed).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(speed);
		assertEquals(0, player.getPlayState());
		speed.setProgress(79);
		drag.onStopTrackingTouch(speed);
		assertEquals(80, PlayerPrefs.getSpeed());
		play.performClick();
		assertEquals(1, player.getPlayState());
		assertEquals("80", player.synthesizer.getParameter("speed"));

		// Stop ends the reading and leaves listen mode.
		activity.findViewById(R.id.LinearLayoutReadQuit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, player.getPlayState());
		assertFalse(textDraw.isPlayBookMode());
		assertEquals(activity.getString(R.string.label_start), playLabel(activity));
	}

	/** The online engine listens for calls while it reads: a ringing phone halts the reading. */
	@Test
	public void aRingingPhoneHaltsOnlineReading() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		activity.findViewById(R.id.text_menu_item_9).performClick();
		ListenModeManager manager = ListenEnginesTest.listenManager(activity);
		assertEquals(1, manager.currentPlayer.getPlayState());

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Delivered as the system does, to the receiver the reading registered (at once, before the
		// engine's own messages run).
		Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		int delivered = 0;
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (registered.getIntentFilter().matchAction(ring.getAction())) {
				registered.getBroadcastReceiver().onReceive(registered.getContext(), ring);
				delivered++;
			}
		}
		assertEquals(1, delivered);
		assertTrue(manager.currentPlayer.getPlayState() == 0 || manager.currentPlayer.getPlayState() == 2);
		assertEquals(activity.getString(R.string.label_start), playLabel(activity));
	}
}
