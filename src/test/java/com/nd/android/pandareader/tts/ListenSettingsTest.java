/*
 * Robolectric test of the listen panel's settings over a book opened and set listening by the
 * ListenModeManagerTest helpers. It opens the settings, switches the voice from girl to boy and
 * checks that the choice reaches the "setting" preferences. It then taps the read-mode area twice.
 * The first tap closes the settings. The second shows the guide dialog, and the low byte of the
 * play mode stays 0.
 */
package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The listen panel's settings: voice and engine (speech mode). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenSettingsTest {

	@Test
	public void voiceIsKeptAndLocalReadingWithoutAnEngineShowsTheGuide() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ListenModeManagerTest.listen(activity);
		ListenModeManagerTest.pageTurns(activity);

		// Tapping the read-setting row makes the LinearLayoutSetting panel visible, and its radio
		// group holds the voice choice.
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadSetting);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutSetting).getVisibility());
		RadioGroup voices = (RadioGroup) activity.findViewById(R.id.radioGroup1);
		// The girl voice is the checked one before any choice is made in this test.
		assertEquals(R.id.RadioButtonGirl, voices.getCheckedRadioButtonId());
		ListenModeManagerTest.tap(activity, R.id.RadioButtonBoy);
		assertEquals(R.id.RadioButtonBoy, voices.getCheckedRadioButtonId());
		// getInt falls back to 0 when the key is absent, so this passes only once the boy choice
		// has written index 1 under bookPlayerIndex.
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getInt("bookPlayerIndex", 0));
		assertEquals(activity.getString(R.string.label_start), ((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString());

		// A tap off the settings closes them. The local engine (the speech-service app) is not
		// installed: the guide is shown, online reading stays.
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadMode);
		// The first tap on the read-mode row only hides the settings panel; the second tap is the
		// one that acts on the mode.
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutSetting).getVisibility());
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadMode);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertNotNull(guide);
		assertTrue(guide.isShowing());
		// Only the low byte of the play mode is compared; 0 there means online reading was kept.
		assertEquals(0, PlayerPrefs.getPlayMode() & 0xFF);
	}
}
